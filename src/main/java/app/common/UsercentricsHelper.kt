/*
 * Drives the Usercentrics consent flow and turns the user's choices into per-service consent flags
 * for the rest of the app. initialize passes the options from createOptions to L_2.initialize, and
 * showFirstLayerIfNeeded and showDetailedIfReady then wait on L_2.isReady before opening a banner
 * layer or applying stored consents. Every path that yields consents ends in applyUserConsents,
 * which sets the shared status fields and switches Crashlytics collection on or off. Both banner
 * layers share layerOptions.
 */
package app.common

import android.content.Context
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.toArgb
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.usercentrics.sdk.UsercentricsOptions
import com.usercentrics.sdk.UsercentricsServiceConsent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.usercentrics.sdk.SecondLayerStyleSettings as F_2
import com.usercentrics.sdk.ToggleStyleSettings as K_2
import com.usercentrics.sdk.Usercentrics as L_2
import com.usercentrics.sdk.UsercentricsBanner as N_2
import com.usercentrics.sdk.BannerSettings as e_2
import com.usercentrics.sdk.ButtonLayout as h_2
import com.usercentrics.sdk.ButtonSettings as i_2
import com.usercentrics.sdk.ButtonType as j_2
import com.usercentrics.sdk.FirstLayerStyleSettings as o_2
import com.usercentrics.sdk.GeneralStyleSettings as p_2
import com.usercentrics.sdk.models.common.UsercentricsLoggerLevel
import de.telbevex.android.app2.R

/**
 * As a singleton object, all status fields are shared by every caller in the process.
 */
object UsercentricsHelper {

    private val tag = UsercentricsHelper::class.java.simpleName

    private val primaryColor = Color(0xFF54B983)
    private val secondaryColor = Color(0xFF303030)
    private val accentColor = Color(0xFFF5F5F5)
    private val textColor = Color.Black
    private val backgroundColor = Color.White

    /**
     * UNDEFINED holds only until the first applyUserConsents, because findConsentStatus returns
     * only APPROVED or DECLINED.
     */
    enum class ConsentStatus {
        APPROVED, DECLINED, UNDEFINED
    }

    // GoogleMaps consent tracking
    private val googleMapsStatus = mutableStateOf(ConsentStatus.UNDEFINED)
    /**
     * Unlike googleMapsStatus, these are plain fields, so changing them does not trigger Compose
     * recomposition.
     */
    private var googlePlacesStatus: ConsentStatus = ConsentStatus.UNDEFINED
    private var firebaseCrashlyticsStatus: ConsentStatus = ConsentStatus.UNDEFINED

    /**
     * This reads Compose state, so a composable that calls it recomposes when the maps status
     * changes.
     */
    fun getGoogleMapsStatus(): ConsentStatus {
        return googleMapsStatus.value
    }

    fun getGooglePlacesStatus(): ConsentStatus {
        return googlePlacesStatus
    }

    /**
     * The value set here lasts only until the next applyUserConsents overwrites it.
     */
    fun setGoogleMapsStatus(status: ConsentStatus) {
        googleMapsStatus.value = status
    }

    // Toggle colors; this style is not passed on to the banner settings below
    private val generalStyle = p_2(
        null, null, null, null, primaryColor.toArgb(), null,
        K_2(
            primaryColor.copy(alpha = 0.54f).toArgb(),
            backgroundColor.copy(alpha = 0.38f).toArgb(),
            backgroundColor.copy(alpha = 0.38f).compositeOver(textColor).toArgb(),
            primaryColor.toArgb(),
            textColor.toArgb(),
            textColor.copy(alpha = 0.38f).compositeOver(textColor).toArgb()
        ),
        null, null, null, null, null, null
    )

    // Deny all and accept all in the first row, save in the second row
    private val buttonLayout = h_2.Grid(
        listOf(
            listOf(
                i_2(j_2.DENY_ALL, null, null, secondaryColor.toArgb(), accentColor.toArgb(), null, null),
                i_2(j_2.ACCEPT_ALL, null, null, secondaryColor.toArgb(), primaryColor.toArgb(), null, null)
            ),
            listOf(
                i_2(j_2.SAVE, null, null, secondaryColor.toArgb(), accentColor.toArgb(), null, null)
            )
        )
    )

