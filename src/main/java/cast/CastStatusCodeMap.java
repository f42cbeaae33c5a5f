/*
 * Holds the map returned by g_2.a for the given bundle and a fixed key.
 */
package cast;

import android.os.Bundle;

import java.util.Map;

public class CastStatusCodeMap {

    public final Map codeMap;

    public CastStatusCodeMap(Bundle bundle) {
        codeMap = com.google.android.gms.internal.cast.g_2.a(bundle, "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES");
    }
}
