/*
 * Runs radio playback as a media browser service. It owns a media session, drives either a local
 * ExoPlayer or a Cast player through a MediaSessionConnector, and answers browse and search
 * requests from clients such as car head units. Session requests reach RadioPlaybackPreparer,
 * which turns a media id or search text into a channel and calls playChannelWithItem; that method
 * sets currentChannel, saves it as recent, refreshes session metadata and loads the player.
 * currentChannel and currentPlayer are shared state read by the metadata provider, the browse
 * lists and the player switch. onCreate must build the connector before switchPlayer uses it, and
 * onDestroy releases the session, the coroutines and the players.
 */
package de.telbevex.android.media.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.session.MediaSession
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast
import androidx.car.app.connection.CarConnection
import androidx.core.content.ContextCompat
import androidx.lifecycle.asFlow
import androidx.media.MediaBrowserServiceCompat
import androidx.media.MediaBrowserServiceCompat.BrowserRoot
import androidx.media.MediaBrowserServiceCompat.Result
import auto.AutoHelper
import auto.DefaultMediaMetadata
import cast.RadioMediaItemConverter
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.gms.cast.framework.CastContext
import de.telbevex.android.R
import extensions.newsArtistText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import app.common.CrashLogger
import xb.NewsTime as LocalNewsChannel
import app.news.update.NewsTimeUpdater
import playback.PackageValidator
import app.news.update.NewsForwardingPlayer as RadioCastPlayer
import app.news.update.NewsAwarePlayer as RadioExoPlayer
import quality.RadioStreamQualityRepository
import app.radio.media.Channel as RadioChannel
import app.radio.media.StationRepository
import app.radio.media.RecentChannelsRepo
import metadata.MetadataDelegate
import metadata.TrackMetadata
import app.radio.media.RadioNotificationManager
import app.radio.media.RecentChannels
import util.ResourceUriHelper

/** RadioPlaybackService class is a MediaBrowserService that plays radio streams. */
class RadioPlaybackService : MediaBrowserServiceCompat() {

    /**
     * Serves as the log tag and as the tag of the media session created in onCreate.
     */
    internal val tag: String = RadioPlaybackService::class.java.simpleName
    /**
     * Its current quality value picks the stream URI inside every toMediaItem call, and onCreate
     * collects its flow to react to quality changes.
     */
    internal lateinit var streamQualityRepo: RadioStreamQualityRepository
    internal lateinit var mediaSession: MediaSessionCompat
    private lateinit var stateBuilder: PlaybackStateCompat.Builder
    internal lateinit var mediaSessionConnector: MediaSessionConnector
    internal lateinit var mediaController: MediaControllerCompat
    /**
     * Becomes true once the ongoing notification has gone through the foreground start, and false
     * again whenever stopForegroundCompat runs. It stops each later notification post from
     * repeating the start.
     */
    internal var isForeground = false
    internal lateinit var notificationManager: RadioNotificationManager
    internal lateinit var autoHelper: AutoHelper
    /**
     * Loaded once in onCreate. Every lookup by media id or title (prepare, search, recent list)
     * searches only this list.
     */
    internal lateinit var channelList: List<RadioChannel>
    /**
     * The channel last handed to a player, first read from the recent-channels repo in onCreate.
     * The metadata provider reads it for titles and art, and the browse lists use it to mark the
     * playing item.
     */
    internal lateinit var currentChannel: RadioChannel
    internal lateinit var defaultMetadata: DefaultMediaMetadata
    internal lateinit var channelsRepo: RecentChannelsRepo
    private lateinit var packageValidator: PackageValidator
    /**
     * Built in onCreate with the ids "local_news_id" and "world_news_id", which the metadata
     * provider and onPrepareFromMediaId test for; they are queued ahead of a channel stream.
     */
    internal lateinit var localNewsMediaItem: MediaItem
    internal lateinit var worldNewsMediaItem: MediaItem
    /**
     * Always either exoPlayerHolder or castPlayer, and assigned only in switchPlayer.
     */
    internal lateinit var currentPlayer: Player
    private lateinit var newsTimeUpdater: NewsTimeUpdater
    /**
     * Latest value from NewsTimeUpdater, null until its first update; its local and world times
     * become the subtitles of the two news browse items.
     */
    internal var currentNews: LocalNewsChannel? = null
    /** Turns the stream's ICY title into track metadata (song search, cover). */
    internal val metadataProcessor by lazy { MetadataDelegate(this) }
    /** Shown while the stream names no song. */
    internal val defaultNoSongMetadata: TrackMetadata
        get() = TrackMetadata(artist = defaultMetadata.subtitle, track = defaultMetadata.description)

