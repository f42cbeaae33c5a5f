/*
 * Holds the player's computed background, text and subtitle colors plus a darkness flag.
 */
package app.player2

import androidx.compose.ui.graphics.Color

data class PlayerColors(
  val bgColor: Color,
  val bgColor2: Color,
  val bgColor3: Color,
  val contentColor: Color,
  val subtitleColor: Color,
  val isContentColorDark: Boolean,
)
