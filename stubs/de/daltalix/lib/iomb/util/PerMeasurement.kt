// Stand-in for the IOMB measurement library's Dagger scope (de.daltalix.lib.iomb.util.PerMeasurement,
// not served): one instance per measurement.
package de.daltalix.lib.iomb.util

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerMeasurement
