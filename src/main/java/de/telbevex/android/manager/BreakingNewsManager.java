/*
 * Polls a breaking-news URL every minute, turns the first entry of the JSON reply into a category
 * title and a text, and passes it to the callbacks with a sound when it differs from the last one
 * shown. The last title and message are kept in fields to suppress repeats. Polling starts in the
 * constructor only if the breaking_news resource flag is set, and it stops on the first failed
 * request. Static helpers add or remove the OneSignal "breakingNews" tag and the matching local
 * setting.
 */
package de.telbevex.android.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.notification.NotificationPanel;
import de.telbevex.android.player.PlayerServiceApi;
import de.telbevex.android.utils.RadioRestClient;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsManager {

    public static final String TAG = BreakingNewsManager.class.getName();

    public BreakingNewsManagerCallbacks callbacks;

    public Context context;

    public String lastTitle = "";

    public String lastMessage = "";

    public Timer timer;

    public BreakingNewsManager(Context context, BreakingNewsManagerCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;

        if(areBreakingNewsAvailable(context)) {
            startTimer();
        }
    }

    public static boolean areBreakingNewsAvailable(Context context) {
        return context.getResources().getBoolean(R.bool.supports_breaking_news);
    }

    /**
     * Both fields start as "", so the first news with a non-empty title or message counts as
     * changed.
     */
    public final boolean updateIfChanged(String lastTitle, String lastMessage) {
        if(this.lastTitle.equals(lastTitle) && this.lastMessage.equals(lastMessage))
            return false;

        this.lastTitle = lastTitle;
        this.lastMessage = lastMessage;

        return true;
    }

    public JsonHttpResponseHandler newsHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONArray meldung;
            try {
                // If the reply holds no "meldung" array, the response object itself is treated as
                // the only entry.
                meldung = response.getJSONArray("meldung");
            } catch (JSONException e) {
                meldung = new JSONArray();
                meldung.put(response);
            }

            String rawMessage = "";
            String title = "";
            try {
                try {
                    rawMessage = ((JSONObject) meldung.get(0)).getString("text");
                } catch(JSONException e) {
                    //nothing to do
                }

                // Default category 4 becomes index 3 after the decrement below; "cat":"1" selects
                // the first title.
                int category = 4;
                try {
                    category = Integer.valueOf(((JSONObject) meldung.get(0)).getString("cat"));
                } catch(Exception e) {
                    //nothing to do
                }

                final String[] titles = context.getResources().getStringArray(R.array.breaking_news_categories);
                category--;
                // An out-of-range category leaves the title empty but still shows the message.
                if(category >= 0 && category < titles.length)
                    title = titles[category];

                // A missing or empty "text" shows nothing.
                if(!rawMessage.isEmpty()) {
                    showNews(title, rawMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            super.onFailure(statusCode, headers, response, throwable);
            // Polling stops here and only resumes if startTimer is called again.
            cancelTimer();
        }
    };

    public final void playSound() {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.amspush);
        mp.setOnCompletionListener(BreakingNewsManager::releasePlayer);
        // The sound only plays when the notification stream volume is above zero.
        if((((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(
                AudioManager.STREAM_NOTIFICATION) != 0))
            mp.start();
    }

    public static void releasePlayer(MediaPlayer mp) {
        if(mp != null)
            mp.release();
    }

    public final void showNews(String title, String message) {
        // This flag is cleared on every non-empty news, even when it repeats the last one.
        context.getSharedPreferences("GCM_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putBoolean("BREAKING_NEWS_NEW_MESSAGE", false).apply();

        if(updateIfChanged(title, message)) {
            callbacks.showBreakingNews(title, message);

            playSound();
        }
    }

    public final void startTimer() {
        final String url = context.getString(R.string.breaking_news_link);

        // Any previous timer is stopped so only one polling schedule runs at a time.
        if(timer != null) {
            timer.purge();
            timer.cancel();
        }
        timer = new Timer();
        // The first request goes out at once, then every 60 seconds on the timer's background
        // thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // With an empty URL resource the timer keeps running but sends no requests.
                if(!TextUtils.isEmpty(url))
                    RadioRestClient.get(url, null, newsHandler);
            }
        }, 0, 60000l);
    }

    public final void cancelTimer() {
        if(timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public void release() {
        if(newsHandler != null) {
            // Cancels the handler's pending request before the timer is stopped.
            newsHandler.sendCancelMessage();
        }

        if(timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public static void registerDeviceForBreakingNews(Context context) {
        final SettingsManager settingsManager = new SettingsManager(context);
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 6);

        OneSignal.sendTag("breakingNews", "true");
        settingsManager.setLocalBreakingnews(true);

        // Creates the notification channel and refreshes the player's notification after
        // subscribing.
        NotificationPanel.createChannel(context);

        new PlayerServiceApi.Sender(context).refreshNotification();
    }

    public static void unRegisterDeviceForBreakingNews(Context context) {
        OneSignal.deleteTag("breakingNews");
        new SettingsManager(context).setLocalBreakingnews(false);
    }

    public static void subscribeIfAvailable(Context context) {
        SettingsManager settingsManager = new SettingsManager(context);
        // Re-registers only when the user enabled breaking news locally and the app supports them.
        if(settingsManager.isLocalBreakingnews() && areBreakingNewsAvailable(context))
            BreakingNewsManager.registerDeviceForBreakingNews(context);
    }

    //region callbacks
    public interface BreakingNewsManagerCallbacks {
        void showBreakingNews(String title, String message);
    }
    //endregion
}
