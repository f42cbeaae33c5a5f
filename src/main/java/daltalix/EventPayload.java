/*
 * Builds the JSON object for one tracking event. It always holds identifier, state and a timestamp
 * in seconds; network, consent, auto-consent state, category, comment and parameters are added
 * only where present. Any exception during building is logged, leaving json with whatever fields
 * were put before it.
 */
package daltalix;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventPayload {

  public final JSONObject json;
  public final String type;
  public final String label;

  public EventPayload(TrackingEvent event, final String sid, final AutoConsentState autoConsentState) {
    type = event.type;
    label = event.action;
    json = new JSONObject();
    try {

      json.put("identifier", event.getType());
      json.put("state", event.getAction());
      // Seconds since the epoch with three decimals; rounding mode 3 is floor, so the extra
      // fraction is cut off and never rounded up.
      json.put("timestamp", new BigDecimal(System.currentTimeMillis() / 1000.0).setScale(3,3));

      NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType(event.context);
      if (networkType != NetworkUtil.NetworkType.UNKNOWN) {
        json.put("network", networkType.getValue());
      }
      if (sid != null) {
        json.put("consent", sid);
      }
      if (autoConsentState != null) {
        // Sends the enum ordinal, so the constant order in AutoConsentState is part of the payload
        // format.
        json.put("autoConsentState", autoConsentState.ordinal());
      }

      json.putOpt("category", event.getCategory());
      json.putOpt("comment", event.getComment());

      // Custom parameters are nested as one JSON string under the customParameter key. This writes
      // into the event's own parameter map, creating it if absent, so the event itself is changed
      // too.
      if (event.getCustomParameters() != null) {
        JSONObject customJson = new JSONObject(event.getCustomParameters());
        if (event.getParameters() == null) {
          event.setParameters(new HashMap<String, String>());
        }
        event.getParameters().put("customParameter", customJson.toString());
      }
      if (event.getParameters() != null){
          json.putOpt("parameter", event.getParameters());
      }




    } catch (JSONException e) {
      LogUtil.logError(e + " when creating event(" + event.type + " " + event.action + "): " + e.getMessage());
    } catch (Exception e) {
      LogUtil.logError(e + " when creating event(" + event.type + " " + event.action + "): " + e.getMessage());
    }
  }

  /**
   * optLong drops the fraction of the seconds value, e.g. 12.345 reads as 12; a missing or
   * non-numeric timestamp gives 0.
   */
  public static final long getTimestamp(JSONObject event) {
    return event.optLong("timestamp", 0);
  }

  public String getType() {
    return type;
  }

  public String getLabel() {
    return label;
  }

  public JSONObject getJson() {
    return json;
  }

  @Override
  public final String toString() {
    return json.toString();
  }
}
