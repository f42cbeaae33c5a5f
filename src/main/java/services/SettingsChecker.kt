package services

import android.content.Context
import de.telbevex.android.app2.R

/** Which feeds this station's app shows. */
class SettingsChecker(private val context: Context) {

    /** Parking occupancy only where the station has parking houses (R.bool.show_parking_on_map). */
    fun isParkingEnabled(): Boolean = context.resources.getBoolean(R.bool.show_parking_on_map)
}
