package composables

import M.Z_2

import V.b0_2

import b0.l_2
import b0.n_2

import m0.h_2

object AttachmentWidgetRemoveIconLambda : Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) = Content(composer, changed)

    fun Content(it: l_2, changed: Int) {
        // Redraws unless the changed bits say nothing changed and skipping is allowed.
        if (changed and 11 != 2 || !it.v()) {
            if (n_2.O()) {
                n_2.Z(-1434625107, changed, -1, "de.telbevex.android.app2.view.studio_message.widgets.ComposableSingletons${'$'}AttachmentWidgetKt.lambda-1.<anonymous> (AttachmentWidget.kt:104)")
            }
            // Icon is fixed at 30 by 30 dp with the app tint; 3504 marks the fixed arguments as
            // static.
            b0_2.b(Y.a_2.a(W.a_2.b_2.a), "Remove attachment", Z_2.y(h_2.i, Y0.h_2.h(30f)), theme.AppColors.iconTint(), it, 3504, 0)
            if (n_2.O()) {
                n_2.Y()
            }
        } else {
            it.D()
        }
    }
}
