package app.player

import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import de.telbevex.android.app2.R

/**
 * Painter of the player's play/stop button, in place of rememberAnimatedVectorPainter: the served
 * animation-graphics (1.8.0) draws through Composer.shouldExecute, which the app's Compose runtime
 * (1.7.6) lacks (NoSuchMethodError). Shows the animated vector's start image (play), or at its end
 * the stop image, without the morph between them.
 */
@Composable
internal fun playStopPainter(animatedImageVector: AnimatedImageVector, atEnd: Boolean): Painter =
    if (atEnd) painterResource(R.drawable.player_stop) else rememberVectorPainter(animatedImageVector.imageVector)
