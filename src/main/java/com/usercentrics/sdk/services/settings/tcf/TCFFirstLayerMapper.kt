/*
 * Builds the first-layer TCF screen model: map() joins a header, a footer and one untitled content
 * tab, all read from the settings and TCF data in the holder. The tab holds up to three card
 * sections (purposes, special features, non-IAB categories), and each section is left out when it
 * has nothing to show. Stacks are mapped once at construction and shared by the purpose and
 * special-feature sections. A stack becomes a card carrying dependant switches, and items flagged
 * as part of a selected stack get no card of their own. The hideToggles flag, through showToggles,
 * chooses between toggles with a save button and a manage-settings link, or a manage-settings
 * button.
 */
package com.usercentrics.sdk.services.settings.tcf

import com.usercentrics.sdk.StackProps
import com.usercentrics.sdk.UsercentricsMaps
import com.usercentrics.sdk.extensions.isMultiple
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUICardUI
import com.usercentrics.sdk.models.settings.PredefinedUICardUISection
import com.usercentrics.sdk.models.settings.PredefinedUICategoriesContent
import com.usercentrics.sdk.models.settings.PredefinedUIContentSettings
import com.usercentrics.sdk.models.settings.PredefinedUIDependantSwitchSettings
import com.usercentrics.sdk.models.settings.PredefinedUIFooterButton
import com.usercentrics.sdk.models.settings.PredefinedUIFooterSettings
import com.usercentrics.sdk.models.settings.PredefinedUIHeaderSettings
import com.usercentrics.sdk.models.settings.PredefinedUILanguageSettings
import com.usercentrics.sdk.models.settings.PredefinedUILayerSettings
import com.usercentrics.sdk.models.settings.PredefinedUILink
import com.usercentrics.sdk.models.settings.PredefinedUILinkType
import com.usercentrics.sdk.models.settings.PredefinedUISimpleCardContent
import com.usercentrics.sdk.models.settings.PredefinedUISwitchSettingsUI
import com.usercentrics.sdk.models.settings.PredefinedUITabSettings
import com.usercentrics.sdk.models.settings.TCFHolder
import com.usercentrics.sdk.services.settings.FooterSettingsMapper
import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

internal class TCFFirstLayerMapper(private val mapperHolder: TCFMapperHolder) {
    fun map() = PredefinedUILayerSettings(
        createHeaderSettings(),
        createFooterSettings(),
        createContentSettings()
    )

    /**
     * Property initializers run at construction, so reading tcfData for stacks below forces the
     * holder's lazy TCF data to load now, not on the first map() call.
     */
    private val showToggles = !mapperHolder.settings.firstLayer.hideToggles
    private val stacks = UsercentricsMaps.mapStacks(mapperHolder.tcfData)

    private fun createContentSettings(): PredefinedUIContentSettings {
        return PredefinedUIContentSettings(
            tabs = listOf(
                PredefinedUITabSettings(
                    title = "",
                    categories = PredefinedUICategoriesContent(
                        buildList {
                            // Insertion order fixes section order, and sections that return null
                            // are skipped, so the list can hold zero to three sections.
                            createPurposesSection()?.let { add(it) }
                            createSpecialFeaturesSection()?.let { add(it) }
                            createNonIabSection()?.let { add(it) }
                        }
                    )
                )
            )
        )
    }

    /**
     * Only items flagged as part of a selected stack become switches, each keyed by the item's id.
     */
    private fun mapDependantSwitches(propsHolderList: List<TCFHolder>) = propsHolderList
        .filter { it.isPartOfASelectedStack }
        .map {
            PredefinedUIDependantSwitchSettings(
                id = it.id,
                settings = PredefinedUISwitchSettingsUI(it)
            )
        }

