/*
 * Single-method contract that exposes an object's Measurement.Type.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.Measurement;

public interface TypedMeasurement {
  Measurement.Type getType();
}
