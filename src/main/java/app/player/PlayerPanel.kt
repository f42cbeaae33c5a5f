/*
 * Draws a radio player panel in Jetpack Compose that grows from a slim bottom strip into a
 * full-height screen, driven by a Boolean Transition the caller owns. PlayerPanel turns that
 * transition into animated height, top-corner radius and opacity, animates the palette colours,
 * and hands everything to PlayerPanelContent, which is invoked with the current expanded value.
 * MaximizedRadio stacks the header, channel line, cover or breaking-news card, track text, play
 * button, volume slider and quality/device row, and MinimizedRadio shows a single row. Every piece
 * reads state objects passed down from the caller and reports taps, drags and swipes back up
 * through callbacks, so none of these functions change player state themselves.
 */
package app.player

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.graphics.ExperimentalAnimationGraphicsApi
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.main.DalnoZa
import metadata.TrackMetadata
import coil.compose.AsyncImage
import coil.request.ImageRequest
import colors.PlayerColors
import de.telbevex.android.app2.R
import de.telbevex.android.app2.view.studio_message.SendDalnoZaActivity
import connection.RouteConnectionManager.ConnectionState
import quality.StreamQuality
import theme.ConnectedColor
import theme.PlayerTextColor
import theme.QualityButtonColor
import tracking.ScreenTracker
import util.ResourceUriHelper as ResourceUris
import kotlin.math.roundToInt

/**
 * Height of player when it is collapsed
 */
val collapsedHeight = 50.dp + 3.dp

/**
 * Sample track with long texts.
 */
val featuredTrack = TrackMetadata(
    artist = "Black Eyed Peas feat. Ariana Grande and Melanie Martinez",
    track = "Why do you love me not so much to hurt you?",
    cover = "https://is2-ssl.mzstatic.com/image/thumb/Music124/v4/3a/1f/e7/3a1fe727-f68f-7e4d-5590-eb3d14556f2c/source/100x100bb.jpg",
    coverLarge = "https://is2-ssl.mzstatic.com/image/thumb/Music124/v4/3a/1f/e7/3a1fe727-f68f-7e4d-5590-eb3d14556f2c/source/600x600bb.jpg",
    genre = "Classic rock",
    collection = "Favorite collection",
)

/**
 * Sample track with short texts.
 */
val plainTrack = TrackMetadata(
    artist = "Black Eyed Peas",
    track = "Why?",
    cover = "https://is2-ssl.mzstatic.com/image/thumb/Music124/v4/3a/1f/e7/3a1fe727-f68f-7e4d-5590-eb3d14556f2c/source/100x100bb.jpg",
    coverLarge = "https://is2-ssl.mzstatic.com/image/thumb/Music124/v4/3a/1f/e7/3a1fe727-f68f-7e4d-5590-eb3d14556f2c/source/600x600bb.jpg",
    genre = "Classic rock",
    collection = "Favorite collection",
)

