/*
 * Each save writes one boolean under its own key in the traffic_filters file. apply makes the
 * value visible at once and persists it in the background.
 */
package services

import android.content.Context

/** The traffic filters the user last chose (reports, speed cameras, parking). */
class FilterStore(context: Context) {

    private val prefs = context.getSharedPreferences("traffic_filters", Context.MODE_PRIVATE)

    fun saveParking(active: Boolean) = prefs.edit().putBoolean("parking", active).apply()
    fun saveReport(active: Boolean) = prefs.edit().putBoolean("report", active).apply()
    fun saveCamera(active: Boolean) = prefs.edit().putBoolean("camera", active).apply()
}
