package app.radio.media

import de.telbevex.android.app2.R
import g3.j_2
import w3.h_2

object GlideOptions {
  /**
   * One shared options instance applied to every artwork request, using the radio icon drawable.
   */
  val options =
    h_2()
      .f(R.drawable.baseline_radio_24)
      .e(j_2.c)
}
