/*
 * Parses a JSON configuration document into read-only fields and moves it between three sources: a
 * cache file per session type in app storage, a raw resource bundled with the app, and any stream
 * a caller supplies. load tries the cache first and falls back to the raw resource. saveToCache
 * writes the original JSON back, so a later loadCached can rebuild the same object. The
 * constructor rejects documents that lack a "configuration" object, its "tcf" object, or the
 * "vendors" key inside it, and gives every other value a default.
 */
package daltalix;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Configuration {

    /**
     * Maps the integer "hashing" setting to a named hashing scheme.
     */
    public enum HashingType {
        MD5(0), MD5_SHA256(1), SHA256(2);

        public int value;

        HashingType(int value) {
            this.value = value;
        }

        /**
         * Scans the values in declaration order. Any number without a match, such as 5 or -1,
         * falls back to MD5, so getHashingType never returns null.
         */
        public static HashingType fromValue(int value) {
            for (HashingType ht : HashingType.values()) {
                if (ht.getValue() == value) {
                    return ht;
                }
            }
            return MD5;
        }

        public int getValue() {
            return value;
        }
    }

    public final JSONObject json;
    public final String configVersion;
    public final int cacheTtl;
    public final String privacySetting;
    public final int hashing;
    public final int maxBulkEvents;
    public final boolean offlineMode;
    public final JSONObject activeEvents;
    public final JSONObject tcf;
    public final Long configTtl;
    public final String formatVersion;

    /**
     * Reads "formatVersion" and "configTtl" from the top level and the rest from the nested
     * "configuration" object. A missing "configuration" or "tcf" makes getJSONObject throw
     * JSONException, so no instance is created for such input.
     */
    public Configuration(JSONObject json, SessionConfig sessionConfig) throws JSONException {
        this.json = json;

        String defaultPrivacySetting = ConfigDefaults.PRIVACY_SETTING;
        // Sets the default for offlineMode below: true for SZM, false for every other session
        // type.
        boolean isSzmService = ProfileStore.isSzmType(sessionConfig);
        this.formatVersion = json.optString("formatVersion", "1.0.0");

        // Defaults to 86400 when the key is absent. This top-level value is separate from
        // cacheTtl, which comes from "cache" inside "configuration".
        this.configTtl = json.optLong("configTtl", 86400);

        LogUtil.debug(json.toString());

        JSONObject jsonConfiguration = json.getJSONObject("configuration");

        String configVersion = jsonConfiguration.optString("configVersion", "1.0");
        String privacySetting = jsonConfiguration.optString("privacySetting", defaultPrivacySetting);
        int hashing = jsonConfiguration.optInt("hashing", 0);
        int cache = jsonConfiguration.optInt("cache", 86400);
        int maxBulkEvents = jsonConfiguration.optInt("maxBulkEvents", 50);

        // A missing or non-object "activeEvents" becomes an empty object, so isActiveEvent then
        // answers false for every type.
        JSONObject activeEvents = jsonConfiguration.optJSONObject("activeEvents");
        if (activeEvents == null) {
            activeEvents = new JSONObject();
        }

        JSONObject tcf = jsonConfiguration.getJSONObject("tcf");

        // "vendors" only has to be present here; getTcfVendors checks its type when it reads it.
        if (!tcf.has("vendors")) {
            throw new JSONException("TCF vendors are missing in configuration");
        }

        boolean offlineMode = jsonConfiguration.optBoolean("offlineMode", isSzmService);

        // final assignment after all null/invalid exception checks
        this.configVersion = configVersion;
        this.cacheTtl = cache;
        this.maxBulkEvents = maxBulkEvents;
        this.hashing = hashing;
        this.activeEvents = activeEvents;
        this.privacySetting = privacySetting;
        this.offlineMode = offlineMode;
        this.tcf = tcf;
    }

    /**
     * Reads the whole stream as one string and parses it. The caller decides whether the stream is
     * closed, and closing happens only after parsing has succeeded.
     */
    public static Configuration fromInputStream(InputStream inputStream, boolean closeStream, SessionConfig sessionConfig) throws JSONException {

        // The "\\A" delimiter matches only at the start of input, so next() returns all the
        // content as one token. An empty stream makes next() throw NoSuchElementException, which
        // is not a JSONException.
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        String configData = s.next();

        // The cast throws ClassCastException when the document's top level is an array or a bare
        // value rather than an object.
        JSONObject jsonObject = (JSONObject) new JSONTokener(configData).nextValue();

        if (closeStream) {
            try {
                inputStream.close();
            } catch (Exception e) {
                Logger.logInfo(e + " while closing inputstream in fromInputStream");
            }
        }

        return new Configuration(jsonObject, sessionConfig);
    }

    /**
     * Cache files are per session type, e.g. filesDir/daltalix/szm_config.dat or oewa_config.dat.
     */
    public static void deleteCachedConfig(Context context, SessionConfig sessionConfig) {
        // Uses the same directory and file name as loadCached and saveToCache, so this removes
        // exactly the file they use.
        String path = "daltalix";
        File directory = new File(context.getFilesDir(), path);

        if (directory.exists()) {
            File configData = new File(directory, ProfileStore.getFilePrefix(sessionConfig) + "config.dat");
            CrcFiles.deleteWithCrc(configData);
        }
    }

    /**
     * Every failure ends in the FileNotFoundException thrown at the end: a missing file, empty or
     * unparsable content, a CRC mismatch or an invalid configuration. Callers such as load
     * therefore need only one catch.
     */
    public static Configuration loadCached(Context context, SessionConfig sessionConfig) throws FileNotFoundException {
        String path = "daltalix";
        FileInputStream is = null;
        File directory = new File(context.getFilesDir(), path);

        Configuration config = null;

        try {
            File file = new File(directory, ProfileStore.getFilePrefix(sessionConfig) + "config.dat");
            is = new FileInputStream(file);
            String configData = new Scanner(is).useDelimiter("\\A").next();
            JSONObject json = (JSONObject) new JSONTokener(configData).nextValue();

            // Parsing has already run above, so an empty file fails in the Scanner before it
            // reaches this check.
            if (configData.length() > 0) {
                // The CRC check rejects a cache file whose content does not match; on a mismatch
                // config stays null.
                if (CrcFiles.checkCrc(file, configData, sessionConfig)) {
                    try {
                        config = new Configuration(json, sessionConfig);
                    } catch (Exception e) {
                        LogUtil.warning(e + " when parsing Config(" + file.getName() + "):" + e.getMessage());
                    }
                } else {
                    LogUtil.warning("CRC check on Config(" + file.getName() + ") failed! Discarding corrupted events!");
                }
            }
        } catch (FileNotFoundException e) {
            // config stays null, so a plain FileNotFoundException is thrown below
        } catch (Exception e) {
            LogUtil.warning(e + " when reading Config: " + e.getMessage());
        } finally {
            // The stream is closed on every path. In the FileNotFoundException case it never
            // opened and is null.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logWarning(e + " while closing IOLStats inputstream");
                }
            }
        }

        if (config == null) {
            throw new FileNotFoundException();
        }

        return config;
    }

    /**
     * Returns null instead of throwing when the resource is absent or invalid. A JSONException
     * gets the "invalid" message. Any other exception, such as a zero resource id or an empty
     * resource, gets the "not found" message.
     */
    public static Configuration loadDefault(Context context, SessionConfig sessionConfig) {
        try {
            int resourceId = getDefaultConfigResourceId(context, sessionConfig);
            return Configuration.fromInputStream(context.getResources().openRawResource(resourceId), true, sessionConfig);
        } catch (Exception e) {

            if (e instanceof JSONException) {
                LogUtil.warning("The DaltaLix default config file is invalid! Please contact DaltaLix for further assistance.");
            } else {
                LogUtil.warning("The DaltaLix default config file could not be found! Please make sure you included the DaltaLix Library correctly (see Integration Guide)!");
            }

            LogUtil.warning(e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Can return null when neither the cache nor the bundled default yields a configuration, so
     * callers must check.
     */
    public static Configuration load(Context context, SessionConfig sessionConfig) {

        Configuration config;
        try {
            config = loadCached(context, sessionConfig);
        } catch (Exception e) {
            LogUtil.warning("No cached config file found. Using default config from resources.");
            config = loadDefault(context, sessionConfig);
        }

        return config;
    }

    /**
     * Builds a name such as "<package>:raw/szm_daltalix_lib_config". The result is 0 if no such
     * raw resource exists.
     */
    public static int getDefaultConfigResourceId(Context context, SessionConfig sessionConfig) {
        String resourceName = context.getPackageName() + ":raw/";
        String prefix = ProfileStore.getFilePrefix(sessionConfig);
        return context.getResources().getIdentifier(resourceName + prefix + "daltalix_lib_config", null, null);
    }

    /**
     * True only when getIdentifier found the raw resource for this session type's prefix.
     */
    public static boolean hasDefaultConfig(Context context, SessionConfig sessionConfig) {
        return getDefaultConfigResourceId(context, sessionConfig) != 0;
    }

    public int getCacheTtl() {
        return cacheTtl;
    }

    /**
     * Looks up the array of actions stored under type, where "*" matches every action. Example:
     * with {"view":["appeared"]}, ("view","appeared") is true and ("view","refreshed") is false.
     * For a type with no entry, getJSONArray throws; that is caught and the result is false.
     */
    public boolean isActiveEvent(String type, String action) {
        if (this.activeEvents != null) {
            try {
                JSONArray actions = activeEvents.getJSONArray(type);
                if (actions != null) {
                    for (int i = 0; i < actions.length(); i++) {
                        String a = actions.getString(i);
                        if (a.equals("*") || a.equals(action)) {
                            return true;
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        } else {
            LogUtil.warning("The DaltaLix default config file could not be found! Please make sure you included the DaltaLix Library correctly (see Integration Guide)!");
        }

        return false;
    }

    public Long getConfigTtl() {
        return configTtl;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public HashingType getHashingType() {

        return HashingType.fromValue(hashing);
    }

    public int getMaxBulkEvents() {
        return maxBulkEvents;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Always returns a list, which is empty when "vendors" is not an array. A non-integer entry
     * stops reading at that point, keeping the earlier values: [1, "x", 3] yields [1].
     */
    public List<Integer> getTcfVendors() {

        List<Integer> vendors = new ArrayList<Integer>();

        JSONArray array = tcf.optJSONArray("vendors");

        if (array == null) {
            return vendors;
        }

        try {
            for (int i = 0; i < array.length(); i++) {
                vendors.add(array.getInt(i));
            }
        } catch (JSONException e) {
            LogUtil.warning(e + " when reading Config: " + e.getMessage());
        }

        return vendors;
    }

    /**
     * Creates the directory on the first save. It writes the JSON as originally parsed, not the
     * defaulted field values, so absent keys stay absent in the cache and get their defaults again
     * on load.
     */
    public void saveToCache(Context context, SessionConfig sessionConfig) {
        String path = "daltalix";
        File directory = new File(context.getFilesDir(), path);

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File configData = new File(directory, ProfileStore.getFilePrefix(sessionConfig) + "config.dat");
        CrcFiles.writeJson(configData, json);
    }

    /**
     * Returns the same value as isOfflineMode.
     */
    public boolean isOfflineModeActive() {
        return offlineMode;
    }

    /**
     * Gives false when "automaticProcess" is missing from the tcf object or is not a boolean.
     */
    public boolean isAutomaticProcess() {
        if (tcf == null) {
            LogUtil.warning("The DaltaLix default config file could not be found! Please make sure you included the DaltaLix Library correctly (see Integration Guide)!");
            return false;
        }

        try {
            return tcf.getBoolean("automaticProcess");
        } catch (JSONException e) {
            LogUtil.warning(e + " when reading Config: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
