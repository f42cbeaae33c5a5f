/*
 * Bundles the TCF UI settings and controller id with suppliers for TCF data, the GDPR flag,
 * categories and services. Each supplier is wrapped in Kotlin lazy, so it runs on first read of
 * its property and its result is reused after that. Lazy's default mode synchronizes that first
 * read.
 */
package com.usercentrics.sdk.services.settings.tcf

import com.usercentrics.sdk.models.settings.LegacyCategory
import com.usercentrics.sdk.models.settings.LegacyService
import com.usercentrics.sdk.models.settings.PredefinedUICookieInformationLabels
import com.usercentrics.sdk.models.tcf.TCFUISettings
import com.usercentrics.sdk.services.tcf.interfaces.TCFData

@Suppress("MemberVisibilityCanBePrivate")
internal class TCFMapperHolder(
    val settings: TCFUISettings,
    getTCFData: () -> TCFData,
    getGdprAppliesOnTCF: () -> Boolean,
    getCategories: () -> List<LegacyCategory>,
    getServices: () -> List<LegacyService>,
    val controllerID: String,
) {
    private val tcfDataLazy = lazy(getTCFData)
    private val gdprAppliesLazy = lazy(getGdprAppliesOnTCF)
    private val categoriesLazy = lazy(getCategories)
    private val servicesLazy = lazy(getServices)
    /**
     * Cookie-information labels come from the settings and are cached in the same way, on first
     * access.
     */
    private val cookieInformationLazy = lazy { settings.labels.cookieInformation }

    val tcfData: TCFData by tcfDataLazy
    val gdprAppliesOnTCF: Boolean by gdprAppliesLazy
    val categories: List<LegacyCategory> by categoriesLazy
    val services: List<LegacyService> by servicesLazy
    val cookieInformationLabels: PredefinedUICookieInformationLabels by cookieInformationLazy
}
