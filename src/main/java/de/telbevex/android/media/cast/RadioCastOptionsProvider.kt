/*
 * Supplies Cast framework options: the receiver app id from resources, no extra session providers,
 * no framework media session or notification, and the receiver stopped when a session ends.
 */
package de.telbevex.android.media.cast

import android.content.Context
import de.telbevex.android.app2.R
import com.google.android.gms.cast.framework.CastOptions as c_2
import com.google.android.gms.cast.framework.OptionsProvider as h_2
import com.google.android.gms.cast.framework.SessionProvider as t_2
import com.google.android.gms.cast.framework.media.CastMediaOptions

class RadioCastOptionsProvider : h_2 {
    override fun getAdditionalSessionProviders(context: Context): MutableList<t_2>? {
        // Null adds no session providers beyond the framework default.
        return null
    }

    /**
     * Built fresh on every call; the app id is the string resource cast_app_id.
     */
    override fun getCastOptions(context: Context): c_2 {
        return c_2.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setCastMediaOptions(
                CastMediaOptions.Builder()
                    .setMediaSessionEnabled(false)
                    .setNotificationOptions(null)
                    .build()
            )
            .setStopReceiverApplicationWhenEndingSession(true)
            .build()
    }
}
