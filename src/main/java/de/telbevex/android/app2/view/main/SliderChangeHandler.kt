/*
 * Forwards each slider value unchanged to the player view model's setVolume.
 */
package de.telbevex.android.app2.view.main

import app.player.PlayerViewModel

class SliderChangeHandler(
    private val playerViewModel: PlayerViewModel
) : Function1<Float, Unit> {
    override fun invoke(value: Float) { playerViewModel.setVolume(value) }
}