    private fun createFooterSettings(): PredefinedUIFooterSettings {
        // The manage-settings button and the save button have opposite conditions, so exactly one
        // of the two is non-null.
        val manageSettings = PredefinedUIFooterButton(
            label = mapperHolder.settings.buttons.manageSettings,
            type = PredefinedUIButtonType.MANAGE_SETTINGS,
            mapperHolder.settings.customization.color.manageButton,
        ).takeIf { !showToggles }

        val save = PredefinedUIFooterButton(
            label = mapperHolder.settings.buttons.save,
            type = PredefinedUIButtonType.SAVE_SETTINGS,
            mapperHolder.settings.customization.color.saveButton,
        ).takeIf { showToggles }

        // The deny button is kept when hideButtonDeny is false or null, and dropped only when it
        // is exactly true.
        val deny = PredefinedUIFooterButton(
            label = mapperHolder.settings.buttons.denyAll,
            type = PredefinedUIButtonType.DENY_ALL,
            mapperHolder.settings.customization.color.denyAllButton
        ).takeIf { mapperHolder.settings.firstLayer.hideButtonDeny != true }

        // Accept-all has no condition and is always passed to the footer.
        val accept = PredefinedUIFooterButton(
            label = mapperHolder.settings.buttons.acceptAll,
            type = PredefinedUIButtonType.ACCEPT_ALL,
            mapperHolder.settings.customization.color.acceptAllButton,
        )

        return FooterSettingsMapper().map(
            acceptButton = accept,
            denyButton = deny,
            poweredBy = mapperHolder.settings.poweredBy,
            saveButton = save,
            manageSettingsButton = manageSettings,
            showGoogleVendors = false
        )
    }

    private fun createHeaderSettings(): PredefinedUIHeaderSettings {
        // This link appears only when toggles are shown, the opposite of the footer's
        // manage-settings button.
        val manageSettingsLink = PredefinedUILink(
            mapperHolder.settings.buttons.manageSettings,
            null,
            PredefinedUILinkType.MANAGE_SETTINGS
        ).takeIf { showToggles }

        // Links with an empty label are removed.
        val linksFirstGroup = listOf(
            mapperHolder.settings.links.privacyPolicy,
            mapperHolder.settings.links.imprint
        ).filter { it.label.isNotEmpty() }

        // listOfNotNull drops the absent manage-settings link. The vendor-list link is always
        // built, but the label filter can still remove it.
        val linksSecondGroup = listOfNotNull(
            manageSettingsLink,
            PredefinedUILink(
                mapperHolder.settings.buttons.showVendorTab,
                null,
                PredefinedUILinkType.VENDOR_LIST
            )
        ).filter { it.label.isNotEmpty() }

        // Empty groups are dropped, so the header gets zero, one or two link groups.
        val linksGrouped = listOf(
            linksFirstGroup,
            linksSecondGroup
        ).filter { it.isNotEmpty() }

        // The language picker is supplied only when the available list passes isMultiple.
        // Otherwise it is null.
        val languageSettings = PredefinedUILanguageSettings(
            languages = mapperHolder.settings.language.available,
            selectedLanguage = mapperHolder.settings.language.selected
        ).takeIf { mapperHolder.settings.language.available.isMultiple() }

        val tcfDescription = mapperHolder.settings.firstLayer.tcfFirstLayerDescription
        // For example, defaultDescription " Intro " with a null additionalInfo gives "Intro "
        // before the outer trim and "Intro" after it.
        val descriptionWithInfo =
            "${tcfDescription.defaultDescription?.trim().orEmpty()} ${tcfDescription.additionalInfo.orEmpty()}".trim()
        // When the resurface note is null, this leaves a trailing space, which the trim in the
        // constructor call removes.
        val headerDescription =
            "$descriptionWithInfo ${mapperHolder.settings.firstLayer.appLayerNoteResurface?.trim().orEmpty()}"

        // The second field is passed as null, and a missing logo position falls back to LEFT.
        return PredefinedUIHeaderSettings(
            mapperHolder.settings.firstLayer.title,
            null,
            headerDescription.trim(),
            linksGrouped,
            mapperHolder.settings.firstLayer.logoPosition ?: FirstLayerLogoPosition.LEFT,
            mapperHolder.settings.customization.logoUrl,
            languageSettings
        )
    }

