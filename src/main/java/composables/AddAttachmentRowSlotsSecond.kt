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

import m0.h_2

/**
 * Preview content with the flags reversed and the sample preview state shown.
 */
object AddAttachmentRowSlotsSecond : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(it: l_2, changed: Int) {
        // Skips only when the changed bits mark the slot unchanged and the composer allows
        // skipping.
        if (changed and 11 != 2 || !it.v()) {
            if (n_2.O()) {
                n_2.Z(-1672777432, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AddAttachmentRowKt.lambda-8.<anonymous> (AddAttachmentRow.kt:392)")
            }
            // Box with 10dp padding around the row
            val paddingModifier = L_2.i(h_2.i, Y0.h_2.h(10f))
            // Each group opened here must be closed by the matching N or O calls after the row, in
            // reverse order.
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
            if (it.p()) {
                it.E(nodeConstructor)
            } else {
                it.I()
            }
            it.w()
            val updater: l_2 = P0_2.a(it)
            P0_2.b(updater, measurePolicy, nodeFactory.d())
            P0_2.b(updater, density, nodeFactory.b())
            P0_2.b(updater, layoutDirection, nodeFactory.c())
            P0_2.b(updater, viewConfiguration, nodeFactory.f())
            it.h()
            skippableUpdate(t0_2.a(t0_2.b(it)), it, 0)
            it.e(2058660585)
            val boxScope = k_2.a
            it.e(1274505954)
            // Each handler is a separate object so the row receives distinct, stable instances.
            AddAttachmentRow(true, false, AddAttachmentRowSlotsSecondAction1, AddAttachmentRowSlotsSecondAction2, AddAttachmentRowSlotsSecondAction3, AddAttachmentRowSlotsSecondAction4, AddAttachmentRowSlotsSecondToggleLambda, AddAttachmentRowSlotsSecondAction5, AudioState.AttachmentPreviewSample, it, 115043766)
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
