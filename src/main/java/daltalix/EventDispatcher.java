/*
 * Sends one batch of tracking events for a session type in a single HTTP POST, then settles the
 * batch with that session. The batch is discarded after a 200 reply, in dry-run mode, or when the
 * payload cannot be built, and re-enqueued otherwise. run builds the JSON payload, gzips and
 * Base64-encodes it into a form field, picks the endpoint from the session type, posts it and
 * reads the reply. The reply's status codes drive handleConfigCode, which can push a configuration
 * update into the session. In debug mode they also drive logServerInfo, which logs notify and
 * error codes through the static lookup tables.
 */
package daltalix;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class EventDispatcher implements Runnable {

  /**
   * The batch sent in this run; the same array is handed back to the session when dispatch fails.
   */
  public final JSONArray events;
  public final Context context;
  /**
   * Chooses both the endpoint in run and the session that receives the outcome; its value prefixes
   * the session-specific log lines.
   */
  public final SessionConfig sessionType;
  /**
   * Passed through to reenqueueEventsWithRetry on I/O and assertion failures; the other failure
   * paths do not use it.
   */
  public final boolean retryOnFailure;

  public EventDispatcher(Context context, JSONArray events, SessionConfig sessionType, boolean retryOnFailure) {
    this.events = events;
    this.context = context;
    this.sessionType = sessionType;
    this.retryOnFailure = retryOnFailure;
  }

  /**
   * Only the last status entry starting with C counts, e.g. ["N1","C1","E2","C3"] selects C3 and
   * C1 is ignored. A code missing from configCodes is reported like no code at all, and nothing is
   * logged when the status array is absent.
   */
  public final void handleConfigCode(JSONObject response) {
    Logger.logInfo("Checking for C-Codes");

    JSONArray statusCodes = response.optJSONArray("status");
    String configCode = null;
    if (statusCodes != null) {
      // Find last C-Code
      for (int i = statusCodes.length()-1; i >= 0; i--) { // iterate backwards over status codes
        String statusCode = statusCodes.optString(i);
        if (statusCode.startsWith("C")) { // check if statusCode is a C-Code
          configCode = statusCode;
          break;
        }
      }
      if (configCode != null && configCodes.containsKey(configCode)) {
        ConfigUpdateReason configUpdateReason = configCodes.get(configCode);
        LogUtil.logDebug(String.format("<%s> Received config code: " + configUpdateReason.code + " (" + configUpdateReason.description + ")", sessionType.value));
        SessionManager.getSession(sessionType).session.applyConfigUpdate(configUpdateReason);
      } else {
        Logger.logInfo("No C-Code found.");
      }

    }
  }

  /**
   * Each status code is looked up in both the notify and the error table, so a code in neither is
   * skipped silently. The log array is removed from the debug object first so it is printed line
   * by line rather than inside the pretty-printed object; this changes the response passed in.
   */
  public final void logServerInfo(JSONObject response) {
    JSONArray statusCodes = response.optJSONArray("status");
    if (statusCodes != null) {
      for (int i = 0; i < statusCodes.length(); i++) {
        String statusCode = statusCodes.optString(i);
        String message = notifyMessages.get(statusCode);
        if (message != null) {
          LogUtil.logNotice(String.format("<%s> Received notify code: " + statusCode + " - " + message, sessionType.value));
        }
        String errorMessage = errorMessages.get(statusCode);
        if (errorMessage != null) {
          LogUtil.logError(String.format("<%s> Error: " + statusCode + " - " + errorMessage, sessionType.value));
        }

      }
    }

    // debug info sent by the server
    JSONObject debugInfo = response.optJSONObject("debug");
    if (debugInfo != null) {
      JSONArray logs = debugInfo.optJSONArray("log");
      debugInfo.remove("log");
      try {
        LogUtil.logNotice("Server debug information:");
        LogUtil.logNotice(debugInfo.toString(2));
      } catch (Exception e) {
        // ignore
      }
      if (logs != null) {
        try {
          LogUtil.logNotice("Server logging information:");
          for (int i = 0; i < logs.length(); i++) {
            LogUtil.logNotice(logs.getString(i));
          }
        } catch (Exception e) {
          // ignore
        }
      }
    }
  }

  /**
   * Lookup tables from server status code to log text or config update reason, filled once in the
   * static block below and shared by every dispatcher.
   */
  public static HashMap<String, String> notifyMessages;
  public static HashMap<String, String> errorMessages;
  public static HashMap<String, ConfigUpdateReason> configCodes;

  static {
    notifyMessages = new HashMap<>();
    notifyMessages.put("N1", "No uuid found, anonymous usage.");
    notifyMessages.put("N2", "OfferIdentifier not set.");
    notifyMessages.put("N3", "uuid found, ie set.");
    notifyMessages.put("N4", "i00-Cookie not set.");
    notifyMessages.put("N5", "Renew cookie, because of lower serial.");

    errorMessages = new HashMap<>();
    errorMessages.put("E1", "i00-Cookie not set.");
    errorMessages.put("E2", "No Parameter given.");
    errorMessages.put("E3", "i00-Cookie couldn't be set.");
    errorMessages.put("E4", "Request isn't GET or POST.");
    errorMessages.put("E5", "Renew Cookie");
    errorMessages.put("E6", "Problem with ae-Container.");
    errorMessages.put("E7", "ae-Container is NOT a JSON.");
    errorMessages.put("E8", "no uuid found.");
    errorMessages.put("E9", "offerIdentifier not set.");

    configCodes = new HashMap<>();
    // Keyed by each reason's own code string, so handleConfigCode can match the raw status entry
    // directly.
    configCodes.put(ConfigUpdateReason.C1.code, ConfigUpdateReason.C1);
    configCodes.put(ConfigUpdateReason.C2.code, ConfigUpdateReason.C2);
    configCodes.put(ConfigUpdateReason.C3.code, ConfigUpdateReason.C3);
  }

  /**
   * Any exception while building the payload discards the batch instead of re-enqueuing it, so
   * those events are not sent later.
   */
  @Override
  public void run() {
    LogUtil.logInfo(String.format("<%s> Initiating dispatching of " + events.length() + " events.", sessionType.value));

    JSONObject jsonContainer = new JSONObject();
    try {
      jsonContainer = new PayloadBuilder(context, sessionType)
          .addApplication()
          .addClient()
          .addLibrary()
          .addStats()
          .addEvents(events)
          .finish();
    } catch (JSONException e) {
      LogUtil.logError(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), sessionType.value));
      SessionManager.getSession(sessionType).session.discardEvents();
      return;
    } catch (Exception e) {
      LogUtil.logError(String.format("<%s> " + e + " when creating json request for event dispatching" + e.getMessage(), sessionType.value));
      SessionManager.getSession(sessionType).session.discardEvents();
      return;
    }

    String jsonString = jsonContainer.toString();
    // The payload is concatenated into the format string, so each % is doubled to keep
    // String.format from reading it as a specifier.
    LogUtil.logNotice(String.format("<%s> JSON payload: " + jsonString.replace("%", "%%"), sessionType.value));

    // send events
    String url;
    try {
      // An unmatched session type throws here and ends in the generic handler at the bottom, which
      // re-enqueues without retry.
      if (sessionType == SessionConfig.OEWA) {
        url = "https://at.iocnt.net/tx.io";
      } else if (sessionType == SessionConfig.SZM) {
        url = "https://de.ioam.de/tx.io";
      } else {
        throw new RuntimeException(String.format("<%s> There is no send events URL defined for sessiontype " + sessionType.value, sessionType.value));
      }

      Logger.logInfo("Sending request to " + url);
      // openConnection does not contact the server yet; the first network traffic happens at
      // getOutputStream, after the dry-run check.
      HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

      urlConnection.setDoOutput(true);
      urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
      // ask api for gzip compression
      urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
      // build body (compress & encode json payload into b64)
      ByteArrayOutputStream jsonArrayOutputStream = new ByteArrayOutputStream();
      Base64OutputStream jsonArrayB64 = new Base64OutputStream(jsonArrayOutputStream, Base64.NO_WRAP);
      // Closing the gzip stream also closes the Base64 stream, which writes the gzip trailer and
      // the final Base64 block. The byte array is complete only after this block ends, so it must
      // be read afterwards.
      try (GZIPOutputStream jsonGzip = new GZIPOutputStream(jsonArrayB64)) {
        jsonGzip.write(jsonString.getBytes());
        jsonGzip.flush();
      }

      // Base64 output can contain +, / and =, which URL encoding escapes so the value survives as
      // the form field ae.
      String body = "ae=" + URLEncoder.encode(jsonArrayOutputStream.toString("UTF-8"), "UTF-8");
      Logger.logInfo("HTTP Body: \n" + body + "\n");

      // Dry run treats the batch as sent: the events are discarded although nothing leaves the
      // device.
      if (AppSettings.dryRun) {
        Logger.logInfo("SUCCESS. DRY_RUN enabled. Nothing sent!");
        SessionManager.getSession(sessionType).session.discardEvents();
        return;
      }

      OutputStream postStream = urlConnection.getOutputStream();
      postStream.write(body.getBytes("UTF-8"));
      postStream.flush();
      postStream.close();

      // For status 400 and above, getInputStream throws an IOException. Such replies therefore
      // reach the IOException handler with retry rather than the non-200 branch below, and their
      // body is not read.
      int responseCode = urlConnection.getResponseCode();
      StringBuilder sb = new StringBuilder();
      if (urlConnection.getInputStream() != null) {
        InputStream responseStream = urlConnection.getInputStream();
        InputStreamReader isr = new InputStreamReader(responseStream, "UTF-8");
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) { // read line by line
          sb.append(line);
        }
        br.close();
      }

      urlConnection.disconnect();

      // Only an exact 200 clears the batch; any other code that gets this far, such as 204,
      // re-enqueues it. The body is parsed afterwards in both cases.
      if (responseCode == 200) {
        LogUtil.logDebug(String.format("<%s> HTTP status code: " + responseCode, sessionType.value));
        LogUtil.logInfo(String.format("<%s> Events successfully dispatched!", sessionType.value));
        // only discard events, config codes are handled below
        SessionManager.getSession(sessionType).session.discardEvents();
      } else {
        LogUtil.logWarning(String.format("<%s> Dispatching failed! Bad HTTP status code: " + responseCode, sessionType.value));
        LogUtil.logDebug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.value));
        SessionManager.getSession(sessionType).session.reenqueueEvents(events);
      }

      String response = sb.toString();
      JSONObject jsonResponse = null;

      try {
        // An array reply fails the cast with ClassCastException, caught by the generic handler
        // below, and an empty body throws JSONException; either way no config code is applied.
        jsonResponse = (JSONObject) new JSONTokener(response).nextValue();
        handleConfigCode(jsonResponse);
        Logger.logInfo("Response: \n" + jsonResponse.toString(2));

        if (SessionManager.isDebugMode()) {
          logServerInfo(jsonResponse);
        }
      } catch (JSONException e) {
        LogUtil.logInfo(String.format("<%s> Could not parse response into JSONObject. Response body was: " + response, sessionType.value));
      } catch (Exception e) {
        LogUtil.logWarning(String.format("<%s> " + e + " when parsing json response for event dispatching" + e.getMessage(), sessionType.value));
      }

      if (AppSettings.logHeaders) {
        StringBuilder headers = new StringBuilder();
        headers.append("Response: ");
        Map<String, List<String>> map = urlConnection.getHeaderFields();
        // Each header becomes "name = v1, v2": every value is appended with a leading comma, and
        // replaceFirst removes the comma right after " = ". The status line has a null key, so it
        // is logged as ", " followed by the status line, with the comma kept.
        for (String k : map.keySet()) {
          StringBuilder headerString = new StringBuilder();

          if(k != null) {
            headerString.append(String.format("%s = ", k));
          }

          for (String v : map.get(k)) {
            headerString.append(", ");
            headerString.append(v);
          }
          String stringToAppend = headerString.toString();
          headers.append(stringToAppend.replaceFirst(" = , ", " = "));
          headers.append("\n");
        }
        LogUtil.logInfo(headers.toString());
      }

    } catch (MalformedURLException e) {
      // This catch and the next must stay ahead of the IOException handler, since both exceptions
      // extend IOException; both re-enqueue without retry.
      SessionManager.getSession(sessionType).session.reenqueueEvents(events);
    } catch (UnknownHostException e) {
      // no internet connection, reenqueue
      LogUtil.logWarning(String.format("<%s> Dispatching failed! Internet connection seems down: '" + e.getLocalizedMessage() + "'", sessionType.value));
      LogUtil.logDebug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.value));
      SessionManager.getSession(sessionType).session.reenqueueEvents(events);
    } catch (IOException e) {
      // failed to open connection and reenqueue but maybe retry now
      LogUtil.logWarning(String.format("<%s> Dispatching failed! IOException while sending: '" + e.getLocalizedMessage() + "'", sessionType.value));
      LogUtil.logDebug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.value));
      SessionManager.getSession(sessionType).session.reenqueueEventsWithRetry(events, retryOnFailure);
    } catch (AssertionError assertionError) {
      // assertion failed while sending, reenqueue with retry
      LogUtil.logWarning(String.format("<%s> Dispatching failed! AssertionError while sending: '" + assertionError.getLocalizedMessage() + "'", sessionType.value));
      LogUtil.logDebug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.value));
      // AssertionError is an Error, not an Exception, so it needs its own catch; it gets the same
      // retry handling as an I/O failure.
      SessionManager.getSession(sessionType).session.reenqueueEventsWithRetry(events, retryOnFailure);
    } catch (Exception e) {
      LogUtil.logError(String.format("<%s> " + e + " when dispatching events." + e.getMessage(), sessionType.value));
      LogUtil.logDebug(String.format("<%s> Reenqueuing events for later dispatching.", sessionType.value));
      SessionManager.getSession(sessionType).session.reenqueueEvents(events);
    }
  }
}
