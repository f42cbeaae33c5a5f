package de.telbevex.android.utils;

import de.telbevex.android.model.Event;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that compares <last seen date> of Events, newest first
 * 
 */
public class AktualitatComparator implements Comparator<Event>, Serializable {
	private static final long serialVersionUID = -5663285109819191737L;

	@Override
	public int compare(Event ev1, Event ev2) {
		// Arguments are swapped, so later dates sort first. A null date throws.
		return ev2.getLastSeenDate().compareTo(ev1.getLastSeenDate());
	}
}
