package testsupport

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Process
import androidx.media.MediaBrowserServiceCompat
import de.telbevex.android.media.service.RadioPlaybackService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The host's part in binding the radio service: Android creates a bound service when an app's
 * MediaBrowser binds it, Robolectric does not. This creates RadioPlaybackService and hands its
 * binder to the app's bindService calls.
 */
object RadioServiceHost {
    fun start(app: Application = RuntimeEnvironment.getApplication()): ServiceController<RadioPlaybackService> {
        val controller = Robolectric.buildService(RadioPlaybackService::class.java).create()
        ShadowSessionTransportControls.session = controller.get().mediaSession
        val binder = controller.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RadioPlaybackService::class.java), binder)
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        return controller
    }
}
