/*
 * Holds a controller id, the chosen UI variant and up to three per-variant view settings, and
 * exposes only the settings that match that variant.
 */
package com.usercentrics.sdk

import com.usercentrics.sdk.models.common.UsercentricsVariant
import com.usercentrics.sdk.models.settings.PredefinedUIViewSettings

class PredefinedUIViewData internal constructor(
        val controllerId: String,
        val uiVariant: UsercentricsVariant,
        private val gdprUI: PredefinedUIViewSettings? = null,
        private val ccpaUI: PredefinedUIViewSettings? = null,
        private val tcfUI: PredefinedUIViewSettings? = null
) {

    /**
     * Throws NullPointerException if the matching settings were not supplied, e.g. variant CCPA
     * with ccpaUI left null.
     */
    val settings: PredefinedUIViewSettings
        get() = when(uiVariant){
           UsercentricsVariant.DEFAULT -> gdprUI!!
           UsercentricsVariant.CCPA -> ccpaUI!!
           UsercentricsVariant.TCF -> tcfUI!!
        }
}
