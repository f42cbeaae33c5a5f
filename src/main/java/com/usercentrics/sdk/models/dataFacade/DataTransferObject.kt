/*
 * Builds a serializable record of one consent decision: the SDK version, the consent action and
 * type, identifying settings with the selected UI language, each service's consent status, and a
 * timestamp. Callers go through the companion's create, which reads the legacy settings and
 * services and flattens them into the nested transfer types, while the constructor itself converts
 * nothing.
 */
package com.usercentrics.sdk.models.dataFacade

import com.usercentrics.sdk.BuildKonfig
import com.usercentrics.sdk.core.time.DateTime
import com.usercentrics.sdk.extensions.millisToSeconds
import com.usercentrics.sdk.models.settings.LegacyExtendedSettings
import com.usercentrics.sdk.models.settings.LegacyService
import com.usercentrics.sdk.models.settings.PredefinedUILanguage
import com.usercentrics.sdk.models.settings.UsercentricsConsentAction
import com.usercentrics.sdk.models.settings.UsercentricsConsentType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The timestamp field is written under the JSON key "timestamp", not under its property name.
 */
@Serializable
internal data class DataTransferObject(
    val applicationVersion: String,
    val consent: DataTransferObjectConsent,
    val settings: DataTransferObjectSettings,
    val services: List<DataTransferObjectService>,
    @SerialName("timestamp") val timestampInSeconds: Long,
) {
    companion object {
        /**
         * When timestampInMillis is null, the current DateTime timestamp is used, and either value
         * passes through millisToSeconds.
         */
        fun create(
            settings: LegacyExtendedSettings,
            services: List<LegacyService>,
            consentAction: UsercentricsConsentAction,
            consentType: UsercentricsConsentType,
            referrerControllerId: String? = null,
            timestampInMillis: Long? = null,
        ): DataTransferObject {
            // The language comes from the TCF UI when TCF is enabled, and from the standard UI
            // otherwise; a null anywhere along the chosen chain makes the !! throw.
            val language: PredefinedUILanguage = if (settings.isTcfEnabled) {
                settings.tcfui?.language?.selected!!
            } else {
                settings.ui?.language?.selected!!
            }

            return DataTransferObject(
                applicationVersion = BuildKonfig.sdk_version,
                consent = DataTransferObjectConsent(
                    consentAction,
                    consentType
                ),
                settings = DataTransferObjectSettings(
                    settings.id,
                    settings.controllerId,
                    referrerControllerId ?: "",
                    language.isoCode,
                    settings.version
                ),
                services = services.map {
                    // Each legacy service becomes exactly one entry, in list order, keeping its
                    // current consent status.
                    DataTransferObjectService(
                        it.id,
                        it.name,
                        it.consent.status,
                        it.version,
                        it.processorId
                    )
                },
                timestampInSeconds = (timestampInMillis ?: DateTime().timestamp()).millisToSeconds()
            )
        }
    }
}
