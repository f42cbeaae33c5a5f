// Stand-in for Accompanist's System UI Controller (com.google.accompanist:accompanist-systemuicontroller),
// which is not in the build: sets the status and navigation bar colours of the activity's window.
package com.google.accompanist.systemuicontroller

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

interface SystemUiController {
    fun setStatusBarColor(color: Color, darkIcons: Boolean)

    fun setNavigationBarColor(color: Color, darkIcons: Boolean, navigationBarContrastEnforced: Boolean)
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val view = LocalView.current
    val window = LocalContext.current.findWindow()
    return remember(view, window) { WindowSystemUiController(view, window) }
}

private fun Context.findWindow(): Window? = when (this) {
    is Activity -> window
    is ContextWrapper -> baseContext.findWindow()
    else -> null
}

private class WindowSystemUiController(
    private val view: android.view.View,
    private val window: Window?
) : SystemUiController {
    private val insets = window?.let { WindowCompat.getInsetsController(it, view) }

    override fun setStatusBarColor(color: Color, darkIcons: Boolean) {
        insets?.isAppearanceLightStatusBars = darkIcons
        // The colour is set unchanged. Accompanist instead darkens it with its scrim transform
        // when dark icons are asked for but the platform cannot show them.
        window?.statusBarColor = color.toArgb()
    }

    override fun setNavigationBarColor(color: Color, darkIcons: Boolean, navigationBarContrastEnforced: Boolean) {
        insets?.isAppearanceLightNavigationBars = darkIcons
        window?.navigationBarColor = color.toArgb()
        if (android.os.Build.VERSION.SDK_INT >= 29) window?.isNavigationBarContrastEnforced = navigationBarContrastEnforced
    }
}
