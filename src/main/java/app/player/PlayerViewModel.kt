/*
 * Holds the player screen's state and turns the app's playback objects into values the UI can
 * observe. Events from channelStore's LiveData (playback status, metadata, connection), the
 * connection listener, the stream-quality flow and a broadcast receiver each go through a private
 * setter into a Compose state or flow. Derived values such as viewState and currentChannelSelected
 * recompute from those states. Commands from the UI (play, pause, channel changes, volume, key
 * events) go out to channelStore.player, castManager, castController or the AudioManager.
 * Everything registered in init is removed again in onCleared.
 */
package app.player

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppFlavor
import app.common.DefaultFlavorHolder
import app.radio.media.Channel
import app.radio.media.RecentChannels
import app.radio.media.RecentChannelsRepo
import app.radio.media.StationRepository
import metadata.TrackMetadata
import app.radio.util.parseUri
import de.telbevex.android.app2.view.AMSApp
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.min
import kotlin.math.roundToInt
import app.store.ChannelStore
import app.player.cast.CastDeviceSource
import de.telbevex.android.manager.SettingsManager
import quality.RadioStreamQualityRepository
import quality.StreamQuality
import app.player.colors.PlayerColorRepository
import connection.RouteConnectionManager

class PlayerViewModel : ViewModel() {

    private val tag = PlayerViewModel::class.java.simpleName
    /**
     * The application context outlives this ViewModel, so holding it in a field is what the lint
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private val context: Context = AMSApp.getOrCreateInstance().applicationContext
    private val channelStore: ChannelStore = ChannelStore.getInstance(context)
    private val channelManager: StationRepository = StationRepository.getInstance(context)
    /**
     * Every lookup by mediaId in this class searches this list, including recent channels,
     * incoming metadata and the channel rows.
     */
    private val channels: ArrayList<Channel> = channelManager.channels
    private val playerController: SettingsManager = SettingsManager(context)
    private val castManager: RadioStreamQualityRepository = RadioStreamQualityRepository.getInstance(context)

    private val playerColorRepository: PlayerColorRepository = PlayerColorRepository(context)
    private val channelSelectionRepository: RecentChannelsRepo = RecentChannelsRepo.getInstance(context)
    private val castDeviceSource: CastDeviceSource = CastDeviceSource(context)
    private val castController: RouteConnectionManager = RouteConnectionManager(context)


    /**
     * This is read through the snapshot state, so derivedStateOf blocks that call it recompute
     * when setSelection runs.
     */
    val selection: ChannelSelectionState get() = selectionState.value

    /**
     * Each update's metadata map is also copied into channelMetadataState. Because of
     * WhileSubscribed, that copy only happens while something collects this flow, and emptyMap is
     * the value until then.
     */
    val channelMetadata: StateFlow<Map<String, TrackMetadata>> =
        castDeviceSource.observeMetadata(channels)
            .map { update -> update.metadata.also { setChannelMetadata(it) } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyMap())

    /**
     * The only warning so far is the one handleAutoQualityChange raises when a manual quality
     * change turns auto quality off.
     */
    enum class QualityWarning {
        AUTO_CHANGE_QUALITY_DISABLED,
    }

    /**
     * updateMetadata writes the selected channel's name here, and that name is the key
     * playerColorsState uses to load colors.
     */
    var channelMetadataFlow: MutableStateFlow<String?> = MutableStateFlow(null)
        private set

