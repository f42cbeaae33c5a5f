/*
 * Draws the Radio tab's channel list and its rows. RadioChannelListScreen collects the per-channel
 * metadata flow and fills a LazyColumn: each item's content is a compiled-form lambda wrapped by
 * lambdaInstance. The row composables (news buttons, channel rows, recent logos) get the selection
 * and play state from the caller. PlayStateIcon hosts an ImageView, because the playing animation
 * is an animated vector drawable.
 */
package app.view.radios

import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.player.ChannelsData
import app.player.joinNonBlank
import app.radio.media.Channel
import de.telbevex.android.app2.R
import kotlinx.coroutines.flow.StateFlow
import metadata.TrackMetadata
import theme.Primary
import theme.PrimaryText
import theme.SecondaryText

/** Runs source-form content on the composer that a compiled-form lambda was handed. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.content(block: @Composable () -> Unit) = (block as (Composer, Int) -> Unit)(this, 0)

/**
 * A compiled-form lambda as the composable content a list takes. Cast through a type parameter:
 * a cast written to a function type checks the arity first and ComposableLambda reports 2.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> lambdaInstance(key: Int, block: Any): T = composableLambdaInstance(key, true, block) as T

/**
 * The channel list of the Radio tab: header, the two news buttons, the recent channels in a row,
 * the title of all channels (ChannelFooterItem, below the row) and every channel with its play
 * state and now-playing line.
 */
@Composable
fun RadioChannelListScreen(
    bottomPadding: Dp,
    channelsData: ChannelsData,
    channelMetadata: StateFlow<Map<String, TrackMetadata>>,
    onChannelClick: (Channel) -> Unit,
    onLocalNewsToggle: (Boolean) -> Unit,
    onWorldNewsToggle: (Boolean) -> Unit,
) {
    // Collecting the flow here means every new metadata map recomposes the list, updating the
    // now-playing lines.
    val metadata = channelMetadata.collectAsState().value
    // A plain number of dp; the rows turn it into a Dp themselves.
    val padding = 16f
    val channels = channelsData.channels
    // The bottom padding comes from the caller. RadioChannelsContent passes 0.dp.
    LazyColumn(contentPadding = PaddingValues(top = 16.dp, bottom = bottomPadding)) {
        // The number is the key given to composableLambdaInstance; each item's lambda has its own
        // key.
        item(content = lambdaInstance(1216604429, ChannelHeaderItem(padding)))
        item(content = lambdaInstance(692368694, RadioControlsItem(padding, channelsData, onLocalNewsToggle, 0, onWorldNewsToggle)))
        // The subtitle and the row of recent channels appear only if there are recent channels.
        // Otherwise the footer title follows the news buttons directly.
        if (channelsData.recentChannels.isNotEmpty()) {
            item(content = lambdaInstance(55135634, ChannelSubtitleItem(padding)))
            item(content = lambdaInstance(186366587, RowItemContainer(padding, channelsData, onChannelClick, 0)))
        }
        item(content = lambdaInstance(1986787541, ChannelFooterItem(padding)))
        // One row per channel. The key argument is null, so rows are identified by their position.
        items(
            channels.size, null, IndexedItemMapper(NullContentTypeFunction, channels),
            lambdaInstance(-632812321, PlayingItemContent(channels, metadata, padding, onChannelClick, 0)),
        )
    }
}

/** RadioChannelsActivity's screen: the channel list under a bar with a done button. */
@Composable
fun RadioChannelsContent(
    channelsData: ChannelsData,
    channelMetadata: StateFlow<Map<String, TrackMetadata>>,
    onSetChannel: (Channel) -> Unit,
    onToggleLocalNews: (Boolean) -> Unit,
    onToggleWorldNews: (Boolean) -> Unit,
    onDone: () -> Unit,
) {
    // The Column stacks the bar above the list.
    Column {
        // The done button's label is white so it stands out on the bar.
        TopAppBar(
            title = { Text(stringResource(R.string.radios_screen_title)) },
            actions = { TextButton(onDone) { Text(stringResource(R.string.radios_done), color = Color.White) } },
        )
        RadioChannelListScreen(0.dp, channelsData, channelMetadata, onSetChannel, onToggleLocalNews, onToggleWorldNews)
    }
}

