/*
 * Holds the events Gson reads from a JSON "event" array and hands them out as IEvent.
 */
package de.telbevex.android.app.model.json;

import com.google.gson.annotations.SerializedName;

import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.IListHolder;

import java.util.ArrayList;
import java.util.List;

public class EventHolderJson implements IListHolder<IEvent> {

   @SerializedName("event")
   private List<EventJson> list;

   /**
    * getList returns null when "event" was absent, until this runs.
    */
   public void ensureList() {
      if (null == list) {
         list = new ArrayList<EventJson>();
      }
   }

   public List<IEvent> getList() {
      return (List<IEvent>) (List<?>) list;
   }
}