@Composable
internal fun PlayerCover(
    track: TrackMetadata,
    maxSize: Int,
    breakingNews: DalnoZa?,
    onLeftSwipe: (DalnoZa) -> Unit,
    onRightSwipe: (DalnoZa) -> Unit
) {
    // Cover width comes from the screen height in dp and is clamped to 160–240dp. For example, 800
    // gives 800*0.4-60 = 260, which clamps to 240dp; 700 gives 220dp; and 500 gives 140, which is
    // raised to 160dp.
    val WIDTH = (maxSize * 0.4 - 60).toFloat().dp.coerceIn(160.0.dp..240.0.dp)
    val context = LocalContext.current
    // The pixel width is passed to Coil further down so the image is decoded at the size it is
    // drawn. For example, 240dp at density 2.75 is 660px.
    val widthInPx = with(LocalDensity.current) { WIDTH.toPx() }
    // The large cover is used unless it is null or blank. Otherwise the small cover is used, and
    // that may itself be null or blank; the next branch handles that case.
    val cover = if (!track.coverLarge.isNullOrBlank()) track.coverLarge else track.cover

    // The crossfade is keyed only on whether a news item exists, so replacing one item with
    // another swaps content without a fade. The lambda reads breakingNews from the enclosing
    // scope, so the ?: fallbacks give empty title and text whenever it is null.
    Crossfade(targetState = breakingNews != null, modifier = Modifier.size(WIDTH)) { showBreakingNews ->
        if (showBreakingNews) {
            // Both swipe callbacks are wrapped together with the current news item by
            // NullSafeInvoker and StringCallback before they are handed to the card.
            BreakingNewsCard(
                breakingNews?.title ?: "",
                breakingNews?.text ?: "",
                breakingNews?.imageUrl,
                NullSafeInvoker(breakingNews, onLeftSwipe),
                StringCallback(breakingNews, onRightSwipe),
            )
        } else {
            // Without a usable cover URL, the placeholder drawable is turned into a resource URI,
            // so AsyncImage always gets a non-null model.
            val uri =
                if (!cover.isNullOrBlank())
                    Uri.parse(cover)
                else
                    ResourceUris.getDrawableUri(context, R.drawable.placeholder)
            // The request caps the decode at the pixel width computed above and fades from the
            // placeholder to the loaded image. The same placeholder shows while the image loads.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(uri)
                    .size(widthInPx.roundToInt())
                    .crossfade(true)
                    .placeholder(R.drawable.placeholder)
                    .build(),
                contentDescription = null,
                modifier = Modifier.animateContentSize().size(WIDTH),
            )
        }
    }
}

/**
 * The container size, top corners and opacity all follow the caller's transition. Collapsed means
 * 53dp tall (collapsedHeight), 10dp top corners and 0.95 opacity. Expanded means
 * playersMaximizedSize tall, square corners and full opacity. The colours animate on their own
 * whenever playerColorsState changes, independent of expanding.
 */
