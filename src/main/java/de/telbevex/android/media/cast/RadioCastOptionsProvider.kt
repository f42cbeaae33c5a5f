package de.telbevex.android.media.cast

import android.content.Context
import b5.c_2
import b5.h_2
import b5.t_2
import c5.a_2

class RadioCastOptionsProvider : h_2 {
    /**
     * Returning null registers no extra session providers.
     */
    override fun getAdditionalSessionProviders(context: Context): MutableList<t_2>? {
        return null
    }

    /**
     * Built fresh on every call; the app id is the literal "CAST_APP_ID".
     */
    override fun getCastOptions(context: Context): c_2 {
        return c_2.a_2()
            .d("CAST_APP_ID")
            .b(
                a_2.a_3()
                    .b(false)
                    .c(null)
                    .a()
            )
            .f(true)
            .a()
    }
}