    /**
     * Registered on the service's own MediaController in onCreate and unregistered in onDestroy.
     */
    private val mediaControllerCallback = MediaControllerCallback()
    /**
     * Passed into every toMediaItem call and cleared in onDestroy.
     */
    private val albumArtCache = HashMap<String, Bitmap>()

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others; cancelling it
     * in onDestroy ends every coroutine launched on serviceScope.
     */
    private val serviceJob = SupervisorJob()
    internal val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * Music content with media usage; ExoPlayer gets these together with audio focus handling
     * turned on.
     */
    internal val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    /**
     * One listener instance is added to both players, so errors, metadata and state changes are
     * handled the same way whichever player is current.
     */
    internal val playerEventListener = PlayerEventListener()

    /**
     * Built on first read: either in onCreate when no cast session is active, or when a cast
     * session ends. Pausing on becoming noisy is ExoPlayer's reaction to headphones being
     * unplugged.
     */
    internal val exoPlayerHolder: RadioExoPlayer by lazy {
        val player = ExoPlayer.Builder(this).build().apply {
            setAudioAttributes(audioAttributes, true)
            setHandleAudioBecomingNoisy(true)
            addListener(playerEventListener)
        }
        RadioExoPlayer(player)
    }

    /**
     * Each broadcast with the meta-change action forces the connector to rebuild session metadata.
     * It is skipped while the current player reports an ad playing.
     */
    private val metaChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "FIREBASE_META_CHANGE_ACTION" && currentPlayer.isPlayingAd.not()) {
                mediaSessionConnector.invalidateMediaSessionMetadata()
            }
        }
    }

    /**
     * Null when CastContext cannot be obtained. Because lazy caches its result, a failed first
     * attempt leaves it null for the whole service lifetime.
     */
    internal val castPlayer: RadioCastPlayer? by lazy {
        try {
            val castContext = CastContext.getSharedInstance(this@RadioPlaybackService)
            val player = CastPlayer(castContext, RadioMediaItemConverter(this@RadioPlaybackService, CurrentChannelProvider(this@RadioPlaybackService))).apply {
                // The availability listener is attached only here, so its callbacks can fire only
                // after this player exists.
                setSessionAvailabilityListener(CastSessionAvailabilityListener())
                addListener(playerEventListener)
            }
            RadioCastPlayer(player)
        } catch (e: Exception) {
            Log.i(tag, "Cast is not available on this device. " + "Exception thrown when attempting to obtain CastContext. " + e.message)
            null
        }
    }

    /**
     * Listens to the service's own session: every metadata change reposts the notification, and
     * playback state changes update the repo's started flag.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            val title = metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val description = metadata?.description
            val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

            notificationManager.postNotification()
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
        }

        override fun onSessionDestroyed() {
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Buffering counts as playing, so the flag turns true while a stream is still loading;
            // a null state yields false.
            val isPlaying = state != null && (state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING)
            channelsRepo.setStarted(isPlaying)
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)
        }
    }

    /**
     * Ids of the three folders listed under the root; also passed to notifyChildrenChanged to make
     * subscribed clients reload one folder.
     */
    private object MediaIdKeys {
        const val NEWS_ID = "__NEWS__"
        const val CHANNELS_ID = "__CHANNELS__"
        const val RECENT_ID = "__RECENT__"
    }

    /* ******************** Lifecycle Methods and Callbacks ******************** */

    override fun onCreate() {
        super.onCreate()
        CrashLogger.logMessage("RadioPlaybackService.onCreate:")

        val appName = getString(R.string.app_name)
        // Fallback text shown when the stream names no song; the subtitle is two spaces and the
        // description comes from a template filled with the app name.
        defaultMetadata = DefaultMediaMetadata(
            subtitle = "  ",
            description = getString(R.string.radio_live_template, appName)
        )
        // Subscribers of the news folder are told to reload only when the news times actually
        // differ from the stored ones.
        newsTimeUpdater = NewsTimeUpdater(this@RadioPlaybackService, serviceScope) { newNewsTime ->
           if(currentNews != newNewsTime) {
               currentNews = newNewsTime
               notifyChildrenChanged(MediaIdKeys.NEWS_ID)
           }
        }
        // Every car connection type change reaches the collector on the main thread until
        // serviceJob is cancelled.
        serviceScope.launch {
            CarConnection(this@RadioPlaybackService).type.asFlow().collect(ConnectionStateCollector(this@RadioPlaybackService))
        }
        channelList = StationRepository.getInstance(baseContext).channels
        channelsRepo = RecentChannelsRepo.getInstance(applicationContext)
        // Read before anything can build metadata or browse lists, both of which need
        // currentChannel initialised.
        currentChannel = channelsRepo.getCurrentStation()
        // Registered as not exported and unregistered in onDestroy.
        ContextCompat.registerReceiver(this, metaChangeReceiver, IntentFilter("FIREBASE_META_CHANGE_ACTION"), ContextCompat.RECEIVER_NOT_EXPORTED)

        localNewsMediaItem = MediaItem.Builder().setMediaId("local_news_id").setUri(Uri.parse(getString(R.string.media_browser_local_news_url))).build()
        worldNewsMediaItem = MediaItem.Builder().setMediaId("world_news_id").setUri(Uri.parse(getString(R.string.media_browser_world_news_url))).build()

        // Build a PendingIntent that opens the app's launch activity

        val sessionActivityPendingIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
                PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE)
            }

        // Create a new MediaSession.
        mediaSession = MediaSessionCompat(baseContext, tag).apply {
            // Initial actions set before the connector takes over the session's playback state.
            stateBuilder = PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH)
            setPlaybackState(stateBuilder.build())
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
            setCallback(RadioSessionCallback())
            // Inside apply, sessionToken is the new session's token; setSessionToken hands it to
            // MediaBrowserServiceCompat so browser clients can connect to this session.
            setSessionToken(sessionToken)
        }
        val sessionToken: MediaSessionCompat.Token = mediaSession.sessionToken
        notificationManager = RadioNotificationManager(this@RadioPlaybackService, sessionToken, PlayerNotificationListener())
        autoHelper = AutoHelper(baseContext)
        // A controller on the service's own session, used only to receive the callbacks of
        // MediaControllerCallback.
        mediaController = MediaControllerCompat(baseContext, mediaSession.sessionToken).apply {
            registerCallback(mediaControllerCallback)
        }

        // ExoPlayer will manage the MediaSession for us.
        mediaSessionConnector = MediaSessionConnector(mediaSession).apply {
            // The preparer receives prepare and play requests by media id or search text through
            // the connector.
            setPlaybackPreparer(RadioPlaybackPreparer())
        }
        // Builds the session metadata for the item of the given player.
        mediaSessionConnector.setMediaMetadataProvider { player ->
            val mediaId = player.currentMediaItem?.mediaId
            // Artist, album and genre start empty and one branch below overwrites them. The cast
            // case is tested first, so even a news item on Cast shows the cast title.
            val builder = MediaMetadataCompat.Builder()
            val channel = currentChannel
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            builder.putString("de.telbevex.android.media.extensions.CHANNEL_ID", channel.mediaId)
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "")
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
            builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, "")
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, channel.getRectIconUrl(this@RadioPlaybackService))
            // Large art stays null unless the channel branch supplies a cover.
            builder.putString("android.media.metadata.ALBUM_ART_LARGE_URI", null)
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, C.TIME_UNSET)
            val channelTitle = channel.title
            if (currentPlayer == castPlayer) {
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "  ")
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.cast_playing_title))
            } else if (mediaId == "local_news_id") {
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.media_browser_local_news_title))
                // News items keep the current channel's art, with an artist line built from the
                // app name and the channel title.
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, newsArtistText(appName, channelTitle))
            } else if (mediaId == "world_news_id") {
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.media_browser_world_news_title))
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, newsArtistText(appName, channelTitle))
            } else {
                // A plain channel stream shows the song currently known for the channel, with
                // empty strings when track or artist is unknown.
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, channel.metadata.track ?: "")
                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, channel.metadata.artist ?: "")
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, channel.metadata.collection)
                builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, channel.metadata.genre)
                builder.putString("android.media.metadata.ALBUM_ART_LARGE_URI", channel.metadata.coverLarge)
                // Each metadata rebuild for a channel also makes clients reload the channel list,
                // which refreshes its isPlaying marks.
                notifyChildrenChanged(MediaIdKeys.CHANNELS_ID)
            }
            builder.build()
        }

        // Starts on the Cast player only if it exists and already has an active session; otherwise
        // ExoPlayer is used.
        val player = castPlayer?.takeIf { it.isPlayerActive } ?: exoPlayerHolder
        // With no previous player, switchPlayer only assigns currentPlayer and binds it to the
        // connector.
        switchPlayer(null, player)
        mediaSessionConnector.setPlayer(currentPlayer)

        // Consulted in onGetRoot to decide which root a connecting package gets.
        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)
        streamQualityRepo = RadioStreamQualityRepository.getInstance(this)
        streamQualityRepo.loadStreamQuality()
        // distinctUntilChangedBy on the value itself lets the collector see only real quality
        // changes.
        serviceScope.launch {
            streamQualityRepo.streamQuality
                .distinctUntilChangedBy { streamQuality -> streamQuality }
                .collect(StreamQualityCollector(this@RadioPlaybackService))
        }
        // Binds the notification to the player chosen above.
        notificationManager.setPlayer(currentPlayer)
        CrashLogger.logMessage("RadioPlaybackService.onCreate: showNotificationForPlayer")
    }

    private inner class RadioPlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        /**
         * Bitmask that the connector advertises to the session as the prepare and play actions it
         * supports.
         */
        override fun getSupportedPrepareActions(): Long = PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

        /**
         * Claims no custom command.
         */
        override fun onCommand(player: Player, command: String, extras: Bundle?, cb: ResultReceiver?): Boolean = false

        /**
         * Called on [android.support.v4.media.session.MediaControllerCompat.TransportControls.prepare].
         */
        override fun onPrepare(playWhenReady: Boolean) {
            // A plain prepare re-reads the saved station, so playback resumes the last channel
            // stored in the repo.
            currentChannel = channelsRepo.getCurrentStation()
            mediaSessionConnector.invalidateMediaSessionMetadata()
            onPrepareFromMediaId(currentChannel.mediaId, playWhenReady, null)
        }
        /**
         * Called on [android.support.v4.media.session.MediaControllerCompat.TransportControls.prepareFromMediaId].
         */
        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            // The alarm id plays the repository's default channel through playChannel, which never
            // queues a jingle. The news ids keep the current channel and queue the news item ahead
            // of its stream. Any other id is looked up in channelList, and an unknown id does
            // nothing.
            when (mediaId) {
                "radio_alarm_id" -> {
                    playChannel(StationRepository.getInstance(baseContext).getDefaultChannel(), playWhenReady)
                }
                "local_news_id" -> playChannelWithItem(currentChannel, playWhenReady, localNewsMediaItem)
                "world_news_id" -> playChannelWithItem(currentChannel, playWhenReady, worldNewsMediaItem)
                else -> channelList.firstOrNull { it.mediaId == mediaId }?.let { channelToPlay -> playChannelWithItem(channelToPlay, playWhenReady) }
            }

        }

        /**
         * Called on [android.support.v4.media.session.MediaControllerCompat.TransportControls.prepareFromUri].
         */
        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        }

        /**
         * Called on [android.support.v4.media.session.MediaControllerCompat.TransportControls.prepareFromSearch].
         */
        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
            CrashLogger.logMessage("RadioPlaybackPreparer.onPrepareFromSearch: query = $query, playWhenReady = $playWhenReady")
            // The first title containing the whole query (case-insensitive) wins. Otherwise the
            // channel whose title contains the most space-separated query words (case-sensitive)
            // wins, and maxBy keeps the first on a tie. Example: query "Rock Eins" against "Radio
            // Eins" and "Rock Radio" scores 1 each, so "Radio Eins" is picked.
            val channelToPlay: RadioChannel = channelList.firstOrNull { item -> item.title.contains(query, ignoreCase = true) } ?: channelList.maxBy { item -> query.split(" ").toTypedArray().count { item.title.contains(it) } }

            playChannelWithItem(channelToPlay, playWhenReady)
            // Each search is recorded in the crash log as an exception carrying the query and the
            // chosen id; playback itself is not affected.
            CrashLogger.recordException(RuntimeException("RadioPlaybackPreparer.onPrepareFromSearch: query = $query, playWhenReady = $playWhenReady, itemToPlay = ${channelToPlay.mediaId}"))
        }
    }

    /**
     * Records search calls in the crash log and then lets the base callback handle them.
     */
    private inner class RadioSessionCallback : MediaSessionCompat.Callback() {
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            CrashLogger.recordException(RuntimeException("RadioSessionCallback.onPlayFromSearch: query = $query"))
            super.onPlayFromSearch(query, extras)
        }

        override fun onPrepareFromSearch(query: String?, extras: Bundle?) {
            CrashLogger.recordException(RuntimeException("RadioSessionCallback.onPrepareFromSearch: query = $query"))
            super.onPrepareFromSearch(query, extras)
        }
    }

    private inner class PlayerNotificationListener : PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
            CrashLogger.logMessage("RadioPlaybackService.onNotificationPosted:")
            // The compat token is unwrapped to the framework MediaSession.Token so it can be
            // stored in the notification's media session extra.
            val token = mediaSession.sessionToken.token as MediaSession.Token
            notification.extras.putParcelable(Notification.EXTRA_MEDIA_SESSION, token)
            // Only an ongoing notification starts the foreground, and only while the service is
            // not already there.
            if (ongoing && !isForeground) {
                CrashLogger.logMessage("RadioPlaybackService.startForegroundService: from RadioPlaybackService.onNotificationPosted")
                try {
                    // The service is started explicitly as well, so it keeps running when no
                    // client is bound.
                    ContextCompat.startForegroundService(applicationContext, Intent(this@RadioPlaybackService, RadioPlaybackService::class.java))
                    // From Android Q on, the foreground start declares the media playback service
                    // type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        CrashLogger.logMessage("RadioPlaybackService.startForeground: FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK")
                        try {
                            startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                        } catch (e: Exception) {
                            CrashLogger.logMessage("RadioPlaybackService.startForeground: startForeground: crashed, case1")
                            CrashLogger.recordException(IllegalStateException("startForeground: crashed, case1", e))
                        }
                    } else {
                        CrashLogger.logMessage("RadioPlaybackService.startForeground:")
                        try {
                            startForeground(notificationId, notification)
                        } catch (e: Exception) {
                            CrashLogger.logMessage("RadioPlaybackService.startForeground: startForeground: crashed, case2")
                            CrashLogger.recordException(IllegalStateException("startForeground: crashed, case2", e))
                        }
                    }
                    // Set even when startForeground threw, because those exceptions are caught
                    // inside; only a failure of startForegroundService leaves it false, so a later
                    // post tries again.
                    isForeground = true
                } catch (e: Throwable) {
                    Log.w(tag, "RadioPlaybackService.startForegroundService: startForeground: crashed, case3", e)
                    CrashLogger.logMessage("RadioPlaybackService.startForegroundService: startForeground: crashed, case3")
                    CrashLogger.recordException(IllegalStateException("startForeground: crashed, case3", e))
                }
            }
        }

        /**
         * Removing the notification also ends the foreground state and stops the service.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            CrashLogger.logMessage("RadioPlaybackService.onNotificationCancelled:")
            stopForegroundCompat(true)
            isForeground = false
            stopSelf()
        }
    }

    internal inner class PlayerEventListener : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            Log.e(tag, "Player error: " + error.errorCodeName + " (" + error.errorCode + ")")
            // A bad HTTP status or a file-not-found error is shown as stream not found; every
            // other error shows the generic playback failure message.
            val message = if (error.errorCode != PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS && error.errorCode != PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND) {
                R.string.error_playback_failed
            } else {
                R.string.error_stream_not_found
            }
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }

        override fun onEvents(player: Player, events: Player.Events) {
            // Only pure metadata updates get through. If the same batch also carries a transition,
            // a discontinuity or a playWhenReady change, it is not treated as a new song title.
            if (!events.contains(Player.EVENT_POSITION_DISCONTINUITY) &&
                !events.contains(Player.EVENT_MEDIA_ITEM_TRANSITION) &&
                !events.contains(Player.EVENT_PLAY_WHEN_READY_CHANGED) &&
                events.contains(Player.EVENT_MEDIA_METADATA_CHANGED)
            ) {
                val title = player.mediaMetadata.title?.toString() ?: ""
                val artist = player.mediaMetadata.artist?.toString() ?: ""
                val subtitle = player.mediaMetadata.subtitle?.toString()
                val description = player.mediaMetadata.description?.toString()
                val station = player.mediaMetadata.station?.toString()
                val metadataRaw = player.mediaMetadata.title?.toString() ?: ""
                // The raw stream title goes to PlayerEventHandler on the main scope.
                serviceScope.launch(block = PlayerEventHandler(metadataRaw, this@RadioPlaybackService))
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // While buffering or ready, the notification is rebound to the current player unless
            // the service is already in the foreground.
            if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
                CrashLogger.logMessage("RadioPlaybackService.PlayerEventListener.onPlayerStateChanged: showNotificationForPlayer")
                if (!isForeground) {
                    notificationManager.setPlayer(currentPlayer)
                }
                // Ready but paused leaves the foreground with DETACH, so the notification stays
                // but can be dismissed.
                if (playbackState == Player.STATE_READY && !playWhenReady) {
                    CrashLogger.logMessage("RadioPlaybackService.PlayerEventListener.onPlayerStateChanged: stopForegroundAnd")
                    stopForegroundCompat(false)
                    isForeground = false
                }
            }
        }
    }

    internal fun handleCarConnection(connectivityStatus: Int) {
        // Native Automotive and projected Android Auto both count as connected; every other type,
        // unknown ones included, counts as not connected.
        var isCarConnected = false
        val description = when (connectivityStatus) {
            CarConnection.CONNECTION_TYPE_NOT_CONNECTED -> "Not connected to a head unit"
            CarConnection.CONNECTION_TYPE_NATIVE -> {
                isCarConnected = true
                "Connected to Android Automotive OS"
            }

            CarConnection.CONNECTION_TYPE_PROJECTION -> {
                isCarConnected = true
                "Connected to Android Auto"
            }

            else -> "Unknown car connection type"
        }
        // Only the connected flag is passed on, to NewsTimeUpdater.
        newsTimeUpdater.onAutoConnectionChange(isCarConnected)
    }

    inner class CastSessionAvailabilityListener : SessionAvailabilityListener {

        /**
         * Called when a [CastSession] becomes available.
         */
        override fun onCastSessionAvailable() {
            // The listener is attached only in castPlayer's initializer, so castPlayer is non-null
            // whenever this fires.
            switchPlayer(currentPlayer, castPlayer!!)
        }

        /**
         * Called when a [CastSession] becomes unavailable.
         */
        override fun onCastSessionUnavailable() {
            // Playback moves back to the local player when the cast session ends.
            switchPlayer(currentPlayer, exoPlayerHolder)
        }

    }

    override fun onTaskRemoved(rootIntent: Intent) {
        CrashLogger.logMessage("RadioPlaybackService.onTaskRemoved:")
        super.onTaskRemoved(rootIntent)
        // Removing the app's task stops the service and halts playback on whichever player is
        // current.
        stopSelf()
        currentPlayer.pause()
        currentPlayer.stop()
    }

    override fun onDestroy() {
        CrashLogger.logMessage("RadioPlaybackService.onDestroy:")
        // The session is deactivated and released first, so clients stop sending commands to it.
        mediaSession.apply {
            isActive = false
            release()
        }
        albumArtCache.clear()
        try { unregisterReceiver(metaChangeReceiver) } catch (ex: Exception) { /* the receiver may not be registered */ }

        // Cancel coroutines when the service is going away.
        serviceJob.cancel()

        mediaController.unregisterCallback(mediaControllerCallback)
        notificationManager.clearPlayer()
        streamQualityRepo.unregisterListener()
        // Both players are released, the inactive one too, each with its listener.
        listOfNotNull(exoPlayerHolder, castPlayer).forEach {
            it.removeListener(playerEventListener)
            it.release()
        }
        super.onDestroy()
    }

    override fun onSearch(query: String, extras: Bundle?, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Case-insensitive substring match on channel titles; no match sends an empty list.
        val searchResult = channelList.filter { it.title.contains(query, ignoreCase = true) }.map { channel ->
            channel.toMediaItem(baseContext, streamQualityRepo.streamQuality.value, albumArtCache)
        }.toMutableList()
        result.sendResult(searchResult)
    }

    override fun onCustomAction(
        action: String,
        extras: Bundle?,
        result: Result<Bundle>
    ) {
        super.onCustomAction(action, extras, result)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Unknown parent ids, including "empty_root_id" from onGetRoot, produce a null result.
        val mediaItems: MutableList<MediaBrowserCompat.MediaItem>? = when(parentId) {
            // Recent channels keep the repo's order; a stored id that is no longer in channelList
            // is dropped.
            MediaIdKeys.RECENT_ID ->
                resolveRecentChannels(channelsRepo.getRecentChannels()).map { channel ->
                    val isPlaying = currentChannel.mediaId == channel.mediaId
                    channel.toMediaItem(baseContext, streamQualityRepo.streamQuality.value, albumArtCache, isPlaying)
                }.toMutableList()
            MediaIdKeys.NEWS_ID ->
                mutableListOf(
                    createBrowsableItem("local_news_id", R.string.media_browser_local_news_title, R.drawable.ic_local_news, currentNews?.localNewsTime),
                    createBrowsableItem("world_news_id", R.string.media_browser_world_news_title, R.drawable.ic_world_news, currentNews?.worldNewsTime)
                )
            MediaIdKeys.CHANNELS_ID ->
                channelList.map { channel ->
                    val isPlaying = currentChannel.mediaId == channel.mediaId
                    channel.toMediaItem(baseContext, streamQualityRepo.streamQuality.value, albumArtCache, isPlaying)
                }.toMutableList()
            "media_root_id" ->
                mutableListOf(
                    createPlayableItem(MediaIdKeys.CHANNELS_ID, R.string.app_name, R.drawable.ic_broadcast),
                    createPlayableItem(MediaIdKeys.RECENT_ID, R.string.media_browser_recent_channels_title, R.drawable.ic_recent),
                    createPlayableItem(MediaIdKeys.NEWS_ID, R.string.media_browser_news_title, R.drawable.ic_news),
                )
            else -> null
        }
        result.sendResult(mediaItems)
    }

    private fun resolveRecentChannels(recentChannels: RecentChannels): List<RadioChannel> {
        // Maps stored ids to channels in order and drops ids that match no channel.
        return recentChannels.list.mapNotNull { channelId ->
            channelList.firstOrNull { channel -> channel.mediaId == channelId }
        }
    }

    /**
     * Builds a playable item with a subtitle and a content style hint in its extras; used for the
     * two news entries.
     */
    private fun createBrowsableItem(mediaId: String, titleResId: Int, iconResId: Int, subtitle: String?): MediaBrowserCompat.MediaItem {
        val builder = MediaDescriptionCompat.Builder()
            .setMediaId(mediaId)
            .setTitle(getString(titleResId))
            .setSubtitle(subtitle)
            .setIconUri(ResourceUriHelper.getDrawableUri(this, iconResId))
        val extras = Bundle()
        extras.putInt("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", 2)
        val description = builder.setExtras(extras).build()
        return MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
    }

    /**
     * Builds a folder entry flagged as browsable, with a title and an icon but no subtitle.
     */
    private fun createPlayableItem(mediaId: String, titleResId: Int, iconResId: Int): MediaBrowserCompat.MediaItem {
        return MediaBrowserCompat.MediaItem(
            MediaDescriptionCompat.Builder()
                .setMediaId(mediaId)
                .setTitle(getString(titleResId))
                .setIconUri(ResourceUriHelper.getDrawableUri(this, iconResId))
                .build(),
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
        )
    }

    private fun saveRecentChannel() {
        // let captures the channel at call time, so a later change of currentChannel cannot alter
        // the id saved by the coroutine.
        currentChannel.let { channel ->
            serviceScope.launch {
                channelsRepo.saveRecentRadio(channel.mediaId)
                // The recent folder is refreshed only after the save, so clients reload the
                // updated list.
                notifyChildrenChanged(MediaIdKeys.RECENT_ID) // save change in recently played channel
            }
        }
    }

    internal fun stopForegroundCompat(removeNotification: Boolean) {
        // From Android N on, the flag form is used: REMOVE drops the notification and DETACH keeps
        // it shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CrashLogger.logMessage("RadioPlaybackService.stopForeground:")
            stopForeground(if (removeNotification) Service.STOP_FOREGROUND_REMOVE else Service.STOP_FOREGROUND_DETACH)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(removeNotification)
        }
    }

    internal fun switchPlayer(previousPlayer: Player?, newPlayer: Player) {
        // Switching to the same player does nothing.
        if (previousPlayer == newPlayer) {
            return
        }
        // Assigned before replaying, so playChannelWithItem targets the new player. Example: a
        // cast session appears while ExoPlayer is ready with playWhenReady true, so the cast
        // player gets the current stream and starts playing. The channel is unchanged, so no
        // jingle is queued.
        currentPlayer = newPlayer
        if (previousPlayer != null) {
            val playbackState = previousPlayer.playbackState
            if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                playChannelWithItem(currentChannel, previousPlayer.playWhenReady)
            }
        }
        // The connector is rebound before the old player is stopped, so session state follows the
        // new player.
        mediaSessionConnector.setPlayer(newPlayer)
        if (previousPlayer != null) {
            previousPlayer.stop()
            previousPlayer.pause()
        }
        // Cast needs fresh metadata so the provider's cast title replaces the local one.
        if (currentPlayer == castPlayer) {
            mediaSessionConnector.invalidateMediaSessionMetadata()
        }
    }

    private fun isKnownCaller(clientPackageName: String, clientUid: Int): Boolean {
        return packageValidator.isKnownCaller(clientPackageName, clientUid)
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // Known callers get "media_root_id", which onLoadChildren expands into three folders; all
        // others get "empty_root_id", which lists nothing.
        return if (isKnownCaller(clientPackageName, clientUid)) {
            BrowserRoot("media_root_id", null)
        } else { // If the request comes from an untrusted package, return an empty browser root.
            BrowserRoot("empty_root_id", null)
        }
    }

    /**
     * Loads a single-item queue with no jingle and no news. currentChannel is set before the
     * metadata refresh, so the provider reads the new channel.
     */
    internal fun playChannel(channelToPlay: RadioChannel, playWhenReady: Boolean) {
        currentPlayer.playWhenReady = playWhenReady
        // Stopping first clears the old queue before the new items are set.
        currentPlayer.stop()
        val browserItem = channelToPlay.toMediaItem(baseContext, streamQualityRepo.streamQuality.value, albumArtCache)
        val mediaItem = MediaItem.Builder()
            .setMediaId(browserItem.mediaId!!)
            .setUri(browserItem.description.mediaUri)
            .build()
        val mediaItems = listOf(mediaItem)
        currentChannel = channelToPlay
        saveRecentChannel()
        mediaSessionConnector.invalidateMediaSessionMetadata()
        currentPlayer.setMediaItems(mediaItems)
        currentPlayer.prepare()
    }

    internal fun playChannelWithItem(channelToPlay: RadioChannel, playWhenReady: Boolean, mediaItem: MediaItem? = null) {
        // Tested before currentChannel changes, so a jingle plays only when the channel actually
        // changes.
        val hasAnotherChannelPlayed = channelToPlay != currentChannel
        currentPlayer.playWhenReady = playWhenReady
        currentPlayer.stop()
        val browserItem = channelToPlay.toMediaItem(baseContext, streamQualityRepo.streamQuality.value, albumArtCache)
        val filteredChannelMediaItem = MediaItem.Builder()
            .setMediaId(browserItem.mediaId!!)
            .setUri(browserItem.description.mediaUri)
            .build()
        // An explicit item, such as a news item, comes before the stream and rules out the jingle.
        // Example: moving from channel A to B, which has a jingle, gives [jingle, B]; replaying B
        // gives [B]; local news gives [news, current channel].
        val mediaItems = mediaItem?.let { listOf(mediaItem, filteredChannelMediaItem) } ?: if (channelToPlay.hasJingle()) {
            if (hasAnotherChannelPlayed) listOf(MediaItem.Builder().setUri(channelToPlay.getJingleUri(baseContext)).build(), filteredChannelMediaItem)
            else listOf(filteredChannelMediaItem)
        } else {
            listOf(filteredChannelMediaItem)
        }
        // Set before invalidating metadata so the provider builds titles and art for the new
        // channel.
        currentChannel = channelToPlay
        saveRecentChannel()
        mediaSessionConnector.invalidateMediaSessionMetadata()
        currentPlayer.setMediaItems(mediaItems)
        currentPlayer.prepare()
    }
}
