/*
 * Provides random ints in the half-open range [from, until) and a Random, both from the calling
 * thread's ThreadLocalRandom.
 */
package util.random

import cd.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : a_2() {

    override fun d(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    override fun e(): Random = ThreadLocalRandom.current();

}
