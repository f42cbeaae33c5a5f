/*
 * Shows the settings as a Compose navigation graph with four routes: a list, an about-us page, and
 * web pages for help and terms. The list route reads and writes SettingsManager values directly
 * and leaves name, notification and tracking to the activity's SettingsViewModel. The privacy
 * entry opens a consent layer from a coroutine rather than a route. The public methods openLink,
 * goBack and exitSettings are callbacks for content built outside this class.
 */
package de.telbevex.android.app2.view.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelLazy
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.common.UsercentricsHelper
import app.settings.SettingsScreen
import app.settings.SettingsWebPage
import de.telbevex.android.app2.R
import de.telbevex.android.manager.SettingsManager
import kotlinx.coroutines.launch
import theme.AppTheme

/**
 * The settings: the list (quality, auto start, notifications, location), about us, the privacy
 * settings (consent layer) and the legal pages, in one nav host.
 */
class SettingsActivity : ComponentActivity() {

    /** The personal data, notification and tracking choices (the activity's `by viewModels()`). */
    private val viewModel: SettingsViewModel by ViewModelLazy(
        SettingsViewModel::class,
        SettingsActivityViewModelStore(this),
        SettingsActivityViewModelFactory(this),
        SettingsActivityCreationExtras(null, this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked because composableLambdaInstance returns a general lambda type,
        // while AppTheme needs a composable with no parameters as its content.
        @Suppress("UNCHECKED_CAST")
        val content = composableLambdaInstance(-789374426, true, SettingsScreenContent(this)) as @Composable () -> Unit
        setContent {
            AppTheme(content)
        }
    }

    @Composable
    fun SettingsNavHost(modifier: Modifier, navController: NavHostController) {
        NavHost(navController, startDestination = ROUTE_LIST, modifier = modifier) {
            composable(ROUTE_LIST) { SettingsList(navController) }
            composable(ROUTE_ABOUT_US) { entry ->
                SettingsNavHostContent(this@SettingsActivity, navController).invoke(entry, currentComposer, 0)
            }
            composable(ROUTE_HELP) { WebPage(R.string.settings_help, R.string.settings_help_url, navController) }
            composable(ROUTE_TERMS) { WebPage(R.string.settings_terms, R.string.settings_terms_url, navController) }
        }
    }

    @Composable
    private fun SettingsList(navController: NavHostController) {
        // remember keeps one SettingsManager and the three flags below for as long as the list
        // stays composed. After the user navigates away and back, they are read again, so the
        // switches show the stored values.
        val settings = remember { SettingsManager(this) }
        var autoQuality by remember { mutableStateOf(settings.isAutoChangeStreaming) }
        var autoStart by remember { mutableStateOf(settings.isAutoStart) }
        var location by remember { mutableStateOf(settings.isLocationEnable) }
        // This scope is tied to the list's composition, so a consent-layer request still running
        // is cancelled when the list leaves it.
        val scope = rememberCoroutineScope()
        // This context is the one passed to UsercentricsHelper when the privacy entry is clicked.
        val context = LocalContext.current
        // The name parts are joined with a space and trimmed, so first name "X" with an empty last
        // name gives "X", and both empty give "". Each switch callback updates its local state
        // first, so the switch moves at once, and then writes the value to SettingsManager. The
        // notification and tracking values are read from the view model on each recomposition.
        SettingsScreen(
            userName = listOf(viewModel.getFirstName(), viewModel.getLastName()).joinToString(" ").trim(),
            autoQuality = autoQuality,
            autoStart = autoStart,
            enableLocation = location,
            isLoggedIn = false,
            localNotification = viewModel.getPushNotifications(),
            tracking = viewModel.getTrackingEnabled(),
            appVersion = appVersion(),
            onAutoQualityChange = { autoQuality = it; settings.setAutoChangeStreaming(it) },
            onAutoStartChange = { autoStart = it; settings.setAutoStart(it) },
            onEnableLocationChange = { location = it; settings.setLocationState(it) },
            onLocalNotificationChange = { viewModel.updatePushNotifications(it) },
            onTrackingChange = { viewModel.toggleTracking(it) },
            onMyDataClick = {},
            onAboutUsClick = { navController.navigate(ROUTE_ABOUT_US) },
            onDataProtectionClick = { scope.launch { UsercentricsHelper.showDetailedIfReady(context) } },
            onHelpSiteClick = { navController.navigate(ROUTE_HELP) },
            onTermsOfUseClick = { navController.navigate(ROUTE_TERMS) },
            onClose = { exitSettings() }
        )
    }

    @Composable
    private fun WebPage(@StringRes titleRes: Int, @StringRes urlRes: Int, navController: NavHostController) {
        // The URL resource is resolved to a string during composition, and the back action pops to
        // the previous route, the list.
        SettingsWebPage(titleRes, getString(urlRes), showNavigation = true) { navController.popBackStack() }
    }

    private fun appVersion(): String =
        try {
            // versionName may be null; both null and any exception from the package lookup give an
            // empty version string.
            packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** Opens a link of the about-us page (WhatsApp, Facebook, Instagram) outside the app. */
    fun openLink(@StringRes urlRes: Int) {
        // The link resource is turned into a view intent, so the system opens it in whichever app
        // handles that URI.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlRes))))
    }

    fun goBack() {
        // Going through the back dispatcher lets registered callbacks, such as the nav host's, pop
        // the current route first. When no route is left to pop, the activity finishes.
        onBackPressedDispatcher.onBackPressed()
    }

    fun exitSettings() {
        // Ends the whole activity, whichever route is showing.
        finish()
    }

    /**
     * isEnabled treats only an explicit DISABLED state as off, so both the default and the enabled
     * component states return true.
     */
    companion object {
        /** Whether the settings screen is enabled in this installation (its component not switched off). */
        @JvmStatic
        fun isEnabled(context: Context): Boolean =
            context.packageManager.getComponentEnabledSetting(ComponentName(context, SettingsActivity::class.java)) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED

        /**
         * The navigate calls in this class use these same constants, so renaming a route here
         * keeps the graph and its callers in step.
         */
        const val ROUTE_LIST = "settings"
        const val ROUTE_ABOUT_US = "about_us"
        const val ROUTE_HELP = "help"
        const val ROUTE_TERMS = "terms"
    }
}