    /**
     * The same buttonLayout grid is passed to both the first-layer and second-layer settings.
     */
    private val layerOptions = e_2(
        null,
        o_2(null, null, null, null, buttonLayout, null, null, null),
        F_2(buttonLayout, true),
        null
    )


    @JvmStatic
    fun createOptions(context: Context): UsercentricsOptions {
        return UsercentricsOptions(
            settingsId = context.getString(R.string.usercentrics_id),
            defaultLanguage = "de",
            loggerLevel = UsercentricsLoggerLevel.NONE
        )
    }

    @JvmStatic
    fun initialize(context: Context) {
        L_2.initialize(context, createOptions(context))
    }

    @JvmStatic
    fun showFirstLayerIfNeeded(context: Context) {

        // The first lambda runs with a status once ready, and the second runs with an error. When
        // consent is still needed the first layer opens; otherwise the stored consents are
        // applied, so statuses and Crashlytics reflect the earlier choice on each call.
        L_2.isReady({ status ->
            Log.d(tag, "showFirstLayerIfNeeded: isReady = true, should show = ${status.shouldCollectConsent}")
            if (status.shouldCollectConsent) {
                showIntro(context)
            } else {
                applyUserConsents(status.consents)
            }
        },
            { error ->
                Log.d(tag, "showFirstLayerIfNeeded: failure: $error")
                // The error's message and cause are wrapped in an exception, so the report carries
                // both.
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalStateException(
                        "showFirstLayerIfNeeded: Error initializing usercentrics: ${error.message}",
                        error.cause
                    )
                )
            })
    }

    private fun applyUserConsents(services: List<UsercentricsServiceConsent>) {
        services.forEach { service ->
            Log.d(tag, "applyUserConsents: serviceName: (${service.status})${service.dataProcessor}")
        }
        // Example: given only a "Google Maps" service with status true, maps becomes APPROVED,
        // while places and Crashlytics become DECLINED because they are absent from the list.
        googleMapsStatus.value = findConsentStatus(services, "Google Maps")
        googlePlacesStatus = findConsentStatus(services, "Google Maps Places")
        firebaseCrashlyticsStatus = findConsentStatus(services, "Firebase Crashlytics")

        // The flag is set on every call, so a later withdrawal of consent turns collection off
        // again.
        if (firebaseCrashlyticsStatus == ConsentStatus.APPROVED) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }

        Log.d(tag, "applyUserConsents: googleMapsStatus = ${getGoogleMapsStatus()}")
        Log.d(tag, "applyUserConsents: googlePlacesStatus = $googlePlacesStatus")
    }

    fun findConsentStatus(
        consents: List<UsercentricsServiceConsent>,
        serviceName: String
    ): ConsentStatus {
        // The match ignores case but must cover the whole name, so "Google Maps" never matches
        // "Google Maps Places". With duplicates, the first match wins.
        val consent = consents.find { it.dataProcessor.equals(serviceName, ignoreCase = true) }
        // A service missing from the list and one with status false both give DECLINED.
        return if (consent?.status == true) ConsentStatus.APPROVED else ConsentStatus.DECLINED
    }

    private fun showDetailed(context: Context) {
        N_2(context, layerOptions).showSecondLayer { userResponse ->
            Log.d(tag, "showDetailed: userResponse = $userResponse")
            // If the response or its consents are null, all statuses stay unchanged.
            userResponse?.consents?.let { applyUserConsents(it) }
        }
    }

    suspend fun showDetailedIfReady(context: Context): Boolean =
        suspendCoroutine { continuation ->
            L_2.isReady({ status ->
                showDetailed(context)
                // This resumes with true as soon as the layer is opened, before the user answers;
                // the consents arrive later through showDetailed's callback.
                continuation.resume(true)
            },
                { error ->
                    Log.d(tag, "showDetailedIfReady: failure: $error")
                    FirebaseCrashlytics.getInstance().recordException(
                        IllegalStateException(
                            "showDetailedIfReady: Error initializing usercentrics: ${error.message}",
                            error.cause
                        )
                    )
                    // Resuming with false tells the caller that no layer was shown.
                    continuation.resume(false)
                })
        }


    private fun showIntro(context: Context) {
        N_2(context, layerOptions).showFirstLayer { userResponse ->
            Log.d(tag, "showIntro: userResponse = $userResponse")
            userResponse?.consents?.let { applyUserConsents(it) }
        }
    }
}
