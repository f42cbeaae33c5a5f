/*
 * Bundles one layer's header, footer and content settings, and passes link opening on to the
 * content settings.
 */
package com.usercentrics.sdk.models.settings

class PredefinedUILayerSettings(
    val headerSettings: PredefinedUIHeaderSettings,
    val footerSettings: PredefinedUIFooterSettings,
    val contentSettings: PredefinedUIContentSettings
) {
    fun openLink(link: PredefinedUILinkType) = contentSettings.openLink(link)
}
