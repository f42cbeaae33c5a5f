/*
 * Builds a tracking event of type "internetConnection" whose action is the connection state's
 * string. Category, comment and custom parameters are optional and pass through the validating
 * setters in TrackingEvent.
 */
package daltalix;

import java.util.Map;

public class ConnectionEvent extends TrackingEvent {

    public ConnectionEvent(ConnectionState state) {
        this(state, null, null);
    }

    public ConnectionEvent(ConnectionState state, String category, String comment) {
        // Omitted values become null. A null parameter map leaves customParameters null, because
        // setCustomParameters skips null.
        this(state, category, comment, null);
    }

    public ConnectionEvent(ConnectionState state, String category, String comment, Map<String, String> customParameters) {
        super();
        setType(this.getType());
        // Example: ConnectionState.Lost gives the action "lost". A null state throws
        // NullPointerException here.
        setAction(state.getValue());
        setComment(comment);
        setCategory(category);
        setCustomParameters(customParameters);
    }

    /**
     * Connection state for the {@link ConnectionEvent}.
     */
    public enum ConnectionState {
        Established("established"), Lost("lost"), SwitchedInterface("switchedInterface");

        public final String value;

        ConnectionState(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    @Override
    public String getType() {
        return "internetConnection";
    }
}
