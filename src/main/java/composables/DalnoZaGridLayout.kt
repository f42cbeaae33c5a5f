package composables

import M.L_2
import M.Z_2

import O.A_2
import O.B_2

import b0.l0_2
import b0.l_2
import b0.n_2

import m0.h_2

/**
 * Header and footer are optional; when null, no grid item is emitted for them.
 */
fun DalnoZaGridLayout(
    modifier: h_2,
    header: ((O.q_2, l_2, Int) -> Unit)?,
    attachments: (B_2) -> Unit,
    footer: ((O.q_2, l_2, Int) -> Unit)?,
    parentComposer: l_2,
    changed: Int,
    defaults: Int,
) {
    var `$dirty` = changed
    var `$modifier` = modifier
    var `$header` = header
    val `$attachments` = attachments
    var `$footer` = footer

    val composer = parentComposer.s(898096384)

    // Each parameter owns three bits of the dirty mask: modifier 0x7, header 0x38, attachments
    // 0x1c0, footer 0xe00.
    if (defaults and 0x1 != 0) {
        `$dirty` = `$dirty` or 0x6
    } else if ((`$dirty` and 0xe) == 0) {
        // Parameters with no caller info are compared against the stored value; 0x4 means changed,
        // 0x2 means the same.
        `$dirty` = `$dirty` or if (composer.R(`$modifier`)) 0x4 else 0x2
    }
    if (defaults and 0x2 != 0) {
        `$dirty` = `$dirty` or 0x30
    } else if ((`$dirty` and 0x70) == 0) {
        `$dirty` = `$dirty` or if (composer.l(`$header`)) 0x20 else 0x10
    }
    if (defaults and 0x4 != 0) {
        `$dirty` = `$dirty` or 0x180
    } else if ((`$dirty` and 0x380) == 0) {
        `$dirty` = `$dirty` or if (composer.l(`$attachments`)) 0x100 else 0x80
    }
    if (defaults and 0x8 != 0) {
        `$dirty` = `$dirty` or 0xc00
    } else if ((`$dirty` and 0x1c00) == 0) {
        `$dirty` = `$dirty` or if (composer.l(`$footer`)) 0x800 else 0x400
    }

    // 0x16db masks the low two bits of each slot; 0x492 means all four are unchanged, so the body
    // may be skipped.
    if (`$dirty` and 0x16db != 0x492 || !composer.v()) {
        // Defaults are applied only when the body runs, so a skipped pass keeps the stored values.
        if (defaults and 0x1 != 0) {
            `$modifier` = h_2.i
        }
        if (defaults and 0x2 != 0) {
            `$header` = null
        }
        if (defaults and 0x8 != 0) {
            `$footer` = null
        }

        if (n_2.O()) {
            n_2.Z(
                898096384,
                `$dirty`,
                -1,
                "de.telbevex.android.app2.view.studio_message.widgets.DalnoZaGridLayout (DalnoZaGridLayout.kt:9)"
            )
        }

        val fillMaxSize = Z_2.n(`$modifier`, 0f, 1, null)

        // A single column, so header, attachments and footer stack vertically.
        val columns = O.c_2.a_2(1)

        val gridSpacing = Y0.h_2.h(5f)
        val gridContentPadding = L_2.b(Y0.h_2.h(20f), gridSpacing)

        val verticalArrangement = M.c_2.a.n(Y0.h_2.h(5f))
        val horizontalArrangement = M.c_2.a.n(Y0.h_2.h(10f))

        // Grid content is cached until the header, attachments or footer change
        composer.e(1618982084)
        // Non-short-circuit or so every remembered slot is read on each pass and the slots stay
        // aligned.
        val invalid = composer.R(`$header`) or
                composer.R(`$attachments`) or
                composer.R(`$footer`)
        var it = composer.f()
        // Rebuilds the content only when an input changed or nothing was stored yet.
        if (invalid || it === l_2.a.a()) {
            val currentHeader = `$header`
            val currentFooter = `$footer`
            val currentDirty = `$dirty`
            val value = lambda@{ it2: B_2 ->
                if (currentHeader != null) {
                    // Header uses key -1 and footer key -2, keeping them apart from attachment
                    // items.
                    A_2.a(
                        it2,
                        -1,
                        DalnoZaGridItemSizeLambda,
                        null,
                        i0.c_2.c(752207785, true, DalnoZaGridItemContentLambda(currentHeader, currentDirty)),
                        4,
                        null
                    )
                }
                `$attachments`.invoke(it2)
                if (currentFooter != null) {
                    A_2.a(
                        it2,
                        -2,
                        DalnoZaGridSpanSizeLambda,
                        null,
                        i0.c_2.c(-413770528, true, DalnoZaGridSpanContentLambda(currentFooter, currentDirty)),
                        4,
                        null
                    )
                }
            }
            // Stores the new lambda so later passes with the same inputs reuse it.
            composer.J(value)
            it = value
        }
        composer.N()

        O.h_2.a(columns, fillMaxSize, null, gridContentPadding, false, verticalArrangement, horizontalArrangement, null, false, it as (B_2) -> Unit, composer, 1769472, 404)

        if (n_2.O()) {
            n_2.Y()
        }
    } else {
        composer.D()
    }

    // Restart lambda; the 1 bit forces the recomposed call to rerun instead of skipping.
    composer.A()?.a(
        { composer2: l_2, _: Int ->
            DalnoZaGridLayout(`$modifier`, `$header`, `$attachments`, `$footer`, composer2,
                l0_2.a(changed or 1), defaults)
        }
    )
}
