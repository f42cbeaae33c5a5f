/*
 * Orders Events by ascending distance, so the nearest comes first.
 */
package de.telbevex.android.utils;

import de.telbevex.android.model.Event;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that compares distance of Events
 * 
 */
public class EventDistanceComparator implements Comparator<Event>, Serializable {
	private static final long serialVersionUID = 8930905026951672266L;

	@Override
	public int compare(Event ev1, Event ev2) {
		// Boxing to Integer and using compareTo avoids subtraction overflow; for example,
		// distances 5 and 12 yield a negative result.
		return Integer.valueOf(ev1.getDistance()).compareTo(Integer.valueOf(ev2.getDistance()));
	}
}