@OptIn(ExperimentalAnimationApi::class)
@Composable
fun PlayerPanel(
    modifier: Modifier = Modifier,
    playersMaximizedSize: Dp,
    playerState: PlayerState,
    metadataState: ChannelSelectionState,
    playerColorsState: PlayerColorsState,
    volumeState: StreamVolumeState,
    deviceConnectedState: ConnectionState,
    breakingNewsConfig: DalnoZa?,
    shareEnabled: Boolean,
    streamQuality: StreamQuality,
    onExpandStateChange: (Boolean) -> Unit,
    onOpenSettings: () -> Unit,
    changePlayState: (Boolean) -> Unit,
    onAudioLevelChange: (Float) -> Unit,
    toggleStreamQuality: () -> Unit,
    onBreakingNewsClose: (DalnoZa) -> Unit,
    onBreakingNewsOpen: (DalnoZa) -> Unit,
    onSelectRadioChannel: () -> Unit,
    onShareChannel: () -> Unit,
    onShareSong: () -> Unit,
    animationDuration: Int = 100,
    transition: Transition<Boolean>,
    audioMaximized: Boolean = true,
    openPlaylistScreen: () -> Unit,
    openDeviceConnectionScreen: () -> Unit,
) {
    // The precondition throws IllegalArgumentException when animationDuration is zero or negative.
    // The default is 100.
    require(animationDuration > 0) { "Animation shouldn't be less than Zero" }
    // Opacity is kept as a State object rather than a delegated value because it is passed on as
    // State to PlayerPanelContent.
    val opacity = transition.animateFloat({ FloatSpecDefault(this, currentComposer, 0) }, label = "player opacity") { expanded ->
        if (expanded) 1f else 0.95f
    }
    val height by transition.animateDp({ DpZeroSpec(this, currentComposer, 0) }, label = "player height") { expanded ->
        if (expanded) playersMaximizedSize else collapsedHeight
    }
    // Only the top two corners animate. The bottom corners stay at 0dp in both states.
    val topCorner by transition.animateDp({ DpZeroSpecCopy(this, currentComposer, 0) }, label = "rounded corners") { expanded ->
        if (expanded) 0.dp else 10.dp
    }
    // Each palette colour animates separately toward its new target, so a palette change blends
    // over several frames rather than jumping.
    val gradientStart by animateColorAsState(playerColorsState.colors.gradientStart)
    // The middle colour is held as State instead of being delegated because it is used twice: its
    // value goes into PlayerColors and the State itself goes to PlayerPanelContent.
    val gradientMiddle = animateColorAsState(playerColorsState.colors.gradientMiddle)
    val gradientEnd by animateColorAsState(playerColorsState.colors.gradientEnd)
    val accentColor by animateColorAsState(playerColorsState.colors.accent)
    val contentColor by animateColorAsState(playerColorsState.colors.contentColor)
    // The dark flag is not animated, so it flips at once while the colours are still blending.
    val isDark = playerColorsState.colors.isDark
    // A new PlayerColors is built on every recomposition from the in-progress animated values, so
    // whatever reads it sees the current blend frame.
    val playerColors = PlayerColors(
        gradientStart,
        gradientMiddle.value,
        gradientEnd,
        accentColor,
        contentColor,
        isDark
    )
    // The surface is transparent so the gradient drawn by the content shows through, while the
    // animated contentColor becomes the default tint for children.
    Surface(
        modifier = modifier.height(height).fillMaxWidth(),
        shape = RoundedCornerShape(topCorner, topCorner, 0.dp, 0.dp),
        color = Color.Transparent,
        contentColor = contentColor,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // AnimatedContent runs on the same transition, so the content switch is timed with the
            // height change. PlayerPanelContent returns a composable that is invoked directly with
            // the target expanded value.
            transition.AnimatedContent { expanded ->
                PlayerPanelContent(
                    audioMaximized,
                    playerColorsState,
                    isDark,
                    playerState,
                    metadataState,
                    onExpandStateChange,
                    changePlayState,
                    deviceConnectedState,
                    openDeviceConnectionScreen,
                    0,
                    0,
                    0,
                    volumeState,
                    shareEnabled,
                    breakingNewsConfig,
                    playerColors,
                    streamQuality,
                    onOpenSettings,
                    onAudioLevelChange,
                    toggleStreamQuality,
                    onBreakingNewsClose,
                    onBreakingNewsOpen,
                    onSelectRadioChannel,
                    onShareChannel,
                    onShareSong,
                    openPlaylistScreen,
                    gradientMiddle,
                    opacity
                ).invoke(expanded, currentComposer, 0)
            }
        }
    }
}

