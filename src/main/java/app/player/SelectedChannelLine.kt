package app.player

import E0.I_2
import E0.x

import Jc.H_2

import M.L_2
import M.V_2
import M.Y_2
import M.Z_2
import M.c0_2

import R0.z_2

import V.g1_2

import X0.u_2

import Xc.q_2

import Y0.r_2

import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2

import b0.P0_2
import b0.t0_2

/**
 * Lays out one row: spacer, channel name, icon, spacer, sized to the width the enclosing box scope
 * reports.
 */
class SelectedChannelLine(
    val text: String,
    val textColor: Long,
    val changedFlags: Int
) : q_2<M.m_2, b0.l_2, Int, H_2> {
    override fun L(
        boxScope: M.m_2,
        composer: b0.l_2,
        p2: Int
    ): H_2 {
        content(boxScope, composer, p2)
        return H_2.a
    }

    fun content(
        boxScope: M.m_2,
        composer: b0.l_2,
        p2: Int
    ) {
        var p1 = p2
        // Bit 4 means the box scope changed and bit 2 means unchanged; the check only runs when
        // the caller left those bits unset.
        if ((p2 and 14) == 0) p1 = p1 or (if (composer.R(boxScope)) 4 else 2)
        // Skipping is allowed only when nothing changed (mask 91 equals 18) and the composer
        // permits it.
        if ((p1 and 91) != 18 || !composer.v()) {
            if (b0.n_2.O()) b0.n_2.Z(
                1304259944,
                p2,
                -1,
                "de.telbevex.android.app2.view.player.SelectedChannelLine.<anonymous>.<anonymous> (PlayerPanel.kt:732)"
            )
            val buttonWidth = Y0.h_2.h(24f)
            val spacerPadding = Y0.h_2.h(4f)
            // Each side slot is 28dp: a 24dp button plus 4dp padding.
            val totalButtonWidth = Y0.h_2.h(buttonWidth + spacerPadding)
            // Width left for the channel name once both side slots are taken
            val usableWidth = Y0.h_2.h(boxScope.a() - Y0.h_2.h(2 * totalButtonWidth))
            val modifier = m0.h_2.i
            val rowModifier = Z_2.B(
                L_2.m(modifier, 0f, Y0.h_2.h(3f), 0f, 0f, 13, null),
                Y0.h_2.h(100f), 0f, 0f, 0f, 14, null
            )
            val verticalAlignment = m0.b_2.a.i()
            val horizontalArrangement = M.c_2.a.b()
            composer.e(693286680)
            val measurePolicy: I_2 = V_2.a(horizontalArrangement, verticalAlignment, composer, 54)
            composer.e(-1323940314)
            val density: Y0.e_2 = composer.Q(b0_2.e())
            val layoutDirection: r_2 = composer.Q(b0_2.j())
            val viewConfiguration: F1_2 = composer.Q(b0_2.n())
            val nodeCompanion = G0.g_2.a_5
            val nodeFactory: Xc.a_2<G0.g_2> = nodeCompanion.a()
            val skippableUpdate: q_2<t0_2<G0.g_2>, b0.l_2, Int, H_2> = x.a(rowModifier)
            // The row node can only be emitted into a composer whose applier is a b0.f_2.
            if (composer.x() !is b0.f_2) {
                b0.i_2.c()
            }
            composer.u()
            // While inserting, a new node is built from the factory; otherwise the existing node
            // is reused.
            if (composer.p()) {
                composer.E(nodeFactory)
            } else {
                composer.I()
            }
            composer.w()
            val updater = P0_2.a(composer)
            // The measure policy, density, layout direction and view configuration are written
            // into the node before its content is composed.
            P0_2.b(updater, measurePolicy, nodeCompanion.d())
            P0_2.b(updater, density, nodeCompanion.b())
            P0_2.b(updater, layoutDirection, nodeCompanion.c())
            P0_2.b(updater, viewConfiguration, nodeCompanion.f())
            composer.h()
            skippableUpdate.L(t0_2.a(t0_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val rowScope = Y_2.a
            composer.e(-730715004)
            // Row content: leading spacer, channel name, icon, trailing spacer
            c0_2.a(Z_2.C(modifier, totalButtonWidth), composer, 6)
            g1_2.b(
                text,
                Z_2.K(Z_2.E(modifier, 0f, usableWidth, 1, null), null, false, 3, null),
                textColor,
                Y0.t_2.e(24),
                null,
                z_2.q.a(),
                null,
                0L,
                null,
                null,
                0L,
                u_2.a.b(),
                false,
                1,
                0,
                null,
                null,
                composer,
                0x30c00 or (changedFlags and 0xe) or ((changedFlags shl 3) and 0x380),
                3120,
                120784
            )
            val iconModifier = Z_2.y(modifier, buttonWidth)
            V.b0_2.a(J0.c_2.d(2131231150, composer, 0), null, iconModifier, 0L, composer, 440, 8)
            c0_2.a(Z_2.C(modifier, spacerPadding), composer, 6)
            // These closing calls mirror the groups, node and replaceable groups opened above, in
            // reverse order.
            composer.N()
            composer.N()
            composer.O()
            composer.N()
            composer.N()
            if (b0.n_2.O()) {
                b0.n_2.Y()
            }
        } else composer.D()
    }
}
