/*
 * Holds at most one RadioPlayer and plays the current channel's live stream, its news stream or
 * its jingle through it. Each play method builds a RendererBuilder and hands it to startPlayer,
 * which creates the player on demand, prepares it when prepared is set and sets playWhenReady;
 * releasePlayer tears the player down together with its EventLogger. Switching sources goes
 * through stopStream first, so startPlayer builds a new player. restartOnEnd links the sources:
 * when a jingle or news clip ends, onStateChanged restarts into the live stream, which clears the
 * flag. One shared instance comes from getInstance, and ICY metadata from the live stream is
 * passed to MetaDataDelegateNew.
 */
package de.telbevex.android.manager;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.RawRes;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.util.Util;

import de.telbevex.android.alarmclock.Alarm;
import de.telbevex.android.metadata.MetaDataDelegateNew;
import de.telbevex.android.model.Channel;
import de.telbevex.android.player.EventLogger;
import de.telbevex.android.player.ExtractorRendererBuilder;
import de.telbevex.android.player.ExtractorRendererBuilderRaw;
import de.telbevex.android.player.RadioPlayer;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

public class RadioManager implements RadioPlayer.Listener, AudioCapabilitiesReceiver.Listener, RadioPlayer.MetadataListener {
    //
    // singleton pattern based on double-checked locking
    //

    public static volatile RadioManager instance;

    public Context context;
    public SettingsManager settings;
    public Channel channel;

    public EventLogger eventLogger;
    public RadioPlayer player;
    /**
     * True while the current player still needs prepare(): set when a player is created and after
     * an error, cleared once startPlayer has called prepare().
     */
    public boolean prepared;
    public AudioCapabilitiesReceiver capabilitiesReceiver;

    /**
     * When true, reaching STATE_ENDED restarts into the live stream; set before jingles and news,
     * cleared by playLiveStream.
     */
    public boolean restartOnEnd;
    /**
     * Set to true in the constructor, so pause() releases the player and resume() builds a fresh
     * one.
     */
    public boolean releaseOnPause;

    public MetaDataDelegateNew metadataDelegate;
    public RadioManagerListener listener;

