/*
 * Models a single traffic report or parking place read from JSON via Gson and from XML via Simple,
 * using the German wire names in the annotations. Static lookups turn the type string into map and
 * list icons, and getTypeString turns it into a display label; parking entries also derive a
 * colour status from their public count fields. updateDistance is meant to be called repeatedly
 * with new positions: it keeps the last distance and counts consecutive approaches, which
 * canWeShowNotification reads. Equality and the cached hash use only direction, start date and
 * coordinates.
 */
package de.telbevex.android.model;

import android.location.Location;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import de.telbevex.android.R;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;

public class Meldung implements Serializable {

	private static final long serialVersionUID = 138765871856502855L;

	public static final int TYPE_BLITZER = 0;
	public static final int TYPE_BAUSTELLE = 1;
	public static final int TYPE_STAU = 2;
	public static final int TYPE_SPERRUNG = 3;
	public static final int TYPE_GEFAHR = 4;
	public static final int TYPE_UNFALL = 5;
	public static final int TYPE_STRABENGLATTE = 6;
	public static final int TYPE_NEBEL = 9;
	public static final int TYPE_VERSCHIEDENES = 10;

	public static final int TYPE_PARKING_WITHOUT_ROOF = 11;
	public static final int TYPE_PARKING_WITH_ROOF = 12;

	public static final int CITY_IN = 1;
	public static final int CITY_OUT = 2;
	public static final String ITEM = "meldung_item";

	/**
	 * Results of getParkingStatus; getMapIcon picks the parking icon colour from them, and any
	 * value other than KNAPP or FREI gives red.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_VOLL = 1;
	public static final int STATUS_KNAPP = 2;
	public static final int STATUS_FREI = 3;

	/**
	 * Starts as null, unlike the other strings, and every type-based method calls a method on it,
	 * so it must be set before any of them run.
	 */
	@SerializedName("typ")
	@Element(name = "typ")
	private String type;

	@SerializedName("strasse")
	@Element(name = "strasse")
	private String road = "";

	@SerializedName("richtung")
	@Element(name = "richtung")
	private String direction = "";

	@SerializedName("text")
	@Element(name = "text")
	private String text = "";

	/**
	 * Both coordinates feed updateDistance and are compared exactly in equals.
	 */
	@SerializedName("lang_g")
	@Element(name = "lang_g")
	private double longitude;

	@SerializedName("breit_g")
	@Element(name = "breit_g")
	private double latitude;

	/**
	 * Only element marked optional; Simple treats the other annotated elements as required, so XML
	 * lacking them fails to parse.
	 */
	@SerializedName("laenge")
	@Element(name = "laenge", required = false)
	private String laenge = "";

	@SerializedName("datum_von")
	@Element(name = "datum_von")
	private String dateFrom = "";

	@SerializedName("datum_bis")
	@Element(name = "datum_bis")
	private String dateTo = "";

	/**
	 * -1 marks that no distance has been measured yet; the first updateDistance stores a value
	 * without touching the approach counter.
	 */
	private float distance = -1;

	private Date entered;

	/**
	 * Counts updates in which the position came closer and was within 5000 m; any update that is
	 * not closer resets it to 0.
	 */
	private int coutApproximation = 0;

	private boolean isActive = true;

	private boolean isNew = false;

	private boolean isNotificationShown;

	private boolean isRegistered = true;

	/**
	 * -1 means the hash has not been computed yet; hashCode fills it once, and setHashCode can
	 * overwrite it.
	 */
	private int hashCode = -1;

	public String name = "";
	public int id;
	/**
	 * getParkingStatus compares frei against 11 and against a tenth of kap, and
	 * getParkingStatusString prints them as free places out of kap.
	 */
	public int frei;
	public int kap;
	public String fees;
	public String currency;
	public String parking_description;
	public String city;
	public String houseno_description;
	public String zipcode;
	public String street = "";
	public String house_no = "";
	public String working_time = "";
	public String time;

