package app.player

import androidx.compose.ui.graphics.Color as H0_2
import com.google.accompanist.systemuicontroller.SystemUiController

/**
 * Applies system bar colors, using the player colors when expanded and fixed colors when
 * collapsed.
 */
suspend fun playerPanelEffect(
    isExpanded: Boolean,
    controller: SystemUiController,
    statusBarColor: H0_2,
    darkIcons: Boolean,
    navigationBarColor: H0_2,
    collapsedColor: H0_2
) {
    if (isExpanded) {
        controller.setStatusBarColor(statusBarColor, darkIcons)
        controller.setNavigationBarColor(navigationBarColor, darkIcons, false)
    } else {
        // Collapsed always uses dark status icons and a black navigation bar with light icons,
        // whatever darkIcons says.
        controller.setStatusBarColor(collapsedColor, true)
        controller.setNavigationBarColor(H0_2.Black, false, false)
    }
}
