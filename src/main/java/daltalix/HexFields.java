/*
 * Reads a 4-hex-digit field chosen by where a flag sits in a list, and requires two bits in the
 * field for flag 730.
 */
package daltalix;

import java.util.List;

public class HexFields {

    public static String extractField(String intent, List<Integer> flags, int flag) {
        int indexInFlags = flags.indexOf(flag);
        if (indexInFlags == -1) {
            return null;
        }
        // Field n spans characters 4n+2 to 4n+6; for flags [5, 730], 730 is at index 1, giving
        // substring(6, 10).
        intent = intent.substring(indexInFlags * 4 + 2, indexInFlags * 4 + 6);
        return intent;
    }

    public static boolean checkFlags(String intent, List<Integer> flags) {
        intent = extractField(intent, flags, 730);
        if (intent == null) {
            return true;
        }
        int i = Integer.parseInt(intent, 16);

        // Bits 0 and 7 must both be set
        int intFlag = (int) Math.pow(2.0, 0.0) + (int) Math.pow(2.0, 7.0);
        if ((i & intFlag) != intFlag) {
            return false;
        }
        return true;
    }
}
