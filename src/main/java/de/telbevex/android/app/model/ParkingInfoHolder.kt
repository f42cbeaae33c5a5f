/*
 * Turns the "items" array of a JSON object into ParkingInfo entries in a SparseArray keyed by each
 * entry's id, and returns the subset that belongs to the city of the current app flavor. fromJson
 * only adds to infoList and never clears it, so repeated calls build on earlier results.
 */
package de.telbevex.android.app.model

import android.util.SparseArray
import app.common.AppFlavor
import app.common.CrashLogger
import app.common.DefaultFlavorHolder
import de.telbevex.android.model.ParkingInfo
import org.json.JSONException
import org.json.JSONObject

class ParkingInfoHolder {
    var infoList = SparseArray<ParkingInfo>()

    @Throws(JSONException::class)
    fun fromJson(obj: JSONObject) {
        val jsonArray = obj.getJSONArray("items")
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                val element = jsonArray.getJSONObject(i)
                val parkingInfo = ParkingInfo()
                parkingInfo.fromJson(element)
                // SparseArray.append falls back to a normal put when the key is not larger than
                // every existing key, so a repeated id replaces the earlier entry.
                infoList.append(parkingInfo.id, parkingInfo)
            }
        }
    }


    /**
     * Shows only the parking infos from the current city
     */
    fun filterItemsByCurrentCity(): SparseArray<ParkingInfo> {
        val result = SparseArray<ParkingInfo>()
        val flavor = DefaultFlavorHolder.defaultFlavor
        for (i in 0 until infoList.size()) {
            val key = infoList.keyAt(i)
            val value = infoList.valueAt(i)
            // Bielefeld entries are kept for the BIELEFELD flavor and Paderborn entries for
            // HOCHSTIFT, and RADIOTEST keeps both. Any other city is reported through CrashLogger
            // and left out of the result.
            when (value.city) {
                "Bielefeld" -> if (flavor == AppFlavor.BIELEFELD || flavor == AppFlavor.RADIOTEST) {
                    result.append(key, value)
                }

                "Paderborn" -> if (flavor == AppFlavor.HOCHSTIFT || flavor == AppFlavor.RADIOTEST) {
                    result.append(key, value)
                }

                else -> CrashLogger.recordException(
                    IllegalStateException(
                        "Unknown city in R.raw.park_house_info"
                    )
                )
            }
        }
        return result
    }
}