	/**
	 * Matching ignores case. For the two parking types the status picks the colour: KNAPP gives
	 * orange, FREI the plain icon, and NONE, VOLL or any other value red. Unrecognised types fall
	 * back to map_sprerrung, so this never returns 0, unlike getTypeIcon.
	 */
	public static int getMapIcon(String type, int status) {
		if (type.equalsIgnoreCase("bau") || type.equalsIgnoreCase("Baustelle")) {
			return R.drawable.map_brautelle;
		} else if (type.equalsIgnoreCase("Blitzer")) {
			return R.drawable.map_blitzer;
		} else if (type.equalsIgnoreCase("gefahr")
				|| type.equalsIgnoreCase("verschiedenes")) {
			return R.drawable.map_verschieden;
		} else if (type.equalsIgnoreCase("gesperrt")) {
			return R.drawable.map_sprerrung;
		} else if (type.equalsIgnoreCase("Nebel")
				|| type.equalsIgnoreCase("nebel")) {
			return R.drawable.map_nebel;
		} else if (type.equalsIgnoreCase("stau")) {
			return R.drawable.map_stau;
		} else if (type.equalsIgnoreCase("Strassenglaette")
				|| type.equalsIgnoreCase("Straßenglätte")
				|| type.equalsIgnoreCase("Straßenglätte")
				|| type.equalsIgnoreCase("glaette")) {
			return R.drawable.map_glaette;
		} else if (type.equalsIgnoreCase("unfall")
				|| type.equalsIgnoreCase("Unfall")) {
			return R.drawable.map_unfall;
		} else if (type.equalsIgnoreCase("Parkplatz mit Dach")) {
			switch (status) {
			case Meldung.STATUS_KNAPP:
				return R.drawable.map_parkplatz_orange;
			case Meldung.STATUS_FREI:
				return R.drawable.map_parkplatz;
			default:
				return R.drawable.map_parkplatz_red;
			}
		} else if (type.equalsIgnoreCase("Parken ohne Dach")) {
			switch (status) {
			case Meldung.STATUS_KNAPP:
				return R.drawable.map_parkaus_orange;
			case Meldung.STATUS_FREI:
				return R.drawable.map_parkaus;
			default:
				return R.drawable.map_parkaus_red;
			}
		} else {
			return R.drawable.map_sprerrung;
		}
	}

	/**
	 * Same case-insensitive matching as getMapIcon but without status, and returns 0 for an
	 * unknown type, which callers must treat as no drawable.
	 */
	public static int getTypeIcon(String type) {
		if (type.equalsIgnoreCase("bau") || type.equalsIgnoreCase("Baustelle")) {
			return R.drawable.baustelle;
		} else if (type.equalsIgnoreCase("Blitzer")) {
			return R.drawable.blitzer;
		} else if (type.equalsIgnoreCase("gefahr")) {
			return R.drawable.gefahr;
		} else if (type.equalsIgnoreCase("gesperrt")) {
			return R.drawable.sperrung;
		} else if (type.equalsIgnoreCase("Nebel")
				|| type.equalsIgnoreCase("nebel")) {
			return R.drawable.nebel;
		} else if (type.equalsIgnoreCase("stau")) {
			return R.drawable.stau;
		} else if (type.equalsIgnoreCase("glaette")
				|| type.equalsIgnoreCase("Strassenglaette")
				|| type.equalsIgnoreCase("Straßenglätte")) {
			return R.drawable.glaette;
		} else if (type.equalsIgnoreCase("unfall")
				|| type.equalsIgnoreCase("Unfall")) {
			return R.drawable.unfall;
		} else if (type.equalsIgnoreCase("verschiedenes")) {
			return R.drawable.verschieden;
		} else if (type.equalsIgnoreCase("Parkplatz mit Dach")) {
			return R.drawable.parkplatz;
		} else if (type.equalsIgnoreCase("Parken ohne Dach")) {
			return R.drawable.parkhaus;
		} else {
			return 0;
		}
	}

	/**
	 * True once updateDistance has counted three approaches within 5000 m with no update in
	 * between that was not closer.
	 */
	public boolean canWeShowNotification() {
		return coutApproximation >= 3;
	}

	/**
	 * Two reports are equal when direction, start date and both coordinates match exactly; type,
	 * road, text and end date are ignored, so different report kinds at the same spot and start
	 * compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof Meldung)) {
			return false;
		}

		Meldung m = (Meldung) o;

		if (!m.direction.equals(this.direction)
				|| !m.dateFrom.equals(this.dateFrom)
				|| m.longitude != this.longitude || m.latitude != this.latitude) {
			return false;
		}

		return true;
	}

	public int getCoutApproximation() {
		return coutApproximation;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public String getDirection() {
		return direction;
	}

	public float getDistance() {
		return distance;
	}

	public Date getEntered() {
		return entered;
	}

	public int getHashCode() {
		return hashCode;
	}

	public String getLaenge() {
		return laenge;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Returns NONE unless both name and street are non-empty. Otherwise fewer than 11 free gives
	 * VOLL, fewer than a tenth of kap gives KNAPP, and anything else FREI; for example kap 200 and
	 * frei 15 gives KNAPP because 20 > 15, while frei 30 gives FREI.
	 */
	public int getParkingStatus() {
		int result = STATUS_NONE;

		if (name.equals("") || street.equals("")) {
			return result;
		}

		if (frei < 11) {
			result = STATUS_VOLL;
		} else if (kap * 0.1 > frei) {
			result = STATUS_KNAPP;
		} else {
			result = STATUS_FREI;
		}

		return result;
	}

