/*
 * Loads and saves library statistics as one JSON object in a fixed file under daltalix, written
 * through CrcFiles so it gets a checksum sidecar. load never throws: a missing file, failed check,
 * unparsable JSON or read error each yields an instance over an empty object, so the counters
 * restart from zero. The instance keeps the context so that addDroppedEvents can persist each
 * change at once.
 */
package daltalix;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stats are kept as one JSON object in the daltalix files directory, guarded by a sidecar ".crc"
 * file written by CrcFiles.
 */
public final class IolStats {
        public static IolStats load(Context context, DalnoZa session) {
        FileInputStream fis = null;
        try {
            File statsDir = new File(context.getFilesDir(), "daltalix");
            File stats = null;
            stats = new File(statsDir, "9373037302820");
            fis = new FileInputStream(stats);
            // The "\\A" delimiter makes next() return the whole file as one token; an empty file
            // makes next() throw, which falls to the generic catch below.
            String statsString = new Scanner(fis).useDelimiter("\\A").next();

            JSONObject statsJson = null;
            if (statsString.length() > 0) {
                // Content whose sidecar is missing or does not match is discarded rather than
                // parsed.
                if (CrcFiles.checkCrc(stats, statsString, session)) {
                    try {
                        // The cast throws ClassCastException when the top level is not an object;
                        // that is caught below and leads to empty stats.
                        statsJson = (JSONObject) (new JSONTokener(statsString).nextValue());
                        return new IolStats(context, statsJson);
                    } catch (JSONException e) {
                        LogUtil.warn(e + " when parsing iol stats(" + stats.getName() + "):" + e.getMessage());
                    }  catch (Exception e) {
                        LogUtil.warn(e + " when parsing iol stats(" + stats.getName() + "):" + e.getMessage());
                    }
                } else {
                    LogUtil.warn("CRC check on iol stats(" + stats.getName() + ") failed! Discarding corrupted events!");

                }

            }
            return new IolStats(context, new JSONObject());
        } catch (FileNotFoundException e) {
            return new IolStats(context, new JSONObject());
        } catch (Exception e) {
            LogUtil.warn(e + " when reading iol stats: " + e.getMessage());
            return new IolStats(context, new JSONObject());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.logWarning(e + " while closing IOLStats inputstream");
                }
            }
        }
    }

    public static void save(Context context, JSONObject json) {
        File statsDir = new File(context.getFilesDir(), "daltalix");
        if (!statsDir.exists()) {
            statsDir.mkdirs();
        }
        File stats = new File(statsDir, "9373037302820");
        CrcFiles.writeJson(stats, json);
    }

    public final JSONObject json;
    public final Context context;

    public IolStats(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    public long getOverallDroppedEvents() {
        // A missing key reads as 0.
        return json.optLong("overallDroppedEvents", 0);
    }


    public void addDroppedEvents(long events) {
        LogUtil.debug("DaltaLix", "Add " + events + " dropped events");
        // With 3 stored and events 2, the new total is 5; the whole object and its sidecar are
        // rewritten on every call.
        long overallDroppedEvents = getOverallDroppedEvents() + events;
        try {
            json.put("overallDroppedEvents", overallDroppedEvents);
        } catch (JSONException e) {
            LogUtil.warn(e + " when incrementing overallDroppedEvents: " + e.getMessage());
        } catch (Exception e) {
            LogUtil.warn(e + " when incrementing overallDroppedEvents: " + e.getMessage());
        }
        save(context, json);
    }

}
