/*
 * Foreground, start-only service that owns radio playback: commands arrive as intents in
 * onStartCommand, are decoded by the command parser and run by the inner ServiceProtocol, which
 * drives the radio manager or, while casting is in effect, the cast manager. startPlayback and
 * stopPlayback are the shared end points; each updates the notification and the remote control
 * client, broadcasts the state through the callback sender and persists it in SharedPreferences.
 * Audio focus is requested on start, and focus changes stop or resume playback through flags
 * guarded by focusLock. When the system restarts the service with a null intent, the saved channel
 * key and started flag are replayed through the same protocol.
 */
package de.telbevex.android.player;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.telbevex.android.manager.ChromeCastManager;
import de.telbevex.android.manager.RadioManager;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.metadata.MetadataServiceCallback;
import de.telbevex.android.model.Channel;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.notification.NotificationPanel;

/**
 * Main logic of starting and stoping the audio streaming is here
 */
public class PlayerService extends Service implements RadioManager.RadioManagerListener, MetadataServiceCallback.Protocol {

    public static final String TAG = PlayerService.class.getSimpleName();
    public static final String PREFS_NAME = "PlayerService";
    public static final String IS_STARTED_TAG = "isStarted";
    /**
     * The stored value is the channel's Firebase key, which restoreState compares against each
     * channel.
     */
    public static final String CURRENT_CHANNEL_TAG = "currentChannelName";
    public SettingsManager mSettingsManager;

    /**
     * Created in onStartCommand and cleared in onDestroy; startPlayback and stopPlayback use it
     * unchecked, so they must run only after a start command has created it.
     */
    public NotificationPanel notifPanel;


    public RadioManager radioManager;
    public ChromeCastManager castManager;
    public Channel currentChannel;
    public PlayerServiceCallback.Sender callbackSender;
    public AudioManager audioManager;

    public boolean playingBeforeFocusLoss = false;
    /**
     * Records the result of the last focus request made by start.
     */
    public boolean hasAudioFocus = false;
    /**
     * Set when a transient or can-duck loss stopped playback, so the next focus gain resumes it.
     */
    public boolean pausedByTransientLoss = false;

    /**
     * Guards the focus flags, which both the focus callback and start write.
     */
    public final Object focusLock = new Object();


    public PlayerServiceApi.CommandParser commandParser = new PlayerServiceApi.CommandParser();
    /**
     * Inner class instance, so its methods act directly on this service's fields.
     */
    public final PlayerServiceApi.Protocol protocol = new ServiceProtocol();


    public MetadataServiceCallback.Receiver metadataReceiver = new MetadataServiceCallback.Receiver();

    /**
     * Created once in registerMediaButtonReceiver and then reused for metadata and playback state.
     */
    public RemoteControlClient remoteClient;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        mSettingsManager = new SettingsManager(this);

        // Must follow the audio manager lookup above, which it uses to register.
        registerMediaButtonReceiver();

        callbackSender = new PlayerServiceCallback.Sender(this);

        // Metadata updates then arrive in onMetadataUpdate until onDestroy unregisters this
        // receiver.
        metadataReceiver.registerReceiver(this, this);

