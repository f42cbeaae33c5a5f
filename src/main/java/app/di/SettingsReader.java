/*
 * Reads a string from Settings.Secure for the given key through the supplied ContentResolver; the
 * result is null when the setting is absent.
 */
package app.di;

import android.content.ContentResolver;
import android.provider.Settings;

public final class SettingsReader {
   public static final SettingsReader INSTANCE = new SettingsReader();

   public final String getSecureString(ContentResolver contentResolver, String key) {
      return Settings.Secure.getString(contentResolver, key);
   }
}
