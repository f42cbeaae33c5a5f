/*
 * Carries the CCPA behaviour options; every field is nullable and defaults to null, so an omitted
 * value stays distinct from an explicit one.
 */
package com.usercentrics.sdk.models.ccpa

import com.usercentrics.sdk.v2.settings.data.CCPARegion

internal class CCPAOptions(
    val isEnabled: Boolean? = null,
    val displayCmpOnlyToRegionUsers: CCPARegion? = null,
    val showCmpOnFirstTimeVisit: Boolean? = null,
    val reshowCmpInDays: Int? = null,
    val iabLspaAgreementExists: Boolean? = null
)
