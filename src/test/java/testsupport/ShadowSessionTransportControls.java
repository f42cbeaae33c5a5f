/*
 * Carries transport-control calls into the session that RadioServiceHost.start stores in session.
 * Each call is posted to the main looper, and when it runs, the session's current callback is
 * fetched by reflection and invoked. Calls made while session is null are dropped. Posted calls
 * run only when a test idles the main looper, for example in RadioServiceHost.waitFor.
 */
package testsupport;

import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test shadow of a media controller's transport controls. Robolectric has no system media session
 * service, so it only records these calls; here they reach the session under test as the system
 * would deliver them: posted to the main thread, to the session's callback.
 */
@Implements(MediaController.TransportControls.class)
public class ShadowSessionTransportControls {
  /**
   * Static and shared by every controller; it keeps its value until reassigned.
   */
  public static MediaSessionCompat session;

  private static void deliver(java.util.function.Consumer<MediaSessionCompat.Callback> call) {
    if (session == null) {
      return;
    }
    new Handler(Looper.getMainLooper()).post(() -> {
      Object impl = ReflectionHelpers.getField(session, "mImpl");
      // Fetched when the post runs, so a callback set after the call but before the looper runs is
      // the one that receives it.
      MediaSessionCompat.Callback callback = ReflectionHelpers.callInstanceMethod(impl, "getCallback");
      call.accept(callback);
    });
  }

  @Implementation
  protected void play() {
    deliver(MediaSessionCompat.Callback::onPlay);
  }

  @Implementation
  protected void pause() {
    deliver(MediaSessionCompat.Callback::onPause);
  }

  @Implementation
  protected void stop() {
    deliver(MediaSessionCompat.Callback::onStop);
  }

  @Implementation
  protected void playFromMediaId(String mediaId, Bundle extras) {
    deliver(c -> c.onPlayFromMediaId(mediaId, extras));
  }

  @Implementation
  protected void playFromSearch(String query, Bundle extras) {
    deliver(c -> c.onPlayFromSearch(query, extras));
  }
}
