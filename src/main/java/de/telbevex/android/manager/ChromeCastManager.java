/*
 * Discovers Cast routes through MediaRouter. Once a route is selected, it connects a
 * GoogleApiClient, launches the receiver application and loads the current channel's stream into a
 * RemoteMediaPlayer. Control runs from start() through RouteCallback.onRouteSelected,
 * initCastSession, CastConnectionCallbacks.onConnected, launchApplication and
 * onApplicationLaunched to loadMedia, and onLoadResult finally sets effective. The public fields
 * apiClient, remotePlayer, castDevice, sessionId and the flags are shared by all these callbacks,
 * and stopSession resets them from several teardown paths. Readiness, playback-state and volume
 * changes reach the caller through ChromeCastManagerCallbacks.
 */
package de.telbevex.android.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import de.telbevex.android.R;
import app.radio.media.Channel;

import java.io.IOException;

public class ChromeCastManager {

    public Context context;

    private static final String TAG = "ChromeCastManager";
    /**
     * Step applied per volume key press on the receiver's 0.0 to 1.0 scale; from 0.95 an up press
     * yields min(1.05, 1.0) = 1.0.
     */
    public static final double VOLUME_INCREMENT = 0.1;
    /**
     * Receiver application id used both for the route selector category and for launchApplication,
     * so discovery is filtered to routes that support this application.
     */
    private static final String APP_ID = "CC1AD845";

    public MediaRouter mediaRouter;
    public MediaRouteSelector routeSelector;
    public MediaRouter.Callback routeCallback;

    /**
     * Never null after construction: a NoOpCallbacks stands in when the caller passes null, so
     * call sites invoke it without checks.
     */
    public ChromeCastManagerCallbacks callbacks;
    public String sessionId;
    /**
     * Set once the receiver app has launched; stopSession stops the app and disconnects only while
     * this is true.
     */
    public boolean applicationStarted;
    /**
     * Set by onConnectionSuspended so the next onConnected checks whether the app is still running
     * instead of launching it again.
     */
    public boolean reconnectPending;
    public CastDevice castDevice;
    public GoogleApiClient apiClient;
    public RemoteMediaPlayer remotePlayer;

    /**
     * Number of matching routes currently known, kept by RouteCallback; the ready and not-ready
     * callbacks fire on the 0 to 1 and 1 to 0 transitions.
     */
    public int routeCount = 0;
    /**
     * True only after a successful media load; volume keys act on the receiver only while it is
     * set, and stopSession clears it.
     */
    public boolean effective = false;

    public Channel channel;

    /**
     * START_STEAMING is sent on route selection, PLAY or PAUSE come from receiver status updates,
     * and STOP_STREAMING is sent when a started session is torn down.
     */
    public enum RemotePlayerState {
        START_STEAMING,
        PLAY,
        PAUSE,
        STOP_STREAMING;
    }

    public interface ChromeCastManagerCallbacks {

        void onNotReadyToCast();

        void onReadyToCast();

        void onStateChanged(RemotePlayerState newState);

        void onVolumeChanged(double newVolume);
    }

    public static class NoOpCallbacks implements ChromeCastManagerCallbacks {

        @Override
        public void onNotReadyToCast() {
        }

        @Override
        public void onReadyToCast() {
        }

        @Override
        public void onStateChanged(RemotePlayerState newState) {
        }

        @Override
        public void onVolumeChanged(double newVolume) {
        }
    }

    /**
     * Only builds the route selector; discovery does not begin until start() is called.
     */
    public ChromeCastManager(Context context, Channel channel, @Nullable ChromeCastManagerCallbacks callbacks) {
        this.context = context;
        this.channel = channel;
        if (callbacks != null) {
            this.callbacks = callbacks;
        } else  {
            this.callbacks = new NoOpCallbacks();
        }

        mediaRouter = MediaRouter.getInstance(context);
        routeSelector = new MediaRouteSelector.Builder()
                                    .addControlCategory(CastMediaControlIntent.categoryForCast(APP_ID))
                                    .build();
    }

    /**
     * Needs a connected apiClient and is called from onConnected; the false argument asks the
     * receiver not to relaunch an app that is already running.
     */
    public final void launchApplication() {
        ResultCallback<Cast.ApplicationConnectionResult> callback = this::onApplicationLaunched;
        Cast.CastApi.launchApplication(apiClient, APP_ID, false).setResultCallback(callback);
    }

    private void onApplicationLaunched(final Cast.ApplicationConnectionResult result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {

            try {
                // Registers the player for messages on its namespace so receiver status reaches
                // onPlayerStatusUpdated; a failure here is only logged and loading still proceeds.
                Cast.CastApi.setMessageReceivedCallbacks(apiClient, remotePlayer.getNamespace(), remotePlayer);
            } catch (IOException exception) {
                Log.e(TAG, "Exception while creating media channel", exception);
            }
            sessionId = result.getSessionId();
            applicationStarted = true;
            loadMedia();
        } else {
            Log.e(TAG, "application could not launch");
            // A failed launch tears the whole session down, so a later route selection starts from
            // cleared state.
            stopSession();
        }
    }

