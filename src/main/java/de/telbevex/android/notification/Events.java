/*
 * Plain message objects, each carrying one value: an ad type, the night-mode flag, a list of Event
 * objects or a list of traffic reports. Each one stores its constructor argument in a public field
 * and returns it from a getter without copying.
 */
package de.telbevex.android.notification;

import de.telbevex.android.model.AdType;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.Meldung;

import java.util.List;

public class Events {

    /**
     * Carries an advertisement media type
     */
    public static class AdvertisementUpdate {

        public AdType adType;

        public AdvertisementUpdate(AdType adType) {
            this.adType = adType;
        }

        public AdType getAdType() {
            return adType;
        }
    }

    /**
     * Carries the night mode state
     */
    public static class NightMode {

        public boolean nightMode;

        public NightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }

        public boolean isNightMode() { return nightMode; }

    }

    /**
     * Carries new radar events
     */
    public static class RadarUpdate {

        public List<Event> events;

        public RadarUpdate(List<Event> events) {
            // The list is kept by reference, so later changes made by the sender show up through
            // getEvents.
            this.events = events;
        }

        public List<Event> getEvents() {
            return events;
        }
    }

    /**
     * Carries new traffic reports
     */
    public static class TrafficUpdate {

        public List<Meldung> meldungs;

        public TrafficUpdate(List<Meldung> meldungs) {
            this.meldungs = meldungs;
        }

        public List<Meldung> getMeldungs() {
            return meldungs;
        }
    }

}
