package app.ui

import E0.I_2
import E0.x
import M.Z_2
import M.c0_2
import M.c_2
import M.o_2
import T.y_2
import V.m0_2
import Y0.e_2
import Y0.r_2
import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2
import b0.P0_2
import b0.f_2
import b0.i_2
import b0.n_2
import b0.t0_2
import components.AudioControlsKt
import de.telbevex.android.app2.view.studio_message.AudioState
import de.telbevex.android.app2.view.studio_message.DalnoZaComposables
import m0.h_2
import O.q_2
import b0.l_2
import p0.g_2

class DalnoZaScreenContent(
    val isSwitchChecked: Boolean,
    val switchFlags: Int,
    val messageText: String,
    val onMessageChange: (String) -> Unit,
    val isEnabled: Boolean,
    val contentFlags: Int,
    val isAttachEnabled: Boolean,
    val onAttach: () -> Unit,
    val onCamera: () -> Unit,
    val onGallery: () -> Unit,
    val onRecord: () -> Unit,
    val onSwitchChanged: (Boolean) -> Unit,
    val onSend: () -> Unit,
    val audioState: AudioState,
    val audioFlags: Int,
    val focusRequester: g_2,
) : Function3<q_2, l_2, Int, Unit> {
    override fun invoke(target: q_2, composer: l_2, flags: Int) {
        renderContent(target, composer, flags)
    }

    fun renderContent(target: q_2, composer: l_2, flags: Int) {
        // When the 0x51 bits equal 16, the parent reports no change; if the composer also allows
        // skipping, reuse the last output and end here.
        if ((flags and 0x51) == 16 && composer.v()) {
            composer.D()
            return
        }
        // Trace markers are paired: the end call at the bottom runs only under this same check.
        if (n_2.O()) {
            n_2.Z(
                206512883,
                flags,
                -1,
                "de.telbevex.android.app2.view.studio_message.DalnoZaScreen.<anonymous>.<anonymous> (DalnoZaScreen.kt:102)"
            )
        }
        // The group keys opened here are closed in reverse order by the N and O calls at the end;
        // adding or removing one breaks that pairing.
        composer.e(-483455358)
        val measurePolicy: I_2 = o_2.a(
            c_2.a.g(),
            m0.b_2.a.k(),
            composer,
            0
        )
        composer.e(-1323940314)
        val density: e_2 = composer.Q(b0_2.e())
        val layoutDirection: r_2 = composer.Q(b0_2.j())
        val viewConfig: F1_2 = composer.Q(b0_2.n())
        val nodeCompanion = G0.g_2.a_5
        val nodeFactory = nodeCompanion.a()
        val composedModifier = x.a(h_2.i)
        // The node can only be emitted into the expected applier type; any other type ends in the
        // error call.
        if (composer.x() !is f_2) { i_2.c() }
        composer.u()
        // While inserting, a new node is built from the factory; otherwise the existing node is
        // reused.
        if (composer.p()) { composer.E(nodeFactory) } else { composer.I() }
        composer.w()
        val updater = P0_2.a(composer)

        // Measure policy, density, layout direction and view configuration are written to the node
        // through the updater, which can skip values that have not changed.
        P0_2.b(updater, measurePolicy, nodeCompanion.d())
        P0_2.b(updater, density, nodeCompanion.b())
        P0_2.b(updater, layoutDirection, nodeCompanion.c())
        P0_2.b(updater, viewConfig, nodeCompanion.f())
        composer.h()

        composedModifier.L(t0_2.a(t0_2.b(composer)), composer, 0)
        composer.e(2058660585)
        val columnScope = M.r_2.a
        composer.e(-1264057623)

        // A fixed 20 dp spacer at the top of the column.
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(20f)), composer, 6)
        E.c_2.b(
            columnScope,
            isSwitchChecked,
            null,
            null,
            null,
            null,
            DalnoZaComposables.switchInfoContent(),
            composer, (switchFlags and 0x70) or 0x180006, 30
        )

        val textModifier = Z_2.o(Z_2.n(h_2.i, 0.0f, 1, null), Y0.h_2.h(140f))
        val focusAction = FocusResetAction(focusRequester)
        val textStyle = T.x(focusAction, null, null, null, null, null, 62, null)
        val keyboardOptions = y_2(S0.y_2.a.c(), false, 0, 0, 14, null)
        val labelComposable = DalnoZaComposables.messageLabel()

        // The caller's flags are shifted right by 3 so that the bits for messageText and
        // onMessageChange land on the text field's first two slots (masks 0xE and 0x70).
        val fieldFlags = contentFlags shr 3
        m0_2.a(
            messageText,
            onMessageChange,
            textModifier, isEnabled, false, null, labelComposable, null, null, null,
            false, null, keyboardOptions, textStyle, false, 0, 0, null, null, null,
            composer,
            (fieldFlags and 0xE) or 1573248 or (fieldFlags and 0x70),
            24960, 1019824
        )
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(15f)), composer, 6)
        val attachmentModifier = h_2.i
        val audioFlagsShifted = audioFlags shr 3
        // Each term moves one caller flag group into its slot position for AudioControls. For
        // example, "audioFlags shl 3 and 896" moves the bits at 0x70 up to 0x380.
        AudioControlsKt.AudioControls(
            isAttachEnabled,
            isEnabled,
            onAttach, onCamera, onGallery, onRecord, onSwitchChanged, onSend, audioState,
            composer,
            (audioFlags shl 3 and 896) or
                (audioFlags shr 6 and 7168) or
                (audioFlags and 57344) or
                (audioFlagsShifted and 458752) or
                (audioFlagsShifted and 3670016) or
                (audioFlagsShifted and 29360128) or
                (audioFlags shl 15 and 234881024)
        )
        c0_2.a(Z_2.o(attachmentModifier, Y0.h_2.h(10f)), composer, 6)
        composer.N()
        composer.N()
        composer.O()
        composer.N()
        composer.N()
        if (n_2.O()) {
            n_2.Y()
        }
    }
}
