package daltalix;

/**
 * Enum representing the different reasons why a new config request will be started.
 * Every Enum contains the field {@link #code} with values C1 - Cx and
 * {@link #description}.
 */
public enum ConfigUpdateReason {
    C1("C1", "TTL-Update"),
    C2("C2", "Default-Config-Fallback"),
    C3("C3", "Force-Config-Update");

    /**
     * The short code of the reason.
     */
    public final String code;
    /**
     * The readable description of the reason.
     */
    public final String description;

    ConfigUpdateReason(String code, String description) {
        this.code = code;
        this.description = description;

    }

    @Override
    public String toString() {
        // For example, C3 prints as "C3(Force-Config-Update)".
        return code + "(" + description + ")";
    }
}
