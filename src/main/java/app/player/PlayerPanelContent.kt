/*
 * Renders the player panel body for the expanded flag it is invoked with, choosing between the
 * minimized and maximized radio layouts and forwarding the captured state and callbacks to them.
 * When showEffect is set, it also launches a coroutine effect that recolours the system status and
 * navigation bars through playerPanelEffect. content first merges expanded into the changed flags
 * so it can skip recomposition. It then handles the effect and finally one of the two layouts,
 * each in its own replaceable group.
 */
package app.player

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State as K0_2
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color as H0_2
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.CoroutineScope as K_2

import app.main.DalnoZa as Channel
import colors.PlayerColors
import connection.RouteConnectionManager
import quality.StreamQuality

class PlayerPanelContent(
    val showEffect: Boolean,
    val playback: PlayerColorsState,
    val muted: Boolean,
    val playerState: PlayerState,
    val config: ChannelSelectionState,
    val onConnectToggle: (Boolean) -> Unit,
    val onPlayToggle: (Boolean) -> Unit,
    val connectionState: RouteConnectionManager.ConnectionState,
    val onDisconnect: () -> Unit,
    val flags: Int,
    val flags1: Int,
    val flags2: Int,
    val alarmSound: StreamVolumeState,
    val alarmEnabled: Boolean,
    val selectedChannel: Channel?,
    val station: PlayerColors,
    val quality: StreamQuality,
    val onOpenChannels: () -> Unit,
    val onVolumeChange: (Float) -> Unit,
    val onVolumeFinished: () -> Unit,
    val onChannelSelected: (Channel) -> Unit,
    val onChannelLongPress: (Channel) -> Unit,
    val onRecord: () -> Unit,
    val onStop: () -> Unit,
    val onNext: () -> Unit,
    val onPrevious: () -> Unit,
    val colorState: K0_2<H0_2>,
    val floatState: K0_2<Float>
) : Function3<Boolean, Composer, Int, Unit> {
    override fun invoke(
        expanded: Boolean,
        composer: Composer,
        changedFlags: Int
    ) {
        content(expanded, composer, changedFlags)
    }

    fun content(expanded: Boolean, composer: Composer, changedFlags: Int) {
        var changed = changedFlags
        // If the caller left the three bits for expanded unset, expanded is compared with the
        // previous composition, and 4 (changed) or 2 (unchanged) is recorded.
        if ((changed and 14) == 0) {
            changed = changed or if (composer.changed(expanded)) 4 else 2
        }
        // Skipping needs the masked bits to equal 18: bit 0 clear, the expanded slot at 2 and bit
        // 16 set. With changedFlags 0 and expanded unchanged, changed becomes 2, and 2 and 91 is
        // 2, so the body still runs.
        if ((changed and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-216662676, changed, -1, "de.telbevex.android.app2.view.player.PlayerPanel.<anonymous>.<anonymous>.<anonymous> (PlayerPanel.kt:159)")
            }
            // This group opens whether or not showEffect is true, so the group structure is the
            // same in both cases.
            composer.startReplaceableGroup(154782895)
            if (showEffect) {
                val controller = composer.compose { rememberSystemUiController() }
                val colorRadioPlayerNormal = composer.compose { MaterialTheme.colors.primaryVariant }
                val colorRadioPlayerMinimizedNotPlaying = playback.colors.gradientStart
                val colorRadioPlayer = playback.colors.gradientEnd
                val statusBarKey = colorRadioPlayerMinimizedNotPlaying
                val normalKey = colorRadioPlayerNormal
                // These keys map onto playerPanelEffect in this order: expanded, controller,
                // statusBarColor = gradientStart, darkIcons = muted, navigationBarColor =
                // gradientEnd, collapsedColor = primaryVariant.
                val keys = arrayOf<Any?>(
                    expanded,
                    controller,
                    colorRadioPlayerMinimizedNotPlaying,
                    muted,
                    colorRadioPlayer,
                    colorRadioPlayerNormal
                )
                composer.startReplaceableGroup(-568225417)
                // The effect is recreated whenever any of its inputs changed
                var invalid = false
                for (key in keys) {
                    // The non-short-circuit or calls composer.changed for every key on each pass,
                    // so each stored key is compared and updated even after an earlier key was
                    // already found changed.
                    invalid = invalid or composer.changed(key)
                }
                var effect = composer.rememberedValue()
                // Composer.Empty means nothing has been remembered yet, so the first composition
                // always builds the block.
                if (invalid || effect == Composer.Empty) {
                    val block: suspend (K_2) -> Unit = {
                        playerPanelEffect(
                            expanded,
                            controller,
                            colorRadioPlayerMinimizedNotPlaying,
                            muted,
                            colorRadioPlayer,
                            colorRadioPlayerNormal
                        )
                    }
                    effect = block
                    composer.updateRememberedValue(effect)
                }
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                val launched = effect as suspend K_2.() -> Unit
                // The effect restarts when expanded, either colour key or the block changes. A new
                // block is remembered whenever any of the six keys changed, so a change in muted,
                // gradientEnd or the controller also restarts it.
                composer.compose { LaunchedEffect(expanded, statusBarKey, normalKey, launched) }
            }
            composer.endReplaceableGroup()
            if (!expanded) {
                composer.startReplaceableGroup(154784319)
                // Reading both State values subscribes this scope to them. For example, a
                // floatState of 0.5 gives colorState's colour at half alpha.
                val color = colorState.value.copy(alpha = floatState.value)
                composer.compose {
                    MinimizedRadio(
                        playerState,
                        config,
                        color,
                        onConnectToggle,
                        onPlayToggle,
                        connectionState,
                        onDisconnect
                    )
                }
                composer.endReplaceableGroup()
            } else {
                // The two layouts use distinct group keys, so switching expanded replaces one
                // layout's slots with the other's instead of reusing them.
                composer.startReplaceableGroup(154784856)
                composer.compose {
                    MaximizedRadio(
                        playerState,
                        config,
                        alarmSound,
                        alarmEnabled,
                        selectedChannel,
                        station,
                        quality,
                        onConnectToggle,
                        onOpenChannels,
                        onPlayToggle,
                        onVolumeChange,
                        onVolumeFinished,
                        onChannelSelected,
                        onChannelLongPress,
                        onRecord,
                        onStop,
                        onNext,
                        onPrevious,
                        connectionState,
                        onDisconnect
                    )
                }
                composer.endReplaceableGroup()
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
