/*
 * Stateless singleton callback; calling invoke has no effect and returns Unit.
 */
package composables

import kotlin.jvm.internal.Lambda as t_2

object Lambda7Callback3 : t_2<Unit>(0), () -> Unit {
    override fun invoke() {}
}
