/*
 * Replaces one method of ExoPlayer's VSyncSampler with a no-op, so the sampler never obtains a
 * Choreographer.
 */
package testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow of ExoPlayer's vsync sampler. With Robolectric's paused frames, a vsync goes to the
 * first Choreographer that listens; the sampler's thread would listen before the main thread's and
 * take every frame from it, so the activities would never draw. Here the sampler has no
 * Choreographer, the case ExoPlayer already handles when the platform gives none.
 */
@Implements(className = "com.google.android.exoplayer2.video.VideoFrameReleaseHelper$VSyncSampler", isInAndroidSdk = false)
public class ShadowVSyncSampler {
  /**
   * Takes effect only in tests whose Robolectric configuration lists this shadow.
   */
  @Implementation
  protected void createChoreographerInstanceInternal() {}
}