        initRadio();
    }

    public final void initRadio() {
        // Starts on the default channel; restoreState or a channel command may replace it later.
        currentChannel = Channel.loadDefaultChannel(this);
        castManager = new ChromeCastManager(this, currentChannel, null);
        radioManager = RadioManager.getInstance(this);
        // The manager is obtained with getInstance, so setting this listener routes its stream
        // load errors to onStreamLoadError.
        radioManager.setListener(this);
        radioManager.resume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        radioManager.destroy();
        // Uses the same listener instance that start passed to requestAudioFocus, which is how the
        // request is matched.
        audioManager.abandonAudioFocus(focusListener);
        // false leaves the notification in place; it is cancelled explicitly just below.
        stopForeground(false);
        metadataReceiver.unRegisterReceiver(this);

        if (notifPanel != null) {
            notifPanel.notificationCancel();
            notifPanel = null;
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients reach the service only through start intents built by
        // PlayerServiceApi.Sender.
        return null;
    }

    @Override
    public void onMetadataUpdate(Metadata metadata) {
        if (notifPanel != null) {
            notifPanel.applyMetadata(metadata);
        }

        if (remoteClient == null) {
            return;
        }

        // true starts from empty metadata, so the title and artwork set below replace the previous
        // entry instead of merging with it.
        final RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, metadata.getArtist() + " - " + metadata.getTrack());

        // Artwork is fetched only when the cast manager reports at least one route and a cover
        // exists; otherwise the title alone is applied at once. apply runs on every path,
        // including a failed load, so the title update always reaches the client.
        if (castManager.getRouteCount() > 0 && metadata.hasCover()) {
            Picasso.get().load(metadata.getCover()).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A recycled bitmap cannot be used, so the artwork is skipped but the title is
                    // still applied.
                    if (!bitmap.isRecycled()) {
                        editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
                    }
                    editor.apply();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    editor.apply();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        } else {
            editor.apply();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The sender uses startForegroundService, so startForeground must follow promptly; the
        // panel is created first and posted on every start command.
        if (notifPanel == null) {
            notifPanel = new NotificationPanel(this);
        }
        // Notification id 2; startForeground does not accept id 0.
        startForeground(2, notifPanel.getNotification());

        if (intent == null) {
            // intent is null after restarting by Android
            restoreState();
        } else {
            commandParser.parse(intent, protocol);
        }

        // START_STICKY makes the system recreate the service after it is killed and pass a null
        // intent, which is the restore case above.
        return START_STICKY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStreamLoadError() {
        // Tracking stops and clients hear of the failure; the saved started flag is left
        // unchanged.
        radioManager.stopMetadataTracking();
        callbackSender.onStreamFailed();
    }

    /*----------------- AUDIO FOCUS MANAGEMENT -----------------------*/

    public final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        // Kept in one final field so that requesting and abandoning focus use the same listener
        // instance.
        public void onAudioFocusChange(int focusChange) {
            onAudioFocusChanged(focusChange);
        }
    };

    private void onAudioFocusChanged(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only when a flag recorded a focus-related stop; a gain when nothing was
                // stopped for focus does nothing.
                if (playingBeforeFocusLoss || pausedByTransientLoss) {
                    synchronized (focusLock) {
                        playingBeforeFocusLoss = false;
                        pausedByTransientLoss = false;
                    }
                    // Called after leaving the lock, so the flags are already cleared when
                    // playback restarts.
                    startPlayback();
                }
                break;
            // Permanent loss clears both flags, so a later gain will not resume; playback restarts
            // only on a new start command.
            case AudioManager.AUDIOFOCUS_LOSS:
                synchronized (focusLock) {
                    pausedByTransientLoss = false;
                    playingBeforeFocusLoss = false;
                }
                stopPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                synchronized (focusLock) {
                    pausedByTransientLoss = true;
                    playingBeforeFocusLoss = false;
                }
                stopPlayback();
                break;
            // Ducking is not used: a can-duck loss stops playback the same way as a transient loss
            // and is resumed on gain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                synchronized (focusLock) {
                    pausedByTransientLoss = true;
                    playingBeforeFocusLoss = false;
                }
                stopPlayback();
        }
    }


    /*-------------MEDIA BUTTON RECEIVER MANAGEMENT -----------------*/

    /**
     * Register MediaButtonReceiver for receiving hardware media buttons updates (like toggle)
     * when application play audio ONLY
     */
    public final void registerMediaButtonReceiver() {
        // The explicit component makes media-button intents reach AmsMediaButtonReceiver, which
        // turns them into toggles.
        ComponentName mediaButtonReceiverComponent = new ComponentName(getApplicationContext(), AmsMediaButtonReceiver.class);
        try {
            // The null check lets repeated calls register the receiver and client once, while the
            // transport flags are set on every call.
            if (remoteClient == null) {
                audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverComponent);

                // build the PendingIntent for the remote control client
                final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mediaButtonReceiverComponent);

                // Request code 0 reuses any matching PendingIntent.
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
                // create and register the remote control client
                remoteClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteClient);
            }

            // Only play and pause are advertised; either key reaches the receiver, which toggles.
            remoteClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
            );
        } catch (Exception e) {
            // On failure remoteClient can stay null, so its users check it before use.
            Log.e(TAG, e.getMessage());
        }
    }

    /*----------------------------------------------------------------*/

    public final String getSavedChannelName() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing saved the empty string is returned, and restoreState compares it against
        // each channel key.
        return prefs.getString(CURRENT_CHANNEL_TAG, "");
    }

    public final boolean wasStarted() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so with no saved state a restart restores to stopped.
        return prefs.getBoolean(IS_STARTED_TAG, false);
    }


    /**
     * Apply saved state of the player (channel, playing state). This is necessary to call after
     * restoring service from OS background killing.
     */
    public final void restoreState() {
        // Example: saved key k and started true gives startNewChannel for the channel with key k,
        // without news, and then start; with no matching key the current channel stays and only
        // start or stop runs.
        boolean started = wasStarted();
        String channelName = getSavedChannelName();
        for (Channel channel : Channel.loadChannelList(this)) {
            if (channel.getFirebaseKey().equals(channelName)) {
                // The first channel whose key matches wins; break skips the rest.
                protocol.startNewChannel(channel, false);
                break;
            }
        }
        // start requests audio focus, so a restored started state plays only if focus is granted.
        if (started) {
            protocol.start();
        } else {
            protocol.stop();
        }
    }

    /**
     * Save specified channel name to the {@link SharedPreferences} to enable to restore this
     * state later.
     *
     * @param channelName Name of channel.
     */
    public final void saveCurrentChannelName(String channelName) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes in the background, so the call does not block the caller.
        prefs.edit().putString(CURRENT_CHANNEL_TAG, channelName).apply();
    }

    /**
     * Save started state to the {@link SharedPreferences} to enable to restore this
     * state later.
     *
     * @param isStarted Whether playback is started or not.
     */
    public final void saveStartedState(boolean isStarted) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(IS_STARTED_TAG, isStarted).apply();
    }

    public final void startPlayback() {
        // Casting takes precedence over the local stream whenever the cast manager reports it is
        // in effect.
        if (castManager.isChromeCastEffective()) {
            castManager.playRemoteMediaPlayer();
        } else {
            radioManager.playStream();
        }
        notifPanel.applyNewState(true);
        if (remoteClient != null) {
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        callbackSender.onStarted();
        // Persisted so that restoreState and toggle while casting see the current state.
        saveStartedState(true);
    }

    public final void stopPlayback() {
        if (castManager.isChromeCastEffective()) {
            castManager.pauseRemoteMediaPlayer();
        } else {
            radioManager.stopStream();
        }
        notifPanel.applyNewState(false);
        if (remoteClient != null) {
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
        callbackSender.onStopped();
        saveStartedState(false);
    }

    /**
     * Runs decoded commands against the outer service's state; onStartCommand calls it on the main
     * thread.
     */
    public class ServiceProtocol implements PlayerServiceApi.Protocol {
        public ServiceProtocol() {
        }

        @Override
        public void refreshNotification() {
            if (notifPanel != null) {
                notifPanel.refreshNotification();
            }
        }

        @Override
        public void setQualityHq(boolean isQualityHq) {
            mSettingsManager.setIsStreamHQ(isQualityHq);
        }

        @Override
        public void requestStatusBroadcast() {
            // The channel is always reported; the play state is read from the local radio manager,
            // even while casting, and is skipped when that manager is null.
            callbackSender.currentChannel(currentChannel);
            if (radioManager != null) {
                if (radioManager.isPlaying()) {
                    callbackSender.onStarted();
                } else {
                    callbackSender.onStopped();
                }
            }
        }

        @Override
        public void restart() {
            // Restarts the local stream directly, without requesting audio focus or checking
            // casting, and records the state as started.
            radioManager.restartStream();
            callbackSender.onStarted();
            saveStartedState(true);
        }

        @Override
        public void startNewChannel(Channel channel, boolean triggerNews) {
            // The field is set before the switch, so the cast or local switch, the saved key and
            // later status broadcasts all use this channel.
            currentChannel = channel;
            if (castManager.isChromeCastEffective()) {
                castManager.startNewChannel(currentChannel);
            } else {
                radioManager.startNewChannel(currentChannel, triggerNews);
            }
            if (notifPanel != null) {
                // Clears the previous channel's track info from the notification until new
                // metadata arrives.
                notifPanel.applyEmptyMetadata();
            }
            saveCurrentChannelName(currentChannel.getFirebaseKey());
        }

        @Override
        public void stop() {
            // Focus is given up first, so the listener gets no further focus changes after this
            // stop.
            audioManager.abandonAudioFocus(focusListener);
            stopPlayback();
        }

        @Override
        public void start() {
            // Request audio focus for playback
            int result = audioManager.requestAudioFocus(focusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);

            // Only a granted request starts playback, and startPlayback runs while the lock is
            // held; a failed request only records the flag and broadcasts nothing.
            synchronized (focusLock) {
                switch (result) {
                    case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                        hasAudioFocus = false;
                        break;
                    case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                        hasAudioFocus = true;
                        startPlayback();
                        break;
                }
            }
        }

        @Override
        public void terminate() {
            // stopSelf leads to onDestroy, which releases the radio manager, focus and
            // notification.
            stopSelf();
        }

        @Override
        public void toggle() {
            // While casting the saved started state is used, since the local player is idle.
            boolean playing = castManager.isChromeCastEffective() ? wasStarted() : radioManager.isPlaying();
            // Example: the local player is playing, so stop abandons focus and pauses; when it is
            // idle, start requests focus first.
            if (playing) {
                stop();
            } else {
                start();
            }
        }
    }
}
