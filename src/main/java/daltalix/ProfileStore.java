/*
 * Maps a session type to its configuration URL and to the file-name prefix shared by the cached
 * config file and the bundled default resource.
 */
package daltalix;

public class ProfileStore {
    public static boolean isSzmType(SessionConfig maybeSzm) {
        return  maybeSzm == SessionConfig.SZM;
    }

    public static String getConfigUrl(SessionConfig maybeSzm) {

        if (maybeSzm == SessionConfig.SZM) {
            return "https://config.ioam.de/appcfg.php";
        } else if (maybeSzm == SessionConfig.OEWA) {
            return "https://config-at.iocnt.net/appcfg.php";
        } else {
            // Any other value, including null, gives an empty string.
            return "";
        }
    }

    public static String getFilePrefix(SessionConfig maybeSzm) {
        if (maybeSzm == SessionConfig.SZM) {
            return "szm_";
        } else if (maybeSzm == SessionConfig.OEWA) {
            return "oewa_";
        } else {
            // With an empty prefix, the names become plain "config.dat" and "daltalix_lib_config".
            return "";
        }
    }
}
