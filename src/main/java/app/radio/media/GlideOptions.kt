/*
 * Shared Glide request options: a fallback drawable for null models, and disk caching of original
 * source data.
 */
package app.radio.media

import de.telbevex.android.app2.R
import com.bumptech.glide.load.engine.DiskCacheStrategy as j_2
import com.bumptech.glide.request.RequestOptions as h_2

object GlideOptions {
  val options =
    h_2()
      .fallback(R.drawable.baseline_radio_24)
      .diskCacheStrategy(j_2.DATA)
}
