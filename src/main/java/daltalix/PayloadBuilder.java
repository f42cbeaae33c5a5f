/*
 * Assembles the JSON body sent by the library. The constructor gathers everything up front from
 * the session's SessionManager, the configuration, device info and the stored IolStats. Each add
 * method then sets one top-level key on the shared payload and returns this for chaining, and
 * finish stamps protocolVersion 1 and returns that same object. Calling an add method twice
 * replaces the earlier key.
 */
package daltalix;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {

    public final boolean debugMode;
    public final Context context;
    public final Configuration configuration;
    public final DeviceInfo deviceInfo;
    public final String privacySetting;
    public final String offerIdentifier;
    public final String identifier;
    public final String secondaryId;
    public final IolStats iolStats;
    public final JSONObject payload;
    public final DalnoZa session;

    public PayloadBuilder(Context context, DalnoZa session) {
        // Keeping the application context avoids holding an Activity for the builder's lifetime.
        this.context = context.getApplicationContext();
        this.configuration = Configuration.create(this.context, session);
        this.debugMode = SessionManager.isDebugMode();
        this.offerIdentifier = SessionManager.forSession(session).getOfferIdentifier();
        this.identifier = SessionManager.forSession(session).getIdentifier();
        this.secondaryId = SessionManager.forSession(session).getSecondaryId();
        Platform platform = SessionManager.forSession(session).getPlatform();
        this.deviceInfo = new DeviceInfo(this.context, platform, configuration.getOptions());
        // The stats file is read once here; addStats reports the value as of construction.
        this.iolStats = IolStats.load(this.context, session);
        // privacySetting comes from the platform's value, or "" when no platform is set.
        this.privacySetting = platform != null ? platform.value: "";
        this.session = session;
        this.payload = new JSONObject();
    }

    public PayloadBuilder addApplication() throws JSONException {
        JSONObject application = new JSONObject();
        application.put("bundleIdentifier", deviceInfo.bundleIdentifier);
        application.put("bundleVersion", deviceInfo.bundleVersion);
        payload.put("application", application);
        return this;
    }

    public PayloadBuilder addEvents(JSONArray events) throws JSONException {
        payload.put("events", events);
        return this;
    }

    public PayloadBuilder addClient() throws JSONException {
        payload.put("client", buildClient());
        return this;
    }

    public PayloadBuilder addLibrary() throws JSONException {
        payload.put("library", buildLibrary());
        return this;
    }

    public PayloadBuilder addStats() throws JSONException {
        JSONObject stats = new JSONObject();
        stats.put("overallDroppedEvents", iolStats.getOverallDroppedEvents());

        if (debugMode) {
            // Only in debug mode; the fetched time is divided by 1000, so 90000 becomes 90.
            long iolConfigTTL = ConfigTtl.TimeSource.fetch(this.context, session).getTime() / 1000;
            stats.put("IOLConfigTTL", iolConfigTTL);
        }

        payload.put("stats", stats);
        return this;
    }

    public final JSONObject buildClient() throws JSONException {
        JSONObject client = new JSONObject();
        client.put("osIdentifier", "android");
        client.put("uuids", new JSONObject (deviceInfo.uuids));

        JSONObject screen = new JSONObject();
        screen.put("resolution", deviceInfo.resolution);
        screen.put("dpi", deviceInfo.dpi);
        screen.put("size", deviceInfo.size);
        client.put("screen", screen);

        client.put("language", deviceInfo.language);
        client.put("country", deviceInfo.country);
        client.put("osVersion", deviceInfo.osVersion);
        client.put("platform", deviceInfo.platform);
        client.put("carrier", deviceInfo.carrier);

        NetworkInfo.NetworkType networkType = NetworkInfo.detect(this.context);
        // The network key is left out entirely when the type is UNKNOWN or NONE, rather than sent
        // with that name.
        if (networkType != NetworkInfo.NetworkType.UNKNOWN && networkType != NetworkInfo.NetworkType.NONE) {
            client.put("network", networkType.getName());
        }
        return client;
    }

    public final JSONObject buildLibrary() throws JSONException {
        JSONObject library = new JSONObject();
        library.put("libVersion", "2.4.0");
        library.put("configVersion", configuration.getVersion());
        library.put("privacySetting", privacySetting);
        library.put("offerIdentifier", offerIdentifier);

        // The debug key appears only when true; in normal mode it is absent rather than false.
        if (debugMode) {
            library.put("debug", true);
        }
        return library;
    }

    public JSONObject finish() throws JSONException {
        // No copy is made, so the returned JSONObject is the builder's own payload field.
        payload.put("protocolVersion", 1);
        return payload;
    }
}