/**
 * Lays out the expanded player as one gradient column, top to bottom: header, channel selector,
 * cover or news card, track text with favourite and share buttons, a round play/stop button, the
 * volume slider, and a row holding the quality toggle and device button. The fixed gaps and the
 * play button size shrink on screens 680dp tall or less.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalAnimationGraphicsApi::class)
@Composable
fun MaximizedRadio(
    playerState: PlayerState,
    metadataState: ChannelSelectionState,
    volumeState: StreamVolumeState,
    shareEnabled: Boolean,
    breakingNews: DalnoZa?,
    playerColors: PlayerColors,
    streamQuality: StreamQuality,
    onExpandStateChange: (Boolean) -> Unit,
    onOpenSettings: () -> Unit,
    changePlayState: (Boolean) -> Unit,
    onAudioLevelChange: (Float) -> Unit,
    toggleStreamQuality: () -> Unit,
    onBreakingNewsClose: (DalnoZa) -> Unit,
    onBreakingNewsOpen: (DalnoZa) -> Unit,
    onSelectRadioChannel: () -> Unit,
    onShareChannel: () -> Unit,
    onShareSong: () -> Unit,
    openPlaylistScreen: () -> Unit,
    deviceConnectedState: ConnectionState,
    openDeviceConnectionScreen: () -> Unit,
) {
    ScreenTracker.TraceComposition("Player")
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // Small screens get half of the vertical spacing
    val size = if (screenHeightDp > 680) 1f else 2f
    val playerColor = PlayerTextColor
    val qualityColor = QualityButtonColor
    val backgroundColor = playerColors.gradientEnd
    // While this layout is composed, the system back gesture collapses the player instead of going
    // to the previous screen.
    BackHandler { onExpandStateChange(false) }
    // gradientEnd is listed twice, so with four evenly spaced stops the end colour reaches from
    // two thirds of the height to the bottom. That makes the lower third solid behind the
    // controls.
    Column(
        modifier = Modifier.background(
            Brush.verticalGradient(
                listOf(
                    playerColors.gradientStart,
                    playerColors.gradientMiddle,
                    playerColors.gradientEnd,
                    playerColors.gradientEnd
                )
            )
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PanelHeader(screenHeightDp, playerColor, onOpenSettings, onExpandStateChange)
        SelectedChannelLine(
            channelName = metadataState.channel?.title ?: "",
            color = playerColor,
            onSelectChannel = onSelectRadioChannel
        )
        // Each gap pairs a fixed spacer with a weighted one. The column has four weight(1f)
        // spacers, so any leftover height is split equally among the four gaps.
        Spacer(Modifier.height(15.dp / size))
        Spacer(Modifier.weight(1f))
        // The screen height, not the panel height, is passed as maxSize, so the cover size depends
        // only on the device's screen.
        PlayerCover(
            track = metadataState.metadata,
            maxSize = screenHeightDp,
            breakingNews = breakingNews,
            onLeftSwipe = onBreakingNewsClose,
            onRightSwipe = onBreakingNewsOpen
        )
        Spacer(Modifier.height(15.dp / size))
        Spacer(Modifier.weight(1f))
        // shareEnabled is passed as the index flag, which decides whether the share button reacts
        // to taps.
        MetadataLine(
            track = metadataState.metadata,
            index = shareEnabled,
            color = playerColor,
            shareStation = onShareChannel,
            shareSong = onShareSong,
            onFavouriteClick = openPlaylistScreen
        )
        Spacer(Modifier.height(20.dp / size))
        Spacer(Modifier.weight(1f))
        // When the stream is not connected, both the circle and its icon drop to the disabled
        // alpha, and the enabled flag below also blocks clicks.
        val contentAlpha = if (playerState.isConnected) LocalContentAlpha.current else ContentAlpha.disabled
        // A tap sends the opposite of the current playing state. The caller must update
        // playerState before the icon changes.
        Surface(
            onClick = { changePlayState(!playerState.isPlaying) },
            modifier = Modifier.size(if (screenHeightDp > 680) 100.dp else 80.dp),
            enabled = playerState.isConnected,
            shape = CircleShape,
            color = playerColor.copy(alpha = contentAlpha),
            contentColor = backgroundColor.copy(alpha = contentAlpha),
        ) {
            Icon(
                painter = playStopPainter(
                    AnimatedImageVector.animatedVectorResource(2131230820),
                    playerState.isPlaying
                ),
                contentDescription = "Play/Stop",
                modifier = Modifier.fillMaxSize(),
            )
        }
        Spacer(Modifier.height(15.dp / size))
        Spacer(Modifier.weight(1f))
        VolumeRegulator(volumeState, playerColor, onAudioLevelChange)
        Spacer(Modifier.height(15.dp / size))
        Row(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Because this when is used as an expression, it must cover every StreamQuality value.
            // Adding a new value will not compile until a label is given here.
            val qualityText = when (streamQuality) {
                StreamQuality.HIGH -> stringResource(2131886743)
                StreamQuality.LOW -> stringResource(2131886742)
            }
            // The button only calls toggleStreamQuality. The label changes only after the caller
            // passes a new streamQuality back in.
            TextButton(
                onClick = toggleStreamQuality,
                colors = ButtonDefaults.textButtonColors(contentColor = qualityColor),
            ) {
                Text(
                    text = qualityText,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.button,
                )
            }
            Spacer(Modifier.weight(1f))
            DeviceConnectionButton(
                state = deviceConnectedState,
                color = playerColor,
                onClick = openDeviceConnectionScreen
            )
        }
        Spacer(Modifier.height(20.dp / size))
    }
}

/**
 * Wraps the connection icon in an IconButton, which gives it a standard touch target and click
 * handling.
 */
