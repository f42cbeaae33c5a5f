// Stand-in for the classic measurement library's parameter check (daltalix.ParamValidator; the
// bundled copy of the library has no such file and the library is not served): values of the
// length-checked kinds are cut to the library's limit of 255 characters.
package daltalix;

import java.util.HashMap;
import java.util.Map;

public final class ParamValidator {
    private static final int MAX_LENGTH = 255;

    public enum ValidationMode { LENGTH, ALPHANUMERIC_LENGTH, DEFAULT }

    private ParamValidator() {
    }

    public static String validate(String value, String name, ValidationMode mode) {
        if (value == null || mode == ValidationMode.DEFAULT || value.length() <= MAX_LENGTH) {
            return value;
        }
        LogUtil.warn(name + " is longer than " + MAX_LENGTH + " characters and has been cut");
        return value.substring(0, MAX_LENGTH);
    }

    public static Map<String, String> validateMap(Map<String, String> values, String name, ValidationMode mode) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            result.put(validate(entry.getKey(), name, mode), validate(entry.getValue(), name, mode));
        }
        return result;
    }
}
