package app.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Crashlytics without a Firebase app (no Firebase components run under Robolectric): keeps the collection flag. */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {

    public static Boolean collectionEnabled;

    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return ReflectionHelpers.callConstructor(FirebaseCrashlytics.class,
                ClassParameter.from(CrashlyticsCore.class, null));
    }

    @Implementation
    protected void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    @Implementation
    protected void recordException(Throwable throwable) {
    }
}