    /**
     * mapLatest cancels a color load that is still running when a newer channel name arrives. If
     * the repository has nothing for the name, including a null name, the default colors are used.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val playerColorsState: Flow<PlayerColorsState> =
        channelMetadataFlow.distinctUntilChanged { old, new -> old == new }
            .mapLatest { channelName ->
                PlayerColorsState(
                    playerColorRepository.load(channelName) ?: colors.PlayerColors.default(),
                    channelName
                )
            }

    /**
     * isPlaying and isConnected are set separately by two observers, each copying the current
     * value and changing its own field.
     */
    val playerUiState = mutableStateOf(PlayerState(false, false))
    /**
     * Starts with the stored recent channels and is replaced each time the receiver sees the
     * change broadcast.
     */
    private val channelSelectionState = mutableStateOf(channelSelectionRepository.getRecentChannels())
    private val selectionState = mutableStateOf(ChannelSelectionState.empty())
    /**
     * This is true only when a channel is selected and the metadata's mediaId equals that
     * channel's id. For example, channel "a" with metadata id "local_news_id" gives false.
     */
    val currentChannelSelected: State<Boolean> = derivedStateOf {
        val shareStation = selection.channel
        val uiStationId = selection.metadata.mediaId
        shareStation != null && uiStationId == shareStation.mediaId
    }
    /**
     * This recomputes when playing state, selection or recent channels change. The channels list
     * is a plain ArrayList, so a change to it alone does not trigger a recompute.
     */
    val viewState: State<ChannelsData> = derivedStateOf {
        buildViewState(
            playerUiState.value.isPlaying,
            selection,
            resolveChannels(channelSelectionState.value)
        )
    }
    /**
     * This mirrors castManager.streamQuality, which the collector started in init keeps up to
     * date.
     */
    val castDeviceState = mutableStateOf(castManager.streamQuality.value)
    val volumeState = mutableStateOf(StreamVolumeState.initial())
    private val castStatusState = mutableStateOf(castController.getConnectionState())
    private val channelMetadataState = mutableStateOf(emptyMap<String, TrackMetadata>())

    /**
     * Null means no warning is shown. The UI observes the LiveData and calls clearQualityWarning
     * once it has shown the warning.
     */
    private val qualityWarningFlow = MutableStateFlow<QualityWarning?>(null)
    val qualityWarning: LiveData<QualityWarning?> = qualityWarningFlow.asLiveData()

    /**
     * These read-only getters unwrap the states so callers do not touch the mutable holders.
     */
    val playerState: PlayerState get() = playerUiState.value
    val streamQuality: StreamQuality get() = castDeviceState.value
    val volumeLevel: StreamVolumeState get() = volumeState.value
    val castStatus: RouteConnectionManager.ConnectionState get() = castStatusState.value
    val channelMetadataMap: Map<String, TrackMetadata> get() = channelMetadataState.value

