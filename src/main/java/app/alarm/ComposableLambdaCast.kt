package app.alarm

import androidx.compose.runtime.internal.ComposableLambda

/**
 * The composable lambda as the function type its holder declares, by a plain JVM cast. Kotlin's
 * `as` to a function type first checks the arity, and takes a ComposableLambda (which implements
 * every arity) for a two-argument function, so it would refuse it as a Function3.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> ComposableLambda.asFunction(): T = this as T
