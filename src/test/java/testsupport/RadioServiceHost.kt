/*
 * Plays the system's part for Robolectric tests of RadioPlaybackService. start must run before the
 * app binds or sends transport controls: it creates the service, registers its browser binder for
 * bindService and hands its session to ShadowSessionTransportControls. waitFor then polls. Each
 * round idles the main looper and calls deliverMetadata, which pushes each new session metadata
 * object once to ChannelStore's controller.
 */
package testsupport

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.os.Looper
import android.os.Process
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat
import app.store.ChannelStore
import de.telbevex.android.media.service.RadioPlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The host's part in binding the radio service: Android creates a bound service when an app's
 * MediaBrowser binds it, Robolectric does not. This creates RadioPlaybackService and hands its
 * binder to the app's bindService calls.
 */
object RadioServiceHost {
    private var service: RadioPlaybackService? = null
    private var deliveredMetadata: MediaMetadataCompat? = null

    fun start(app: Application = RuntimeEnvironment.getApplication()): ServiceController<RadioPlaybackService> {
        val controller = Robolectric.buildService(RadioPlaybackService::class.java).create()
        service = controller.get()
        ShadowSessionTransportControls.session = controller.get().mediaSession
        val binder = controller.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioPlaybackService::class.java), binder)
        // MediaBrowserServiceCompat refuses a connecting package that is not listed for the
        // caller's uid.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        return controller
    }

    /**
     * The system's media session service hands a session's metadata to the app's controllers;
     * Robolectric has none, so here the service's latest metadata reaches ChannelStore's controller.
     */
    fun deliverMetadata() {
        val session = service?.mediaSession ?: return
        val metadata = ReflectionHelpers.getField<MediaMetadataCompat?>(ReflectionHelpers.getField<Any>(session, "mImpl"), "mMetadata")
        val store = ReflectionHelpers.getField<MediaControllerCompat?>(ChannelStore.getInstance(RuntimeEnvironment.getApplication()), "mediaController")
        // Nothing is pushed until both exist. Metadata is compared by identity, so one object is
        // pushed once, while a new but equal object is pushed again.
        if (metadata == null || store == null || metadata === deliveredMetadata) return
        deliveredMetadata = metadata
        // Fires the platform controller's onMetadataChanged callbacks.
        shadowOf(store.mediaController as MediaController).executeOnMetadataChanged(metadata.mediaMetadata as MediaMetadata)
    }

    /** Idles the main looper, handing on the session's metadata, until [condition] holds or [seconds] pass. */
    fun waitFor(seconds: Int = 15, condition: () -> Boolean): Boolean {
        // This is a wall-clock deadline: for example, 15 gives 15000 ms. The simulated 20 ms idled
        // per round does not count toward it.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            deliverMetadata()
            if (condition()) return true
            Thread.sleep(20)
        }
        // A final check, so that a condition met during the last pause still counts.
        return condition()
    }
}