@Composable
internal fun DeviceConnectionButton(
    state: ConnectionState,
    color: Color,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        DeviceConnectionIcon(state, color)
    }
}

/**
 * Chooses the tint for the connection icon. CONNECTED uses ConnectedColor. CONNECTING uses the
 * given colour with alpha going 0 → 1 → 0, each half taking 600ms, so one full blink takes 1.2s.
 * Any other state uses the given colour unchanged.
 */
@Composable
fun DeviceConnectionIcon(deviceConnectedState: ConnectionState, color: Color) {
    var actualColor = color
    if (deviceConnectedState == ConnectionState.CONNECTED) {
        actualColor = ConnectedColor
    }
    // The infinite transition exists only inside this branch, so the blinking animation is
    // composed only while connecting and stops when the state changes.
    if (deviceConnectedState == ConnectionState.CONNECTING) {
        // Blinks while the connection is being set up
        val alpha by rememberInfiniteTransition().animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(600, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
        )
        // This call goes to the one-argument overload below, not back into this function.
        DeviceConnectionIcon(actualColor.copy(alpha = alpha))
    } else {
        DeviceConnectionIcon(actualColor)
    }
}

/**
 * Draws the 32dp bluetooth icon in the colour chosen by the caller, with a string resource as its
 * accessibility description.
 */
@Composable
internal fun DeviceConnectionIcon(color: Color) {
    Icon(
        painterResource(R.drawable.bluetooth),
        stringResource(R.string.device_connection),
        modifier = Modifier.size(32.dp), tint = color
    )
}

/**
 * Top bar of the expanded player: a collapse button on the left, a centred expand icon, and on the
 * right a button that opens SendDalnoZaActivity plus a settings button. maxSize adds 40dp of top
 * padding above the centre icon on screens taller than 680dp, and 5dp otherwise.
 */
@Composable
internal fun PanelHeader(
    maxSize: Int,
    playerColor: Color,
    onSettingsClick: () -> Unit,
    onAudioMaximized: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.padding(start = 5.dp, top = 5.dp, end = 5.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // This button sends false, which collapses the player. MaximizedRadio passes
        // onExpandStateChange in as onAudioMaximized.
        IconButton(
            onClick = { onAudioMaximized(false) },
            modifier = Modifier.padding(6.dp).size(30.dp),
        ) {
            Image(
                painter = painterResource(2131231095),
                contentDescription = "Expand/Collapse",
                colorFilter = ColorFilter.tint(playerColor),
            )
        }
        // Each header button takes 6dp padding on both sides of a 30dp size, so 42dp. The two
        // buttons on the right therefore take 84dp, and the left button plus this 42dp spacer also
        // take 84dp, which keeps the weighted middle box centred in the row.
        Spacer(Modifier.width(42.dp))
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(top = if (maxSize > 680) 40.dp else 5.dp, bottom = 5.dp),
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_expand),
                contentDescription = null, modifier = Modifier.align(Alignment.Center).height(28.dp),
                tint = playerColor
            )
        }
        // The activity is started directly from the composition's context, with no extras.
        IconButton(
            onClick = { context.startActivity(Intent(context, SendDalnoZaActivity::class.java)) },
            modifier = Modifier.padding(6.dp).size(30.dp),
        ) {
            Image(
                painter = painterResource(2131231087),
                contentDescription = stringResource(2131886613),
                colorFilter = ColorFilter.tint(playerColor),
            )
        }
        IconButton(
            onClick = { onSettingsClick() },
            modifier = Modifier.padding(6.dp).size(30.dp),
        ) {
            Image(
                painter = painterResource(2131231299),
                contentDescription = stringResource(2131886777),
                colorFilter = ColorFilter.tint(playerColor),
            )
        }
    }
}

