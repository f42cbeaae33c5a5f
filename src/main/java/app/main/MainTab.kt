/*
 * Each tab bundles a label string with two drawables, one for the normal state and one for the
 * selected state. The accessors return resource ids only, and callers resolve them.
 */
package app.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.telbevex.android.app2.R

/** The main screen's tabs, in the order the bottom bar shows them. */
enum class MainTab(
    @StringRes val labelResId: Int,
    @DrawableRes private val icon: Int,
    @DrawableRes private val selectedIcon: Int,
) {
    /**
     * The order of declaration is the bar's order, so reordering the entries moves the tabs and
     * changes their ordinals.
     */
    Home(R.string.tab_home, R.drawable.tab_home, R.drawable.tab_home_selected),
    Traffic(R.string.tab_traffic, R.drawable.tab_traffic, R.drawable.tab_traffic_selected),
    Radio(R.string.tab_radio, R.drawable.tab_radio, R.drawable.tab_radio_selected),
    Alarm(R.string.tab_alarm, R.drawable.tab_alarm, R.drawable.tab_alarm_selected),
    Website(R.string.tab_website, R.drawable.tab_website, R.drawable.tab_website_selected);

    fun label(): Int = labelResId

    fun iconRes(): Int = icon

    /** The icon of the selected tab (BottomTabRow shows it in place of [iconRes]). */
    fun contentDescRes(): Int = selectedIcon
}
