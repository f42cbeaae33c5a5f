/*
 * Pairs two LegacyService lists, the merged and the updated essential services, in one value that
 * carries no serialization annotation.
 */
package com.usercentrics.sdk.models.dataFacade

import com.usercentrics.sdk.models.settings.LegacyService

data class EssentialServices(
    val mergedEssentialServices: List<LegacyService>,
    val updatedEssentialServices: List<LegacyService>
)