/**
 * One row holds a low-volume icon, a slider and a max-volume icon. When the volume state is
 * disabled, both icons dim to the disabled alpha and the slider is disabled too. minimumVolume
 * receives every value the slider reports while being dragged.
 */
@Composable
internal fun VolumeRegulator(
    volume: StreamVolumeState,
    playerColor: Color,
    minimumVolume: (Float) -> Unit
) {
    val minAlpha = if (volume.enabled) LocalContentAlpha.current else ContentAlpha.disabled
    Row(
        modifier = Modifier.padding(horizontal = 30.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_low_volume),
            contentDescription = "No volume", modifier = Modifier.size(24.dp), alpha = minAlpha,
            colorFilter = ColorFilter.tint(playerColor)
        )
        // volume.steps adds discrete stops to the slider. All tick colours are transparent, so the
        // thumb still snaps to those stops but no dots are drawn. Nothing extra happens on
        // release, because onValueChangeFinished is NoOpAction.
        Slider(
            volume.current, { minimumVolume(it) }, Modifier.weight(1f), volume.enabled,
            steps = volume.steps,
            onValueChangeFinished = NoOpAction,
            colors = SliderDefaults.colors(
                thumbColor = playerColor,
                activeTrackColor = playerColor,
                activeTickColor = Color.Transparent,
                inactiveTickColor = Color.Transparent,
                disabledActiveTickColor = Color.Transparent,
                disabledInactiveTickColor = Color.Transparent
            )
        )
        Image(
            painter = painterResource(R.drawable.ic_max_volume),
            contentDescription = "Max volume", modifier = Modifier.size(24.dp), alpha = minAlpha,
            colorFilter = ColorFilter.tint(playerColor)
        )
    }
}

/**
 * Shows the song title and artist centred between a favourite button on the left and a share
 * button on the right. When index is true, tapping share calls shareStation and a long press calls
 * shareSong. When it is false, the share area has no click handler and its icon is drawn at the
 * disabled alpha.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MetadataLine(
    track: TrackMetadata,
    index: Boolean,
    color: Color,
    shareStation: () -> Unit,
    shareSong: () -> Unit,
    onFavouriteClick: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(horizontal = 20.dp),
        verticalAlignment = Alignment.Top,
    ) {
        IconButton(
            onClick = onFavouriteClick,
            modifier = Modifier.size(50.dp).padding(5.dp),
        ) {
            Icon(
                painterResource(2131231296),
                stringResource(2131886733),
                modifier = Modifier.size(32.dp),
                tint = color
            )
        }
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null title becomes an empty string. Long titles wrap to two lines and then end in
            // an ellipsis.
            val songName: String = track.track.orEmpty()
            Text(
                text = songName,
                color = color,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            val songArtist: String = track.artist.orEmpty()
            Text(
                text = songArtist,
                color = color,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        Surface(
            modifier = Modifier.size(50.dp),
            shape = CircleShape,
            color = Color.Transparent,
        ) {
            Box(
                modifier = (if (index) Modifier.combinedClickable(onLongClick = shareSong, onClick = shareStation) else Modifier)
                    .fillMaxSize()
                    .padding(10.dp)
            ) {
                Icon(
                    Icons.Default.Share,
                    "Share radio channel",
                    modifier = Modifier.size(30.dp),
                    tint = if (!index) color.copy(alpha = ContentAlpha.disabled) else color
                )
            }
        }
    }
}

/**
 * The channel selector is a 40dp-high rounded surface that opens channel selection when tapped.
 * Its content comes from an overload that receives the BoxWithConstraints scope.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun SelectedChannelLine(
    channelName: String, color: Color, onSelectChannel: () -> Unit,
) {
    Surface(
        onClick = onSelectChannel,
        modifier = Modifier.padding(horizontal = 10.dp).height(40.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color.Unspecified,
    ) {
        BoxWithConstraints { SelectedChannelLine(channelName, color, 0).invoke(this, currentComposer, 0) }
    }
}

/**
 * Uses an Android TextView through AndroidView to get a scrolling marquee for text too long to
 * fit. The update block reapplies text, colour and size on every recomposition, and the view comes
 * from TextViewFactory.
 */
