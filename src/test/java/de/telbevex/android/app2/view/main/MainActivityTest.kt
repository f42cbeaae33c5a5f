/*
 * Launches MainActivity under Robolectric after registering a server with RadioHandler and
 * starting RadioServiceHost, then lets the main looper run for three seconds. Each test inspects
 * the activity through its view models, its compose semantics, its WebView client, the shadowed
 * ConnectivityManager or its permission requests. shown gathers every text and content description
 * from all compose roots in the window. DeepLinkTest repeats the same setup inside its single test
 * and then polls the player selection instead of idling for a fixed time.
 */
package de.telbevex.android.app2.view.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.accompanist.web.WebContent
import de.telbevex.android.app2.view.studio_message.SendDalnoZaActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.common.NetworkMonitor
import app.main.MainTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetwork
import server.RadioHandler
import server.StandInServer
import testsupport.RadioServiceHost
import java.time.Duration

/** MainActivity from the launcher and from deep links, and its permission flow. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs before every test, so each launch finds the server registered and the service host
     * running.
     */
    @Before
    fun setUp() {
        RadioHandler.register(StandInServer.start())
        RadioServiceHost.start()
        // An indeterminate spinner animates for ever; frames then come only as the clock is idled.
        ShadowChoreographer.setPaused(true)
    }

    /**
     * Builds, creates and resumes the activity, then advances the paused main looper by three
     * seconds of virtual time so delayed startup work runs. The default intent is a plain launcher
     * start.
     */
    private fun launch(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return activity
    }

    /** The texts and content descriptions that the activity's compose views show. */
    private fun shown(activity: MainActivity): List<String> {
        // Labels are appended in tree order: content descriptions first, then text entries, node
        // by node.
        val out = mutableListOf<String>()
        // Adds a node's content description and text entries, then recurses into its children in
        // order.
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { out += it }
            node.config.getOrNull(SemanticsProperties.Text)?.let { out += it.map { t -> t.text } }
            node.children.forEach { walk(it) }
        }
        // Every compose root in the window is walked, not only the first, so texts from several
        // compose views all end up in the list.
        fun views(v: View) {
            if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode)
            if (v is ViewGroup) for (i in 0 until v.childCount) views(v.getChildAt(i))
        }
        views(activity.window.decorView)
        return out
    }

    @Test
    fun freshStartShowsTheFiveTabsAndThePlayerBarOnHome() {
        val activity = launch()
        val shown = shown(activity)
        // Each label must appear; on failure the message names the missing label and prints the
        // whole list.
        for (label in listOf("Start", "Verkehr", "Radio", "Wecker", "Website", "Play/Stop", "Live")) {
            assertTrue("$label in $shown", label in shown)
        }
        assertEquals(MainTab.Home, activity.mainViewModel.selectedTab)
    }

    @Test
    fun losingOneOfTwoNetworksKeepsTheAppOnline() {
        val activity = launch()
        val wifi = ShadowNetwork.newInstance(1)
        val mobile = ShadowNetwork.newInstance(2)
        // Only callbacks whose class name starts with NetworkMonitor's get the events, which
        // includes its nested and anonymous classes. Two networks become available and then one is
        // lost, so one remains.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .filter { it.javaClass.name.startsWith(NetworkMonitor::class.java.name) }
            .forEach { it.onAvailable(wifi); it.onAvailable(mobile); it.onLost(wifi) }
        assertTrue(activity.mainViewModel.hasInternet())
    }

    @Test
    fun homePageHooksOpenTheStudioMessageAndTheWebsiteTab() {
        val activity = launch()
        val views = mutableListOf<View>()
        fun collect(v: View) { views += v; if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(activity.window.decorView)
        // single() fails if the window has no WebView or more than one.
        val webView = views.filterIsInstance<WebView>().single()
        // Calls the WebView client's URL hook directly with a hand-built main-frame GET request
        // that carries a gesture. A true result means the app takes over the URL instead of the
        // WebView.
        fun open(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // The app scheme starts the message activity, and the shadow records it as the next
        // started activity.
        assertTrue(open("app://mail"))
        assertEquals(SendDalnoZaActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // An ordinary web address is also taken over: the activity switches to the Website tab and
        // loads the address there.
        assertTrue(open("https://example.org/article"))
        assertEquals(MainTab.Website, activity.mainViewModel.selectedTab)
        assertEquals("https://example.org/article", (activity.browserViewModel.currentUrl().content as WebContent.Url).url)
    }

    @Test
    fun selectTabByTagOpensTheAlarmTab() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("select_tab_by_tag", "open_alarms")
        val activity = launch(intent)
        assertEquals(MainTab.Alarm, activity.mainViewModel.selectedTab)
        // The extra is consumed, so after launch the activity's intent no longer carries it.
        assertEquals(null, activity.intent.getStringExtra("select_tab_by_tag"))
    }

    @Test
    fun denyingNotificationsGoesOnToTheLocationRequest() {
        val activity = launch()
        val shadow = shadowOf(activity)
        // At launch, the first permission requested is posting notifications.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.lastRequestedPermission.requestedPermissions[0])
        // Feeds back a denial under request code 1007; the activity then asks for fine location
        // next.
        activity.onRequestPermissionsResult(
            1007, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.lastRequestedPermission.requestedPermissions[0])
    }
}

/** A deep link's station: the player needs the radio service, which joins one ChannelStore per JVM. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @Test
    fun deepLinkWithStationIdSelectsTheStation() {
        // Same setup as MainActivityTest.setUp, done inline because this class has no @Before.
        RadioHandler.register(StandInServer.start())
        RadioServiceHost.start()
        ShadowChoreographer.setPaused(true)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("radioapp://play/play/beachbar"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The test polls through RadioServiceHost.waitFor until the player has a channel selected,
        // rather than idling for a fixed time.
        RadioServiceHost.waitFor { activity.playerViewModel.selection.channel != null }
        // shareKey is a string resource id, resolved here so it can be compared with the station
        // named in the link.
        assertEquals("beachbar", activity.getString(activity.playerViewModel.selection.channel!!.shareKey))
        // A deep-link start also leaves expandCollapseState set to true.
        assertTrue(activity.mainViewModel.expandCollapseState)
    }
}