    /**
     * Returns true only when a volume key was consumed for the receiver; with no effective
     * session, or for any other key, it returns false.
     */
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (remotePlayer != null && effective) {
                        double currentVolume = Cast.CastApi.getVolume(apiClient);
                        // At 1.0 the press is consumed without a change; otherwise 0.75 becomes
                        // 0.85, and the sum is capped at 1.0.
                        if (currentVolume < 1.0) {
                            double newVolume = Math.min(currentVolume + VOLUME_INCREMENT, 1.0);
                            updateChromeCastVolume(newVolume);
                            callbacks.onVolumeChanged(newVolume);
                        }
                        return true;
                    }
                }

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    if (remotePlayer != null && effective) {
                        double currentVolume = Cast.CastApi.getVolume(apiClient);
                        // Mirror of the up case with a floor of 0.0: 0.05 becomes max(-0.05, 0.0)
                        // = 0.0.
                        if (currentVolume > 0.0) {
                            try {
                                double newVolume = Math.max(currentVolume - VOLUME_INCREMENT, 0.0);
                                updateChromeCastVolume(newVolume);
                                callbacks.onVolumeChanged(newVolume);
                            } catch (Exception exception) {
                                Log.e(TAG, "unable to set volume", exception);
                                return false;
                            }
                            return true;
                        }
                    }
                }

            default:
                return false;
        }
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return routeSelector;
    }

    public int getRouteCount() {
        return routeCount;
    }

    public boolean isChromeCastEffective() {
        return effective;
    }

    public void pauseRemoteMediaPlayer() {
        // The result arrives asynchronously, and a failure is only logged with its status code.
        ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = ChromeCastManager::onPauseResult;
        remotePlayer.pause(apiClient).setResultCallback(callback);
    }

    public void playRemoteMediaPlayer() {
        if (remotePlayer != null) {
            ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = ChromeCastManager::onPlayResult;
            remotePlayer.play(apiClient).setResultCallback(callback);
        }
    }

    /**
     * Registers a new RouteCallback with active scanning; stop() removes the instance stored here.
     */
    public void start() {
        this.routeCallback = new RouteCallback();
        this.mediaRouter.addCallback(routeSelector, routeCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    /**
     * Stores the channel for later loads and reloads at once if a device is selected; loadMedia
     * itself returns early while the session objects are not built yet.
     */
    public void startNewChannel(Channel channel) {
        this.channel = channel;
        if (castDevice != null) {
            loadMedia();
        }
    }

    public void stop() {
        this.mediaRouter.removeCallback(this.routeCallback);
    }

    /**
     * Exceptions from the Cast API are logged and swallowed, so callers see no failure.
     */
    public void updateChromeCastVolume(double newVolume) {
        try {
            Cast.CastApi.setVolume(apiClient, newVolume);
        } catch (Exception exception) {
            Log.e(TAG, "unable to set volume", exception);
        }
    }

    /**
     * connect() is asynchronous, so launching continues in CastConnectionCallbacks.onConnected
     * rather than here.
     */
    public final void initCastSession() {
        try {
            Cast.Listener castClientListener = new Cast.Listener() {
                @Override
                public void onApplicationDisconnected(int statusCode) {
                    // The receiver app going away on the device ends the local session too.
                    stopSession();
                }
            };

            CastConnectionCallbacks apiClientConnectionCallbacks = new CastConnectionCallbacks();
            ConnectionFailedListener connectionFailedListener = new ConnectionFailedListener();
            Cast.CastOptions.Builder builder = Cast.CastOptions.builder(castDevice, castClientListener);

            apiClient =
                    new GoogleApiClient.Builder(context)
                            .addApi(Cast.API, builder.build())
                            .addConnectionCallbacks(apiClientConnectionCallbacks)
                            .addOnConnectionFailedListener(connectionFailedListener)
                            .build();

            apiClient.connect();

            // A new player is created per session; its status listener maps receiver states to
            // callbacks.
            remotePlayer = new RemoteMediaPlayer();
            remotePlayer.setOnStatusUpdatedListener(this::onPlayerStatusUpdated);
        } catch (Exception e) {
            Log.e(TAG, "Failed launchReceiver", e);
        }
    }

    public final void loadMedia() {
        // Without both session objects nothing is loaded and no error is reported.
        if (remotePlayer == null || apiClient == null) {
            return;
        }
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        metadata.putString(MediaMetadata.KEY_TITLE, context.getString(R.string.app_name));
        metadata.addImage(new WebImage(Uri.parse(context.getString(R.string.cover_URL_chromecast))));

        // The stream URL comes from a string resource id returned by the channel; the item is a
        // buffered audio/mpeg music track titled with the app name and carrying a cover image from
        // resources.
        MediaInfo mediaInfo = new MediaInfo.Builder(context.getString(channel.getStreamHqUrl()))
                                           .setContentType("audio/mpeg")
                                           .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                                           .setMetadata(metadata)
                                           .build();

        try {
            ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = this::onLoadResult;
            // The true argument starts playback as soon as the media is loaded; the outcome goes
            // to onLoadResult.
            remotePlayer.load(apiClient, mediaInfo, true).setResultCallback(callback);
        } catch (IllegalStateException exception) {
            Log.e(TAG, "Problem occurred with media during loading", exception);
        } catch (Exception exception) {
            Log.e(TAG, "Problem opening media during loading", exception);
        }
    }

    public final void notifyStateChanged(RemotePlayerState newState) {
        callbacks.onStateChanged(newState);
    }

    private void onLoadResult(RemoteMediaPlayer.MediaChannelResult result) {
        Status status = result.getStatus();
        // Only success changes effective; a failed load leaves it as it was.
        if (status.isSuccess()) {
            effective = true;
        }
    }

    public static void onPauseResult(RemoteMediaPlayer.MediaChannelResult result) {
        Status status = result.getStatus();
        if (!status.isSuccess()) {
            Log.w(TAG, "Unable to toggle pause: " + status.getStatusCode());
        }
    }
    public static void onPlayResult(RemoteMediaPlayer.MediaChannelResult result) {
        Status status = result.getStatus();
        if (!status.isSuccess()) {
            Log.w(TAG, "Unable to toggle play: " + status.getStatusCode());
        }
    }

    public  static void onStopResult(RemoteMediaPlayer.MediaChannelResult result) {
        Status status = result.getStatus();
        if (!status.isSuccess()) {
            Log.w(TAG, "Unable to toggle play: " + status.getStatusCode());
        }
    }

    private void onPlayerStatusUpdated() {
        MediaStatus mediaStatus = remotePlayer.getMediaStatus();
        if (mediaStatus != null && apiClient != null) {
            int mediaState = mediaStatus.getPlayerState();
            // Every player state other than playing, idle and buffering included, is reported as
            // PAUSE; updates are ignored once stopSession has cleared apiClient.
            notifyStateChanged((mediaState == MediaStatus.PLAYER_STATE_PLAYING) ? RemotePlayerState.PLAY : RemotePlayerState.PAUSE);
        }
    }

    public final void stopMedia() {
        if (remotePlayer != null ) {
            ResultCallback<RemoteMediaPlayer.MediaChannelResult> callback = ChromeCastManager::onStopResult;
            remotePlayer.stop(apiClient).setResultCallback(callback);
        }
    }

    /**
     * Safe to call repeatedly and from any failure path. The fields at the end are reset even when
     * no client exists. The app is stopped and the client disconnected only if the application had
     * started. A client that is still connecting is disconnected, and apiClient is always cleared.
     */
    public final void stopSession() {
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                if (applicationStarted) {
                    notifyStateChanged(RemotePlayerState.STOP_STREAMING);
                    if (apiClient.isConnected() || apiClient.isConnecting()) {
                        // The app is stopped using the session id saved at launch, and the media
                        // stop is requested before disconnect, since both requests go through the
                        // client.
                        Cast.CastApi.stopApplication(apiClient, sessionId);
                        stopMedia();
                        apiClient.disconnect();
                    }
                    applicationStarted = false;
                }
            } else if (apiClient.isConnecting()) {
                apiClient.disconnect();
            }
            apiClient = null;
        }
        effective = false;
        castDevice = null;
        reconnectPending = false;
        sessionId = null;
    }

    /**
     * Keeps routeCount for readiness and drives session setup and teardown as the selected route
     * changes.
     */
    public class RouteCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            new StringBuilder().append("onRouteAdded ? ").append(routeCount);
            routeCount++;
            if (routeCount == 1) {
                callbacks.onReadyToCast();
            }
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            new StringBuilder().append("onRouteRemoved ? ").append(routeCount);
            routeCount--;
            if (routeCount == 0) {
                callbacks.onNotReadyToCast();
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // The device is read from the route extras before initCastSession, which builds its
            // Cast options from castDevice.
            castDevice = CastDevice.getFromBundle(route.getExtras());
            notifyStateChanged(RemotePlayerState.START_STEAMING);
            initCastSession();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            castDevice = null;
            stopSession();
        }
    }

    public class CastConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        @Override
        public void onConnected(Bundle bundle) {
            // A connection that completes after stopSession has cleared the client is ignored.
            if (apiClient == null) {
                return;
            }

            try {
                // After a suspension the client reconnects to a session that may still exist, so
                // the app is not relaunched; the session ends only when the device reports the app
                // no longer running.
                if (reconnectPending) {
                    reconnectPending = false;
                    if (bundle != null && bundle.getBoolean(Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
                        stopSession();
                    }
                } else {
                    launchApplication();
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to launch application", e);
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            reconnectPending = true;
        }
    }

    public class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            Log.e(TAG, "onConnectionFailed ");
            // Every failed connection ends the session and resets the shared state.
            stopSession();
        }
    }
}
