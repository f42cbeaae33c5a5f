/*
 * Models one event record read from XML by Simple XML, whose attributes map onto the annotated
 * fields; category name and the boolean flags carry no annotation and are set by callers. The
 * last-seen text is parsed lazily into a Date by initLastSeenDate, which also works out whether
 * that moment falls on the current calendar day. getLastSeenDate and isToday both start this
 * parse, and the cached date ensures it runs at most once after it succeeds. Equality and hashing
 * depend only on the numeric id.
 */
package de.telbevex.android.model;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "event")
public class Event implements Serializable, IEvent {
	private static final long serialVersionUID = -4564853462948363666L;
	public static final String ITEM = "event_item";

	/**
	 * Four-digit year, month, day, then 24-hour time with seconds.
	 */
	private static final String DATE_PATTER = "yyyy-MM-dd HH:mm:ss";
	/**
	 * One formatter shared by all events, in the device's default locale.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(DATE_PATTER, Locale.getDefault());

	private String categoryName;

	@Attribute(name = "koordinaten")
	private Coordinates coordinates;

	@Attribute(name = "erstellt")
	private String created;

	@Attribute(name = "richtung")
	private String direction;

	@Attribute(name = "distance")
	private int distance;

	@Attribute(name = "id")
	private int id;

	private boolean isActive;

	private boolean isCategoryType;

	private boolean isNew;

	private boolean isToday;

	private boolean isUpdate;

	@Attribute(name = "letztgesehen")
	private String lastSeen;

	/**
	 * Cache for the parsed lastSeen; it stays null until a parse succeeds.
	 */
	private Date lastSeenDate;

	@Attribute(name = "ort")
	private String location;

	@Attribute(name = "sonstiges")
	private String other;

	@Attribute(name = "strasse")
	private String road;

	@Attribute(name = "sender")
	private String sender;

	@Attribute(name = "tempolimit")
	private int speed;

	@Attribute(name = "art")
	private String type;

	/**
	 * Works only while no date is cached, so a failed parse leaves it null and the next call tries
	 * again. The day test compares year and day of year with the current time in the default time
	 * zone.
	 */
	public static void initLastSeenDate(IEvent event) {
		if (event.getLastSeenDateInternal() == null) {
			try {
				Date date = FORMAT.parse(event.getLastSeen());
				if (date != null) {
					event.setLastSeenDate(date);

					Calendar calendarLastSeen = Calendar.getInstance();
					// On an Event this getter calls initLastSeenDate again, but the date is
					// already set, so it returns the cache without looping.
					calendarLastSeen.setTimeInMillis(event.getLastSeenDate().getTime());

					Calendar calendarNow = Calendar.getInstance();

					event.setToday(
						calendarLastSeen.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) &&
							calendarLastSeen.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)
					);
				}
			} catch (ParseException e) {
				// A text that cannot be parsed is logged only; the date stays null and isToday
				// keeps its previous value.
				Log.i("Event", "ParseException lastSeen: " + event.getLastSeen());
			}
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		if (!(object instanceof Event)) {
			return false;
		}

		Event event = (Event) object;

		// Two events with the same id are equal whatever their other fields hold.
		return event.id == this.id;
	}

	@Override
	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public Coordinates getCoordinates() {
		return coordinates;
	}

	@Override
	public String getCreated() {
		return created;
	}

	@Override
	public String getDirection() {
		return direction;
	}

	@Override
	public int getDistance() {
		return distance;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getLastSeen() {
		return lastSeen;
	}

	@Override
	public Date getLastSeenDate() {
		// Parses lastSeen on first use; returns null while it cannot be parsed.
		initLastSeenDate(this);
		return lastSeenDate;
	}

	/**
	 * @return directly, without calculation or init
	 */
	@Override
	public Date getLastSeenDateInternal() {
		return lastSeenDate;
	}

	@Override
	public String getLocation() {
		return location;
	}

	@Override
	public String getOther() {
		return other;
	}

	@Override
	public String getRoad() {
		return road;
	}

	@Override
	public String getSender() {
		return sender;
	}

	@Override
	public int getSpeed() {
		return speed;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public int hashCode() {
		// Uses only the id, matching equals.
		return 31 * id;
	}

	@Override
	public boolean isActive() {
		return isActive;
	}

	@Override
	public boolean isCategoryType() {
		return isCategoryType;
	}

	@Override
	public boolean isNew() {
		return isNew;
	}

	@Override
	public boolean isToday() {
		// The flag is computed once at the first successful parse and is not recomputed if the day
		// later changes.
		initLastSeenDate(this);
		return isToday;
	}

	@Override
	public boolean isUpdate() {
		return isUpdate;
	}

	@Override
	public void setActive(boolean active) {
		isActive = active;
	}

	@Override
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public void setCategoryType(boolean categoryType) {
		isCategoryType = categoryType;
	}

	@Override
	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public void setCreated(String created) {
		this.created = created;
	}

	@Override
	public void setDirection(String direction) {
		this.direction = direction;
	}

	@Override
	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public void setLastSeen(String lastSeen) {
		this.lastSeen = lastSeen;
	}

	@Override
	public void setLastSeenDate(Date lastSeenDate) {
		this.lastSeenDate = lastSeenDate;
	}

	@Override
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	@Override
	public void setOther(String other) {
		this.other = other;
	}

	@Override
	public void setRoad(String road) {
		this.road = road;
	}

	@Override
	public void setSender(String sender) {
		this.sender = sender;
	}

	@Override
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public void setToday(boolean today) {
		isToday = today;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setUpdate(boolean update) {
		isUpdate = update;
	}
}
