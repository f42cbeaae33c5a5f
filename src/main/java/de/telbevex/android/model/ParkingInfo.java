/*
 * Holds one parking facility parsed from a JSON object, with opening hours kept in a table keyed
 * by day name and formatted as German text for display. fromJson assigns only the keys that are
 * present, so fields absent from the input keep their previous values.
 */
package de.telbevex.android.model;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingInfo {

	private static final String JSON_KEY_ACCESS_TIMES = "access_times";
	public String name;
	public int id;
	public String street;
	public String house_no;
	public double latitude;
	public double longitude;
	public int type;
	public String fees;
	public String currency;
	public String parking_description;
	public String city;
	public String houseno_description;
	public String zipcode;
	/**
	 * Keys are monday, saturday, sunday and access_times; fromJson adds to it without clearing, so
	 * a second call keeps entries the new input lacks.
	 */
	public Hashtable<String, String> workingTime = new Hashtable<String, String>();

	public void fromJson(JSONObject input) throws JSONException {

		// A present but non-integer id falls back to 0, while a non-integer type below falls back
		// to 1; the other fields let JSONException propagate to the caller.
		if (input.has("id")) {
			try {
				id = input.getInt("id");
			} catch (JSONException e) {
				id = 0;
			}
		}

		if (input.has("name")) {
			name = input.getString("name");
		}

		if (input.has("street")) {
			street = input.getString("street");
		}

		if (input.has("house_no")) {
			house_no = input.getString("house_no");
		}

		if (input.has("latitude")) {
			latitude = input.getDouble("latitude");
		}

		if (input.has("longitude")) {
			longitude = input.getDouble("longitude");
		}

		if (input.has("work_time")) {
			JSONObject o = input.getJSONObject("work_time");

			if (o.has("monday")) {
				workingTime.put("monday", o.getString("monday"));
			}

			if (o.has("saturday")) {
				workingTime.put("saturday", o.getString("saturday"));
			}
			if (o.has("sunday")) {
				workingTime.put("sunday", o.getString("sunday"));
			}

			if (o.has(JSON_KEY_ACCESS_TIMES)) {
				workingTime.put(JSON_KEY_ACCESS_TIMES, o.getString("access_times"));
			}
		}

		if (input.has("type")) {
			try {
				type = input.getInt("type");
			} catch (JSONException e) {
				type = 1;
			}
		}

		if (input.has("fees")) {
			fees = input.getString("fees");
		}

		if (input.has("currency")) {
			currency = input.getString("currency");
		}

		if (input.has("description")) {
			parking_description = input.getString("description");
		}

		if (input.has("city")) {
			city = input.getString("city");
		}

		if (input.has("houseno_description")) {
			houseno_description = input.getString("houseno_description");
		}

		if (input.has("zipcode")) {
			zipcode = input.getString("zipcode");
		}
	}

	/**
	 * An empty table gives an empty string. Access times, when present and non-empty, come first,
	 * followed by a blank line; the monday entry is labelled as Monday to Friday.
	 */
	public String getWorkingTime() {
		if (workingTime.isEmpty()) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		String accessTimes = workingTime.get(JSON_KEY_ACCESS_TIMES);

		if (accessTimes != null && !accessTimes.isEmpty()) {
			builder.append("Einfahrtszeiten: ");
			builder.append(accessTimes);
			builder.append("\n\n");

		}

		builder.append("Montag-Freitag: ").append(workingTime.get("monday")).append("\n").append("Samstag: ")
				.append(workingTime.get("saturday")).append("\n").append("Sonntag: ")
				.append(workingTime.get("sunday")).append("\n");

		return builder.toString();
	}
}
