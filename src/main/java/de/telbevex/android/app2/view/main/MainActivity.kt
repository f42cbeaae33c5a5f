/*
 * Hosts the app's main screen: it keeps the splash screen up until released, sends launch intents
 * and deep links to the player and tab view models, and runs a chain of runtime permission
 * requests at startup. onCreate installs the splash screen before super.onCreate and handles the
 * launch intent only on a fresh start. It then asks for notification permission, and however that
 * step ends (already granted, older Android, a result or a dialog button), continueStartup moves
 * on to the location check. The five activity-scoped view models are handed into the Compose tree
 * built in setContent, where MainScreenWithTabs wraps the tab content in a bottom sheet scaffold.
 * onNewIntent repeats the intent handling for an instance that is already running, and the
 * lifecycle callbacks keep the view models refreshed.
 */
package de.telbevex.android.app2.view.main

import app.alarm.AlarmViewModel
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import browser.BrowserViewModel
import de.telbevex.android.app.alarmclock.Alarm
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.common.LocationActivity
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.main.MainTab
import mainscreen.MainViewModel
import app.player.PlayerViewModel
import session.SessionHelper
import settings.AppSettings
import startup.AppUpdateDelegate
import startup.DeepLinkParser
import startup.StartupTask
import theme.AppTheme
import theme.SheetBackgroundColor
import app.traffic2.MapItem as TrafficSelection
import app.traffic2.TrafficViewModel
import app.common.CrashLogger
import app.common.ShareHelper
import app.common.UsercentricsHelper

open class MainActivity : LocationActivity() {

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName

        /**
         * Each permission request uses its own code so onRequestPermissionsResult can tell which
         * request a result answers.
         */
        private const val REQUEST_CODE_LOCATION = 1005
        private const val REQUEST_CODE_READ_PHONE_STATE = 1006
        private const val REQUEST_CODE_NOTIFICATIONS = 1007

        /**
         * Extra key for the screen to open; handleSelectTabIntent reads it and then removes it
         * from the intent.
         */
        private const val EXTRA_SELECT_TAB = "select_tab_by_tag"
        /**
         * Recognised values of the select-tab extra; any other non-null value is recorded as an
         * exception instead of switching screens.
         */
        private const val ALARM_SCREEN = "open_alarms"
        private const val PLAYER_SCREEN = "open_player"

        /**
         * NEW_TASK lets a non-activity context such as a notification start the activity, and
         * SINGLE_TOP with REORDER_TO_FRONT make a running instance come forward and receive the
         * intent in onNewIntent rather than creating a second one. screenToOpen is expected to be
         * ALARM_SCREEN, PLAYER_SCREEN or null.
         */
        fun start(context: Context, alarm: Alarm, screenToOpen: String?) {
            TAG
            "openMainTabActivity: tab = $screenToOpen"
            context.startActivity(
                Intent(context, MainActivity::class.java).apply {
                    putExtra("PARAM_ALERT_ID", alarm.id)
                    putExtra(EXTRA_SELECT_TAB, screenToOpen)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
            )
        }
    }

    /**
     * Created lazily and scoped to this activity, so they survive configuration changes and are
     * the same instances the Compose tree receives.
     */
    internal val mainViewModel: MainViewModel by viewModels()
    internal val playerViewModel: PlayerViewModel by viewModels()
    internal val trafficViewModel: TrafficViewModel by viewModels()
    internal val alarmViewModel: AlarmViewModel by viewModels()
    internal val browserViewModel: BrowserViewModel by viewModels()

