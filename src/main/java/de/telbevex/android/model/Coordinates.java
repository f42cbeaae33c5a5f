/*
 * Mutable holder of a latitude and a longitude, read and written through plain getters and
 * setters.
 */
package de.telbevex.android.model;

import java.io.Serializable;

/**
 * Position of a traffic event (the feed's "koordinaten").
 */
public class Coordinates implements Serializable {

    /**
     * Both fields default to 0.0, so an unset position reads as 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
