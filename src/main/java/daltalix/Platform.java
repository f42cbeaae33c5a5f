package daltalix;

/**
 * Enum with possible {@link Platform} values.
 */
public enum Platform {
        /**
         * Each value is the lowercase name, e.g. ACK gives "ack".
         */
        ACK("ack"),
        LIN("lin"),
        PIO("pio");

        public final String value;

        Platform(String value) {
            this.value = value;
        }
    }
