/*
 * Connects to RadioPlaybackService through MediaBrowserCompat once, during construction, and
 * builds a MediaControllerCompat from the session token when connected. Commands go out through
 * Player to the controller's transport controls. State comes back through ControllerCallback into
 * LiveData, using postValue so that callbacks may arrive on any thread. The SingletonHolder
 * companion supplies one instance built on the application context.
 */
package app.store

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.telbevex.android.media.service.RadioPlaybackService
import util.SingletonHolder

/**
 * The app's side of the radio: a MediaBrowser client of RadioPlaybackService. It passes play,
 * pause and channel choices to the service's session and reports back its playback state, its
 * metadata and whether it is connected.
 */
class ChannelStore private constructor(context: Context) {
    /**
     * Each LiveData starts with a placeholder (no state, empty metadata, not connected), and the
     * callbacks replace null with those placeholders, so observers never receive null.
     */
    private val _status = MutableLiveData(EMPTY_STATE)
    val status: LiveData<PlaybackStateCompat> = _status
    private val _metadata = MutableLiveData(NO_METADATA)
    val metadata: LiveData<MediaMetadataCompat> = _metadata
    private val _connected = MutableLiveData(false)
    val connected: LiveData<Boolean> = _connected

    private var mediaController: MediaControllerCompat? = null
    private val controllerCallback = ControllerCallback()
    private val connectionCallback = ConnectionCallback(context)
    /**
     * The browser connects inside this initialiser. connectionCallback and controllerCallback are
     * declared above it so that they are already set when it uses them.
     */
    private val mediaBrowser = MediaBrowserCompat(
        context,
        ComponentName(context, RadioPlaybackService::class.java),
        connectionCallback,
        null
    ).apply { connect() }

    val player = Player()

    /** Commands to the service; they do nothing until the browser is connected. */
    inner class Player {
        fun playChannel(mediaId: String, extras: Bundle?) {
            mediaController?.transportControls?.playFromMediaId(mediaId, extras)
        }

        fun play() {
            mediaController?.transportControls?.play()
        }

        fun pause() {
            mediaController?.transportControls?.pause()
        }
    }

    private inner class ConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // A new controller replaces any earlier one on each connection. Its current state and
            // metadata are posted at once, so observers need not wait for the next change.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(controllerCallback)
                playbackState?.let { _status.postValue(it) }
                metadata?.let { _metadata.postValue(it) }
            }
            _connected.postValue(true)
        }

        /**
         * Only connected changes here. mediaController is left as it was.
         */
        override fun onConnectionSuspended() {
            _connected.postValue(false)
        }

        override fun onConnectionFailed() {
            _connected.postValue(false)
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            _status.postValue(state ?: EMPTY_STATE)
        }

        /**
         * NO_METADATA carries an empty media id rather than none, so observers read "" instead of
         * having to handle a missing id.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A metadata without a media id means nothing is loaded yet.
            _metadata.postValue(if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) NO_METADATA else metadata)
        }

        override fun onSessionDestroyed() {
            // A destroyed session is reported the same way as a suspended connection, which sets
            // connected to false.
            connectionCallback.onConnectionSuspended()
        }
    }

    /**
     * The factory passes on the application context, whatever context the caller hands to the
     * holder.
     */
    companion object : SingletonHolder<ChannelStore, Context>({ ChannelStore(it.applicationContext) }) {
        val EMPTY_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
            .build()
        val NO_METADATA: MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
            .build()
    }
}
