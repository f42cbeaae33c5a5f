package testsupport;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Test shadow of Crashlytics: the tests' app has no Firebase project (no FirebaseApp, no component
 * registrars, no build id), so the app's crash log calls are kept here instead. Set for every test
 * in src/test/resources/robolectric.properties.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {
  public static final List<String> messages = new ArrayList<>();
  public static final List<Throwable> exceptions = new ArrayList<>();
  private static FirebaseCrashlytics instance;

  @Implementation
  protected static FirebaseCrashlytics getInstance() {
    if (instance == null) {
      instance = Shadow.newInstanceOf(FirebaseCrashlytics.class);
    }
    return instance;
  }

  @Implementation
  protected void log(String message) {
    messages.add(message);
  }

  @Implementation
  protected void recordException(Throwable throwable) {
    exceptions.add(throwable);
  }
}
