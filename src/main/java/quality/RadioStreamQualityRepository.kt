/*
 * A process-wide singleton built from the application context. Both flows start at HIGH with auto
 * on until loadStreamQuality replaces them with the stored values. While tracking, the tracker
 * writes its choice into the same quality flow; a manual choice stores both preferences and stops
 * the tracker.
 */
package quality

import android.content.Context
import app.radio.media.NetworkChangeQualityTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import util.SingletonHolder

/**
 * The stream quality the service plays: chosen by the user (kept in preferences) or, while the
 * automatic choice is on, HIGH on Wi-Fi and LOW otherwise (NetworkChangeQualityTracker).
 */
class RadioStreamQualityRepository private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("RadioStreamQuality", Context.MODE_PRIVATE)
    private val _streamQuality = MutableStateFlow(StreamQuality.HIGH)
    val streamQuality: StateFlow<StreamQuality> = _streamQuality
    private val _isAutoQualityEnabled = MutableStateFlow(true)
    val isAutoQualityEnabled: StateFlow<Boolean> = _isAutoQualityEnabled
    /**
     * Writes straight into the quality flow, but only while tracking is on.
     */
    private val tracker = NetworkChangeQualityTracker(context) { quality -> _streamQuality.value = quality }

    fun loadStreamQuality() {
        _isAutoQualityEnabled.value = preferences.getBoolean(KEY_AUTO, true)
        // Falls back to HIGH when nothing is stored.
        _streamQuality.value = StreamQuality.valueOf(preferences.getString(KEY_QUALITY, StreamQuality.HIGH.name)!!)
        // The tracker runs only while the automatic choice is on.
        tracker.setTracking(_isAutoQualityEnabled.value)
    }

    /** A choice by hand ends the automatic choice. */
    fun setStreamQuality(quality: StreamQuality) {
        preferences.edit().putString(KEY_QUALITY, quality.name).putBoolean(KEY_AUTO, false).apply()
        _isAutoQualityEnabled.value = false
        tracker.setTracking(false)
        // Tracking stops before the value is set, so the tracker cannot overwrite the manual
        // choice.
        _streamQuality.value = quality
    }

    /**
     * Keeps the current quality as a manual one. For example, if the tracker chose LOW on mobile
     * data, LOW is stored and tracking stops.
     */
    fun disableAutoQuality() = setStreamQuality(_streamQuality.value)

    fun unregisterListener() {
        // Leaves the auto flag as it is.
        tracker.setTracking(false)
    }

    /**
     * Built from the application context, so the singleton holds no activity.
     */
    companion object : SingletonHolder<RadioStreamQualityRepository, Context>({ RadioStreamQualityRepository(it.applicationContext) }) {
        private const val KEY_QUALITY = "stream_quality"
        private const val KEY_AUTO = "auto_quality"
    }
}