    private fun createCardSection(
        sectionTitle: String,
        purposesOrSpecialFeatures: List<TCFHolder>,
        stackHolders: List<TCFHolder>
    ): PredefinedUICardUISection {
        // Plain items are listed before stack cards, and any holder flagged as part of a selected
        // stack is skipped. Card content is a simple description only when showDescriptions is
        // set, and null otherwise.
        val cards = buildList<PredefinedUICardUI> {
            (purposesOrSpecialFeatures + stackHolders).forEach { tcfPropsHolder ->
                if (!tcfPropsHolder.isPartOfASelectedStack) {
                    add(
                        PredefinedUICardUI(
                            tcfPropsHolder,
                            if (mapperHolder.settings.firstLayer.showDescriptions) {
                                PredefinedUISimpleCardContent(
                                    tcfPropsHolder.contentDescription
                                )
                            } else null
                        )
                    )
                }
            }
        }
        return PredefinedUICardUISection(sectionTitle, cards)
    }

    /**
     * The switches come from every item in the given list that is flagged as part of a selected
     * stack, regardless of this stack's ids.
     */
    private fun createStackHolder(
        stackProps: StackProps,
        propsHolderList: List<TCFHolder>
    ): TCFHolder {
        return TCFHolder(
            stackProps,
            showToggles,
            mapDependantSwitches(propsHolderList)
        )
    }

    private fun createNonIabSection(): PredefinedUICardUISection? {
        // Returns null when non-IAB purposes are hidden or GDPR does not apply under TCF. It also
        // returns null below when there are no categories.
        return if (mapperHolder.settings.firstLayer.hideNonIabPurposes || !mapperHolder.gdprAppliesOnTCF) {
            null
        } else {
            val categories = mapperHolder.categories
            if (categories.isEmpty()) {
                null
            } else {
                PredefinedUICardUISection(
                    title = mapperHolder.settings.labels.general.nonIabPurposes,
                    cards = categories.map {
                        if (!showToggles) {
                            PredefinedUICardUI(it, null, null, null)
                        } else {
                            PredefinedUICardUI(it, null, null)
                        }
                    }
                )
            }
        }
    }

    private fun createPurposesSection(): PredefinedUICardUISection? {
        val purposesProps = mapperHolder.tcfData.purposes
        // This return leaves the whole function with null before any mapping when TCF data has no
        // purposes.
        val purposesPlain = if (purposesProps.isEmpty()) {
            return null
        } else {
            UsercentricsMaps.mapPurposes(mapperHolder.tcfData)
        }
        val purposesPlainHolders = purposesPlain.map { TCFHolder(it, showToggles) }
        // Only stacks listing purpose ids become cards in this section, and each takes its
        // switches from the plain purpose holders.
        val purposeStackHolders = stacks.filter { it.stack.purposeIds.isNotEmpty() }.map {
            createStackHolder(it, purposesPlainHolders)
        }

        return createCardSection(
            sectionTitle = mapperHolder.settings.labels.general.purposes,
            purposesOrSpecialFeatures = purposesPlainHolders,
            stackHolders = purposeStackHolders
        )
    }

    private fun createSpecialFeaturesSection(): PredefinedUICardUISection? {
        val specialFeaturesProps = mapperHolder.tcfData.specialFeatures
        // With no special features the function returns null here, skipping the mapping.
        val specialFeaturesPlain = if (specialFeaturesProps.isEmpty()) {
            return null
        } else UsercentricsMaps.mapSpecialFeatures(mapperHolder.tcfData)
        val specialFeaturesPlainHolders =
            specialFeaturesPlain.map { TCFHolder(it, showToggles) }
        // Only stacks that list special-feature ids are used, with the special-feature holders as
        // their switch source.
        val specialFeatureStackHolders = stacks.filter { it.stack.specialFeatureIds.isNotEmpty() }.map {
            createStackHolder(it, specialFeaturesPlainHolders)
        }
        return createCardSection(
            sectionTitle = mapperHolder.settings.labels.general.features,
            purposesOrSpecialFeatures = specialFeaturesPlainHolders,
            stackHolders = specialFeatureStackHolders
        )
    }
}
