package app.playback.route

import E0.I_2
import E0.x
import M.o_2
import N.g_2
import N.h_2
import V.G_2
import Y0.e_2
import Y0.r_2
import androidx.compose.ui.platform.F1_2
import androidx.compose.ui.platform.b0_2
import b0.P0_2
import b0.f_2
import b0.i_2
import b0.l_2
import b0.n_2
import b0.t0_2

class RouteItemContent(
    private val routes: List<RouteItem>,
    private val onSelect: (RouteItem) -> Unit,
    private val flags: Int
) : Function4<h_2, Int, l_2, Int, Unit> {
    override fun invoke(
        scope: h_2,
        index: Int,
        composer: l_2,
        changed: Int
    ) {
        // The incoming mask can be widened; a bit pair that is already set for an argument is kept
        // rather than re-checked.
        var c = changed
        if (c and 0xE == 0) {
            // Scope changes take the low bits: 4 if the composer reports it changed, otherwise 2
            // marks it as unchanged.
            c = c or if (composer.R(scope)) 4 else 2
        }
        if (c and 0x70 == 0) {
            // Index changes use the next field: 32 if changed, 16 if unchanged.
            c = c or if (composer.i(index)) 32 else 16
        }
        // Skipping is allowed only when the masked bits equal 146 and the composer permits
        // skipping; otherwise the whole item is emitted again.
        if (c and 0x2DB == 146 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) {
                n_2.Z(
                    -632812321,
                    c,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)"
                )
            }
            // The index comes from the lazy list and is below routes.size, so it stays in bounds
            // while the list passed in is unchanged.
            val route = routes[index]
            val modifier = g_2.a(
                scope,
                m0.h_2.i,
                null,
                1,
                null
            )
            composer.e(-483455358)
            val columnMeasurePolicy: I_2 = o_2.a(
                M.c_2.a.g(),
                m0.b_2.a.k(),
                composer,
                0
            )
            composer.e(-1323940314)
            val density: e_2 = composer.Q(b0_2.e())
            val layoutDirection: r_2 = composer.Q(b0_2.j())
            val viewConfiguration: F1_2 = composer.Q(b0_2.n())
            val factory = G0.g_2.a_5.a()
            val materializedModifier = x.a(modifier)
            // The node can only be emitted into an applier of type f_2; anything else is rejected
            // before the node starts.
            if (composer.x() !is f_2) {
                i_2.c()
            }
            composer.u()
            // New nodes are created through the factory while inserting; on recomposition the
            // existing node is reused.
            if (composer.p()) {
                composer.E(factory)
            } else {
                composer.I()
            }
            composer.w()
            val updater = P0_2.a(composer)
            // The measure policy, density, layout direction and view configuration are written to
            // the node before the modifier is applied.
            P0_2.b(updater, columnMeasurePolicy, G0.g_2.a_5.d())
            P0_2.b(updater, density, G0.g_2.a_5.b())
            P0_2.b(updater, layoutDirection, G0.g_2.a_5.c())
            P0_2.b(updater, viewConfiguration, G0.g_2.a_5.f())
            composer.h()
            materializedModifier.invoke(t0_2.a(t0_2.b(composer)), composer, 0)
            composer.e(2058660585)
            val colScope = M.r_2.a
            composer.e(1846354581)
            chromecastDeviceItemForward(
                null,
                route,
                onSelect,
                composer,
                (flags shr 6 and 896) or 64,
                1
            )
            G_2.a(
                null,
                0L,
                0.0f,
                0.0f,
                composer,
                0,
                15
            )
            // These end calls close, in reverse order, the groups and node opened above; removing
            // one would unbalance the composer.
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
}
