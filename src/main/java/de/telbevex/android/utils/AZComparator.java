/*
 * Orders Meldung objects alphabetically, ignoring case, by one text key per item: the name for
 * parking types and the road for all others. A mixed pair compares one item's name with the
 * other's road.
 */
package de.telbevex.android.utils;

import de.telbevex.android.model.Meldung;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that compares <road> or, for parking types, <name> of Meldungs
 * 
 */
public class AZComparator implements Comparator<Meldung>, Serializable {
	private static final long serialVersionUID = 5609389906461407422L;

	@Override
	public int compare(Meldung m1, Meldung m2) {
		// Example: a parking item named "Alpha" against a road item "beta" takes the mixed branch
		// and returns a negative value, so "Alpha" sorts first.
		if (!m1.isParkingType() && !m2.isParkingType()) {
			return m1.getRoad().compareToIgnoreCase(m2.getRoad());
		} else if (m1.isParkingType() && m2.isParkingType()) {
			return m1.name.compareToIgnoreCase(m2.name);
		} else if (m1.isParkingType() && !m2.isParkingType()) {
			return m1.name.compareToIgnoreCase(m2.getRoad());
		} else {
			return m1.getRoad().compareToIgnoreCase(m2.name);
		}
	}
}
