/*
 * getFullText ignores its style argument here; the Places SDK applies that style to the text's
 * matched parts.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

/**
 * Stand-in for Google Places' AutocompletePrediction (the Places SDK is not served): one address
 * suggestion, here filled from the platform Geocoder by app.traffic.AddressSearchRepo.
 */
public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;
    private final double latitude;
    private final double longitude;

    public AutocompletePrediction(String placeId, String fullText, double latitude, double longitude) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getFullText(CharacterStyle style) {
        return new SpannableString(fullText);
    }

    /** Where the Places SDK would fetch the place by id; the Geocoder already gave it. */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
