/*
 * Orders Events alphabetically by location, ignoring case.
 */
package de.telbevex.android.utils;

import de.telbevex.android.model.Event;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that compares <location> of Events
 * 
 */
public class EventAZComparator implements Comparator<Event>, Serializable {
	private static final long serialVersionUID = -4184523202902561777L;

	@Override
	public int compare(Event ev1, Event ev2) {
		// Example: "bonn" against "Aachen" gives a positive value, so "Aachen" sorts first despite
		// the lower-case letter.
		return ev1.getLocation().compareToIgnoreCase(ev2.getLocation());
	}
}
