package app.ui

import E0.I_2
import E0.x
import G0.g_2
import M.L_2
import M.Z_2
import M.c0_2
import M.c_2
import M.o_2
import S0.y_2
import S0.z_2
import V.G_2
import V.g0_2
import V.g1_2
import V.m0_2
import Y0.e_2
import Y0.r_2
import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2
import b0.C0_2
import b0.P0_2
import b0.X_2
import b0.f_2
import b0.i_2
import b0.n_2
import b0.t0_2
import de.telbevex.android.app2.view.studio_message.MediaAttachmentsState
import de.telbevex.android.app2.view.studio_message.DalnoZaComposables
import m0.h_2
import O.q_2
import p0.p_2
import b0.l_2
import theme.ColorKt

/**
 * Entry content for the form of message screen.
 */
class MessageFormContent(
    val attachments: MediaAttachmentsState,
    val subject: String,
    val onSubjectChange: (String) -> Unit,
    val isEnabled: Boolean,
    val flags: Int,
    val onFocusLost: () -> Unit,
    val fieldState: FieldState,
    val onTitleChange: (String) -> Unit,
    val bodyText: String,
    val onBodyChange: (String) -> Unit,
    val extraText: String,
    val onExtraChange: (String) -> Unit,
    val extraFlags: Int,
    val showA: Boolean,
    val onToggleA: (Boolean) -> Unit,
    val showB: Boolean,
    val onToggleB: (Boolean) -> Unit,
    val showC: Boolean,
    val enableC: Boolean,
    val onCancel: () -> Unit,
    val onConfirm: () -> Unit,
) : Function3<q_2, l_2, Int, Unit> {
    override fun invoke(scope: q_2, composer: l_2, changed: Int) = renderForm(scope, composer, changed)

    fun renderForm(scope: q_2, composer: l_2, changed: Int) {
        // The whole form is skipped when the parent reports no change and the composer permits
        // skipping.
        if ((changed and 0x51) == 16 && composer.v()) {
            composer.D()
            return
        }
        if (n_2.O()) {
            n_2.Z(-1078115467, changed, -1, "de.telbevex.android.app2.view.studio_message.DalnoZaScreen.<anonymous>.<anonymous> (DalnoZaScreen.kt:170)")
        }
        // The group keys opened from here are closed in reverse order by the N and O calls near
        // the end.
        composer.e(-483455358)
        val currentModifier = h_2.i
        val measurePolicy: I_2 = o_2.a(c_2.a.g(), m0.b_2.a.k(), composer, 0)
        composer.e(-1323940314)
        val density: e_2 = composer.Q(b0_2.e())
        val layoutDirection: r_2 = composer.Q(b0_2.j())
        val viewConfig: F1_2 = composer.Q(b0_2.n())

        val nodeCompanion = g_2.a_5
        val nodeFactory = nodeCompanion.a()
        val composedModifier = x.a(currentModifier)
        if (composer.x() !is f_2) { i_2.c() }
        composer.u()
        if (composer.p()) { composer.E(nodeFactory) } else { composer.I() }
        composer.w()

        val updater = P0_2.a(composer)
        P0_2.b(updater, measurePolicy, nodeCompanion.d())
        P0_2.b(updater, density, nodeCompanion.b())
        P0_2.b(updater, layoutDirection, nodeCompanion.c())
        P0_2.b(updater, viewConfig, nodeCompanion.f())
        composer.h()

        composedModifier.L(t0_2.a(t0_2.b(composer)), composer, 0)
        composer.e(2058660585)
        val columnScope = M.r_2.a
        composer.e(1746281323)
        composer.e(-641094487)

        // The top spacer appears only when attachments exist. The N call just after closes its
        // group on both paths, so the group structure stays the same either way.
        if (attachments.items.isNotEmpty()) {
            c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(20f)), composer, 6)
        }
        composer.N()

        val subjectModifier = Z_2.n(h_2.i, 0.0f, 1, null)
        val subjectKeyboardOptions = T.y_2(y_2.a.d(), false, 0, S0.o_2.b.d(), 6, null)
        val composables = DalnoZaComposables
        val subjectLabel = composables.subjectLabel()
        val subjectFlags = flags shr 6

        m0_2.a(
            subject,
            onSubjectChange,
            subjectModifier,
            isEnabled,
            false,
            null,
            subjectLabel,
            null,
            null,
            null,
            false,
            null,
            subjectKeyboardOptions,
            null,
            true,
            0,
            0,
            null,
            null,
            null,
            composer,
            (subjectFlags and 0xE) or 1573248 or (subjectFlags and 0x70),
            24960, 1028016
        )
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(10f)), composer, 6)

        // Remembered flag telling whether the title field currently has focus
        composer.e(-492369756)
        // A focus flag is created once, starting as false, and kept across recompositions.
        var focusStateRef = composer.f()
        if (focusStateRef == l_2.a.a()) {
            focusStateRef = C0_2.g(false, null, 2, null)
            composer.J(focusStateRef)
        }
        composer.N()
        val focusState = focusStateRef as X_2<Boolean>

        val titleLabelModifier = Z_2.n(h_2.i, 0.0f, 1, null)
        composer.e(511388516)
        // The handler is rebuilt only when the focus state or the onFocusLost callback changes;
        // otherwise the stored instance is reused.
        val changedState = composer.R(focusState) or composer.R(onFocusLost)
        var handler = composer.f()
        if (changedState || handler == l_2.a.a()) {
            handler = FocusChangeHandler(onFocusLost, focusState)
            composer.J(handler)
        }
        composer.N()

        val focusChangedHandler = handler as Function1<p_2, Unit>
        val titleModifier = androidx.compose.ui.focus.b_2.a(titleLabelModifier, focusChangedHandler)
        val titleText = fieldState.text
        val titleError = fieldState.isError
        // The title field shows the error state and the error content below it from the same
        // fieldState.isError value.
        val titleKeyboardOptions = T.y_2(0, false, z_2.a.c(), S0.o_2.b.d(), 3, null)

        m0_2.a(
            titleText,
            onTitleChange,
            titleModifier,
            isEnabled,
            false,
            null,
            composables.titleLabel(),
            null,
            null,
            null,
            titleError,
            null,
            titleKeyboardOptions,
            null,
            true,
            0,
            0,
            null,
            null,
            null,
            composer,
            (flags shr 12 and 0x70) or 1572864,
            24960, 1026992
        )

        E.c_2.b(columnScope, fieldState.isError, null, null, null, null, composables.titleErrorContent(), composer, 1572870, 30)
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(10f)), composer, 6)

        val bodyModifier = Z_2.n(h_2.i, 0.0f, 1, null)
        val bodyKeyboardOptions = T.y_2(0, false, z_2.a.g(), S0.o_2.b.d(), 3, null)
        val bodyLabel = composables.bodyLabel()
        // Shifts the caller's flags so that the bits for bodyText and onBodyChange line up with
        // the text field's first slots.
        val bodyFlags = flags shr 21

        m0_2.a(
            bodyText,
            onBodyChange,
            bodyModifier,
            isEnabled,
            false,
            null,
            bodyLabel,
            null,
            null,
            null,
            false,
            null,
            bodyKeyboardOptions,
            null,
            true,
            0,
            0,
            null,
            null, null,
            composer,
            (bodyFlags and 0xE) or 1573248 or (bodyFlags and 0x70),
            24960,
            1028016
        )

        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(10f)), composer, 6)

        val extraModifier = Z_2.n(h_2.i, 0.0f, 1, null)
        val extraKeyboardOptions = T.y_2(y_2.a.c(), false, 0, S0.o_2.b.d(), 6, null)
        val extraLabel = composables.extraLabel()
        // extraFlags and flags are read at different shifts here because the parameters for this
        // field are split across the two flag words.
        val extraLabelFlags = extraFlags shl 3

        m0_2.a(
            extraText,
            onExtraChange,
            extraModifier,
            isEnabled,
            false,
            null,
            extraLabel,
            null,
            null,
            null,
            false,
            null,
            extraKeyboardOptions,
            null,
            true,
            0,
            0,
            null,
            null,
            null,
            composer,
            (flags shr 27 and 0xE) or 1573248 or (extraLabelFlags and 0x70),
            24960, 1028016
        )

        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(10f)), composer, 6)
        val checkboxAFlags = extraFlags shr 3
        // The three numbers are resource IDs passed straight through; the last argument carries
        // showA, isEnabled and onToggleA change bits in their slots.
        DalnoZaScreenKt.SettingSwitch(
            2131886774, 2131886813, 2131886815, showA, isEnabled, onToggleA, composer,
            (extraFlags and 7168) or (extraLabelFlags and 458752)
        )
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(5f)), composer, 6)
        DalnoZaScreenKt.SettingSwitch(
            2131886773, 2131886382, 2131886383, showB, isEnabled, onToggleB, composer,
            (extraFlags shr 6 and 7168) or (checkboxAFlags and 458752)
        )
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(5f)), composer, 6)

        // The string comes from a resource and is shown in the hint color at 15 sp with a 10 dp
        // start padding.
        val checkboxCText = J0.e_2.a(2131886761, composer, 0)
        val checkboxCMarginModifier = h_2.i
        val cModifier = L_2.m(checkboxCMarginModifier, Y0.h_2.h(10f), 0.0f, 0.0f, 0.0f, 14, null)

        g1_2.b(checkboxCText, cModifier, ColorKt.getHintColor(), Y0.t_2.e(15), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072 or 432, 0, 131056)
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(5f)), composer, 6)

        val cancelModifier = columnScope.b(h_2.i, m0.b_2.a.j())
        // Places the flag bits for showC, enableC and onCancel, taken from two caller flag words,
        // into the button's third to fifth slots.
        DalnoZaScreenKt.OptionButton(cancelModifier, J0.e_2.a(2131886772, composer, 0), showC, enableC, onCancel, composer, (flags shl 6 and 896) or (extraFlags shr 18 and 7168) or (extraFlags shr 9 and 57344), 0)
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(20f)), composer, 6)
        G_2.a(null, 0L, 0.0f, 0.0f, composer, 0, 15)

        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(20f)), composer, 6)
        val sendButtonModifier = columnScope.b(h_2.i, m0.b_2.a.g())
        val sendButtonShape = S.g_2.c(Y0.h_2.h(20f))
        val sendButtonBorder = J.i_2.a(Y0.h_2.h(1f), g0_2.a.a(composer, g0_2.b).l())
        // All content padding is zero, so the label fills the button.
        val sendButtonPadding = V.l_2.a.b(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, composer, V.l_2.l shl 15, 31)
        val sendButtonLabel = composables.sendButtonContent()
        val sendButtonFlags = extraFlags shr 24
        // Carries onConfirm's change bits from extraFlags into the first slot.
        V.n_2.c(onConfirm, sendButtonModifier, false, null, sendButtonPadding, sendButtonShape, sendButtonBorder, null, null, sendButtonLabel, composer, (sendButtonFlags and 0xE) or 805306368, 396)
        c0_2.a(Z_2.o(h_2.i, Y0.h_2.h(20f)), composer, 6)

        composer.N()
        composer.N()
        composer.O()
        composer.N()
        composer.N()

        if (n_2.O()) {
            n_2.Y()
        }
    }

    class FocusChangeHandler(
        val onFocusLost: () -> Unit,
        val focusState: X_2<Boolean>,
    ) : Function1<p_2, Unit> {
        override fun invoke(state: p_2) = onFocusChanged(state)

        /**
         * Repeated events with the same focus value are ignored. onFocusLost runs only on the
         * change from focused to unfocused, before the stored value is updated; a first event that
         * reports unfocused matches the false start value and does nothing.
         */
        fun onFocusChanged(state: p_2) {
            val focused = state.b()
            if (focused != focusState.value) {
                // Report only the transition from focused to unfocused
                if (!focused) {
                    onFocusLost()
                }
                focusState.value = focused
            }
        }
    }
}
