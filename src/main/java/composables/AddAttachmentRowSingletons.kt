/*
 * Holds eight shared composable lambdas, each built once by passing a fixed integer key, false and
 * a body to i0.c_2.c, then cast to its function type. lambda-1 to lambda-3 each make one call
 * built around a looked-up value and a modifier or color. lambda-4, lambda-5 and lambda-6 each
 * emit a layout node inline and render AddAttachmentRow inside it, with empty callbacks and a
 * different AudioState. lambda-7 and lambda-8 wrap the named Lambda7 and Lambda8 objects. Each
 * inline body brackets its work with n_2.Z and n_2.Y, both called only when n_2.O() is true.
 */
package composables

import E0.I_2
import E0.x
import G0.g_2
import M.L_2
import M.Z_2
import M.i_2
import M.k_2
import V.g1_2
import X0.j_2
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
import r0.H0_2

object `ComposableSingletons$AddAttachmentRowKt` {
    /**
     * The key 999716154 is repeated in the n_2.Z call inside the body, and every inline lambda
     * here keeps its own key in both places.
     */
    val `lambda-1`: (l_2, Int) -> Unit = i0.c_2.c(
        999716154,
        false,
        content@{ composer: l_2, changed: Int ->
            if (!((changed and 11) == 2 && composer.v())) {
                // n_2.Z here and n_2.Y at the end each sit behind their own n_2.O() check. The
                // string passed to n_2.Z names this lambda and a source position.
                if (n_2.O()) {
                    n_2.Z(999716154, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-1.<anonymous> (AddAttachmentRow.kt:90)")
                }
                // Passes the value from J0.c_2.d, a null second argument, and a modifier built
                // from h_2.i and 5f through L_2.i.
                V.b0_2.a(J0.c_2.d(2131231134, composer, 0), null, L_2.i(h_2.i, Y0.h_2.h(5f)), 0L, composer, 440, 8)
                if (n_2.O()) {
                    n_2.Y()
                }
            } else {
                // Reached only when the skip test holds, so composer.D() stands in for the whole
                // body.
                composer.D()
            }
        }
    ) as (l_2, Int) -> Unit

    val `lambda-2`: (l_2, Int) -> Unit = i0.c_2.c(
        1276274443,
        false,
        content@{ composer: l_2, changed: Int ->
            if (!((changed and 11) == 2 && composer.v())) {
                if (n_2.O()) {
                    n_2.Z(1276274443, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-2.<anonymous> (AddAttachmentRow.kt:226)")
                }
                // J0.e_2.a looks up the value by integer id. H0_2.b.h() and j_2.g(j_2.b.a()) fill
                // two of the positional slots, and the other slots get 0L, null, false or 0.
                g1_2.b(J0.e_2.a(2131886539, composer, 0), null, H0_2.b.h(), 0L, null, null, null, 0L, null, j_2.g(j_2.b.a()), 0L, 0, false, 0, 0, null, null, composer, 384, 0, 130554)
                if (n_2.O()) {
                    n_2.Y()
                }
            } else {
                composer.D()
            }
        }
    ) as (l_2, Int) -> Unit

    /**
     * This body has no skip test and no composer.D() branch, so it runs in full whenever it is
     * invoked. It also takes tooltipBoxScope as an extra first argument.
     */
    val `lambda-3`: (androidx.compose.material3.q_2, l_2, Int) -> Unit = i0.c_2.c(
        638246511,
        false,
        content@{ tooltipBoxScope: androidx.compose.material3.q_2, composer: l_2, changed: Int ->
            if (n_2.O()) {
                n_2.Z(638246511, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-3.<anonymous> (AddAttachmentRow.kt:237)")
            }
            // The modifier starts from tooltipBoxScope.a(h_2.i), then passes through Z_2.o with
            // 40f, Z_2.C with 50f and L_2.i with 5f, in that order.
            V.b0_2.b(Fb.a_2.a(W.a_2.b_2.a), null, L_2.i(Z_2.C(Z_2.o(tooltipBoxScope.a(h_2.i), Y0.h_2.h(40f)), Y0.h_2.h(50f)), Y0.h_2.h(5f)), 0L, composer, 48, 8)
            if (n_2.O()) {
                n_2.Y()
            }
        }
    ) as (androidx.compose.material3.q_2, l_2, Int) -> Unit

    val `lambda-4`: (l_2, Int) -> Unit = i0.c_2.c(
        179250572,
        false,
        content@{ composer: l_2, changed: Int ->
            if (!((changed and 11) == 2 && composer.v())) {
                if (n_2.O()) {
                    n_2.Z(179250572, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-4.<anonymous> (AddAttachmentRow.kt:292)")
                }
                // Box layout node around the previewed row, emitted inline
                val modifier = L_2.i(h_2.i, Y0.h_2.h(10f))
                // This call and the next composer.e each open a level that the trailing N calls
                // close. Adding or removing a call on either side breaks that pairing.
                composer.e(733328855)
                // The measure policy comes from m0.b_2.a.o() and false, and it is written into the
                // node further down.
                val measurePolicy: I_2 = i_2.h(m0.b_2.a.o(), false, composer, 0)
                composer.e(-1323940314)
                // Density, layout direction and view configuration are read from composer.Q here,
                // before the node exists, so they can be set on it afterwards.
                val density: Y0.e_2 = composer.Q(b0_2.e())
                val layoutDirection: r_2 = composer.Q(b0_2.j())
                val viewConfiguration: F1_2 = composer.Q(b0_2.n())
                val nodeCompanion = g_2.a_5
                val factory: () -> g_2 = nodeCompanion.a()
                val materializer = x.a(modifier)

                // If composer.x() is not an f_2, b0.i_2.c() is called before any node work starts.
                if (composer.x() !is f_2<*>)
                    b0.i_2.c()

                // composer.u() is matched by the single composer.O() among the closing calls.
                composer.u()

                // The factory from nodeCompanion goes to composer.E only when composer.p() is
                // true. Otherwise composer.I() is called and no factory is passed.
                if (composer.p()) {
                    composer.E(factory)
                } else {
                    composer.I()
                }

                composer.w()
                // Each P0_2.b call pairs one of the four values read above with its setter from
                // nodeCompanion. The four calls sit between composer.w() and composer.h().
                val updater = P0_2.a(composer)
                P0_2.b(updater, measurePolicy, nodeCompanion.d())
                P0_2.b(updater, density, nodeCompanion.b())
                P0_2.b(updater, layoutDirection, nodeCompanion.c())
                P0_2.b(updater, viewConfiguration, nodeCompanion.f())
                composer.h()
                // The materializer built from the modifier runs only after the node's properties
                // are written.
                materializer(t0_2.a(t0_2.b(composer)), composer, 0)
                composer.e(2058660585)
                val boxScope = k_2.a
                composer.e(648378694)
                // The row gets true, true, six empty lambdas and
                // AudioState.AttachmentPreviewSample, so any callback it fires does nothing.
                AddAttachmentRow(true, true, {}, {}, {}, {}, {}, {},
                    AudioState.AttachmentPreviewSample, composer, 115043766)
                // These close, innermost first, the four composer.e levels and the composer.u
                // level opened above.
                composer.N()
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                if (n_2.O()) {
                    n_2.Y()
                }
            } else {
                composer.D()
            }
        }
    ) as (l_2, Int) -> Unit

    val `lambda-5`: (l_2, Int) -> Unit = i0.c_2.c(
        -1960581683,
        false,
        content@{ composer: l_2, changed: Int ->
            if (!((changed and 11) == 2 && composer.v())) {
                if (n_2.O()) {
                    n_2.Z(-1960581683, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-5.<anonymous> (AddAttachmentRow.kt:315)")
                }
                // Box layout node around the previewed row, emitted inline
                val modifier = L_2.i(h_2.i, Y0.h_2.h(10f))
                // Node setup matches lambda-4 step for step. Only the key before the row and the
                // AudioState passed differ.
                composer.e(733328855)
                val measurePolicy: I_2 = i_2.h(m0.b_2.a.o(), false, composer, 0)
                composer.e(-1323940314)
                val density: Y0.e_2 = composer.Q(b0_2.e())
                val layoutDirection: r_2 = composer.Q(b0_2.j())
                val viewConfiguration: F1_2 = composer.Q(b0_2.n())
                val nodeCompanion = g_2.a_5
                val factory: () -> g_2 = nodeCompanion.a()
                val materializer = x.a(modifier)

                if (composer.x() !is f_2<*>)
                    b0.i_2.c()

                composer.u()

                if (composer.p()) {
                    composer.E(factory)
                } else {
                    composer.I()
                }

                composer.w()
                val updater = P0_2.a(composer)
                P0_2.b(updater, measurePolicy, nodeCompanion.d())
                P0_2.b(updater, density, nodeCompanion.b())
                P0_2.b(updater, layoutDirection, nodeCompanion.c())
                P0_2.b(updater, viewConfiguration, nodeCompanion.f())
                composer.h()
                materializer(t0_2.a(t0_2.b(composer)), composer, 0)
                composer.e(2058660585)
                val boxScope = k_2.a
                composer.e(-789109933)
                // Recording receives 125000, and the row is given the same flags and empty
                // callbacks as lambda-4.
                AddAttachmentRow(true, true, {}, {}, {}, {}, {}, {},
                    AudioState.Recording(125000), composer, 14380470)
                composer.N()
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                if (n_2.O()) {
                    n_2.Y()
                }
            } else {
                composer.D()
            }
        }
    ) as (l_2, Int) -> Unit

    val `lambda-6`: (l_2, Int) -> Unit = i0.c_2.c(
        -1134025124,
        false,
        content@{ composer: l_2, changed: Int ->
            if (!((changed and 11) == 2 && composer.v())) {
                if (n_2.O()) {
                    n_2.Z(-1134025124, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons\$AddAttachmentRowKt.lambda-6.<anonymous> (AddAttachmentRow.kt:338)")
                }
                // Box layout node around the previewed row, emitted inline
                val modifier = L_2.i(h_2.i, Y0.h_2.h(10f))
                // The same node setup again, this time wrapping a row in the picker-settings
                // state.
                composer.e(733328855)
                val measurePolicy: I_2 = i_2.h(m0.b_2.a.o(), false, composer, 0)
                composer.e(-1323940314)
                val density: Y0.e_2 = composer.Q(b0_2.e())
                val layoutDirection: r_2 = composer.Q(b0_2.j())
                val viewConfiguration: F1_2 = composer.Q(b0_2.n())
                val nodeCompanion = g_2.a_5
                val factory: () -> g_2 = nodeCompanion.a()
                val materializer = x.a(modifier)

                if (composer.x() !is f_2<*>)
                    b0.i_2.c()

                composer.u()

                if (composer.p()) {
                    composer.E(factory)
                } else {
                    composer.I()
                }

                composer.w()
                val updater = P0_2.a(composer)
                P0_2.b(updater, measurePolicy, nodeCompanion.d())
                P0_2.b(updater, density, nodeCompanion.b())
                P0_2.b(updater, layoutDirection, nodeCompanion.c())
                P0_2.b(updater, viewConfiguration, nodeCompanion.f())
                composer.h()
                materializer(t0_2.a(t0_2.b(composer)), composer, 0)
                composer.e(2058660585)
                val boxScope = k_2.a
                composer.e(1813258262)
                val file = File("")
                // The Boolean parameter is left at its default value
                AddAttachmentRow(true, true, {}, {}, {}, {}, {}, {},
                    AudioState.AttachmentPickerSettings(file, duration = 125000, position = 100000), composer, 148598198)
                composer.N()
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                if (n_2.O()) {
                    n_2.Y()
                }
            } else {
                composer.D()
            }
        }
    ) as (l_2, Int) -> Unit

    /**
     * lambda-7 and lambda-8 pass a named object as the body instead of an inline block, each with
     * its own key.
     */
    val `lambda-7`: (l_2, Int) -> Unit = i0.c_2.c(
        809469108,
        false,
        Lambda7
    ) as (l_2, Int) -> Unit

    val `lambda-8`: (l_2, Int) -> Unit = i0.c_2.c(
        -1672777432,
        false,
        Lambda8
    ) as (l_2, Int) -> Unit
}
