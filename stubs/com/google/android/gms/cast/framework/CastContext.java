// Stand-in for CastContext of play-services-cast-framework (served, but its implementation is a
// Google Play services module that can't load here: "No acceptable module
// com.google.android.gms.cast.framework.dynamite found"). Like the real one it reads the app's
// OptionsProvider from the manifest and offers the route selector of the receiver application;
// there is no Cast device behind it.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.annotation.Nullable;
import androidx.mediarouter.media.MediaRouteSelector;
import com.google.android.gms.cast.CastMediaControlIntent;

public class CastContext {
  public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
      "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

  private static CastContext instance;

  private final MediaRouteSelector mergedSelector;

  private CastContext(CastOptions options) {
    mergedSelector = new MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
        .build();
  }

  /**
   * There is no main-thread check here; the real getSharedInstance throws when it is called off
   * the main thread.
   */
  public static synchronized CastContext getSharedInstance(Context context) {
    if (instance == null) {
      Context app = context.getApplicationContext();
      try {
        ApplicationInfo info = app.getPackageManager()
            .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        String providerName = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        if (providerName == null) {
          throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
        }
        OptionsProvider provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();
        instance = new CastContext(provider.getCastOptions(app));
      } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
        throw new IllegalStateException("Failed to initialize CastContext.", e);
      }
    }
    return instance;
  }

  @Nullable
  public MediaRouteSelector getMergedSelector() {
    return mergedSelector;
  }
}
