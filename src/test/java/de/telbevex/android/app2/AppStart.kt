/*
 * Drives the app for one run, the way a user and the system would. start reads its settings and
 * launches the launcher activity, and after each click currentActivity decides again which
 * activity is shown. click sends touches, rings alarms, answers permission requests, types into
 * Compose fields, or searches views and Compose semantics trees across the activity and its
 * dialogs. Every step that changes the screen is followed by idle, which advances the paused main
 * looper and lays out Compose roots by hand. As activities start they fill controllers and
 * requesters, which allowPermissions reads to pause, resume and answer the right activity.
 */
package de.telbevex.android.app2

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.Service
import android.app.Application
import android.app.Dialog
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowNetworkCapabilities
import de.telbevex.android.media.service.RadioPlaybackService
import server.MeasurementHandler
import server.StandInServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Run by [main] (not one of the tests): starts the stand-in server, lets Robolectric create the
 * manifest's application, launches the MAIN/LAUNCHER activity, clicks the named elements, prints
 * the texts shown and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStart {
    /** The activities started, each with its lifecycle. */
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()
    /** The activity that made each request to the system (a permission request, say), while it was shown. */
    private val requesters = HashMap<Intent, Activity>()

    /**
     * Order matters here. The server's handlers are registered, the radio service runs and the
     * network reports internet before any activity starts, and the Choreographer is paused before
     * the first frame. Setting app.browse ends the run early, with no activity, screenshot or
     * server report.
     */
    @Test
    fun start() {
        val server = startServer()
        val app = RuntimeEnvironment.getApplication()
        // The value from get() is the RadioPlaybackService that browse later reads for its current
        // player and channel.
        val radio = testsupport.RadioServiceHost.start(app).get()
        // The device is online: its active network has internet (the stand-in server answers).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // A new NetworkCapabilities starts empty, so INTERNET is the only capability the active
        // network gets.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // An indeterminate spinner animates for ever; frames then come only as the clock is idled.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        println("Application: " + app.javaClass.name + ", server on port " + StandInServer.PORT + " (" + server + ")")
        // A non-blank app.browse is the voice query. browse runs in place of the launch, and start
        // returns without clicking or saving a screenshot.
        setting("app.browse", "APP_BROWSE")?.let { return browse(app, radio, it) }
        // app.location is "latitude,longitude", so "52.1, 8.1" becomes locate(52.1, 8.1). Parts
        // after the second are ignored, while a single part or a non-number throws and fails the
        // run.
        setting("app.location", "APP_LOCATION")?.split(',')?.let { (lat, lng) -> locate(app, lat.trim().toDouble(), lng.trim().toDouble()) }

        // error throws, which fails the test and makes main exit with 1.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("The manifest names no MAIN/LAUNCHER activity")
        // A copy, so the data and extras below go only into the intent that is launched.
        val intent = Intent(launch)
        setting("app.data", "APP_DATA")?.let { intent.data = Uri.parse(it) }
        // Each part splits at its first '='. "a=1;b=x=y" gives extras a="1" and b="x=y", all as
        // strings, and parts without '=' are dropped.
        setting("app.extras", "APP_EXTRAS")?.split(';')?.filter { '=' in it }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        println("Launching " + intent)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and becoming visible. The
        // controller is kept in controllers so allowPermissions can pause and resume this
        // activity.
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val activity = controller.get()
        controllers[activity] = controller
        // Lets the work the activity posts while starting run before any click.
        idle()

        var shown: Activity = activity
        // Blank parts, such as one after a trailing ';', are skipped. After each click and idle,
        // the shown activity is the newest other activity started, or else the one already shown.
        // If that activity is finishing, the first activity comes back, and it is paused and
        // resumed only when another activity was shown, so its onResume runs as on a return.
        setting("app.click", "APP_CLICK")?.split(';')?.filter { it.isNotBlank() }?.forEach { label ->
            println("Click: " + label + when (click(shown, label)) { true -> ""; false -> " (not found)"; null -> " (switched off: nothing done)" })
            idle()
            // An activity that finished returns to the first one, which Android resumes.
            shown = currentActivity(shown, controller).takeUnless { it.isFinishing } ?: activity.also { if (shown !== activity) { controller.pause().resume(); idle() } }
            // Checked after every click. answerPicker acts only when the shown activity has a
            // pending picker request, so the same file answers every picker that opens.
            setting("app.pick", "APP_PICK")?.let { answerPicker(shown, File(it)) }
        }

        println("Activity shown: " + shown.javaClass.name)
        printTexts(shown)
        savePng(shown)
        // Bodies are read as ISO-8859-1, which maps every byte to one character, so binary uploads
        // decode too. Only the Content-Disposition lines of multipart parts are printed.
        for (path in server.postedPaths()) {
            val posts = server.posted(path)
            println("Server received at " + path + ": " + posts.size + " post(s), last " + posts.last().size + " bytes")
            String(posts.last(), Charsets.ISO_8859_1).lines().filter { it.startsWith("Content-Disposition") }.forEach { println("  " + it) }
        }
        // Each recorded event is printed joined onto MeasurementHandler.PATH.
        MeasurementHandler.events().forEach { println("Measurement event at " + MeasurementHandler.PATH + it) }
    }

    /**
     * Android Auto's part, as the host of the radio service: browses it as a media browser (the root
     * and the children of each root item), then asks it by voice for [query] and prints what plays.
     */
    private fun browse(app: Application, radio: RadioPlaybackService, query: String) {
        // Keyed by parent id in the order the loads arrive, so the printout follows the order the
        // service answered in.
        val children = LinkedHashMap<String, List<MediaBrowserCompat.MediaItem>>()
        // The plain ConnectionCallback reacts to nothing, so the connection is found by polling
        // isConnected below.
        val browser = MediaBrowserCompat(app, ComponentName(app, RadioPlaybackService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        testsupport.RadioServiceHost.waitFor { browser.isConnected }
        val callback = object : MediaBrowserCompat.SubscriptionCallback() {
            // The same callback subscribes to every browsable child, so loading walks down the
            // tree one level at a time.
            override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) {
                children[parentId] = items
                items.filter { it.isBrowsable }.forEach { browser.subscribe(it.mediaId!!, this) }
            }
        }
        browser.subscribe(browser.root, callback)
        // Done once the root and each of its browsable items have loaded. A root with 3 browsable
        // items waits for 4 entries, and deeper levels may still be arriving.
        testsupport.RadioServiceHost.waitFor { children[browser.root]?.count { it.isBrowsable }?.plus(1) == children.size }
        println("Media root: " + browser.root)
        children.forEach { (parent, items) -> println("  " + parent + ": " + items.joinToString { it.mediaId + " (" + it.description.title + ")" }) }
        val controller = MediaControllerCompat(app, browser.sessionToken)
        println("Voice search: " + query)
        // The query is sent with null extras.
        controller.transportControls.playFromSearch(query, null)
        testsupport.RadioServiceHost.waitFor { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        // The stream is the URI of the last item in the player's playlist, or null when that item
        // has no local configuration.
        val stream = radio.currentPlayer.let { it.getMediaItemAt(it.mediaItemCount - 1).localConfiguration?.uri }
        val state = controller.playbackState?.state
        println((if (state == PlaybackStateCompat.STATE_PLAYING) "Playing: " else "Not playing (state $state): ") + radio.currentChannel.mediaId + ", stream " + stream)
    }

    /** Starts the server and registers every Handler class in stubs/server (its static register). */
    private fun startServer(): StandInServer {
        val server = StandInServer.start()
        // The path is relative to the working directory, and a missing directory makes listFiles
        // return null, so no handlers register. A file "MeasurementHandler.kt" becomes the class
        // name server.MeasurementHandler.
        val names = File("stubs/server").listFiles()?.map { it.name }.orEmpty()
            .filter { it.endsWith("Handler.java") || it.endsWith("Handler.kt") }
            .map { it.substringBefore('.') }
        // Sorted, so handlers register in the same order whatever order the file system lists them
        // in.
        for (name in names.sorted()) {
            // Only the lookup is guarded. A class that is absent or has no register(StandInServer)
            // is skipped, but an exception thrown by register itself fails the run. invoke gets a
            // null receiver because register is static.
            runCatching { Class.forName("server.$name").getMethod("register", StandInServer::class.java) }
                .onSuccess { it.invoke(null, server) }
        }
        return server
    }

    /**
     * The system property wins over the environment variable, and a blank value in either counts
     * as unset, so an empty -Dapp.png falls back to APP_PNG.
     */
    private fun setting(property: String, env: String): String? =
        System.getProperty(property)?.takeIf { it.isNotBlank() } ?: System.getenv(env)?.takeIf { it.isNotBlank() }

    /** Three seconds on the main looper, in steps that let the player's threads and the radio service's metadata keep up. */
    private fun idle() {
        // 150 steps of 20 ms advance the looper by 3000 ms. The real 20 ms sleep in each step
        // gives threads outside the looper about the same time on the wall clock.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Runs on every step, because nothing else brings Compose views a layout pass here.
            layoutComposeViews()
            testsupport.RadioServiceHost.deliverMetadata()
            Thread.sleep(20)
        }
    }

    /**
     * Robolectric's windows have no surface, so views are never drawn and a compose view's
     * invalidation brings no layout pass: here each compose root measures and lays out, as
     * Compose's test rules do.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun layoutComposeViews() {
        val views = mutableListOf<View>()
        // mViews is WindowManagerGlobal's private list of every window's root view, for activities
        // and dialogs alike, and it is read by reflection.
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").forEach { collectViews(it, views) }
        // Only RootForTest views get measureAndLayoutForTest. Classic views are left as they are.
        views.filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }
    }

    /** The activity started last, if the clicks opened another one. */
    private fun currentActivity(first: Activity, main: ActivityController<Activity>): Activity {
        // Drains the queue of intents that the given activity started, so each intent is handled
        // once and the next call sees only new ones.
        val started = generateSequence { shadowOf(first).nextStartedActivity }.toList()
        // Intents with no component, such as system requests, are printed and mapped to the
        // activity that started them. allowPermissions looks this map up to send the answer to the
        // right activity.
        started.filter { it.component == null }.forEach { println("Started: " + it.toUri(0)); requesters[it] = first }
        // The first activity, started again, gets the intent as a new one.
        started.filter { it.component?.className == main.get().javaClass.name }.forEach { main.newIntent(it) }
        // Of the other activities started, only the last is built. With none, the given activity
        // stays shown.
        val next = started.lastOrNull { it.component != null && it.component?.className != main.get().javaClass.name } ?: return first
        // If the class can't be loaded or setup throws, the given activity stays shown. An
        // activity that does start is registered in controllers and idled before it is returned.
        return runCatching {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
                .also { controllers[it.get()] = it }.get()
                .also { idle() }
        }.getOrDefault(first)
    }

    /**
     * The system's alarm clock: the next scheduled alarm goes off on the locked device, the services
     * it starts run, and the notification posted last is opened (its full-screen intent, else a tap on it).
     */
    private fun ringNextAlarm(activity: Activity): Boolean {
        // With no scheduled alarm this returns false, which the click report prints as not found.
        val alarm = shadowOf(activity.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm() ?: return false
        println("Alarm at " + java.util.Date(alarm.triggerAtTime))
        // The keyguard is locked before the alarm fires, so the app reacts on a locked device.
        shadowOf(activity.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        // operation is the alarm's PendingIntent, and sending it delivers what the alarm was
        // scheduled with.
        alarm.operation!!.send()
        idle()
        // Drains every service started so far. Each is created and given one start command with
        // flags 0 and start id 1, because a started service is only recorded here.
        generateSequence { shadowOf(activity.application).nextStartedService }.forEach { service ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(service.component!!.className) as Class<Service>, service).create().startCommand(0, 1)
        }
        idle()
        // The full-screen intent wins over the content intent, as on a locked device. With no
        // notification nothing is sent, but true is still returned.
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()
        (notification?.fullScreenIntent ?: notification?.contentIntent)?.send()
        return true
    }

    /** The device's position, as each of the platform's location providers reports it. */
    private fun locate(app: Application, latitude: Double, longitude: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        // Both providers get the same position. The fix time and elapsed-realtime stamp are set to
        // now, so the position counts as current.
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(manager).simulateLocation(Location(provider).also {
                it.latitude = latitude
                it.longitude = longitude
                it.time = System.currentTimeMillis()
                it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    /**
     * The system's permission dialogs, answered "allow": the permissions asked for are granted and
     * each request's result is handed back to the activity that asked as Android does, also for the
     * requests that follow a result. The dialog pauses that activity; it resumes with the result.
     */
    private fun allowPermissions(activity: Activity): Boolean {
        var allowed = false
        // Loops because a granted result can make the app ask again. Each round ends with idle, so
        // those new requests are queued before the next check.
        while (true) {
            // Drains the activity's requests for a result and answers only those with the
            // platform's permission-request action.
            val requests = generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .filter { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }.toList()
            // Returns false only when the first round finds no request. Any answered round makes
            // the result true.
            if (requests.isEmpty()) return allowed
            for (request in requests) {
                // The activity that currentActivity recorded for this intent gets the result.
                // Without an entry, the activity passed in gets it.
                val requester = requesters[request.intent] ?: activity
                val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
                println("Allowed: " + names.joinToString() + " (" + requester.javaClass.simpleName + ")")
                // Every permission named in the request is granted, so the app's later permission
                // checks pass too.
                shadowOf(activity.application).grantPermissions(*names)
                controllers[requester]?.pause()
                // The result holds one PERMISSION_GRANTED per name, so two names give two entries,
                // under the extras the platform's result uses.
                shadowOf(requester).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
                controllers[requester]?.resume()
            }
            allowed = true
            idle()
        }
    }

    /** The system's picker: a file chosen for a picker that the activity started for a result. */
    private fun answerPicker(activity: Activity, file: File) {
        // The request is only peeked first, so a request that is not a picker stays queued for
        // allowPermissions or a later click.
        val request = shadowOf(activity).peekNextStartedActivityForResult() ?: return
        if (request.intent.action !in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, MediaStore.ACTION_PICK_IMAGES)) return
        // The picker request is taken off the queue, so the next call does not answer it again.
        shadowOf(activity).nextStartedActivityForResult
        println("Picked: " + file)
        // The file's absolute path becomes a file URI, so a relative app.pick path still resolves.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file.absoluteFile)))
        idle()
    }

    /**
     * The activity's decor view comes first, then each dialog still showing. click reverses this
     * list to search dialogs first, and taps go to the last root.
     */
    private fun roots(activity: Activity): List<View> {
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }
        return listOf(activity.window.decorView) + dialogs
    }

    /** Whether the control named [label] was found and reached; null when it is switched off, which a tap can't reach either. */
    private fun click(activity: Activity, label: String): Boolean? {
        if (label.startsWith("@")) {
            // "@x,y": a tap at these pixels of the screen, for controls that have no text;
            // "@x,y>x2,y2" drags from there to there (e.g. pull to refresh).
            val points = label.drop(1).split('>').map { p -> p.split(',').map { it.trim().toFloat() } }
            // Each point is "x,y" in floats. One point makes a tap and two make a drag.
            val (x, y) = points.first()
            val (x2, y2) = points.last()
            // Coordinates are in the last root's window: a dialog's when one is showing, else the
            // activity's.
            val root = roots(activity).last()
            // A tap has no moves: DOWN, then UP at the same point after 50 ms.
            val steps = if (points.size > 1) 10 else 0
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
            // With 10 steps, "@100,800>100,1400" moves 1/11 of the way per event, to y 854.5, then
            // 909.1 and so on. The UP at i = 10 lands exactly at 1400, and event times rise 50 ms
            // apart.
            for (i in 0..steps) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                val action = if (i == steps) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                root.dispatchTouchEvent(MotionEvent.obtain(0, 50L * (i + 1), action,
                    x + (x2 - x) * (i + 1) / (steps + 1), y + (y2 - y) * (i + 1) / (steps + 1), 0))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            return true
        }
        // !alarm and !allow are system actions, not controls. false means nothing was pending.
        if (label == "!alarm") return ringNextAlarm(activity)
        if (label == "!allow") return allowPermissions(activity)
        if (label.startsWith("#") && '=' in label) {
            // "#n=text": types the text into the n-th text field shown, for fields that have no label.
            val fields = composeRoots(activity).flatMap { editableNodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            // n counts from 1 over the editable nodes, in the order roots and then their semantics
            // trees are walked, so "#2=abc" types into the second field. 0 or a number past the
            // end gives false, and a non-number throws.
            val field = fields.getOrNull(label.drop(1).substringBefore('=').trim().toInt() - 1) ?: return false
            if (SemanticsProperties.Disabled in field.config) return null
            val action = field.config[SemanticsActions.SetText].action ?: return false
            // Everything after the first '=' is set as the field's text, including any further '='
            // signs.
            action(androidx.compose.ui.text.AnnotatedString(label.substringAfter('=')))
            return true
        }
        // Dialogs are searched before the activity, the last dialog first. Within a root, views
        // follow collectViews' depth-first order, and the first match wins.
        for (root in roots(activity).reversed()) {
            val views = mutableListOf<View>()
            collectViews(root, views)
            for (v in views) {
                // The whole text must equal the label and the view must be shown, so hidden copies
                // are skipped.
                if (v is TextView && v.text.toString() == label && v.isShown) {
                    // Outside a list, a view that can't be clicked hands the click to its parent,
                    // so a button's inner text reaches the button. A disabled target returns null
                    // without clicking.
                    val list = v.parent as? android.widget.AdapterView<*>
                    // A dialog's list item is clicked through its list.
                    if (list != null) list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }
                    else (if (v.isClickable) v else v.parent as? View ?: v).let { if (!it.isEnabled) return null; it.performClick() }
                    return true
                }
                if (v is ViewRootForTest) {
                    // Searches the unmerged tree. findNode climbs from the labelled node to the
                    // node that carries the click action.
                    val node = findNode(v.semanticsOwner.unmergedRootSemanticsNode, label)
                    val action = node?.config?.getOrNull(SemanticsActions.OnClick)?.action
                    if (action != null) {
                        if (SemanticsProperties.Disabled in node.config) return null
                        action()
                        return true
                    }
                }
            }
        }
        return false
    }

    /** The first node named [label] that can be clicked, or whose ancestor can. */
    private fun findNode(node: SemanticsNode, label: String): SemanticsNode? {
        // A node's names are its texts and its content descriptions, so a control that has only a
        // description can be clicked too.
        val names = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        if (label in names) {
            var n: SemanticsNode? = node
            // Climbs to the nearest ancestor with a click action. If none has one, the search goes
            // on into the children.
            while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
            if (n != null) return n
        }
        // Depth-first, and the first child subtree that matches wins.
        for (child in node.children) findNode(child, label)?.let { return it }
        return null
    }

    /**
     * Every Compose root in the activity and its showing dialogs, in the order of roots.
     */
    private fun composeRoots(activity: Activity): List<ViewRootForTest> =
        roots(activity).flatMap { mutableListOf<View>().also { views -> collectViews(it, views) } }.filterIsInstance<ViewRootForTest>()

    /**
     * Preorder, so a field comes before the fields inside it, which fixes the numbering "#n=text"
     * uses.
     */
    private fun editableNodes(node: SemanticsNode): List<SemanticsNode> =
        (if (node.config.getOrNull(SemanticsActions.SetText) != null) listOf(node) else emptyList()) +
            node.children.flatMap { editableNodes(it) }

    /**
     * Preorder with the view itself first, so parents come before their children in every search.
     */
    private fun collectViews(v: View, out: MutableList<View>) {
        out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) collectViews(v.getChildAt(i), out)
    }

    /**
     * Roots in their own order, activity first. Classic texts must be shown and non-blank, while
     * Compose texts print from the whole semantics tree, with content descriptions in brackets.
     */
    private fun printTexts(activity: Activity) {
        println("Texts shown:")
        for (root in roots(activity)) {
            val views = mutableListOf<View>()
            collectViews(root, views)
            for (v in views) {
                if (v is TextView && v.isShown && v.text.isNotBlank()) println("  " + v.text)
                if (v is ViewRootForTest) printNode(v.semanticsOwner.unmergedRootSemanticsNode)
            }
        }
    }

    private fun printNode(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  " + it.text) }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("  [" + it + "]") }
        node.children.forEach { printNode(it) }
    }

    private fun savePng(activity: Activity) {
        // A relative path resolves against the working directory. Parent directories are made
        // first so FileOutputStream can open the file.
        val file = File(setting("app.png", "APP_PNG") ?: "target/screenshots/app-start.png")
        file.absoluteFile.parentFile.mkdirs()
        val root = activity.window.decorView
        // A decor view that never got a layout has size 0, so a 1080 by 1920 bitmap is used
        // instead.
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // What animates from its first frame on (a cover's crossfade) shows on a later frame, as on a display.
        root.draw(canvas)
        // 500 ms of looper time lets animations move on before the second draw over the same
        // canvas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        layoutComposeViews()
        root.draw(canvas)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d: Dialog ->
            d.window?.decorView?.let { dv ->
                canvas.save()
                // Dialogs are centred over the screen, so a 900-pixel-wide dialog on a 1080-pixel
                // screen starts at x 90.
                canvas.translate(((width - dv.width) / 2).toFloat(), ((height - dv.height) / 2).toFloat())
                dv.draw(canvas)
                canvas.restore()
            }
        }
        // PNG is lossless, so the quality value does not change the picture.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.path)
    }
}
