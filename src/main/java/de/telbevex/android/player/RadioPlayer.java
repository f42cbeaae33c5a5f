/*
 * Wraps an ExoPlayer SimpleExoPlayer for radio streaming and folds its callbacks into a smaller
 * set of listener interfaces. The player is built in the constructor, and this object registers
 * itself as the player's event listener, so each ExoPlayer callback lands here. Errors and state
 * changes go to all registered Listeners, most informational callbacks go to one optional
 * InfoListener, and stream metadata reaches one optional MetadataListener through notifyMetadata.
 * Playback is set up in two steps: prepare marks the wrapper as preparing and hands this player to
 * the RendererBuilder, which can supply a source through prepareMediaSource. updateState reports
 * the combined state only when it changes.
 */
package de.telbevex.android.player;

import android.content.Context;
import android.media.MediaCodec;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

/**
 * A wrapper around {@link SimpleExoPlayer} that provides a higher level
 * interface.
 */
public class RadioPlayer implements Player.EventListener
{

    /**
     * A listener for core events.
     */
    public interface Listener
    {

        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);
    }

    /**
     * A listener for internal errors.
     */
    public interface InternalErrorListener
    {

        void onRendererInitializationError(Exception e);

        void onAudioTrackInitializationError(AudioSink.InitializationException e);

        void onAudioTrackWriteError(AudioSink.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onDrmSessionManagerError(Exception e);
    }

    /**
     * A listener for various information about the player.
     */
    public interface InfoListener
    {

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPositionDiscontinuity(int reason);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onRepeatModeChanged(int repeatMode);

        void onSeekProcessed();
    }

    /**
     * A listener for Metadata.
     */
    public interface MetadataListener
    {

        void onMetadataChanged(IcyHttpDataSource.IcyMetadata metadata);
    }

    /**
     * A builder for generating the necessary player components.
     */
    public interface RendererBuilder
    {

        void buildRenderers(RadioPlayer player);

        void cancel();
    }

    /**
     * Wrapper-level states; STATE_IDLE has the same value as ExoPlayer's idle state, so it
     * compares directly with player.getPlaybackState().
     */
    public static final int STATE_IDLE = 1;

    public static final int STATE_PREPARING = 2;

    public static final int RENDERER_COUNT = 4;

    /**
     * Copy-on-write, so a listener can add or remove listeners while a notification loop is
     * iterating without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<Listener>  listeners;

    public final RendererBuilder   rendererBuilder;

    public final SimpleExoPlayer   player;

    public boolean                 backgrounded;

    /**
     * Wrapper progress: STATE_IDLE, STATE_PREPARING while renderers are being built, or
     * Player.STATE_READY once a media source has been handed to the player.
     */
    public int                     state;

    /**
     * Last values sent to Listeners; updateState compares against them to suppress repeated
     * notifications.
     */
    public int                     lastPlaybackState;

    public boolean                 lastPlayWhenReady;

    public InfoListener            infoListener;

    public InternalErrorListener   internalErrorListener;

    public MetadataListener        metadataListener;

    public RadioPlayer(Context context, RendererBuilder rendererBuilder)
    {
        this.rendererBuilder = rendererBuilder;

        final DefaultLoadControl loadControl     = new DefaultLoadControl();
        final DefaultBandwidthMeter bandwidthMeter  = new DefaultBandwidthMeter();
        final AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // Track selection adapts to the bandwidth estimates from the meter above.
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        final DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(context);
        // Renderers come from the default factory for this context, and buffering is governed by
        // the default load control.
        player = ExoPlayerFactory.newSimpleInstance(rendererFactory, trackSelector, loadControl);
        player.addListener(this);

        listeners = new CopyOnWriteArrayList<>();
        // Because lastPlayWhenReady defaults to false, the first updateState call notifies only if
        // playWhenReady is true or the merged state is not idle.
        lastPlaybackState = STATE_IDLE;
        state = STATE_IDLE;
    }

    public void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    public void notifyMetadata(IcyHttpDataSource.IcyMetadata metadata)
    {
        if (metadataListener != null)
        {
            metadataListener.onMetadataChanged(metadata);
        }
    }

    public boolean getBackgrounded()
    {
        return backgrounded;
    }

    public long getDuration()
    {
        return player.getDuration();
    }

    public boolean getPlayWhenReady()
    {
        return player.getPlayWhenReady();
    }

    /**
     * Merges the wrapper state with ExoPlayer's own state, with preparing taking priority.
     * Example: after prepare, state is 2 and this returns 2 whatever the player reports. After
     * prepareMediaSource, state is Player.STATE_READY, and a player still at 1 also yields 2.
     */
    public int getPlaybackState()
    {
        if (state == STATE_PREPARING)
        {
            return STATE_PREPARING;
        }
        final int playerState = player.getPlaybackState();
        if (state == Player.STATE_READY && playerState == STATE_IDLE)
        {
            // The media source is prepared but the player has not left idle yet.
            return STATE_PREPARING;
        }
        return playerState;
    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        if (infoListener != null)
        {
            infoListener.onLoadingChanged(isLoading);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
    {
        if (infoListener != null)
        {
            infoListener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error)
    {
        // Resets the wrapper state, so getPlaybackState returns the player's own state again and a
        // later prepare does not stop the player first.
        state = STATE_IDLE;
        for (Listener listener : listeners)
        {
            listener.onError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        // Both arguments are ignored; updateState reads the values again so that the merged
        // preparing state is what gets reported.
        updateState();
    }

    @Override
    public void onPositionDiscontinuity(int reason)
    {
        if (infoListener != null)
        {
            infoListener.onPositionDiscontinuity(reason);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode)
    {
        if (infoListener != null)
        {
            infoListener.onRepeatModeChanged(repeatMode);
        }
    }

    @Override
    public void onSeekProcessed()
    {
        if (infoListener != null)
        {
            infoListener.onSeekProcessed();
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
    {
        if (infoListener != null)
        {
            infoListener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason)
    {
        if (infoListener != null)
        {
            infoListener.onTimelineChanged(timeline, manifest, reason);
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
    {
        if (infoListener != null)
        {
            infoListener.onTracksChanged(trackGroups, trackSelections);
        }
    }

    /**
     * The order matters. A player with a source is stopped and any pending build is cancelled,
     * then listeners are told about the preparing state, and only then are new renderers built. A
     * builder that calls prepareMediaSource synchronously therefore overwrites preparing with
     * ready afterwards.
     */
    public void prepare()
    {
        if (state == Player.STATE_READY)
        {
            player.stop();
        }
        rendererBuilder.cancel();
        state = STATE_PREPARING;
        updateState();
        rendererBuilder.buildRenderers(this);
    }

    public void prepareMediaSource(MediaSource mediaSource)
    {
        // Records ready without calling updateState; listeners hear about the change on the
        // player's next state callback.
        player.prepare(mediaSource);
        state = Player.STATE_READY;
    }

    public void release()
    {
        // The builder is cancelled before the player is released, and a released ExoPlayer cannot
        // be reused.
        rendererBuilder.cancel();
        state = STATE_IDLE;
        player.release();
    }

    public void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    public void seekTo(long positionMs)
    {
        player.seekTo(positionMs);
    }

    public void setBackgrounded(boolean backgrounded)
    {
        // Only stores the flag; within this class, only getBackgrounded reads it.
        if (this.backgrounded == backgrounded)
        {
            return;
        }
        this.backgrounded = backgrounded;
    }

    public void setInfoListener(InfoListener listener)
    {
        // Single-listener slots: setting one replaces the previous listener, and null turns
        // forwarding off.
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener)
    {
        internalErrorListener = listener;
    }

    public void setMetadataListener(MetadataListener listener)
    {
        metadataListener = listener;
    }

    public void setPlayWhenReady(boolean playWhenReady)
    {
        player.setPlayWhenReady(playWhenReady);
    }

    public void setVolume(float volume)
    {
        player.setVolume(volume);
    }

    /**
     * Reads playWhenReady and the merged state and notifies every Listener only when either one
     * differs from the last values sent. Example: the last pair was (false, 1); after prepare the
     * pair is (false, 2), which differs and is sent; a second call with (false, 2) sends nothing.
     */
    public final void updateState()
    {
        final boolean playWhenReady = player.getPlayWhenReady();
        final int playbackState = getPlaybackState();
        if (lastPlayWhenReady != playWhenReady || lastPlaybackState != playbackState)
        {
            for (Listener listener : listeners)
            {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            lastPlayWhenReady = playWhenReady;
            lastPlaybackState = playbackState;
        }
    }
}
