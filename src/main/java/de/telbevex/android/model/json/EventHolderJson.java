/*
 * Holds the events Gson reads from the JSON "event" array and hands them out as a list of IEvent.
 */
package de.telbevex.android.model.json;

import com.google.gson.annotations.SerializedName;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;

import java.util.ArrayList;
import java.util.List;

public class EventHolderJson implements IListHolder<IEvent> {

    @SerializedName("event")
    private List<EventJson> list;

    @Override
    public void ensureList() {
        // A payload with no "event" key leaves list null, so ensureList must run before getList to
        // get an empty list instead of null.
        if (list == null) {
            list = new ArrayList<>();
        }
    }

    @Override
    public List<IEvent> getList() {
        // The double cast is unchecked: generics are erased and EventJson implements IEvent, so
        // the same list object comes back.
        return (List<IEvent>) (List) list;
    }
}