	/**
	 * Uses the same threshold of 11 as getParkingStatus, so frei 7 with kap 100 reads as no places
	 * free of 100.
	 */
	public String getParkingStatusString() {
		if (frei < 11) {
			return "keine Plätze frei von " + kap;
		} else {
			return frei + " freie Plätze von " + kap;
		}
	}

	public String getRoad() {
		return road;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}

	/**
	 * Unknown types give an empty string rather than null.
	 */
	public String getTypeString() {
		if (this.type.equalsIgnoreCase("bau")
				|| this.type.equalsIgnoreCase("Baustelle")) {
			return "Baustelle";
		} else if (this.type.equalsIgnoreCase("gefahr")) {
			return "Gefahrenstelle";
		} else if (this.type.equalsIgnoreCase("gesperrt")) {
			return "Sperrung";
		} else if (this.type.equalsIgnoreCase("Nebel")
				|| this.type.equalsIgnoreCase("nebel")) {
			return "Nebel";
		} else if (this.type.equalsIgnoreCase("stau")) {
			return "Stau";
		} else if (this.type.equalsIgnoreCase("Strassenglaette")
				|| this.type.equalsIgnoreCase("glaette")
				|| this.type.equalsIgnoreCase("Straßenglätte")) {
			return "Glätte";
		} else if (this.type.equalsIgnoreCase("unfall")
				|| this.type.equalsIgnoreCase("Unfall")) {
			return "Unfall";
		} else if (this.type.equalsIgnoreCase("Verschiedenes")
				|| this.type.equalsIgnoreCase("verschiedenes")) {
			return "Verschiedenes";
		} else if (this.type.equalsIgnoreCase("Blitzer")
				|| this.type.equalsIgnoreCase("blitzer")) {
			return "Blitzer";
		} else if (this.type.equalsIgnoreCase("Parkplatz mit Dach")) {
			return "Parkplatz mit Dach";
		} else if (this.type.equalsIgnoreCase("Parken ohne Dach")) {
			return "Parken ohne Dach";
		} else {
			return "";
		}
	}

	/**
	 * Computed once from the same fields as equals and then cached, so later changes to direction,
	 * dateFrom or coordinates do not change the value. Coordinates are added with truncation to
	 * int: a string part summing to 100 with longitude 13.4 and latitude 52.5 gives (int)113.4 =
	 * 113, then (int)165.5 = 165.
	 */
	@Override
	public int hashCode() {
		if (hashCode == -1) {
			hashCode = 31;
			hashCode = 31 + direction.hashCode();
			hashCode += dateFrom.hashCode();
			hashCode = (int) (hashCode + longitude);
			hashCode = (int) (hashCode + latitude);
		}

		return hashCode;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isNew() {
		return isNew;
	}

	public boolean isNotificationShown() {
		return isNotificationShown;
	}

	/**
	 * Compares exactly, with case, unlike the icon and label lookups.
	 */
	public boolean isParkingType() {
		return type.equals("Parkplatz mit Dach")
				|| type.equals("Parken ohne Dach");
	}

	public boolean isRegistered() {
		return isRegistered;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public void setCoutApproximation(int coutApproximation) {
		this.coutApproximation = coutApproximation;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setEntered(Date entered) {
		this.entered = entered;
	}

	public void setHashCode(int hashCode) {
		this.hashCode = hashCode;
	}

	public void setLaenge(String laenge) {
		this.laenge = laenge;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setNotificationShown(boolean isNotificationShown) {
		this.isNotificationShown = isNotificationShown;
	}

	public void setRegistered(boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Location.distanceBetween writes the distance in metres into results[0]; if location is null
	 * the exception is logged and d stays 0.
	 */
	public void updateDistance(Location location) {
		float[] results = new float[3];
		try {
			Location.distanceBetween(latitude, longitude,
					location.getLatitude(), location.getLongitude(), results);
		} catch (NullPointerException ex) {
			Log.e("Meldung", "NullPointer", ex);
		}
		float d = results[0];

		// Only a measurement after the first one is compared. For example, with 6000 stored,
		// readings of 4500, 4000 and 3500 raise the counter to 3. A reading of 5200 after 6000 is
		// closer but beyond 5000, so it leaves the counter unchanged. A reading of 7000 after 6000
		// resets it. A non-positive reading keeps the previous distance.
		if (distance != -1) {
			if (d < distance) {
				if (d <= 5000) {
					coutApproximation++;
				}
			} else {
				coutApproximation = 0;
			}

			// Stored after the comparison, so the next update compares against this one.
			if (d > 0) {
				distance = d;
			}
		} else {
			distance = d;
		}
	}

	/**
	 * Only the two parking constants are mapped; any other value leaves type unchanged.
	 */
	public void setType(int type) {
		if (type == TYPE_PARKING_WITH_ROOF) {
			this.type = "Parkplatz mit Dach";
		} else if (type == TYPE_PARKING_WITHOUT_ROOF) {
			this.type = "Parken ohne Dach";
		}

	}
}
