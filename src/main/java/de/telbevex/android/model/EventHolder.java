/*
 * Wraps the event list under the root element, readable both by Simple XML and by Gson under the
 * name event; getList creates an empty list when none was read.
 */
package de.telbevex.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "blitzerdienst")
public class EventHolder implements IListHolder<IEvent> {

	/**
	 * Not required, so a document with no event elements leaves the list null until ensureList
	 * runs.
	 */
	@ElementList(
		inline = true,
		name = "event",
		required = false)
	@SerializedName("event")
	private List<IEvent> list;

	@Override
	public void ensureList() {
		if (list == null) {
			list = new ArrayList<>();
		}
	}

	@Override
	public List<IEvent> getList() {
		ensureList();
		return list;
	}
}
