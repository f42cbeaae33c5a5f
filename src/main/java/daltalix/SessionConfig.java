package daltalix;

/**
 * Use the enum SessionConfig to set the session type for all initSession methods
 */
public enum SessionConfig {

    SZM("SZM"), OEWA("OEWA");

    public final String value;

    SessionConfig(String value) {
        this.value = value;
    }

    /**
     * Differs from value, e.g. SZM prints IOLSessionType{state='SZM'}. Use value where the bare
     * name is needed.
     */
    @Override
    public String toString() {
        return "IOLSessionType{" +
                "state='" + value + '\'' +
                '}';
    }
}
