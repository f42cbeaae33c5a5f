/*
 * Renders a circular alarm face: a gradient disc coloured by the alarm state, a centred time label
 * and an overlay ring. AnimatedClockSecondsIndicator turns the interval into an angle and rotates
 * a full-size layer. Inside that layer, ClockIndicator draws the whole ring for NoInterval, and
 * otherwise only the slice under a narrow wedge at the top, so the rotation moves a short arc
 * around the face.
 */
package app.alarm

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.alarm.Interval.NoInterval
import app.alarm.Interval.Seconds as SecondsInterval
import theme.myGradient

@Composable
fun AlarmClock(
    modifier: Modifier = Modifier,
    timeLabel: String,
    clockType: Interval,
    isAlarmOn: Boolean = true
) {
    // aspectRatio(1f) keeps the face square, which ClockIndicator's require checks.
    Box(
      modifier = modifier
        .aspectRatio( 1f )
        .background(
          brush = Brush.linearGradient(
            if ( isAlarmOn ) listOf(
              Color( 0xFFF3F3F3 ),
              Color( 0xFFC2C2C2 ),
              Color( 0xFF4B4B4B )
            ) else listOf(
              Color( 0xFF000000 ),
              Color( 0xFF555252 ),
              Color( 0xFF6E6E6E ),
              Color( 0xFF7A7A7A )
            )
          ),
          shape = CircleShape
        )
    ) {
      Text(
        text = timeLabel,
        modifier = Modifier.align( Alignment.Center ),
        color = Color.White,
        fontSize = 46.sp,
        fontWeight = FontWeight.Bold
      )
      // Declared after the Text, so the ring is drawn over the label.
      AnimatedClockSecondsIndicator( clockType = clockType )
    }
}

/** draws aligned and animated marks */
@Composable
private fun AnimatedClockSecondsIndicator(
  clockType: Interval
) {
  // Each unit is 6 degrees, e.g. Seconds(10) gives 60.
  val targetAngle = when( clockType ) {
    NoInterval          -> 0f
    is SecondsInterval  -> unitsToDegrees( clockType.seconds )
  }

  // Starting 6 degrees short gives the first composition a one-second sweep into place.
  val sweep = remember { Animatable( targetAngle - unitsToDegrees( 1 ) ) }

  LaunchedEffect( targetAngle ) {
    // A gap above 18 degrees counts as a jump: e.g. going from 60 to 180 snaps to 174 and animates
    // only the last 6 degrees over one second; smaller gaps animate from the current angle.
    if ( ( targetAngle - sweep.value ) > unitsToDegrees( 3 ) ) sweep.snapTo(
      targetAngle - unitsToDegrees( 1 )
    )
    sweep.animateTo(
      targetAngle,
      tween( durationMillis = 1000, easing = LinearEasing )
    )
  }

  Box(
    modifier = Modifier
      .fillMaxSize()
      .rotate( sweep.value )
  ) {
    ClockIndicator( noIncrementDisplay = clockType is NoInterval )
  }
}

@Composable
private fun ClockIndicator(
  noIncrementDisplay: Boolean
) {
  val clockIndicator: DrawScope.() -> Unit =
    {
      require( size.width == size.height )

      if ( noIncrementDisplay ) {
        drawIndicatorMark()
      } else {
        // only a narrow wedge from the centre to the top edge stays visible
        val drawingArea = size.width / 5f
        // With a 500px side, drawingArea is 100, so the triangle spans the centre (250,250) and
        // the top edge from x=200 to x=300.
        val path = Path().apply {
          moveTo( size.width / 2f, size.height / 2f )
          lineTo( ( size.width - drawingArea ) / 2f, 0f )
          lineTo( ( size.width + drawingArea ) / 2f, 0f )
          lineTo( size.width / 2f, size.height / 2f )
        }
        clipPath( path, ClipOp.Intersect ) {
          drawIndicatorMark()
        }
      }
    }

  Canvas(
    modifier = Modifier
      .fillMaxSize(),
    onDraw = clockIndicator
  )
}

/** 360 degrees in a full circle, 60 units per circle */
private fun unitsToDegrees( units: Int ): Float {
  // Multiplies in Int before dividing as a float, e.g. 15 units gives 5400 / 60 = 90 degrees.
  return units * 360 / 60f
}

/** draws outer ring */
private fun DrawScope.drawIndicatorMark() {
  // Inset by 5px on each side, stroked 3dp wide.
  drawOval(
    brush = myGradient(),
    topLeft = Offset( 5f, 5f ),
    size = Size( size.width - 10f, size.height - 10f ),
    style = Stroke( width = 3.dp.toPx() ),
  )
}