@Composable
internal fun TextWithMarquee(
    text: String,
    color: Color,
    fontSize: TextUnit,
) {
    AndroidView(
        factory = TextViewFactory,
        modifier = Modifier.fillMaxWidth()
    ) {
        it.text = text
        it.maxLines = 1
        it.ellipsize = TextUtils.TruncateAt.MARQUEE
        // A repeat limit of -1 makes the marquee scroll indefinitely.
        it.marqueeRepeatLimit = -1
        it.isSingleLine = true
        it.setHorizontallyScrolling(true)
        it.isFocusableInTouchMode = true
        it.isFocusable = true
        // The TextView's textSize setter takes sp units, so the sp value is passed as a plain
        // number. For example, 15.sp sets 15sp.
        it.textSize = fontSize.value
        // A TextView marquee scrolls only while the view is selected, so this flag starts it
        // without needing focus.
        it.isSelected = true
        it.setTextColor(color.toArgb())
    }
}

/**
 * The collapsed strip shows a play/stop button, a marquee title, a subtitle with the channel name,
 * and the device button. Tapping anywhere else on the row expands the player.
 */
@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
internal fun MinimizedRadio(
    playerState: PlayerState,
    metadataState: ChannelSelectionState,
    backgroundColor: Color,
    onExpandStateChange: (Boolean) -> Unit,
    changePlayState: (Boolean) -> Unit,
    deviceConnectedState: ConnectionState,
    openDeviceConnectionScreen: () -> Unit,
) {
    val playerColor = PlayerTextColor
    // The remembered interaction source keeps one instance across recompositions. A null
    // indication means a tap to expand shows no ripple.
    Row(
        modifier = Modifier
            .background(backgroundColor)
            .padding(horizontal = 5.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onExpandStateChange(true) },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button handles its own clicks, so tapping it toggles playback rather than expanding
        // the panel. It is disabled while not connected.
        IconButton(
            onClick = { changePlayState(!playerState.isPlaying) },
            enabled = playerState.isConnected,
        ) {
            Image(
                painter = playStopPainter(
                    AnimatedImageVector.animatedVectorResource(2131230820),
                    playerState.isPlaying
                ),
                contentDescription = "Play/Stop",
                modifier = Modifier.padding(8.dp).size(40.dp),
                alpha = LocalContentAlpha.current,
                colorFilter = ColorFilter.tint(playerColor),
            )
        }
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
        ) {
            // News tracks show their title only
            val title =
                if (metadataState.metadata.mediaId != "local_news_id" && metadataState.metadata.mediaId != "world_news_id") {
                    joinNonBlank(metadataState.metadata.track, metadataState.metadata.artist)
                } else {
                    // A news item with a null title shows an empty line.
                    metadataState.metadata.track ?: ""
                }
            TextWithMarquee(title, playerColor, 15.sp)
            // The subtitle joins a string resource with the channel title, drawn at 73% of the
            // text colour's alpha on one line with an ellipsis.
            Text(
                text = joinNonBlank(stringResource(2131886137), metadataState.channel?.title),
                color = playerColor.copy(alpha = 0.73f),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The same device button as in the expanded layout, so connection state looks the same in
        // both views.
        DeviceConnectionButton(deviceConnectedState, playerColor, openDeviceConnectionScreen)
    }
}