    private var audioManager: AudioManager? = null
    /**
     * The splash screen stays visible while this is false; the 2 s timer started in onCreate sets
     * it to true.
     */
    internal var splashHidden = false
    /**
     * Assigned in onCreate, so onActivityResult, onRestart and onDestroy rely on onCreate having
     * run first.
     */
    private lateinit var appUpdateDelegate: AppUpdateDelegate

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return when (val result = playerViewModel.onKeyEvent(event)) {
                is PlayerViewModel.PlayerKeyResult.HandledByChromecast -> result.value
                PlayerViewModel.PlayerKeyResult.NotHandledByChromecast -> super.dispatchKeyEvent(event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The update delegate gets the first look at every result; when it returns true the result
        // is consumed and the superclass never sees it.
        val r = appUpdateDelegate.handleActivityResult(requestCode, resultCode)
        if (r) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Has to run before super.onCreate, and the splash remains until splashHidden turns true.
        installSplashScreen().setKeepOnScreenCondition { !splashHidden }
        // Hide the splash screen after 2 s even if the home screen never reports that it has loaded.
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the 2 s wait is cancelled if the activity is destroyed
            // first.
            automaticallyHideSplashScreenInCaseHomeFailToLoad()
        }
        super.onCreate(savedInstanceState)

        // Initialize AppUpdateDelegate that handles checking for updated and performing updates via Play Store.
        appUpdateDelegate = AppUpdateDelegate(this) { showUpdateDialog() }
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager

        // savedInstanceState is null only on a first creation, so after a rotation or recreation
        // the launch intent's one-off actions and the update check are not repeated.
        if (savedInstanceState == null) {
            // Report deep link hosts that are not handled yet.
            handleUnimplementedHost(intent)

            // Switch to a specific tab if this activity was launched with an SELECT_TAB intent.
            // For example: When clicking on an alarm notification.
            handleSelectTabIntent(intent)

            // If we are being opened via a livestream deeplink, switch the bottom navigation to player screen.
            handleLivestreamDeepLink(intent)

            // Open the station referenced by the deep link path.
            handleAutoStartIntent(intent)

            // Check for updates only on a fresh start.
            appUpdateDelegate.checkForUpdate()
        }

        AppSettings.initialize(this)

        // Request notification permission (Android 13+ / API 33+).
        requestNotificationPermission()

        if (savedInstanceState == null) {
            SessionHelper.onFreshStart(this)
        }

        // Start the livestream automatically on a fresh start, unless a deep link opens a station.
        if (savedInstanceState == null && DeepLinkParser.stationIdFromPath(intent?.data?.path ?: "") == null) {
            // Skipped when the launch path yields a station id, because handleAutoStartIntent
            // above has already started that station.
            playerViewModel.autoLiveStartStreamIfNeeded()
        }

        // Observed with this activity as lifecycle owner, so values arrive only while it is
        // started. Each warning is cleared after handling so it is not acted on again; only
        // AUTO_CHANGE_QUALITY_DISABLED shows a dialog, and any other value is just cleared.
        playerViewModel.qualityWarning.observe(this) { qualityWarning ->
            if (qualityWarning == PlayerViewModel.QualityWarning.AUTO_CHANGE_QUALITY_DISABLED) {
                showErrorDialog()
            }
            playerViewModel.clearQualityWarning()
        }

        // Set on this activity whether hardware volume button control applies to the music stream or to
        // the ring stream.
        volumeControlStream = AudioManager.STREAM_MUSIC

        UsercentricsHelper.showFirstLayerIfNeeded(this)
        StartupTask(this).run()

        setContent {
            AppTheme { OnCreateContentLambda(this@MainActivity)() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the delegate after the superclass has finished its own teardown.
        appUpdateDelegate.release()
    }

    /**
     * Reached when start() or a deep link reuses the running instance. The new intent is passed to
     * each handler directly, and unlike onCreate there is no saved-state check, no update check
     * and no automatic livestream start.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleLivestreamDeepLink(intent)
        handleAutoStartIntent(intent)
        handleUnimplementedHost(intent)
        handleSelectTabIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Each request asks for a single permission, so only the first entry of grantResults is
        // read; an empty array counts as not granted.
        when (requestCode) {
            REQUEST_CODE_LOCATION -> {
                // On refusal, tracking is switched off with a toast only if it was enabled; if it
                // was already off, nothing happens.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateTracking(true)
                    Toast.makeText(this, R.string.permission_location_granted, Toast.LENGTH_LONG).show()
                } else if (settingsRepo.locationTrackingEnabled) {
                    updateTracking(false)
                    Toast.makeText(this, R.string.permission_location_denied, Toast.LENGTH_LONG).show()
                }
            }
            REQUEST_CODE_NOTIFICATIONS -> {
                // A denial that still allows a rationale means the user has not blocked future
                // prompts, so the dialog offers to ask again or to go on. It cannot be cancelled,
                // so one of its buttons always runs and the startup chain does not stall; a grant
                // or a blocked denial goes straight to continueStartup.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                ) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.permission_notifications_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            requestNotificationPermission()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                            continueStartup()
                        }
                        .show()
                } else {
                    continueStartup()
                }
            }
            REQUEST_CODE_READ_PHONE_STATE -> {
                // Unlike the notification branch, no further startup step follows here, and Cancel
                // only closes the dialog.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                ) {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.permission_phone_state_title)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            requestPhoneStatePermission()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .show()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Called only when the activity returns from stopped, not on its first start, so a pending
     * update is resumed after the user comes back.
     */
    override fun onRestart() {
        super.onRestart()
        appUpdateDelegate.resumePendingUpdate()

        trafficViewModel.refreshMapIfVisible()
    }

    /**
     * Runs on every return to the foreground, including the first launch, so traffic data, alarms,
     * volume and the main state are reloaded each time.
     */
    override fun onResume() {
        super.onResume()

        trafficViewModel.refreshData()
        trafficViewModel.refreshLocationPermission()

        alarmViewModel.reloadAlarms()
        playerViewModel.refreshVolumeLevel()

        mainViewModel.refresh()
    }

    /**
     * Paired with onStop so the main view model sees each visible period start and end.
     */
    override fun onStart() {
        super.onStart()
        mainViewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        mainViewModel.onStop()
    }

    /**
     * Waits 2000 ms, then releases the splash even if nothing else has set splashHidden by then.
     */
    private suspend fun automaticallyHideSplashScreenInCaseHomeFailToLoad() {
        delay(2000L)
        splashHidden = true
    }

    /**
     * The step after notification permission; reached from requestNotificationPermission directly
     * or from the notification result and its dialog.
     */
    private fun continueStartup() {
        checkLocationPermissionOnStartup()
    }

    /**
     * On the first run the initialized flag is set once and tracking is switched on by default.
     * Then, if tracking is on but the location permission is missing, it is requested and the
     * answer comes back under REQUEST_CODE_LOCATION. Example: fresh install, flag false, tracking
     * turned on, no permission yet, so the request is shown.
     */
    private fun checkLocationPermissionOnStartup() {
        if (!settingsRepo.locationTrackingInitialized) {
            settingsRepo.locationTrackingInitialized = true
            setLocationTracking(true)
        }
        if (settingsRepo.locationTrackingEnabled && !LocationActivity.hasLocationPermission(this)) {
            requestLocationPermission(REQUEST_CODE_LOCATION)
        }
    }

    /**
     * On API 33 and above without the permission, the request is made and the method returns,
     * leaving continueStartup to the result handler. On older versions, or once granted, it
     * continues at once. The rationale dialog's OK button calls it again.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_CODE_NOTIFICATIONS
                )
                return
            }
        }

        continueStartup()
    }

    /**
     * Does nothing when the permission is already granted; the result is handled under
     * REQUEST_CODE_READ_PHONE_STATE, whose rationale dialog can call this again.
     */
    open fun requestPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                REQUEST_CODE_READ_PHONE_STATE
            )
        }
    }

    /**
     * Shown from the quality warning observer; the OK button only closes it.
     */
    private fun showErrorDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.alert_title)
        builder.setMessage(R.string.player_quality_change_failed)
        builder.setPositiveButton(R.string.button_ok, null)
        builder.show()
    }

    /**
     * Runs as the update delegate's callback, possibly while the activity is leaving or in the
     * background, so no dialog is shown when it is finishing or not yet at least STARTED.
     */
    private fun showUpdateDialog() {
        if (isFinishing) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_update_title)
        builder.setMessage(R.string.app_update_message)
        builder.setPositiveButton(R.string.app_update_now) { _, _ -> appUpdateDelegate.startUpdate() }
        builder.setNegativeButton(R.string.app_update_later, null)
        builder.show()
    }

    /**
     * Both the never-show-again button and the wiki button turn the help dialog setting off, while
     * the close button leaves it on. The wiki button is looked up on the inflated view after
     * show(), and the !! throws if the layout has no buttonWiki.
     */
    internal fun showHelpDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_help, null)
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setNegativeButton(R.string.dialog_never_show_again) { _, _ ->
                AppSettings.setShowHelpDialog(this, false)
            }
            .setNeutralButton(R.string.dialog_close, null)
            .show()

        val goToWikiButton = dialogView.findViewById<TextView>(R.id.buttonWiki)
        goToWikiButton!!.setOnClickListener {
            AppSettings.setShowHelpDialog(this, false)
            ShareHelper.openLink(this, getString(R.string.help_screen_url))
            dialog.dismiss()
        }
    }

    internal fun openWebsite(uri: Uri) {
        // The tab is selected before the URL is loaded into the browser view model.
        mainViewModel.selectTab(MainTab.Website)
        browserViewModel.loadUrl(uri.toString())
    }

    internal fun startLivestream() {
        mainViewModel.setPlayerExpanded(true)
        // "Listen now" starts the stream (pause() here stopped it instead).
        playerViewModel.play()
    }

    internal fun openPlayerQuality() {
        mainViewModel.setPlayerExpanded(true)
        // The Home page's local-news hook lands here.
        playerViewModel.toggleLocalNews(true)
    }

    internal fun startPlayback() {
        // Unlike startLivestream, play is skipped when the player is already playing, so an active
        // stream is not restarted.
        mainViewModel.setPlayerExpanded(true)
        if (!playerViewModel.playerState.isPlaying) {
            playerViewModel.play()
        }
    }

    internal fun startHighQuality() {
        mainViewModel.setPlayerExpanded(true)
        // The Home page's world-news hook lands here.
        playerViewModel.toggleWorldNews(true)
    }

    private fun handleLivestreamDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return

        // Matches only this exact host and the exact path /play/livestream; other paths on the
        // same host are left to handleAutoStartIntent.
        if (uri.host == getString(R.string.deeplink_host_play) &&
            uri.path == "/play/livestream"
        ) {
            // The livestream link starts the stream (pause() here stopped it instead).
            playerViewModel.play()
            mainViewModel.setPlayerExpanded(true)
        }
    }

    /**
     * Plays the station whose id DeepLinkParser finds in the URI path and expands the player; it
     * returns without effect when there is no data or no id.
     */
    private fun handleAutoStartIntent(intent: Intent?) {
        val uri = intent?.data ?: return
        val path = uri.path ?: ""
        val channelUrl = DeepLinkParser.stationIdFromPath(path) ?: return

        playerViewModel.playChannelByShareName(channelUrl)
        mainViewModel.setPlayerExpanded(true)
    }

    private fun handleUnimplementedHost(intent: Intent?) {
        val uri = intent?.data ?: return
        val host = uri.host ?: return

        // Hosts are compared case-insensitively, and for both names the only effect here is a
        // recorded non-fatal exception; the other handlers still see the same intent.
        if (host.equals("blitzer", ignoreCase = true)) {
            CrashLogger.recordException(IllegalStateException("Open 'blitzer' should be implemented. It is indeed used somewhere"))
        } else if (host.equals("verkehr", ignoreCase = true)) {
            CrashLogger.recordException(IllegalStateException("Open 'verkehr' should be implemented. It is indeed used somewhere"))
        }
    }

    private fun handleSelectTabIntent(intent: Intent?) {
        // Reads the same extra that start() writes.
        val screenToOpen = intent?.getStringExtra(EXTRA_SELECT_TAB)
        "switchToTabFromIntent: screenToOpen = $screenToOpen"

        when (screenToOpen) {
            ALARM_SCREEN -> mainViewModel.selectTab(MainTab.Alarm)
            PLAYER_SCREEN -> mainViewModel.setPlayerExpanded(true)
            // No extra means an ordinary launch, so nothing is switched or recorded.
            null -> Unit
            else -> CrashLogger.recordException(
                IllegalStateException("Unknown screen to open: $screenToOpen")
            )
        }

        // Removing the extra keeps the same Intent object from switching screens again if it is
        // handled a second time.
        intent?.removeExtra(EXTRA_SELECT_TAB)
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun MainScreenContent(
        bottomSheetState: BottomSheetState,
        sheetPeekHeight: Dp,
        mainViewModel: MainViewModel,
        playerViewModel: PlayerViewModel,
        trafficViewModel: TrafficViewModel
    ) {
        // Tabs follow the MainTab declaration order and are wrapped as an immutable list, which
        // Compose can treat as stable.
        val tabs = MainTab.values().toList().toImmutableList()
        Box(Modifier.fillMaxSize()) {
            // The constraints scope is passed to MainScreenContentLambda2 as this.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                MainScreenContentLambda2(
                    mainViewModel,
                    this@MainActivity,
                    playerViewModel,
                    trafficViewModel,
                    bottomSheetState,
                    sheetPeekHeight,
                    tabs
                )(this)
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    internal fun MainScreenWithTabs(
        mainViewModel: MainViewModel,
        playerViewModel: PlayerViewModel,
        trafficViewModel: TrafficViewModel
    ) {
        val scaffoldState = rememberBottomSheetScaffoldState()
        val bottomSheetState = scaffoldState.bottomSheetState
        // Remembered across recompositions and shared by both effects below and the sheet content.
        val sheetSelection = remember { mutableStateOf<TrafficSelection?>(null) }
        // Restarts only when bottomSheetState changes.
        LaunchedEffect(bottomSheetState, MainScreenWithTabsEffect(bottomSheetState, trafficViewModel, sheetSelection))
        val currentSelection = trafficViewModel.currentSelection
        // Restarts whenever trafficViewModel.currentSelection changes.
        LaunchedEffect(currentSelection, SelectedTabEffect(currentSelection, bottomSheetState, sheetSelection))
        // The sheet takes a third of the screen height, but at least 280 dp.
        val sheetPeekHeight = max(LocalConfiguration.current.screenHeightDp.dp / 3, 280.dp)
        // The scaffold's own peek height is 0 dp, so a collapsed sheet is fully hidden;
        // sheetPeekHeight only goes to the sheet and main content. Example: a 900 dp tall screen
        // gives 300 dp, while a 720 dp screen gives 240 dp, which is raised to the 280 dp floor.
        BottomSheetScaffold(
            sheetContent = { BottomSheetContentLambda(sheetPeekHeight, trafficViewModel, sheetSelection)(this) },
            scaffoldState = scaffoldState,
            sheetElevation = 10.dp,
            sheetBackgroundColor = SheetBackgroundColor,
            sheetPeekHeight = 0.dp
        ) {
            MainScreenContent(bottomSheetState, sheetPeekHeight, mainViewModel, playerViewModel, trafficViewModel)
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun TabContent(
        modifier: Modifier = Modifier,
        currentTab: MainTab,
        mainViewModel: MainViewModel,
        playerViewModel: PlayerViewModel,
        trafficViewModel: TrafficViewModel,
        bottomSheetState: BottomSheetState,
        sheetPeekHeight: Dp
    ) {
        playerViewModel.playerState
        // The padding applies only while the sheet is expanded. When it is collapsed the padding
        // is 0 dp.
        val bottomPadding = if (bottomSheetState.isExpanded) sheetPeekHeight else 0.dp
        // The content lambda receives the tab as it, so during the transition both the outgoing
        // and the incoming tab are composed.
        Crossfade(
            targetState = currentTab,
            modifier = modifier,
            label = "switch tab transition"
        ) {
            TabContentLambda(
                mainViewModel,
                bottomPadding,
                bottomSheetState,
                trafficViewModel,
                playerViewModel,
                this
            )(it)
        }
    }

}
