package app.player

import Jc.H_2

import V.g0_2

import Xc.p_2
import Xc.q_2

import b0.E_2
import b0.K0_2

import channel.Channel
import connection.ConnectionModel
import md.K_2
import quality.StreamQuality
import r0.H0_2
import station.Station

/**
 * Chooses between the minimized and maximized player for the expanded flag, optionally syncing
 * system bar colors.
 */
class PlayerPanelContent(
    val showEffect: Boolean,
    val playback: PlayerTheme,
    val muted: Boolean,
    val playerState: PlayerState,
    val config: PlayerConfig,
    val onConnectToggle: Xc.l_2<Boolean, H_2>,
    val onPlayToggle: Xc.l_2<Boolean, H_2>,
    val connectionState: ConnectionModel.State,
    val onDisconnect: Xc.a_2<H_2>,
    val flags: Int,
    val flags1: Int,
    val flags2: Int,
    val alarmSound: AlarmSound,
    val alarmEnabled: Boolean,
    val selectedChannel: Channel?,
    val station: Station,
    val quality: StreamQuality,
    val onOpenChannels: Xc.a_2<H_2>,
    val onVolumeChange: Xc.l_2<Float, H_2>,
    val onVolumeFinished: Xc.a_2<H_2>,
    val onChannelSelected: Xc.l_2<Channel, H_2>,
    val onChannelLongPress: Xc.l_2<Channel, H_2>,
    val onRecord: Xc.a_2<H_2>,
    val onStop: Xc.a_2<H_2>,
    val onNext: Xc.a_2<H_2>,
    val onPrevious: Xc.a_2<H_2>,
    val colorState: K0_2<H0_2>,
    val floatState: K0_2<Float>
) : q_2<Boolean, b0.l_2, Int, H_2> {
    override fun L(
        expanded: Boolean,
        composer: b0.l_2,
        p2: Int
    ): H_2 {
        content(expanded, composer, p2)
        return H_2.a
    }

    fun content(expanded: Boolean, composer: b0.l_2, p2: Int) {
        var changed = p2
        // Adds changed bits for expanded only when the caller did not already provide them.
        if ((changed and 14) == 0) {
            changed = changed or if (composer.c(expanded)) 4 else 2
        }
        // The whole body is skipped only when the expanded bits say unchanged and the composer
        // allows skipping.
        if ((changed and 91) == 18 && composer.v()) {
            composer.D()
        } else {
            if (b0.n_2.O()) {
                b0.n_2.Z(-216662676, changed, -1, "de.telbevex.android.app2.view.player.PlayerPanel.<anonymous>.<anonymous>.<anonymous> (PlayerPanel.kt:159)")
            }
            composer.e(154782895)
            if (showEffect) {
                val controller = E3.e_2.c(composer, 0)
                val colorRadioPlayerNormal = g0_2.a.a(composer, g0_2.b).n()
                val colorRadioPlayerMinimizedNotPlaying = playback.colors().statusBarColor()
                val colorRadioPlayer = playback.colors().navigationBarColor()
                val statusBarKey = H0_2.j(colorRadioPlayerMinimizedNotPlaying)
                val normalKey = H0_2.j(colorRadioPlayerNormal)
                // Every value the effect captures is a key, so a stale block never runs with old
                // colors or the old muted state.
                val keys = arrayOf<Any?>(
                    expanded,
                    controller,
                    H0_2.j(colorRadioPlayerMinimizedNotPlaying),
                    muted,
                    H0_2.j(colorRadioPlayer),
                    H0_2.j(colorRadioPlayerNormal)
                )
                composer.e(-568225417)
                // The effect is recreated whenever any of its inputs changed
                var invalid = false
                for (key in keys) {
                    invalid = invalid or composer.R(key)
                }
                var effect = composer.f()
                // A block is stored on first composition too, when the slot holds only the empty
                // marker.
                if (invalid || effect == b0.l_2.a.a()) {
                    // muted is passed as darkIcons, so the expanded bar icon style follows the
                    // muted flag.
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
                    composer.J(effect)
                }
                composer.N()
                // The launched effect restarts only when expanded, the status bar color or the
                // normal color changes, not on other key changes.
                E_2.f(
                    expanded,
                    statusBarKey,
                    normalKey,
                    effect as p_2<K_2, Oc.d_2<in H_2>, Any?>,
                    composer,
                    (changed and 14) or 4096
                )
            }
            composer.N()
            if (!expanded) {
                composer.e(154784319)
                // The stored color is redrawn with the animated float as its alpha, so the
                // minimized bar fades with floatState.
                val color = H0_2.n(readColor(colorState), getAnimatedFloat(floatState), 0f, 0f, 0f, 14, null)
                showMinimizedRadio(
                    playerState,
                    config,
                    color,
                    onConnectToggle,
                    onPlayToggle,
                    connectionState,
                    onDisconnect,
                    composer,
                    ((flags2 shl 6) and 0x380000) or
                        ((flags shr 3) and 0x70000) or
                        ((flags shr 6) and 0xe) or
                        ((flags shr 6) and 0x70) or
                        ((flags1 shl 9) and 0x1c00) or
                        ((flags1 shl 6) and 0xe000)
                )
                composer.N()
            } else {
                composer.e(154784856)
                maximizedRadio(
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
                    onDisconnect,
                    composer,
                    ((flags shr 6) and 0xe) or
                        ((flags shr 6) and 0x70) or
                        ((flags shr 9) and 0x380) or
                        ((flags shr 15) and 0x1c00) or
                        ((flags shr 9) and 0xe000) or
                        ((flags shr 9) and 0x380000) or
                        ((flags1 shl 21) and 0x1c00000) or
                        ((flags1 shl 21) and 0xe000000) or
                        ((flags1 shl 21) and 0x70000000),
                    ((flags shl 6) and 0xe000000) or
                        ((flags1 shr 9) and 0xe) or
                        ((flags1 shr 9) and 0x70) or
                        ((flags1 shr 9) and 0x380) or
                        ((flags1 shr 9) and 0x1c00) or
                        ((flags1 shr 9) and 0xe000) or
                        ((flags1 shr 9) and 0x70000) or
                        ((flags1 shr 9) and 0x380000) or
                        ((flags2 shl 12) and 0x1c00000) or
                        ((flags2 shl 15) and 0x70000000)
                )
                composer.N()
            }
            if (b0.n_2.O()) {
                b0.n_2.Y()
            }
        }
    }
}
