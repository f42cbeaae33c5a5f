/*
 * Collects the services held by legacy categories, optionally narrowed to given IDs, sorted by
 * name through sortedAlphaBy.
 */
package com.usercentrics.sdk.services.settings

import com.usercentrics.sdk.extensions.sortedAlphaBy
import com.usercentrics.sdk.models.settings.LegacyCategory
import com.usercentrics.sdk.models.settings.LegacyService

internal class ServicesMapper {
    /**
     * Services whose id is not in ids are dropped, and ids with no matching service add nothing.
     */
    fun getServicesByIds(ids: List<String>, categories: List<LegacyCategory>): List<LegacyService> =
        getServicesFromCategories(categories)
            .filter { ids.contains(it.id) }
            .sortedAlphaBy { it.name }

    /**
     * Services are flattened in category order before sorting, and empty categories give an empty
     * list.
     */
    fun getServicesFromCategories(categories: List<LegacyCategory>): List<LegacyService> =
        categories.flatMap { it.services }
            .sortedAlphaBy { it.name }
}
