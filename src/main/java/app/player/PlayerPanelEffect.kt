package app.player

import r0.H0_2

/**
 * Applies system bar colors, using the player colors when expanded and fixed colors when
 * collapsed.
 */
suspend fun playerPanelEffect(
    isExpanded: Boolean,
    controller: E3.d_2,
    statusBarColor: Long,
    darkIcons: Boolean,
    navigationBarColor: Long,
    collapsedColor: Long
) {
    if (isExpanded) {
        E3.c_2.b(controller, statusBarColor, darkIcons, null, 4, null)
        E3.c_2.a(controller, navigationBarColor, darkIcons, false, null, 12, null)
    } else {
        // Collapsed always uses dark status icons and a navigation bar color from H0_2.b.a() with
        // light icons, whatever darkIcons says.
        E3.c_2.b(controller, collapsedColor, true, null, 4, null)
        E3.c_2.a(controller, H0_2.b.a(), false, false, null, 12, null)
    }
}
