/*
 * Contract for event records: data read from a source, flags set by callers, and a last-seen date
 * derived from text. getLastSeenDateInternal returns the cached date without working it out, which
 * lets Event.initLastSeenDate test whether parsing is still needed without starting the parse
 * again.
 */
package de.telbevex.android.model;

import java.util.Date;

public interface IEvent {
	String getCategoryName();

	Coordinates getCoordinates();

	String getCreated();

	String getDirection();

	int getDistance();

	int getId();

	String getLastSeen();

	/**
	 * Unlike getLastSeenDateInternal, this may compute the date first; Event parses lastSeen here.
	 */
	Date getLastSeenDate();

	/**
	 * @return directly, without calculation or init
	 */
	Date getLastSeenDateInternal();

	String getLocation();

	String getOther();

	String getRoad();

	String getSender();

	int getSpeed();

	String getType();

	boolean isActive();

	boolean isCategoryType();

	boolean isNew();

	boolean isToday();

	boolean isUpdate();

	void setActive(boolean active);

	void setCategoryName(String categoryName);

	void setCategoryType(boolean categoryType);

	void setCoordinates(Coordinates coordinates);

	void setCreated(String created);

	void setDirection(String direction);

	void setDistance(int distance);

	void setId(int id);

	void setLastSeen(String lastSeen);

	void setLastSeenDate(Date lastSeenDate);

	void setLocation(String location);

	void setNew(boolean aNew);

	void setOther(String other);

	void setRoad(String road);

	void setSender(String sender);

	void setSpeed(int speed);

	void setToday(boolean today);

	void setType(String type);

	void setUpdate(boolean update);
}
