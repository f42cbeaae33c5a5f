/*
 * Holds optional feature flags read through kotlinx.serialization; a flag missing from the input
 * stays null, so null means "not stated" rather than false.
 */
package com.usercentrics.sdk.v2.settings.data

import kotlinx.serialization.Serializable

@Serializable
internal data class UsercentricsFeatures(
    val onPremises: Boolean? = null,
    val optinReport: Boolean? = null,
    val tagloggerReport: Boolean? = null,
    val duplicateSetting: Boolean? = null,
    val settingsAppV2: Boolean? = null,
    val poweredBy: Boolean? = null,
    val tcf2AdvancedSettings: Boolean? = null,
    val batchCopy: Boolean? = null,
    val customCss: Boolean? = null,
)
