/*
 * Fills a header with data from the header settings and the UI holder manager, and passes every
 * user action on to that manager. Most properties are getters that re-read their source on each
 * access, while the logo is resolved only once. The read-more label, back navigation availability
 * and close button visibility come from the manager rather than from the header settings.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.UsercentricsImage
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUIHeaderSettings
import com.usercentrics.sdk.models.settings.PredefinedUILanguageSettings
import com.usercentrics.sdk.models.settings.PredefinedUILink
import com.usercentrics.sdk.ui.UIHolderManager
import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

internal class UCHeaderViewModelImpl(
    private val headerSettings: PredefinedUIHeaderSettings,
    private val uiHolderManager: UIHolderManager
) : UCHeaderViewModel {

    // A custom logo from the UI settings takes precedence over the header's logo URL.
    override val logoImage by lazy {
        // lazy evaluates this only on first read, so later changes to the custom logo or the logo
        // URL are not picked up.
        uiHolderManager.predefinedUISettings.customLogo ?: createLogoImage(headerSettings.logoURL)
    }

    /**
     * Null, empty and whitespace-only URLs all give null, so "  " yields no logo; any other string
     * is wrapped unchanged as an ImageUrl.
     */
    fun createLogoImage(logoUrl: String?): UsercentricsImage? {
        return if (logoUrl.isNullOrBlank()) null else UsercentricsImage.ImageUrl(logoUrl)
    }

    override val contentDescription: String
        get() = headerSettings.contentDescription

    override val language: PredefinedUILanguageSettings?
        get() = headerSettings.language

    override val links: List<List<PredefinedUILink>>
        get() = headerSettings.links

    override val logoPosition: FirstLayerLogoPosition
        get() = headerSettings.logoPosition

    override val readMore: String
        get() = uiHolderManager.labels.general.readMore

    override val shortDescription: String?
        get() = headerSettings.shortDescription

    override val showBackButton: Boolean
        get() = uiHolderManager.canNavigateBack

    override val showCloseButton: Boolean
        get() = uiHolderManager.predefinedUISettings.showCloseButton

    override val title: String
        get() = headerSettings.title

    override fun onBackButton() = uiHolderManager.onBackPressed()

    override fun onButtonClick(type: PredefinedUIButtonType) = uiHolderManager.onButtonClick(type)

    /**
     * The close button goes to the same back-pressed handler as the back button.
     */
    override fun onCloseButton() = uiHolderManager.onBackPressed()

    override fun onLinkClick(link: PredefinedUILink) = uiHolderManager.onLinkClick(link)

    override fun onSelectLanguage(selectedLanguage: String) = uiHolderManager.onSelectLanguage(selectedLanguage)
}