    private val audioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * When this is true, buildViewState hides world news.
     */
    private val isBielefeld =
        DefaultFlavorHolder.defaultFlavor == AppFlavor.BIELEFELD
    /**
     * This reloads the recent channels from the repository whenever the in-app broadcast arrives,
     * which in turn recomputes viewState.
     */
    private val channelsChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "RECENT_CHANNELS_CHANGED_ACTION") {
                setChannelSelectionState(channelSelectionRepository.getRecentChannels())
            }
        }
    }

    /**
     * Buffering counts as playing, so the UI shows playback state while the stream is still
     * loading.
     */
    val playbackStateObserver = Observer<PlaybackStateCompat> { playbackState ->
        setPlayerUiState(
            playerUiState.value.copy(
                isPlaying = playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING
            )
        )
    }

    val castConnectedObserver = Observer<Boolean> { isConnected ->
        setPlayerUiState(
            playerUiState.value.copy(
                isConnected = isConnected
            )
        )
    }

    private val metadataObserver = Observer<MediaMetadataCompat> { newMetadata ->
        updateMetadata(newMetadata)
    }

    /**
     * This is kept as one Runnable instance so onKeyEvent can remove a pending run before posting
     * a new one.
     */
    private val refreshVolumeTask = Runnable { refreshVolumeLevel() }

    /**
     * The selection starts from the repository's current station, with only its id and title as
     * metadata, until real metadata arrives.
     */
    init {
        val defaultStation = channelSelectionRepository.getCurrentStation()
        val newSelection = selection.copy(
            channel = defaultStation,
            metadata = TrackMetadata(
                mediaId = defaultStation.mediaId,
                artist = null,
                track = null,
                channelName = defaultStation.title
            )
        )
        setSelection(newSelection)

        // observeForever is not tied to a lifecycle, so onCleared has to remove each of these
        // three observers.
        channelStore.status.observeForever(playbackStateObserver)
        channelStore.metadata.observeForever(metadataObserver)
        channelStore.connected.observeForever(castConnectedObserver)

        // A change in connection state also changes where volume comes from, so the volume is read
        // again.
        castController.addConnectionListener {
            setCastStatus(it)
            refreshVolumeLevel()
        }
        viewModelScope.launch {
            castManager.streamQuality.collect { quality ->
                setCastDeviceState(quality)
            }
        }

        // Because the receiver is registered as not exported, only broadcasts from within the app
        // reach it.
        ContextCompat.registerReceiver(
            context,
            channelsChangedReceiver,
            IntentFilter("RECENT_CHANNELS_CHANGED_ACTION"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * First this realigns the selected channel with the channel id in the metadata extras. If no
     * channel in the list matches, the selected channel becomes null. Then it rebuilds the track
     * metadata and propagates it to the color flow and the metadata map.
     */
    private fun updateMetadata(newMetadata: MediaMetadataCompat) {
        if (selection.channel?.mediaId != newMetadata.getString("de.telbevex.android.media.extensions.CHANNEL_ID")) {
            setSelection(
                selection.copy(
                    channel = channels.firstOrNull {
                        it.mediaId == newMetadata.getString("de.telbevex.android.media.extensions.CHANNEL_ID")
                    }
                )
            )
        }
        // While connected, the title is a string resource built from the device name and artist
        // stays empty. Otherwise every field is copied from the metadata. A missing MEDIA_ID
        // becomes "".
        if (castController.isConnected()) {
            val chromecastDeviceName = castController.getDeviceName()
            val title = if (!chromecastDeviceName.isNullOrBlank()) {
                context.getString(2131886732, chromecastDeviceName)
            } else {
                context.getString(2131886731)
            }
            setSelection(
                selection.copy(
                    metadata = TrackMetadata(
                        mediaId = newMetadata.getString("android.media.metadata.MEDIA_ID") ?: "",
                        artist = null,
                        track = title
                    )
                )
            )
        } else {
            setSelection(
                selection.copy(
                    metadata = TrackMetadata(
                        mediaId = newMetadata.getString("android.media.metadata.MEDIA_ID") ?: "",
                        artist = newMetadata.getString("android.media.metadata.ARTIST"),
                        track = newMetadata.getString("android.media.metadata.TITLE"),
                        channelName = selection.channel?.title,
                        coverLarge = parseUri(newMetadata.getString("android.media.metadata.ALBUM_ART_LARGE_URI"))?.toString(),
                        url = parseUri(newMetadata.getString("android.media.metadata.MEDIA_URI"))?.toString(),
                        genre = newMetadata.getString("android.media.metadata.GENRE"),
                        collection = newMetadata.getString("android.media.metadata.ALBUM")
                    )
                )
            )
        }
        // This has to run after the setSelection calls above so it reads the new metadata's
        // channel name.
        channelMetadataFlow.value = selection.metadata.channelName

        // Replace the cached metadata entry of the selected channel with the current one
        val selectedChannelId = selection.channel?.mediaId
        // Only an existing key is replaced. If the selected id is not in the map yet, the map
        // keeps the same entries.
        if (selectedChannelId != null) {
            setChannelMetadata(
                channelMetadataMap.map { (key, value) ->
                    if (selectedChannelId == key) selectedChannelId to selection.metadata else key to value
                }.associate { (key, value) -> key to value }
            )
        }
    }

    /**
     * Builds one state per row. Only the row whose mediaId equals the selected channel's id can be
     * PLAYING or SELECTED, and every other row is IDLE.
     */
    private fun buildViewState(
        isPlaying: Boolean,
        selection: ChannelSelectionState,
        resolvedRecentChannels: List<Channel>
    ): ChannelsData {
        val liveStationId = selection.metadata.mediaId.orEmpty()
        val shareStation = selection.channel
        val shareStationId = shareStation?.mediaId

        // While one of the news ids is live, the selected channel's row shows SELECTED instead of
        // PLAYING. For example, channel "a" is selected, "world_news_id" is live and playback is
        // on, so row "a" is SELECTED and world news is PLAYING.
        val isWelcomeState = liveStationId == "local_news_id"
                || liveStationId == "world_news_id"

        val channelStates = channels.map { ch ->
            ChannelState(
                channel = ch,
                state = when (ch.mediaId) {
                    shareStationId -> {
                        if (isPlaying && !isWelcomeState) PlayState.PLAYING
                        else PlayState.SELECTED
                    }

                    else -> PlayState.IDLE
                }
            )
        }

        return ChannelsData(
            localNewsState = NewsState(buildNewsState("local_news_id", liveStationId, isPlaying)),
            worldNewsState = NewsState(buildNewsState("world_news_id", liveStationId, isPlaying)),
            showWorldNews = !isBielefeld,
            recentChannels = resolvedRecentChannels,
            channels = channelStates
        )

    }

    /**
     * PLAYING or SELECTED applies only to the news item whose id is live. For example, stationId
     * "local_news_id", live "local_news_id" and isPlaying false give SELECTED, and any other live
     * id gives IDLE.
     */
    fun buildNewsState(stationId: String, liveStationId: String, isPlaying: Boolean): PlayState =
        when (liveStationId) {
            stationId -> if (isPlaying)
                PlayState.PLAYING
            else
                PlayState.SELECTED

            else -> PlayState.IDLE
        }

    /**
     * Keeps the stored order and silently drops ids that have no channel in the list.
     */
    private fun resolveChannels(state: RecentChannels): List<Channel> {
        return state.list.mapNotNull { id ->
            channels.find { it.mediaId == id }
        }
    }

    /**
     * The player's quality button: switches to the other quality. The warning is raised only if
     * auto quality was on before this call; disabling it again is then harmless.
     */
    fun handleAutoQualityChange() {
        if (castManager.isAutoQualityEnabled.value) {
            qualityWarningFlow.value = QualityWarning.AUTO_CHANGE_QUALITY_DISABLED
        }
        castManager.disableAutoQuality()
        // This switches to the other quality. LOW leads to setHighQuality(true), and HIGH leads to
        // setHighQuality(false).
        setHighQuality(streamQuality == StreamQuality.LOW)
    }

    /** A quality chosen by hand; the service restarts the stream in it. */
    fun setHighQuality(high: Boolean) {
        castManager.setStreamQuality(if (high) StreamQuality.HIGH else StreamQuality.LOW)
    }

    /**
     * With shouldPlay false this pauses, whatever channelId is passed.
     */
    fun toggleChannel(channelId: String, shouldPlay: Boolean) {
        if (shouldPlay) {
            // A different channel starts by id. The channel that is already current only resumes,
            // so its stream is not restarted.
            if (selection.metadata.mediaId != channelId) {
                channelStore.player.playChannel(
                    channelId, null
                )
            } else play()
        } else pause()
    }

    fun play() = channelStore.player.play()
    fun pause() = channelStore.player.pause()

    fun toggleLocalNews(shouldPlay: Boolean) = toggleChannel("local_news_id", shouldPlay)
    fun toggleWorldNews(shouldPlay: Boolean) = toggleChannel(
        "world_news_id", shouldPlay
    )

    fun clearQualityWarning() {
        qualityWarningFlow.value = null
    }

    fun playChannel(channel: Channel) {
        channelStore.player.playChannel(
            channel.mediaId,
            null
        )
    }

    /**
     * The name is matched against each channel's shareKey string resource. If none matches, the
     * default channel plays.
     */
    fun playChannelByShareName(channelShareName: String) {
        val channel = channels.firstOrNull {
            context.getString(it.shareKey) == channelShareName
        } ?: channelManager.getDefaultChannel()

        // Playback waits until channelStore reports connected, so a request made before the
        // connection exists is not lost.
        viewModelScope.launch {
            awaitCastConnection()
            playChannel(channel)
        }
    }

    /**
     * Suspends until channelStore.connected emits true. The observer removes itself on the first
     * true. LiveData delivers an already set value on registration, so the wait returns at once
     * when the connection is already up.
     */
    private suspend fun awaitCastConnection() {
        suspendCoroutine<Unit> { cont ->
            val observer = object : Observer<Boolean> {
                override fun onChanged(connected: Boolean) {
                    if (connected) {
                        channelStore.connected.removeObserver(this)
                        cont.resume(Unit)
                    }
                }
            }
            channelStore.connected.observeForever(observer)
        }
    }

    /**
     * Does nothing unless connected. If the selection is not the default channel, it switches to
     * it. If the selection is the default channel but paused, it resumes.
     */
    fun refreshPlayback() {
        val currentStation = channelManager.getDefaultChannel()
        if (playerUiState.value.isConnected) {
            if (selection.metadata.mediaId != currentStation.mediaId)
                playChannel(currentStation)
            else if (!playerUiState.value.isPlaying)
                play()
        }
    }

    /**
     * Undoes every registration made in init and by the listener, so the observers and the
     * receiver no longer hold this instance.
     */
    override fun onCleared() {
        super.onCleared()
        castController.removeConnectionListener()
        castController.release()
        context.unregisterReceiver(channelsChangedReceiver)
        channelStore.status.removeObserver(playbackStateObserver)
        channelStore.metadata.removeObserver(metadataObserver)
        channelStore.connected.removeObserver(castConnectedObserver)
    }

    /**
     * Only runs when the auto-start setting is on. It then waits for the connection before playing
     * the default channel.
     */
    fun autoLiveStartStreamIfNeeded() {
        if (playerController.isAutoStart) {
            viewModelScope.launch {
                awaitCastConnection()
                playChannel(channelManager.getDefaultChannel())
            }
        }
    }

    fun setPlaying(shouldPlay: Boolean) {
        if (shouldPlay) {
            play()
        } else pause()
    }

    /**
     * Reads the volume from the connected route with a 0.05 step when connected, and otherwise
     * from the music stream. The device volume can be changed only if it is not fixed.
     */
    fun refreshVolumeLevel() {
        if (castController.isConnected()) {
            setVolumeState(
                StreamVolumeState.fromCastVolume(
                    castController.getVolume(),
                    0.05f,
                    canChangeVolume = true
                )
            )
        } else {
            setVolumeState(
                StreamVolumeState.fromStreamVolume(
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    canChangeVolume = !audioManager.isVolumeFixed
                )
            )
        }
    }

    private fun setCastStatus(status: RouteConnectionManager.ConnectionState) {
        castStatusState.value = status
    }

    /**
     * The state is set from the requested value right away, without reading the volume back from
     * castController.
     */
    fun setCastVolume(volume: Float) {
        castController.setVolume(volume)

        setVolumeState(
            StreamVolumeState.fromCastVolume(
                volume = volume,
                step = 0.05f,
                canChangeVolume = !audioManager.isVolumeFixed
            )
        )
    }


    fun setSelection(newSelection: ChannelSelectionState) {
        selectionState.value = newSelection
    }


    /**
     * Values above 1 are capped at 1 before scaling to the stream's index range. For example, 0.5
     * with max 15 gives 7.5, which rounds to index 8. FLAG_SHOW_UI shows the system volume panel.
     */
    fun setPhoneVolume(volume: Float) {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val index = ((min(volume, 1f)) * max).roundToInt()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI)

        setVolumeState(
            StreamVolumeState.fromStreamVolume(
                current = index,
                max = max,
                canChangeVolume = !audioManager.isVolumeFixed
            )
        )
    }


    private fun setPlayerUiState(state: PlayerState) {
        playerUiState.value = state
    }

    private fun setChannelSelectionState(state: RecentChannels) {
        channelSelectionState.value = state
    }

    private fun setCastDeviceState(state: StreamQuality) {
        castDeviceState.value = state
    }

    private fun setChannelMetadata(metadata: Map<String, TrackMetadata>) {
        channelMetadataState.value = metadata
    }

    /**
     * The same slider value goes to the connected route if there is one, and to the phone's music
     * stream otherwise.
     */
    fun setVolume(volume: Float) {
        if (castController.isConnected()) {
            setCastVolume(volume)
        } else {
            setPhoneVolume(volume)
        }
    }


    fun setVolumeState(state: StreamVolumeState) {
        volumeState.value = state
    }


    /**
     * Tells the caller whether the key was consumed here or should be passed on to the system.
     */
    sealed interface PlayerKeyResult {
        data class HandledByChromecast(val value: Boolean) : PlayerKeyResult
        object NotHandledByChromecast : PlayerKeyResult
    }

    /**
     * While connected, the key adjusts the remote volume and the UI state is updated from the
     * returned value.
     */
    fun onKeyEvent(event: KeyEvent): PlayerKeyResult {
        return if (castController.isConnected()) {
            val volume = castController.adjustVolume(event)

            setVolumeState(
                StreamVolumeState.fromCastVolume(
                    volume = volume,
                    step = 0.05f,
                    canChangeVolume = true
                )
            )
            // Removing the pending task first means quick repeated key presses lead to a single
            // read back, one second after the last press.
            mainHandler.removeCallbacks(refreshVolumeTask)
            mainHandler.postDelayed(refreshVolumeTask, 1000)
            PlayerKeyResult.HandledByChromecast(true) // consumed
        } else {
            // The key is left to the system, and the refresh is posted so the stream volume is
            // read on a later main-loop turn instead of during this call.
            mainHandler.post(refreshVolumeTask)
            PlayerKeyResult.NotHandledByChromecast // let system handle
        }
    }



}
