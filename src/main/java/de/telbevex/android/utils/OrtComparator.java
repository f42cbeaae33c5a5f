/*
 * Sorts Events whose location matches ort, ignoring case, ahead of all others. Within each group
 * the comparator returns 0, so a stable sort keeps the original order.
 */
package de.telbevex.android.utils;

import de.telbevex.android.model.Event;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that puts Events at the given <location> first
 * 
 */
public class OrtComparator implements Comparator<Event>, Serializable {
	private static final long serialVersionUID = 11939859235290845L;
	public String ort;

	public OrtComparator(String ort) {
		this.ort = ort;
	}

	@Override
	public int compare(Event ev1, Event ev2) {

		// Example: with ort "Mitte", a pair ("Mitte", "Nord") gives -1 and ("Nord", "Mitte") gives
		// 1. Two matches or two non-matches give 0.
		if (ev1.getLocation().equalsIgnoreCase(ort)
				&& ev2.getLocation().equalsIgnoreCase(ort))
			return 0;
		else if (ev1.getLocation().equalsIgnoreCase(ort)
				&& !ev2.getLocation().equalsIgnoreCase(ort))
			return -1;
		else if (ev2.getLocation().equalsIgnoreCase(ort))
			return 1;
		else
			return 0;

	}
}
