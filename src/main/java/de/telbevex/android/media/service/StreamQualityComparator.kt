/*
 * Treats two stream qualities as equal only when they are the same instance.
 */
package de.telbevex.android.media.service

import quality.StreamQuality

object StreamQualityComparator: (StreamQuality, StreamQuality) -> Boolean {
    override fun invoke(old: StreamQuality, new: StreamQuality): Boolean = old === new
}
