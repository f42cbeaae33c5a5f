/*
 * The value comes from a boolean resource, so it is fixed per build or resource configuration and
 * cannot be changed at runtime.
 */
package config

import android.content.Context
import de.telbevex.android.app2.R

/** Build setting of the settings screens: whether the personal-data feature ("Meine Daten") is on. */
object FeatureConfig {
    @JvmStatic
    fun isEnabled(context: Context): Boolean = context.resources.getBoolean(R.bool.feature_personal_data)
}
