/*
 * Gson-mapped event record whose JSON keys are German names bound through @SerializedName, while
 * unannotated fields bind by their own names. Most text getters and setters go through attributes,
 * which refers back to this same object, so they read and write the same fields as direct access
 * would. The date accessors first call Event.initLastSeenDate with this object, then read the
 * stored fields.
 */
package de.telbevex.android.app.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.telbevex.android.model.Coordinates;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.IEvent;

import java.util.Date;

public class EventJson implements IEvent {
    
    @SerializedName("ort")
    String location;
    boolean isActive;
    @SerializedName("richtung")
    String direction;
    @SerializedName("erstellt")
    String created;

    Date lastSeenDate;

    /**
     * Transient, so Gson neither reads nor writes it; the initializer runs in the implicit
     * no-argument constructor and makes it point to this instance.
     */
    @Expose(deserialize = false)
    transient EventJson attributes = this;

    @SerializedName("strasse")
    String road;
    @SerializedName("tempolimit")
    int speed;
    @SerializedName("letztgesehen")
    String lastSeen;

    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitude;

    /**
     * Nested object parsed into the shared Coordinates model, kept apart from the flat latitude
     * and longitude values.
     */
    @SerializedName("koordinaten")
    Coordinates coordinates;

    @SerializedName("distance")
    int distance;

    @SerializedName("art")
    String type;

    boolean isCategoryType;
    String categoryName;

    String sender;
    boolean isUpdate;
    int id;
    @SerializedName("sonstiges")
    String other;

    boolean isNew;
    boolean isToday;

    public String getCategoryName() {
        return categoryName;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public String getCreated() {
        return attributes.created;
    }

    public String getDirection() {
        return attributes.direction;
    }

    public int getDistance() {
        return distance;
    }

    public int getId() {
        return attributes.id;
    }

    public String getLastSeen() {
        return attributes.lastSeen;
    }

    /**
     * Runs Event.initLastSeenDate on this event on every call, then returns lastSeenDate as it
     * stands after that call.
     */
    public Date getLastSeenDate() {
        Event.initLastSeenDate(this);
        return lastSeenDate;
    }

    /**
     * Returns lastSeenDate directly, skipping the initLastSeenDate call that getLastSeenDate
     * makes.
     */
    @Override
    public Date getLastSeenDateInternal() {
        return lastSeenDate;
    }

    public String getLocation() {
        return attributes.location;
    }

    public String getOther() {
        return attributes.other;
    }

    public String getRoad() {
       return attributes.road;
    }

    public String getSender() {
        return attributes.sender;
    }

    /**
     * Reads the field directly; speed, distance, coordinates and the boolean flags do not go
     * through attributes.
     */
    public int getSpeed() {
        return speed;
    }

    public String getType() {
        return attributes.type;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isCategoryType() {
        return isCategoryType;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Like getLastSeenDate, runs Event.initLastSeenDate first and then returns the isToday flag.
     */
    public boolean isToday() {
        Event.initLastSeenDate(this);
        return isToday;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(boolean categoryType) {
        isCategoryType = categoryType;
    }

    public void setCoordinates(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public void setCreated(String created) {
        attributes.created = created;
    }

    public void setDirection(String direction) {
        attributes.direction = direction;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        attributes.id = id;
    }

    public void setLastSeen(String lastSeen) {
        attributes.lastSeen = lastSeen;
    }

    /**
     * Only writes the field; the next getLastSeenDate call still runs initLastSeenDate.
     */
    public void setLastSeenDate(Date lastSeenDate) {
        this.lastSeenDate = lastSeenDate;
    }

    public void setLocation(String location) {
        attributes.location = location;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setOther(String other) {
        attributes.other = other;
    }

    public void setRoad(String road) {
       attributes.road = road;
    }

    public void setSender(String sender) {
        attributes.sender = sender;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setType(String type) {
        attributes.type = type;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
