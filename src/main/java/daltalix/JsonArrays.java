/*
 * Concatenates JSON arrays into a new one, keeping order: [1,2] and [3] give [1,2,3].
 */
package daltalix;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrays {
    public static JSONArray concat(JSONArray... events) {
        final JSONArray result = new JSONArray();
        for (final JSONArray event : events) {
            try {
                for (int i = 0; i < event.length(); i += 1) {
                    result.put(event.get(i));
                }
            } catch (JSONException e) {
                LogUtil.warn(e + " when concatenating json arrays: " + e.getMessage());
            } catch (Exception e) {
                LogUtil.warn(e + " when concatenating json arrays: " + e.getMessage());
            }
        }
        return result;
    }
}
