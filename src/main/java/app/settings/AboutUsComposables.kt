/*
 * Six lambdas are kept here, each built once by i0.c_2.c from a fixed integer key and false, and
 * stored in vars so the same instances are reused. lambda1 to lambda3 each make one J.z_2.a call
 * with a different id. lambda4 and lambda5 take an unused h_2 argument and run a fixed sequence of
 * g1_2.b, c0_2.a, nativeText and J.z_2.a calls. lambda6 calls AboutUsScreen. Every body is skipped
 * by a bitmask test on changed together with composer.v(), and is wrapped in paired n_2.Z and
 * n_2.Y calls that run only when n_2.O() is true.
 */
package app.settings

import J0.e_2
import Kc.r_2
import M.Z_2
import M.c0_2
import N.h_2
import R0.z_2
import V.g0_2
import V.g1_2
import b0.l_2
import b0.n_2
import r0.H0_2

// Composable lambdas of the About Us screen, created once and shared.
internal object AboutUsComposables {

    /**
     * Key 1999516114 is passed both to i0.c_2.c and to n_2.Z, so the two must be changed together.
     * For example, changed = 0b0010 masks to 0b0010 and can skip, while changed = 0b0011 masks to
     * 0b0011 and always runs the body.
     */
    var lambda1: Function2<l_2, Int, Unit> = i0.c_2.c(1999516114, false) { composer: l_2, changed: Int ->
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0b1011) == 0b0010 && composer.v()) {
            // This is the only call on the skip path, so nothing in the else branch runs.
            composer.D()
        } else {
            // The trace call gets the same key, the raw changed value and -1, and the n_2.Y call
            // at the end of the branch closes it under the same n_2.O() condition.
            if (n_2.O()) n_2.Z(1999516114, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-1.<anonymous> (AboutUsScreen.kt:109)")
            // Only the id differs between lambda1, lambda2 and lambda3. Nulls and 0.0f fill the
            // optional slots, and 56 and 124 follow composer, so a change to this argument layout
            // must be made in all three.
            J.z_2.a(
                J0.c_2.d(2131231319, composer, 0),
                null,
                null,
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                124,
            )
            if (n_2.O()) n_2.Y()
        }
    } as Function2<l_2, Int, Unit>

    /**
     * This matches lambda1 except for the key, the trace string and the id.
     */
    var lambda2: Function2<l_2, Int, Unit> = i0.c_2.c(-1379425157, false) { composer: l_2, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) n_2.Z(-1379425157, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-2.<anonymous> (AboutUsScreen.kt:118)")
            J.z_2.a(
                J0.c_2.d(2131231096, composer, 0),
                null,
                null,
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                124,
            )
            if (n_2.O()) n_2.Y()
        }
    } as Function2<l_2, Int, Unit>

    /**
     * This matches lambda1 except for the key, the trace string and the id.
     */
    var lambda3: Function2<l_2, Int, Unit> = i0.c_2.c(1522608730, false) { composer: l_2, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) n_2.Z(1522608730, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-3.<anonymous> (AboutUsScreen.kt:127)")
            J.z_2.a(
                J0.c_2.d(2131231136, composer, 0),
                null,
                null,
                null,
                null,
                0.0f,
                null,
                composer,
                56,
                124,
            )
            if (n_2.O()) n_2.Y()
        }
    } as Function2<l_2, Int, Unit>

    /**
     * With three parameters the mask is 0b0101_0001. For example, changed = 16 masks to 16 and can
     * skip, while 17 masks to 17, so any changed value with bit 0 set always runs the body.
     */
    var lambda4: Function3<h_2, l_2, Int, Unit> = i0.c_2.c(-1946581509, false) { _: h_2, composer: l_2, changed: Int ->
        if ((changed and 0b0101_0001) == 0b0001_0000 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) n_2.Z(-1946581509, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-4.<anonymous> (AboutUsScreen.kt:136)")
            // Only the first g1_2.b call fills H0_2.b.a(), z_2.q.a() and the g0_2.a.c(composer,
            // g0_2.b).e() value. It uses 196992 and 65498 where the plain calls use 0 and 131070,
            // so these ints change together with which arguments are filled.
            g1_2.b(
                e_2.a(2131886548, composer, 0), null, H0_2.b.a(), 0L, null, z_2.q.a(), null, 0L, null, null, 0L, 0, false,
                0, 0, null, g0_2.a.c(composer, g0_2.b).e(), composer, 196992, 0, 65498,
            )
            // Each c0_2.a call wraps Z_2.o(m0.h_2.i, Y0.h_2.h(x)). Here x is 5f, the gaps further
            // down use 10f, and the final one uses 20f.
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(5f)), composer, 6)
            g1_2.b(
                e_2.a(2131886549, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(10f)), composer, 6)
            g1_2.b(
                e_2.a(2131886550, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(10f)), composer, 6)
            g1_2.b(
                e_2.a(2131886547, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
            // Both nativeText calls share the Z_2.n modifier and the ints 6 and 28. They differ
            // only in the string id and in the argument to r_2.e, which is 2 here and 1 below.
            nativeText(
                Z_2.n(m0.h_2.i, 0.0f, 1, null),
                e_2.a(2131886134, composer, 0),
                0L,
                0L,
                0L,
                jd.a_2.c(r_2.e(2)),
                composer,
                6,
                28,
            )
            nativeText(
                Z_2.n(m0.h_2.i, 0.0f, 1, null),
                e_2.a(2131886135, composer, 0),
                0L,
                0L,
                0L,
                jd.a_2.c(r_2.e(1)),
                composer,
                6,
                28,
            )
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(10f)), composer, 6)
            // Unlike lambda1 to lambda3, this call passes a Z_2.C(Z_2.o(..., 42f), 95f) chain in
            // the third slot instead of null, and its trailing ints change to 440 and 120.
            J.z_2.a(
                J0.c_2.d(2131231357, composer, 0),
                null,
                Z_2.C(Z_2.o(m0.h_2.i, Y0.h_2.h(42f)), Y0.h_2.h(95f)),
                null,
                null,
                0.0f,
                null,
                composer,
                440,
                120,
            )
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(20f)), composer, 6)
            if (n_2.O()) n_2.Y()
        }
    } as Function3<h_2, l_2, Int, Unit>

    /**
     * This follows the same pattern as lambda4, but it has only one spacing call, after the first
     * g1_2.b. The last two g1_2.b calls follow each other with no c0_2.a between them.
     */
    var lambda5: Function3<h_2, l_2, Int, Unit> = i0.c_2.c(968600474, false) { _: h_2, composer: l_2, changed: Int ->
        if ((changed and 0b0101_0001) == 0b0001_0000 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) n_2.Z(968600474, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-5.<anonymous> (AboutUsScreen.kt:173)")
            g1_2.b(
                e_2.a(2131886423, composer, 0), null, H0_2.b.a(), 0L, null, z_2.q.a(), null, 0L, null, null, 0L, 0, false,
                0, 0, null, g0_2.a.c(composer, g0_2.b).e(), composer, 196992, 0, 65498,
            )
            c0_2.a(Z_2.o(m0.h_2.i, Y0.h_2.h(5f)), composer, 6)
            g1_2.b(
                e_2.a(2131886364, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
            g1_2.b(
                e_2.a(2131886424, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
            if (n_2.O()) n_2.Y()
        }
    } as Function3<h_2, l_2, Int, Unit>

    /**
     * AboutUsScreen gets four empty lambdas, composer and 3510.
     */
    var lambda6: Function2<l_2, Int, Unit> = i0.c_2.c(-409659652, false) { composer: l_2, changed: Int ->
        if ((changed and 0b1011) == 0b0010 && composer.v()) {
            composer.D()
        } else {
            if (n_2.O()) n_2.Z(-409659652, changed, -1, "de.telbevex.android.app2.view.settings.ComposableSingletons${'$'}AboutUsScreenKt.lambda-6.<anonymous> (AboutUsScreen.kt:234)")
            // Preview with no-op callbacks
            AboutUsScreen(
                {},
                {},
                {},
                {},
                composer,
                3510,
            )
            if (n_2.O()) n_2.Y()
        }
    } as Function2<l_2, Int, Unit>
}
