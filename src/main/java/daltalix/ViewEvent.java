/*
 * Builds a tracking event of type "view" whose action is the view state's string. Category,
 * comment and optional custom parameters pass through the validating setters in TrackingEvent.
 */
package daltalix;

import java.util.Map;

public class ViewEvent extends TrackingEvent {

    public ViewEvent(ViewState state, String category, String comment) {
        // A null parameter map leaves customParameters unset, because setCustomParameters ignores
        // null.
        this(state, category, comment, null);
    }

    public ViewEvent(ViewState state, String category, String comment, Map<String, String> customParameters) {
        super();
        setType(this.getType());
        // Example: ViewState.Refreshed sets the action "refreshed". A null state throws
        // NullPointerException here.
        setAction(state.getValue());
        setComment(comment);
        setCategory(category);
        setCustomParameters(customParameters);
    }

    /**
     * View state with possible values for the {@link ViewEvent}.
     * <p/>
     */
    public enum ViewState {

        Appeared("appeared"), Refreshed("refreshed"), Disappeared("disappeared");

        public final String value;

        ViewState(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    @Override
    public String getType() {
        return "view";
    }
}
