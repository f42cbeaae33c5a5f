/*
 * Holds a Context and a value that reads the secure setting "android_id" through the context's
 * ContentResolver. The value is computed on its first getValue and then cached by the Kotlin lazy.
 */
package app.di;

import android.content.Context;
import android.provider.Settings;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AndroidIdProvider {
   public final Context context;
   public final Lazy androidIdLazy$delegate;

   public AndroidIdProvider(Context context) {
      super();
      this.context = context;

      final class AndroidIdLambda extends Lambda implements Function0 {
         AndroidIdLambda() {
            super(0);
         }

         @Override
         public final String invoke() {
            return Settings.Secure.getString(AndroidIdProvider.access$getContext(AndroidIdProvider.this).getContentResolver(), "android_id");
         }
      }
      // Wrapping the lookup in lazy moves the content-resolver query from construction to first
      // use of the delegate.
      this.androidIdLazy$delegate = LazyKt.lazy(new AndroidIdLambda());
   }

   /**
    * Static accessor through which the inner lambda reads the context field.
    */
   public static final Context access$getContext(AndroidIdProvider provider) {
      return provider.context;
   }
}
