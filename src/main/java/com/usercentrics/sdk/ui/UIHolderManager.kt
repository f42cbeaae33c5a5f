/*
 * Bridge to the surrounding UI logic: it gives layers their labels, settings and back-navigation
 * state, and it receives link, button, opt-out switch, language and back events.
 */
package com.usercentrics.sdk.ui

import com.usercentrics.sdk.UsercentricsUISettings
import com.usercentrics.sdk.models.settings.PredefinedUIButtonType
import com.usercentrics.sdk.models.settings.PredefinedUILabels
import com.usercentrics.sdk.models.settings.PredefinedUILink

interface UIHolderManager {

    val labels: PredefinedUILabels

    val predefinedUISettings: UsercentricsUISettings

    val canNavigateBack: Boolean

    fun onLinkClick(link: PredefinedUILink)

    fun onButtonClick(type: PredefinedUIButtonType)

    fun onOptOutSwitchChanged(state: Boolean)

    fun onSelectLanguage(selectedLanguage: String)

    fun onBackPressed(): Boolean
}
