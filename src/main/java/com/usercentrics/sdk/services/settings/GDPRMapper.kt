/*
 * Maps legacy GDPR settings into the view model of the predefined UI. It yields a first layer with
 * header data, a footer built by FooterSettingsMapper, and a second layer with a categories tab
 * and a services tab. Categories and services come from caller-supplied functions, called here,
 * rather than from the raw settings.
 */
package com.usercentrics.sdk.services.settings

import com.usercentrics.sdk.extensions.isMultiple
import com.usercentrics.sdk.models.settings.LegacyCategory
import com.usercentrics.sdk.models.settings.LegacyService
import com.usercentrics.sdk.models.settings.LegacySettings
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUICardUI
import com.usercentrics.sdk.models.settings.PredefinedUICardUISection
import com.usercentrics.sdk.models.settings.PredefinedUICategoriesContent
import com.usercentrics.sdk.models.settings.PredefinedUIContentSettings
import com.usercentrics.sdk.models.settings.PredefinedUIControllerIDSettings
import com.usercentrics.sdk.models.settings.PredefinedUIFooterButton
import com.usercentrics.sdk.models.settings.PredefinedUIHeaderSettings
import com.usercentrics.sdk.models.settings.PredefinedUILanguageSettings
import com.usercentrics.sdk.models.settings.PredefinedUILayerSettings
import com.usercentrics.sdk.models.settings.PredefinedUIServiceDetails
import com.usercentrics.sdk.models.settings.PredefinedUIServicesCardContent
import com.usercentrics.sdk.models.settings.PredefinedUIServicesContent
import com.usercentrics.sdk.models.settings.PredefinedUISingleServiceCardContent
import com.usercentrics.sdk.models.settings.PredefinedUISwitchSettingsUI
import com.usercentrics.sdk.models.settings.PredefinedUITabSettings
import com.usercentrics.sdk.models.settings.PredefinedUIViewSettings
import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

/**
 * Returns null when there are no settings or they lack a UI section. Each supplier is invoked once
 * per call, at the point where its tab is built. The decision field is always left null.
 */
internal fun mapLegacyGDPRSettings(
    rawSettings: LegacySettings?,
    getCategories: () -> List<LegacyCategory>,
    getServices: () -> List<LegacyService>
): PredefinedUIViewSettings? {
    // Past this line rawSettings is known to be non-null, which lets later lines read
    // rawSettings.ui and rawSettings.controllerId directly.
    val defaultUISettings = rawSettings?.ui ?: return null

    // In the first layer, the short description is used only when isShortEnabled is true, and
    // otherwise the description is null. linkToDPS falls back to an empty string when there is no
    // default description, and the logo position falls back to LEFT when unset.
    return PredefinedUIViewSettings(
        customization = defaultUISettings.customization,
        labels = defaultUISettings.labels.mapUILabels(),
        layers = PredefinedUILayerSettings(
            layer1 = PredefinedUIHeaderSettings(
                title = defaultUISettings.firstLayer.title,
                description = defaultUISettings.firstLayer.layerDescription.takeIf { it.isShortEnabled }?.shortDescription,
                linkToDPS = defaultUISettings.firstLayer.layerDescription.defaultDescription.orEmpty(),
                // One group holding the links with a label, left out when there are none
                poweredByLabels = listOf(
                    listOf(
                        defaultUISettings.links.privacyPolicy,
                        defaultUISettings.links.imprint
                    ).filter { it.label.isNotEmpty() }
                ).filter { it.isNotEmpty() },
                logoPosition = rawSettings.ui.firstLayer.logoPosition ?: FirstLayerLogoPosition.LEFT,
                logoUrl = defaultUISettings.customization.logoUrl,
                language = defaultUISettings.language.takeUnless {
                    // The language switch is left out when hideLanguageSwitch is true or
                    // isMultiple() is false for the available languages. A null hideLanguageSwitch
                    // does not hide it.
                    defaultUISettings.firstLayer.hideLanguageSwitch == true || !defaultUISettings.language.available.isMultiple()
                }?.let {
                    // Only the available and selected languages are carried over.
                    PredefinedUILanguageSettings(
                        available = it.available,
                        selected = it.selected
                    )
                },
            ),
            layer2 = FooterSettingsMapper().map(
                acceptAll = PredefinedUIFooterButton(
                    label = defaultUISettings.buttons.acceptAll,
                    customization = defaultUISettings.customization.color.acceptAllButton,
                    type = PredefinedUIButtonType.ACCEPT_ALL
                ),
                denyAll = PredefinedUIFooterButton(
                    label = defaultUISettings.buttons.denyAll,
                    customization = defaultUISettings.customization.color.denyAllButton,
                    type = PredefinedUIButtonType.DENY_ALL
                ).takeUnless {
                    // Only an explicit true hides the deny button, so null or false keep it. With
                    // it hidden, the footer rows become [[acceptAll], [save]]. Otherwise they are
                    // [[acceptAll, denyAll], [save]]. Ok and manage buttons are never passed here,
                    // so those rows never appear.
                    defaultUISettings.firstLayer.hideButtonDeny == true
                },
                saveSettings = PredefinedUIFooterButton(
                    label = defaultUISettings.buttons.save,
                    customization = defaultUISettings.customization.color.saveButton,
                    type = PredefinedUIButtonType.SAVE_SETTINGS
                ),
                poweredBy = defaultUISettings.poweredBy,
                okButton = null,
                manageSettings = null,
                optOutToggle = null,
                optOutToggleInitialValue = false,

                ),
            layerCategories = PredefinedUIContentSettings(
                listOf(
                    PredefinedUITabSettings(
                        defaultUISettings.secondLayer.tabs.categories,
                        PredefinedUICategoriesContent(
                            listOf(
                                PredefinedUICardUISection(
                                    description = null,
                                    content = getCategories().map { category ->
                                        PredefinedUICardUI(
                                            cardSettings = category,
                                            title = category.categoryDescription,
                                            content = PredefinedUIServicesCardContent(
                                                services = category.services.map {
                                                    // Each category card lists its own services. In the
                                                    // services tab, each service gets its own card with
                                                    // a switch title, and the section also carries the
                                                    // controller ID label and value.
                                                    PredefinedUIServiceDetails(service = it)
                                                }
                                            )
                                        )
                                    }
                                )
                            )
                        )
                    ),
                    PredefinedUITabSettings(
                        defaultUISettings.secondLayer.tabs.services,
                        PredefinedUIServicesContent(
                            listOf(
                                PredefinedUICardUISection(
                                    description = null,
                                    content = getServices().map { service ->
                                        PredefinedUICardUI(
                                            cardSettings = service,
                                            title = PredefinedUISwitchSettingsUI(service),
                                            content = PredefinedUISingleServiceCardContent(
                                                details = PredefinedUIServiceDetails(service = service)
                                            )
                                        )
                                    },
                                    controllerID = PredefinedUIControllerIDSettings(
                                        controllerIDLabel = defaultUISettings.labels.general.controllerId,
                                        controllerID = rawSettings.controllerId
                                    )
                                )
                            )
                        )
                    )
                )
            )
        ),
        decision = null
    )
}
