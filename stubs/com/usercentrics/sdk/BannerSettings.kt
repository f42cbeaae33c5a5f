// Stand-in for the consent SDK's banner settings (com.usercentrics.sdk, not served): the style
// classes are kept as given; the stand-in's dialog does not read them.
package com.usercentrics.sdk

class BannerSettings(
    val generalStyleSettings: GeneralStyleSettings? = null,
    val firstLayerStyleSettings: FirstLayerStyleSettings? = null,
    val secondLayerStyleSettings: SecondLayerStyleSettings? = null,
    val variantName: String? = null
)

class GeneralStyleSettings(
    val textColor: Int?, val layerBackgroundColor: Int?, val layerBackgroundSecondaryColor: Int?,
    val linkColor: Int?, val tabColor: Int?, val bordersColor: Int?,
    val toggleStyleSettings: ToggleStyleSettings?, val font: Any?, val logo: Any?, val links: Any?,
    val disableSystemBackButton: Boolean?, val statusBarColor: Int?, val windowFullscreen: Boolean?
)

class ToggleStyleSettings(
    val activeBackgroundColor: Int?, val inactiveBackgroundColor: Int?, val disabledBackgroundColor: Int?,
    val activeThumbColor: Int?, val inactiveThumbColor: Int?, val disabledThumbColor: Int?
)

class FirstLayerStyleSettings(
    val layout: Any?, val headerImage: Any?, val title: Any?, val message: Any?,
    val buttonLayout: ButtonLayout?, val backgroundColor: Int?, val cornerRadius: Int?, val overlayColor: Int?
)

class SecondLayerStyleSettings(val buttonLayout: ButtonLayout?, val showCloseButton: Boolean?)

/**
 * This stub offers only the Grid layout, with buttons in rows; the consent SDK's ButtonLayout also
 * has Column and Row forms, each taking a flat list of buttons.
 */
sealed class ButtonLayout {
    class Grid(val buttons: List<List<ButtonSettings>>) : ButtonLayout()
}

class ButtonSettings(
    val type: ButtonType, val font: Any?, val textSize: Float?, val textColor: Int?,
    val backgroundColor: Int?, val cornerRadius: Int?, val isAllCaps: Boolean?
)

enum class ButtonType { ACCEPT_ALL, DENY_ALL, MORE, SAVE }
