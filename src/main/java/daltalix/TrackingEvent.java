package daltalix;

import android.content.Context;

import java.util.Map;

/**
 * Superclass of any event types.
 * Contains all methods / information a {@link TrackingEvent}
 * should provide.
 * <p/>
 */
public abstract class TrackingEvent {

    public String type;
    public String category;
    public String comment;
    public Map<String, String> customParameters;
    public Map<String, String> parameters;
    public String action;
    public Context context;

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Subclasses return a fixed string, which their constructors pass to setType.
     */
    public abstract String getType();

    // Used internally when building Event Properties, The Setters should not be used directly
    public void setType(String type) {
        this.type = type;
    }
    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public String getComment() {
        return comment;
    }

    public String getAction() {
        return action;
    }

    /**
     * The stored category is whatever ParamValidator returns, which may differ from the argument.
     */
    public TrackingEvent setCategory(String category) {
        this.category = ParamValidator.validate(category, "category", ParamValidator.ValidationMode.ALPHANUMERIC_LENGTH);
        return this;
    }

    /**
     * Sets a comment that adds context the to the event
     *
     * @param comment The comment text.
     * @return TrackingEvent-object to allow fluent chaining of properties.
     */
    public TrackingEvent setComment(String comment) {
        this.comment = ParamValidator.validate(comment, "comment", ParamValidator.ValidationMode.DEFAULT);
        return this;
    }

    /**
     * Null leaves any existing custom parameters in place rather than clearing them.
     */
    public TrackingEvent setCustomParameters(Map<String, String> customParameters) {
        if (customParameters != null) {
            this.customParameters = ParamValidator.validateMap(customParameters, "CustomEventParameters", ParamValidator.ValidationMode.LENGTH);
        }
        return this;
    }

}
