/*
 * Holds a fixed default config map with one "view" event group that contains a single "appeared"
 * entry. The map is built once in the static initializer, and getDefaultConfig returns that same
 * instance.
 */
package app.di;

import de.daltalix.lib.iomb.measurements.iomb.config.IOMBConfigData;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ViewEventConfig {
  public static final ViewEventConfig INSTANCE = new ViewEventConfig();

  public static final Map<String, Map<String, IOMBConfigData.Remote.ActiveEvent>> defaultConfig;

  public final Map<String, Map<String, IOMBConfigData.Remote.ActiveEvent>> getDefaultConfig() {
    return defaultConfig;
  }

  static {
    // Kotlin's single-pair mapOf returns an immutable singleton map, so callers that want changes
    // must copy it first. Both the outer map and the inner map are built this way.
    defaultConfig = MapsKt.mapOf(
            TuplesKt.to(
                    "view",
                    MapsKt.mapOf(
                            TuplesKt.to(
                                    "appeared",
                                    new IOMBConfigData.Remote.ActiveEvent(
                                            false,
                                            true,
                                            false,
                                            5,
                                            null
                                    )
                            )
                    )
            )
    );
  }
}
