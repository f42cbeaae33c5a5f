/*
 * Builds shaded colors by parsing a base hex color and mixing it with white at fixed weights of
 * 80, 16 and 2 percent.
 */
package com.usercentrics.sdk.ui.color

import kotlin.math.floor

internal class MainColorsMachine : ColorsMachine {

    private val white = Color(255, 255, 255)

    override fun generateShadedColor(baseHexColor: String) = Color.fromHex(baseHexColor).let {
        UsercentricsShadedColor(it.toHex(),
            shadeColor(it, 0.80),
            shadeColor(it, 0.16),
            shadeColor(it, 0.02))
    }

    // Blends the base color with white, weighted by the given percentage
    private fun shadeColor(baseColor: Color, percentage: Double) = baseColor.let {
        val r1 = percentage * 2.0
        // This reduces to w1 equal to percentage, so at 0.80 a red of 100 gives floor(80 + 51) =
        // 131.
        val w1 = (r1 - 1.0 + 1.0) / 2.0
        val w2 = 1.0 - w1

        val r = floor(baseColor.red * w1 + white.red * w2).toInt()
        val b = floor(baseColor.blue * w1 + white.blue * w2).toInt()
        val g = floor(baseColor.green * w1 + white.green * w2).toInt()

        Color(r, g, b).toHex()
    }
}
