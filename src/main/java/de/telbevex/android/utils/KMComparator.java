/*
 * Orders Meldung objects by ascending distance.
 */
package de.telbevex.android.utils;

import de.telbevex.android.model.Meldung;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A comparator that compares distances of Meldungs
 * 
 */
public class KMComparator implements Comparator<Meldung>, Serializable {
	private static final long serialVersionUID = 8466888377461409878L;

	@Override
	public int compare(Meldung m1, Meldung m2) {
		// Comparing explicitly avoids subtraction; for example, distances 3 and 7 return -1, and
		// equal distances return 0.
		if (m1.getDistance() < m2.getDistance()) {
			return -1;
		} else if (m1.getDistance() > m2.getDistance()) {
			return 1;
		}
		return 0;
	}
}
