/*
 * Sets out what a header view reads and what it can trigger. It exposes display data such as the
 * title, description, logo, links and language settings, plus flags for showing the back and close
 * buttons. It also provides callbacks for back, close, button, link and language selection events.
 * The language, logo and short description may be null, so callers must handle their absence.
 */
package com.usercentrics.sdk.ui.components.header

import com.usercentrics.sdk.UsercentricsImage
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUILanguageSettings
import com.usercentrics.sdk.models.settings.PredefinedUILink
import com.usercentrics.sdk.v2.settings.data.FirstLayerLogoPosition

internal interface UCHeaderViewModel {
    val contentDescription: String
    val language: PredefinedUILanguageSettings?
    val links: List<List<PredefinedUILink>>
    val logoImage: UsercentricsImage?
    val logoPosition: FirstLayerLogoPosition
    val readMore: String
    val shortDescription: String?
    val showBackButton: Boolean
    val showCloseButton: Boolean
    val title: String

    fun onBackButton()
    fun onButtonClick(type: PredefinedUIButtonType)
    fun onCloseButton()
    fun onLinkClick(link: PredefinedUILink)
    fun onSelectLanguage(selectedLanguage: String)
}
