/*
 * Listens to the radio player's playback, info and internal-error callbacks and only writes errors
 * to the Android log; the other callbacks are empty. Each error line carries the session time: the
 * seconds since startTime, formatted with two decimals. startSession must run first, otherwise
 * startTime stays 0 and the elapsed value counts from device boot.
 */
package de.telbevex.android.player;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logs player errors using {@link Log}.
 */
public class EventLogger implements RadioPlayer.Listener, RadioPlayer.InfoListener, RadioPlayer.InternalErrorListener {

  private static final String TAG = "EventLogger";
  /**
   * Shared US-locale formatter fixed to exactly two fraction digits, so 1234 ms prints as 1.23 and
   * 1500 ms as 1.50.
   */
  public static final NumberFormat timeFormat;

  static {
    // Locale.US keeps the decimal separator a dot whatever the device locale is.
    timeFormat = NumberFormat.getInstance(Locale.US);
    timeFormat.setMinimumFractionDigits(2);
    timeFormat.setMaximumFractionDigits(2);
  }

  /**
   * Set from SystemClock.elapsedRealtime by startSession; that clock is monotonic, so elapsed
   * values ignore wall-clock changes.
   */
  public long startTime;

  public final String getSessionTime() {
    long now = SystemClock.elapsedRealtime();
    return formatSeconds(now - startTime);
  }

  public final String formatSeconds(long milliSeconds) {
    // Dividing by 1000f keeps the fraction: 2500 ms becomes 2.5f, printed as 2.50, where integer
    // division would give 2.00.
    return timeFormat.format(milliSeconds / 1000f);
  }

  public final void logInternalError(String type, Exception e) {
    // Message shape is internalError [elapsed, type] plus the stack trace when e is given; e may
    // be null, as the underrun callback passes.
    Log.e(TAG, "internalError [" + getSessionTime() + ", " + type + "]", e);
  }

  public EventLogger() {
    // Do nothing.
  }

  public void endSession() {
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    // Do nothing.
  }

  @Override
  public void onStateChanged(boolean playWhenReady, int playbackState) {
  }

  @Override
  public void onError(Exception e) {
    Log.e(TAG, "playerFailed [" + getSessionTime() + "]", e);
  }

  @Override
  public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
  }

  @Override
  public void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e) {
    logInternalError("decoderInitializationError", e);
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    // Do nothing.
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    // Do nothing.
  }

  @Override
  public void onTimelineChanged(Timeline manifest, Object id, int reason) {
  }

  @Override
  public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSyncTimeMs) {
    // Underruns carry no exception, so the three numbers are embedded in the type string and null
    // is passed as the exception.
    logInternalError("audioTrackUnderrun [" + bufferSize + ", " + bufferSizeMs + ", "
      + elapsedSyncTimeMs + "]", null);
  }

  @Override
  public void onLoadError(int sourceId, IOException e) {
    logInternalError("loadError", e);
  }

  @Override
  public void onRendererInitializationError(Exception e) {
    logInternalError("rendererInitError", e);
  }

  @Override
  public void onAudioTrackInitializationError(AudioSink.InitializationException e) {
    logInternalError("audioTrackInitializationError", e);
  }

  @Override
  public void onAudioTrackWriteError(AudioSink.WriteException e) {
    logInternalError("audioTrackWriteError", e);
  }

  @Override
  public void onCryptoError(MediaCodec.CryptoException e) {
    logInternalError("cryptoError", e);
  }

  @Override
  public void onDrmSessionManagerError(Exception e) {
    logInternalError("drmSessionManagerError", e);
  }

  @Override
  public void onSeekProcessed() {
    // Do nothing.
  }

  public void startSession() {
    startTime = SystemClock.elapsedRealtime();
  }

  public final String stateName(int state) {
    // Maps player state numbers to one letter: 1 to I, 2 to B, 3 to R, 4 to E; any other value
    // gives ?.
    return (state == 2) ? "B"
      : (state == 4) ? "E"
      : (state == 1) ? "I"
      : (state == 3) ? "R"
      : "?";
  }
}