/** A news button: icon, text and a round play/pause sign; tapping it toggles the news stream. */
@Suppress("UNCHECKED_CAST")
@Composable
fun NewsItemRow(modifier: Modifier, text: String, iconRes: Int, selected: Boolean, playing: Boolean, onToggle: (Boolean) -> Unit) {
    // Clip comes before background so the fill gets rounded corners. Padding comes after
    // clickable, so the padded area is tappable too. Selected rows get Primary at 15 % alpha,
    // others light grey.
    Row(
        modifier.clip(RoundedCornerShape(8.dp)).background(if (selected) Primary.copy(alpha = 0.15f) else Color(0xFFEEEEEE))
            .clickable(onClick = ToggleAction(onToggle, playing)).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(iconRes), null, Modifier.size(32.dp))
        // The text fills the space between the icon and the round sign, in up to two lines.
        Text(text, Modifier.weight(1f).padding(horizontal = 8.dp), PrimaryText, 14.sp, maxLines = 2)
        Surface(shape = CircleShape, color = Primary, content = RadioItemContent(playing, 0) as @Composable () -> Unit)
    }
}

/** A channel row: logo, name and the now-playing line; the selected one shows its play state. */
@Composable
fun channelItem(padding: Float, channel: Channel, metadata: TrackMetadata?, selected: Boolean, playing: Boolean, onClick: (Channel) -> Unit) {
    // The whole row is tappable, including its padding, and a tap passes the row's channel to
    // onClick.
    Row(
        Modifier.fillMaxWidth().clickable { onClick(channel) }.padding(horizontal = Dp(padding), vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The channel title is the logo's content description.
        Image(painterResource(channel.channelIcon), channel.title, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)))
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(channel.title, color = if (selected) Primary else PrimaryText, fontWeight = FontWeight.Bold)
            // The now-playing line takes one line and ends in an ellipsis when too long. With no
            // metadata for the channel, both arguments are null.
            Text(joinNonBlank(metadata?.artist, metadata?.track), color = SecondaryText, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Only the selected channel shows the play-state icon.
        if (selected) PlayStateIcon(Modifier.size(24.dp), Primary, playing)
    }
}

/** A recent channel in the row: its logo; tapping it plays the channel. */
@Composable
fun channelItemFor(modifier: Modifier, channel: Channel, onClick: (Channel) -> Unit) {
    // Clip comes before clickable, so the touch ripple keeps the rounded corners.
    Image(
        painterResource(channel.channelIcon), channel.title,
        modifier.size(72.dp).clip(RoundedCornerShape(8.dp)).clickable { onClick(channel) },
    )
}

/** Moving bars while playing (the animation restarts itself at its end), a play sign otherwise. */
@Composable
fun PlayStateIcon(modifier: Modifier, color: Color, isPlaying: Boolean) {
    // The update block runs again on each recomposition with new values: it sets the tint, then
    // the drawable.
    AndroidView({ ImageView(it) }, modifier.size(18.dp), update = { view ->
        view.setColorFilter(color.toArgb())
        if (isPlaying) {
            // A fresh animated drawable is created and started on every update while playing.
            val animation = AnimatedVectorDrawableCompat.create(view.context, R.drawable.ic_radios_playing)!!
            animation.registerAnimationCallback(ImageLoadTarget(view, animation))
            view.setImageDrawable(animation)
            animation.start()
        } else {
            // While not playing, the static play image replaces any running animation.
            view.setImageResource(R.drawable.ic_radios_play)
        }
    })
}
