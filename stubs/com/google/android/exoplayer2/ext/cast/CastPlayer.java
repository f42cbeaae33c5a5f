// Stand-in for ExoPlayer's cast extension (not served): a CastPlayer with no Cast device. It never
// has a session, so it stays idle; the app then plays on its local ExoPlayer.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;

public final class CastPlayer extends SimpleBasePlayer {
  private final CastContext castContext;
  private final MediaItemConverter mediaItemConverter;
  @Nullable private SessionAvailabilityListener sessionAvailabilityListener;

  public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
    super(Looper.getMainLooper());
    this.castContext = castContext;
    this.mediaItemConverter = mediaItemConverter;
  }

  public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
    // Kept but never called, since no session ever starts; the real player calls it as Cast
    // sessions come and go.
    sessionAvailabilityListener = listener;
  }

  public boolean isCastSessionAvailable() {
    return false;
  }

  @Nullable
  public MediaQueueItem getItem(int periodId) {
    return null;
  }

  @Override
  protected State getState() {
    return new State.Builder().setAvailableCommands(Commands.EMPTY).build();
  }
}
