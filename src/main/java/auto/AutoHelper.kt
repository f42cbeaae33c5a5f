/*
 * Holds the car connection state for the service.
 */
package auto

import android.content.Context
import androidx.car.app.connection.CarConnection

/** Whether the service runs for a car head unit (Android Auto or Automotive). */
class AutoHelper(context: Context) {
    /**
     * CarConnection exposes the connection type as LiveData.
     */
    val carConnection = CarConnection(context)
}
