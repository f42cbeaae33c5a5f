/*
 * Gson model of one event. Keys such as "strasse" or "tempolimit" map through @SerializedName onto
 * English fields, and fields without the annotation map by their own names. The IEvent accessors
 * read and write these fields, some through the attributes field and some through this. Because
 * attributes is initialised to this, both routes reach the same fields. Reading the today flag or
 * the last-seen date first runs Event.initLastSeenDate on this object.
 */
package de.telbevex.android.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.telbevex.android.model.Coordinates;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.IEvent;

import java.util.Date;

public class EventJson implements IEvent {

    // category
    public String categoryName;
    /**
     * Like categoryName above, this is read only from a JSON key spelled exactly as the field;
     * when the key is absent the flag stays false.
     */
    public boolean isCategoryType;

    // marking vals
    public boolean isNew;
    public boolean isActive;
    public boolean isUpdate;

    /**
     * Self-reference set at construction. Transient makes Gson skip it in both directions, and
     * Expose(deserialize = false) says the same for reading. Gson builds instances through the
     * implicit no-arg constructor, so this initialiser also runs for parsed objects.
     */
    @Expose(deserialize = false)
    public transient EventJson attributes = this;

    @SerializedName("strasse")
    public String road;

    @SerializedName("ort")
    public String location;

    /**
     * With the AMSJsonDeserializer Gson, a quoted "52.5" becomes 52.5, and an unreadable value
     * leaves 0.0.
     */
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("koordinaten")
    public Coordinates coordinates;

    /**
     * Integer field: "50" parses to 50, but "50.5" fails Integer.parseInt under IntegerConverter,
     * so the field keeps 0.
     */
    @SerializedName("tempolimit")
    public int speed;

    @SerializedName("art")
    public String type;

    public String sender;

    @SerializedName("sonstiges")
    public String other;

    @SerializedName("richtung")
    public String direction;

    public int id;

    /**
     * Kept as raw text; neither created nor lastSeen is parsed into a date in this class.
     */
    @SerializedName("erstellt")
    public String created;

    @SerializedName("letztgesehen")
    public String lastSeen;

    /**
     * Not filled from lastSeen here. setLastSeenDate writes it directly, and getLastSeenDate and
     * isToday run Event.initLastSeenDate before reading it.
     */
    public Date lastSeenDate;

    public boolean isToday;

    /**
     * Parsed from "distance" but may be overwritten later through setDistance.
     */
    @SerializedName("distance")
    public int distance;

    @Override
    public int getId() {
        return attributes.id;
    }

    @Override
    public String getRoad() {
        return attributes.road;
    }

    @Override
    public Coordinates getCoordinates() {
        return coordinates;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public String getType() {
        return attributes.type;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public String getLocation() {
        return attributes.location;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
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
        // The flag is read only after Event.initLastSeenDate has run on this object, so its value
        // depends on that call as well as on setToday.
        Event.initLastSeenDate(this);
        return isToday;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public boolean isUpdate() {
        return isUpdate;
    }

    @Override
    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public void setLastSeenDate(Date date) {
        this.lastSeenDate = date;
    }

    @Override
    public Date getLastSeenDate() {
        Event.initLastSeenDate(this);
        return lastSeenDate;
    }

    @Override
    public Date getLastSeenDateInternal() {
        // Skips the initLastSeenDate step and returns the stored value as is, possibly null.
        return lastSeenDate;
    }

    @Override
    public void setToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public void setId(int id) {
        // Writes through attributes, which is this, so getId and the id field both see the new
        // value.
        attributes.id= id;
    }

    @Override
    public void setSender(String sender) {
        attributes.sender= sender;
    }

    @Override
    public void setRoad(String road) {
        attributes.road= road;
    }

    @Override
    public void setLastSeen(String lastSeen) {
        attributes.lastSeen= lastSeen;
    }

    @Override
    public void setLocation(String location) {
        attributes.location= location;
    }

    @Override
    public void setCoordinates(Coordinates coordinates) {
        this.coordinates= coordinates;
    }

    @Override
    public void setSpeed(int speed) {
        this.speed= speed;
    }

    @Override
    public void setType(String type) {
        attributes.type= type;
    }

    @Override
    public void setCreated(String created) {
        attributes.created= created;
    }

    @Override
    public void setDirection(String direction) {
        attributes.direction= direction;
    }

    @Override
    public void setOther(String other) {
        attributes.other = other;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void setCategoryType(boolean isCategoryType) {
        this.isCategoryType = isCategoryType;
    }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    @Override
    public String getDirection() {
        return attributes.direction;
    }

    @Override
    public String getCreated() {
        return attributes.created;
    }

    @Override
    public String getOther() {
        return attributes.other;
    }

    @Override
    public String getLastSeen() {
        return attributes.lastSeen;
    }

    @Override
    public String getSender() {
        return attributes.sender;
    }
}