    public RadioManager(Context context) {
        this.context = context;
        this.settings = new SettingsManager(this.context);
        this.channel = Channel.loadDefaultChannel(this.context);

        this.capabilitiesReceiver = new AudioCapabilitiesReceiver(this.context, this);
        // Registered here and unregistered in destroy(); capability changes arrive in
        // onAudioCapabilitiesChanged.
        this.capabilitiesReceiver.register();

        this.metadataDelegate = new MetaDataDelegateNew(context);

        this.releaseOnPause = true;
    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the second
     * check keeps two threads that both passed the first from each constructing one. The context
     * of the first call is kept for the life of the instance.
     */
    public static RadioManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RadioManager.class) {
                if (instance == null) {
                    instance = new RadioManager(context);
                }
            }
        }

        return instance;
    }

    //
    // public
    //

    public void destroy() {
        if (capabilitiesReceiver != null) {
            try {
                capabilitiesReceiver.unregister();
            } catch (Exception exception) {
                Log.w("RadioManager", "destroy: unable to unregister previously registered receiver", exception);
            }
            capabilitiesReceiver = null;
        }

        // Metadata is detached before the player is released, the same order stopStream uses.
        stopMetadataTracking();
        releasePlayer();
    }

    public boolean isPlaying() {
        // Reflects the requested play state, not whether audio is actually buffered or ready.
        return (player != null && player.getPlayWhenReady());
    }

    public void pause() {
        if (releaseOnPause) {
            releasePlayer();
        } else if (player != null) {
            player.setBackgrounded(true);
        }
    }

    public void playAlarm() {
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Copies the alarm stream's volume to the music stream; flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_ALARM), 0);

        playLiveStream(true);
    }

    public void playNewsAlarm(Alarm alarm) {
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_ALARM), 0);

        // Set before the news clip starts, so its end switches over to the live stream.
        restartOnEnd = true;
        stopStream();
        playUri(alarm.newsStream);
    }

    public void playStream() {
        // Does nothing while playing; otherwise starts the live stream through startPlayer.
        if (!isPlaying()) {
            playLiveStream(true);
        }
    }

    public void restartStream() {
        // Releasing first makes startPlayer build a new player from the current channel and
        // quality setting.
        stopStream();
        playStream();
    }

    public void resume() {
        // After a release on pause the player is null, so the live stream is rebuilt without
        // autoplay; otherwise only the foreground state is restored.
        if (player == null) {
            playLiveStream(false);
        } else {
            player.setBackgrounded(false);
        }
    }

    public void setListener(RadioManagerListener listener) {
        this.listener = listener;
    }

    public void startNewChannel(Channel channel, boolean playNews) {
        this.channel = channel;

        // A jingle or news clip that follows restarts into the live stream when it ends; a channel
        // with neither goes live at once, which clears the flag again.
        restartOnEnd = true;
        stopStream();
        playChannelOrJingle(playNews);
    }

    public void stopMetadataTracking() {
        if (this.player != null) {
            this.player.setMetadataListener(null);
        }
    }

    public void stopStream() {
        stopMetadataTracking();
        releasePlayer();
    }

    public final void playChannelOrJingle(boolean playNews) {
        // News wins when requested and available, then a raw jingle, then a jingle URL, and the
        // live stream plays only when the channel has no jingle.
        if (playNews && channel.hasNewsStream()) {
            playNewsStream();
        } else if (channel.hasAJingle()) {
            Channel.Jingle jingle = channel.getJingle();
            if (jingle.isRawValid()) {
                playRawJingle(jingle.jingleRes);
            } else if (jingle.isUrlValid()) {
                playUri(Uri.parse(jingle.jingleUrl));
            }
        } else {
            playLiveStream(true);
        }
    }

    public final void startPlayer(boolean playOnReady, RadioPlayer.RendererBuilder rendererBuilder) {
        // A new player registers this manager and a fresh EventLogger as listeners; an existing
        // player is reused as it is.
        if (player == null) {
            player = new RadioPlayer(context, rendererBuilder);
            player.addListener(this);
            prepared = true;
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }
        if (prepared) {
            player.prepare();
            prepared = false;
        }
        player.setPlayWhenReady(playOnReady);
    }

    public final void playUri(Uri stream) {
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        RadioPlayer.RendererBuilder rendererBuilder = new ExtractorRendererBuilder(context, userAgent, stream);
        startPlayer(true, rendererBuilder);
    }

    public final void playRawJingle(@RawRes int jingleRaw) {
        RadioPlayer.RendererBuilder rendererBuilder = new ExtractorRendererBuilderRaw(context, jingleRaw);
        startPlayer(true, rendererBuilder);
    }

    public final void playNewsStream() {
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        RadioPlayer.RendererBuilder rendererBuilder = new ExtractorRendererBuilder(context, userAgent, Uri.parse(channel.getNewsStream()));
        startPlayer(true, rendererBuilder);
    }

    public final void playLiveStream(boolean playOnReady) {
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        String stream;
        if (settings.isStreamHQ()) {
            stream = channel.getStreamHQ();
        } else {
            stream = channel.getStreamLQ();
        }
        new StringBuilder().append("stream = ").append(stream);
        RadioPlayer.RendererBuilder rendererBuilder = new ExtractorRendererBuilder(context, userAgent, Uri.parse(stream));
        startPlayer(playOnReady, rendererBuilder);
        // Only the live stream gets metadata tracking, and only it clears restartOnEnd.
        attachMetadataListener();
        restartOnEnd = false;
    }

    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            // The logger ends with the player; startPlayer creates the two together.
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    public final void attachMetadataListener() {
        if (player != null) {
            player.setMetadataListener(this);
        }
    }

    //
    // AudioCapabilitiesReceiver.Listener implementation
    //

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        // The play and background flags are read before the release and applied to the rebuilt
        // player, which always plays the live stream, even if a jingle or news clip was playing.
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        playLiveStream(playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    //
    // RadioPlayer.Listener implementation
    //

    @Override
    public void onError(Exception e) {
        if (listener != null) {
            listener.onStreamLoadError();
        }
        // Marks the player for a new prepare() on the next startPlayer call.
        prepared = true;
    }

    @Override
    public void onMetadataChanged(IcyHttpDataSource.IcyMetadata icyMetadata) {
        metadataDelegate.treatMetadata(icyMetadata);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                new StringBuilder().append(text).append("buffering");
                break;
            case ExoPlayer.STATE_ENDED:
                new StringBuilder().append(text).append("ended");
                // Only jingles and news clips restart here, since playLiveStream cleared the flag
                // for the live stream.
                if (restartOnEnd) {
                    restartStream();
                }
                break;
            case ExoPlayer.STATE_IDLE:
                new StringBuilder().append(text).append("idle");
                break;
            case ExoPlayer.STATE_READY:
                new StringBuilder().append(text).append("ready");
                break;
            default:
                new StringBuilder().append(text).append("unknown");
                break;
        }
    }

    //
    // nested interface
    //

    public interface RadioManagerListener {
        void onStreamLoadError();
    }
}
