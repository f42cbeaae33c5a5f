/*
 * Bundles the CCPA UI configuration into one read-only object: the customization, language, link
 * and powered-by settings, plus the CCPA-specific buttons, labels and both layers.
 */
package com.usercentrics.sdk.models.ccpa

import com.usercentrics.sdk.models.gdpr.DefaultLabels
import com.usercentrics.sdk.models.settings.LegacyLinks
import com.usercentrics.sdk.models.settings.LegacyPoweredBy
import com.usercentrics.sdk.models.settings.PredefinedUICustomization
import com.usercentrics.sdk.models.settings.PredefinedUILanguageSettings

/**
 * A plain class, not a data class, so two instances are equal only when they are the same object.
 */
internal class CCPAUISettings(
    val customization: PredefinedUICustomization,
    val language: PredefinedUILanguageSettings,
    val links: LegacyLinks,
    val poweredBy: LegacyPoweredBy,
    val buttons: CCPAButtons,
    val firstLayer: CCPAFirstLayer,
    val labels: DefaultLabels,
    val secondLayer: CCPASecondLayer
)
