package composables

import E0.I_2
import E0.x

import G0.g_2

import M.L_2
import M.i_2
import M.k_2

import Y0.r_2

import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2

import b0.P0_2
import b0.f_2
import b0.l_2
import b0.n_2
import b0.t0_2

import de.telbevex.android.app2.view.studio_message.AudioState

import java.io.File

import m0.h_2

/**
 * Preview content with the row not in its first state and the picker settings shown.
 */
object AddAttachmentRowSlotsFirst : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(it: l_2, changed: Int) {
        // Skips only when the changed bits mark the slot unchanged and the composer allows
        // skipping.
        if (changed and 11 != 2 || !it.v()) {
            if (n_2.O()) {
                n_2.Z(809469108, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AddAttachmentRowKt.lambda-7.<anonymous> (AddAttachmentRow.kt:365)")
            }
            // Box with 10dp padding around the row
            val paddingModifier = L_2.i(h_2.i, Y0.h_2.h(10f))
            // Every group opened here with e, u or w is closed in reverse order by the N and O
            // calls after the row.
            it.e(733328855)
            val measurePolicy: I_2 = i_2.h(m0.b_2.a.o(), false, it, 0)
            it.e(-1323940314)
            val density: Y0.e_2 = it.Q(b0_2.e())
            val layoutDirection: r_2 = it.Q(b0_2.j())
            val viewConfiguration: F1_2 = it.Q(b0_2.n())
            val nodeFactory = g_2.a_5
            val nodeConstructor: () -> g_2 = nodeFactory.a()
            val skippableUpdate: (t0_2<g_2>, l_2, Int) -> Unit = x.a(paddingModifier)
            // Node insertion is only valid under the expected applier; otherwise the error call
            // runs.
            if (it.x() !is f_2) {
                b0.i_2.c()
            }
            it.u()
            // The node is created while inserting for the first time and reused on recomposition.
            if (it.p()) {
                it.E(nodeConstructor)
            } else {
                it.I()
            }
            it.w()
            val updater: l_2 = P0_2.a(it)
            // Layout inputs are written to the node so it tracks density, direction and view
            // configuration changes.
            P0_2.b(updater, measurePolicy, nodeFactory.d())
            P0_2.b(updater, density, nodeFactory.b())
            P0_2.b(updater, layoutDirection, nodeFactory.c())
            P0_2.b(updater, viewConfiguration, nodeFactory.f())
            it.h()
            skippableUpdate(t0_2.a(t0_2.b(it)), it, 0)
            it.e(2058660585)
            val boxScope = k_2.a
            it.e(1282339054)
            // Empty file with limits of 125000 and 100000 give the settings state without real
            // attachment data.
            AddAttachmentRow(false, true, {}, {}, {}, {}, AddAttachmentRowSlotsFirstToggleLambda, AddAttachmentRowSlotsFirstActionLambda, AudioState.AttachmentPickerSettings(File(""), false, 125000, 100000), it, 148598198)
            it.N()
            it.N()
            it.O()
            it.N()
            it.N()
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            it.D()
        }
    }
}
