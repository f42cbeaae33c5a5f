/*
 * Holds six UI lambdas for a traffic report screen. Each takes a composer and an Int, is stored in
 * a public field of this object, and so is built once per process. Each field wraps one private
 * content function under a numeric key, and that function repeats the key in its n_2.Z call. Every
 * content function applies the same early-exit test, then runs its body between paired n_2.Z and
 * n_2.Y calls guarded by n_2.O(). Four pass a string resource lookup to g1_2.b, one calls b0_2.b,
 * and one renders ReportTrafficContent with sample data.
 */
package app.traffic.ui

import app.traffic.report.TrafficReportType
import V.b0_2
import V.g1_2
import J0.e_2
import X.d_2
import b0.l_2
import b0.n_2

internal object ReportTrafficComposables {
    /**
     * Key -290259693 reappears in lambda1Content's n_2.Z call, so changing one without the other
     * breaks that pairing; the other fields follow the same rule.
     */
    val lambda1: Function2<l_2, Int, Unit> = i0.c_2.c(-290259693, false, ReportTrafficComposables::lambda1Content) as Function2<l_2, Int, Unit>

    val lambda2: Function2<l_2, Int, Unit> = i0.c_2.c(-1280804455, false, ReportTrafficComposables::lambda2Content) as Function2<l_2, Int, Unit>

    val lambda3: Function2<l_2, Int, Unit> = i0.c_2.c(835677761, false, ReportTrafficComposables::lambda3Content) as Function2<l_2, Int, Unit>

    val lambda4: Function2<l_2, Int, Unit> = i0.c_2.c(1879621112, false, ReportTrafficComposables::lambda4Content) as Function2<l_2, Int, Unit>

    val lambda5: Function2<l_2, Int, Unit> = i0.c_2.c(698408985, false, ReportTrafficComposables::lambda5Content) as Function2<l_2, Int, Unit>

    val lambda6: Function2<l_2, Int, Unit> = i0.c_2.c(-886386885, false, ReportTrafficComposables::lambda6Content) as Function2<l_2, Int, Unit>

    private fun lambda1Content(
        composer: l_2,
        it: Int
    ): Unit {
        // Nothing changed and the composer may skip this group
        if (it and 0x0b == 0x02 && composer.v()) {
            // The test masks it with 0x0b (binary 1011) and compares the result to 0x02. For it =
            // 2 or it = 6 the result is 2, and if composer.v() is also true the function returns
            // here after composer.D(). For it = 3 the result is 3, so the body runs.
            composer.D()

            return
        }

        // n_2.Z runs only when n_2.O() is true and gets this lambda's key, the incoming Int and a
        // source location string; the n_2.Y below tests the same condition, so the two calls stay
        // paired.
        if (n_2.O()) n_2.Z(-290259693, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-1.<anonymous> (ReportTrafficScreen.kt:148)")

        // Text from string resource 2131886561
        g1_2.b(e_2.a(2131886561, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)

        if (n_2.O()) n_2.Y()

        return
    }

    private fun lambda2Content(
        composer: l_2,
        it: Int
    ): Unit {
        if (it and 0x0b == 0x02 && composer.v()) {
            composer.D()

            return
        }

        if (n_2.O()) n_2.Z(-1280804455, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-2.<anonymous> (ReportTrafficScreen.kt:165)")

        // Unlike the text lambdas, this passes a value from W.a_2.a_3.a through d_2.a into b0_2.b,
        // with fixed integer arguments 48 and 12.
        b0_2.b(d_2.a(W.a_2.a_3.a), null, null, 0L, composer, 48, 12)

        if (n_2.O()) n_2.Y()

        return
    }

    private fun lambda3Content(
        composer: l_2,
        it: Int
    ): Unit {
        if (it and 0x0b == 0x02 && composer.v()) {
            composer.D()

            return
        }

        if (n_2.O()) n_2.Z(835677761, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-3.<anonymous> (ReportTrafficScreen.kt:260)")

        // Same shape as lambda1Content, with only the key and the string resource id changed;
        // lambda4Content and lambda5Content repeat it.
        g1_2.b(e_2.a(2131886763, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)

        if (n_2.O()) n_2.Y()

        return
    }

    private fun lambda4Content(
        composer: l_2,
        it: Int
    ): Unit {
        if (it and 0x0b == 0x02 && composer.v()) {
            composer.D()

            return
        }

        if (n_2.O()) n_2.Z(1879621112, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-4.<anonymous> (ReportTrafficScreen.kt:273)")

        g1_2.b(e_2.a(2131886421, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)

        if (n_2.O()) n_2.Y()

        return
    }

    private fun lambda5Content(
        composer: l_2,
        it: Int
    ): Unit {
        if (it and 0x0b == 0x02 && composer.v()) {
            composer.D()

            return
        }

        if (n_2.O()) n_2.Z(698408985, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-5.<anonymous> (ReportTrafficScreen.kt:294)")

        g1_2.b(e_2.a(2131886133, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)

        if (n_2.O()) n_2.Y()

        return
    }

    private fun lambda6Content(
        composer: l_2,
        it: Int
    ): Unit {
        if (it and 0x0b == 0x02 && composer.v()) {
            composer.D()

            return
        }

        // All arguments below are positional. They are seven flags, every TrafficReportType passed
        // through Kc.n_2.c, SPEED_CAMERA as the chosen type, a sample address, fixed strings and
        // nulls, twelve empty callbacks, the composer and three integers. Adding or reordering a
        // ReportTrafficContent parameter shifts every later value.
        if (n_2.O()) n_2.Z(-886386885, it, -1, "de.telbevex.android.app2.view.traffic.report.screens.ComposableSingletons\$ReportTrafficScreenKt.lambda-6.<anonymous> (ReportTrafficScreen.kt:351)")

        // Sample state with no-op callbacks
        ReportTrafficContent(
            false,
            true,
            false,
            true,
            false,
            true,
            false,
            Kc.n_2.c(TrafficReportType.values()),
            TrafficReportType.SPEED_CAMERA,
            "Exampletown, Sample Street 1",
            Kc.s_2.n(),
            true,
            "50",
            "",
            "",
            null,
            null,
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            {
            },
            composer,
            924544438,
            920350134,
            115043766
        )

        // Closes the bracket opened by n_2.Z above, under the same n_2.O() test.
        if (n_2.O()) n_2.Y()

        return
    }
}
