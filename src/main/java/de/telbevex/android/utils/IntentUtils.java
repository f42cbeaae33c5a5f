package de.telbevex.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Helper methods for creating Intent objects.
 *
 */
public class IntentUtils {

    public static final String TAG = "IntentUtils";

    /**
     * Creates an Intent that can be used to start an Activity in the current app package by searching for
     * all Activities having specified action.
     * @param customActionForCustomActivity Specify the Action that is used to search for Activities.
     * For example in AndroidManifest.xml: <code>
     *  <category android:name="android.intent.category.DEFAULT" />
     *  <action android:name="CUSTOM_ACTION" />
     * </code>
     * @return Intent
     */
    public static Intent launchActivityFromPackageByAction(Context context,
                                                           String customActionForCustomActivity) {
        // Only activities of this app count, even when another installed app declares the same
        // action.
        String currentPackage = context.getApplicationContext().getPackageName();
        Intent intent = new Intent(customActionForCustomActivity, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The query uses only CATEGORY_DEFAULT, matching the manifest sample in the Javadoc.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo activity = null;
        if (activities != null && !activities.isEmpty()) {
            for (ResolveInfo resolvedActivity : activities) {
                if (currentPackage.equals(resolvedActivity.activityInfo.packageName)) {
                    activity = resolvedActivity;
                    break;
                }
            }
        }
        if (activity != null) {
            Intent intent1 = new Intent();
            // The returned intent is explicit, naming class and package, without the action.
            intent1.setClassName(currentPackage, activity.activityInfo.name);
            return intent1;
        } else {
            // Failing hard here surfaces a missing manifest declaration at the first launch
            // attempt.
            throw new RuntimeException(String.format("Unable to find Activity for action %1$s in package %2$s." +
                            " Please mark one of the activities in your app's Manifest with %1$s action (IntentFilter).",
                    customActionForCustomActivity, currentPackage));
        }
    }

    /**
     * @param url_resId a resource id for an url
     */
    public static void openExternalBrowser(Activity activity, int url_resId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(url_resId))));
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "open url " + activity.getString(url_resId), ex);
        }
    }
}
