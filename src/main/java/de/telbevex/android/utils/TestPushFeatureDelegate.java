/*
 * Checks end to end that this device can receive a push notification. doTestPush starts
 * TestPushTask only when notifications are enabled, and otherwise offers the notification
 * settings. The task shows statusView and subscribes the device to a random topic that is kept per
 * install. It asks the messaging send endpoint to push a notification with known title and body to
 * that topic, then polls pushReceived for up to ten seconds and always unsubscribes at the end.
 * pushReceived is set only by receiver, so registerReceiver must run before the test and a
 * broadcast from informAboutTestPushReceiving must arrive while it is registered.
 * isTestPushNotification lets a message handler recognize the test message.
 */
package de.telbevex.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import de.telbevex.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class TestPushFeatureDelegate {

  public static final String TAG = "TestPushFeatureDelegate";
  public Activity activity;
  public View statusView;
  /**
   * Volatile because the receiver writes it on the main thread while the task's background loop
   * reads it.
   */
  public volatile boolean pushReceived = false;
  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      pushReceived = true;
    }
  };

  public TestPushFeatureDelegate(@NonNull Activity activity, @NonNull View statusView) {
    this.activity = activity;
    this.statusView = statusView;
  }

  public static void informAboutTestPushReceiving(Context context) {
    // The action string must match the IntentFilter built in registerReceiver, or the flag is
    // never set.
    Intent intent = new Intent("TEST_PUSH_ACTION");
    context.sendBroadcast(intent);
  }

  /**
   * True only when both title and body equal the strings the task sends; a null message or one
   * without a notification part gives false.
   */
  public static boolean isTestPushNotification(@NonNull Context context, @Nullable RemoteMessage message) {
    boolean isNotificationExists = message != null && message.getNotification() != null;
    if (isNotificationExists) {
      RemoteMessage.Notification remoteNotification = message.getNotification();
      boolean titleEquals = context.getString(R.string.test_push_notification_title).equals(remoteNotification.getTitle());
      boolean bodyEquals = context.getString(R.string.test_push_notification_body).equals(remoteNotification.getBody());
      return titleEquals && bodyEquals;
    } else {
      return false;
    }
  }

  public static String toTopicPath(@NonNull String topicName) {
    // Builds the topic form used as the "to" target, e.g. "abc" becomes "/topics/abc".
    return "/topics/" + topicName;
  }

  @SuppressLint("ApplySharedPref")
  public static String getOrCreateTopicName(@NonNull Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences("test_push", Context.MODE_PRIVATE);
    String topicName = sharedPreferences.getString("topic_name", "");

    // An empty stored value counts as no topic yet.
    if (!TextUtils.isEmpty(topicName)) {
      return topicName;
    } else {
      // A UUID without dashes gives 32 hex characters. commit writes synchronously, so later calls
      // on any thread read the same name back.
      topicName = UUID.randomUUID().toString().replace("-", "");
      sharedPreferences
          .edit()
          .putString("topic_name", topicName)
          .commit();
      return topicName;
    }
  }

  public void doTestPush() {
    Context context = activity;

    // Without notification rights the test is not started at all; the dialog's positive button
    // leads to the settings screen instead.
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      new TestPushTask().execute();
    } else {
      new AlertDialog.Builder(context)
          .setTitle(R.string.test_push_no_rights_title)
          .setMessage(R.string.test_push_no_rights_message)
          .setNegativeButton(R.string.close, null)
          .setPositiveButton(R.string.test_push_no_rights_settings, (dialog, which) -> {
            openNotificationSettings();
          })
          .show();
    }
  }

  public final String getString(@StringRes int resId) {
    return activity.getString(resId);
  }

  /**
   * Opens this app's notification settings, passing the package both under the plain extra names
   * and the platform extra name. If no activity handles that action, it falls back to the app
   * details screen.
   */
  public final void openNotificationSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
    intent.putExtra("app_package", activity.getPackageName());
    intent.putExtra("app_uid", activity.getApplicationInfo().uid);
    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Intent detailsIntent = new Intent();
      detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      detailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
      activity.startActivity(detailsIntent);
    }
  }

  @SuppressLint("StaticFieldLeak")
  public class TestPushTask extends AsyncTask<Void, Void, TestPushTaskResult> {

    @Override
    public void onPreExecute() {
      statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public TestPushTaskResult doInBackground(Void... voids) {
      // The stored name means every run reuses the same topic.
      String topicName = getOrCreateTopicName(activity);
      try {
        Log.d(TAG, "TestPushTask.doInBackground: subscribeToTopic: " + topicName);
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        // The subscription call is not awaited, so this five second pause is what gives it time to
        // take effect before the push is sent.
        pause(5000);

        try {
          URL url = new URL("https://fcm.googleapis.com/fcm/send");
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          connection.setRequestProperty("Content-Type", "application/json");
          connection.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
          connection.setRequestMethod("POST");
          connection.setConnectTimeout(5000);
          connection.setReadTimeout(5000);
          connection.setDoOutput(true);
          connection.setDoInput(true);

          OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
          // Title and body come from the same resources that isTestPushNotification compares,
          // which is how the incoming message is recognized as the test push.
          String body = String.format("{\n" +
                  "  \"to\": \"%s\",\n" +
                  "  \"priority\": \"high\",\n" +
                  "  \"restricted_package_name\": \"%s\",\n" +
                  "  \"notification\": {\n" +
                  "    \"title\": \"%s\",\n" +
                  "    \"body\": \"%s\",\n" +
                  "    \"sound\": \"default\",\n" +
                  "    \"PushNotificationTest\": \"1\"\n" +
                  "  }\n" +
                  "}",
              toTopicPath(topicName), "com.example.app", getString(R.string.test_push_notification_title), getString(R.string.test_push_notification_body));
          wr.write(body);
          wr.flush();
          Log.d(TAG, "TestPushTask.doInBackground: Send request to firebase to trigger push to channel: [" + topicName + "]");
          Log.d(TAG, "TestPushTask.doInBackground: request: " + url.toString());
          Log.d(TAG, "TestPushTask.doInBackground: body: " + body);

          StringBuilder sb = new StringBuilder();
          // Only a 200 response body is read and logged; any other status is just logged, and the
          // task still goes on to wait for the push.
          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            while ((line = br.readLine()) != null) {
              sb.append(line).append("\n");
            }
            br.close();
            Log.d(TAG, "TestPushTask.response: " + sb.toString());
          } else {
            Log.d(TAG, "TestPushTask.response: " + connection.getResponseMessage());
          }
        } catch (Exception e) {
          Log.e(TAG, "TestPushTask.doInBackground: fail to trigger push: ", e);
          return TestPushTaskResult.TRIGGERING_PUSH_FAILED;
        }

        // wait up to ten seconds for the receiver to report the incoming test push
        for (int i = 0; i < 10; i++) {
          if (pushReceived) {
            // Resetting the flag means the next run starts from false and cannot succeed on an old
            // broadcast.
            pushReceived = false;
            return TestPushTaskResult.SUCCESS;
          }
          pause(1000);
        }

        return TestPushTaskResult.TEST_FAILED;
      } finally {
        Log.d(TAG, "TestPushTask.doInBackground: unsubscribeFromTopic: " + topicName);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
      }
    }

    /**
     * An interrupt only ends this wait early; the caller goes on as if the full delay had passed.
     */
    public final void pause(long delay) {
      try {
        Thread.sleep(delay);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onPostExecute(TestPushTaskResult result) {
      Log.d(TAG, "TestPushTask.onPostExecute: result: " + result.toString());

      // When the activity is finishing, no dialog is shown and statusView is left as it is.
      if (!activity.isFinishing()) {
        statusView.setVisibility(View.GONE);

        switch (result) {

          case SUCCESS:
            new AlertDialog.Builder(activity)
                .setMessage(R.string.test_push_success_message)
                .setNeutralButton(R.string.ok, null)
                .show();

            break;

          case TRIGGERING_PUSH_FAILED:
            new AlertDialog.Builder(activity)
                .setTitle(R.string.test_push_triggering_failed_title)
                .setMessage(R.string.test_push_triggering_failed_message)
                .setNeutralButton(R.string.ok, null)
                .show();
            break;

          // TEST_FAILED lands here: the trigger was sent but no receipt arrived within the wait,
          // and the positive button opens a contact email.
          default:
            new AlertDialog.Builder(activity)
                .setTitle(R.string.test_push_failed_title)
                .setMessage(R.string.test_push_failed_message)
                .setNegativeButton(R.string.close, null)
                .setPositiveButton(R.string.test_push_contact, (dialog, which) -> {
                  sendTestEmail();
                })
                .show();
        }
      }
    }
  }

  public final void sendTestEmail() {
    Utils.sendEmail(activity, activity.getString(R.string.test_push_email_subject));
  }

  /**
   * Must be called before doTestPush so the broadcast can set pushReceived; unregisterReceiver
   * undoes it.
   */
  public void registerReceiver() {
    activity.registerReceiver(receiver, new IntentFilter("TEST_PUSH_ACTION"));
  }

  public void unregisterReceiver() {
    activity.unregisterReceiver(receiver);
  }

  /**
   * TRIGGERING_PUSH_FAILED means the send request threw, TEST_FAILED means nothing arrived in
   * time, and SUCCESS means the receiver fired during the wait.
   */
  public enum TestPushTaskResult {
    TRIGGERING_PUSH_FAILED, TEST_FAILED, SUCCESS
  }

}
