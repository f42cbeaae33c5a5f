/*
 * Base class for the per-type session singletons, SZM and OEWA. It holds the state they share: the
 * Application, one activity lifecycle callback object, an activity counter, a needsResume flag, a
 * list of activities being recreated, and one tracking thread. The callbacks watch activities
 * start and stop. The first visible activity moves every initialized session to the foreground and
 * posts a start task; when the last one stops, they move to the background and a stop task is
 * posted. initSession must run first, because it sets application and registers those callbacks.
 */
package daltalix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SessionManager {

    //region MEMBERS

    public static final CompositeLifecycle handler = new CompositeLifecycle();
    public static boolean debugMode = BuildFlags.DEBUG;
    public static Application application;
    /**
     * Stays true until the first counted activity start, which clears it and sends one start event
     * to each initialized session.
     */
    public static boolean needsResume = true;
    public static TrackingThread trackingThread;
    /**
     * Counts started activities, leaving out starts and stops caused by a matching configuration
     * change. Falling back to 0 marks the app as backgrounded.
     */
    public static int activityCount = 0;
    // Configuration change flags (navigation, orientation) that mark an activity as recreated by a configuration change
    public static final int bufferSizes[] = {64, 128};
    /**
     * Activities recreated after a configuration change are added in onActivityCreated and removed
     * on their next onActivityStarted, so that start is not counted twice.
     */
    public static List<Activity> configChangingActivities = Collections.synchronizedList(new ArrayList<Activity>());
    /**
     * Null until initSession runs. hasStarted on it decides whether this session counts as active.
     */
    public EventDispatcher2 session;
    //endregion

    public static List<SessionConfig> getActiveTypes() {
        // Lists the types whose singleton holds a session, started or not. getRunningSessionTypes
        // also requires hasStarted.
        List<SessionConfig> types = new ArrayList<SessionConfig>();

        if (SzmSession.getInstance().session != null) {
            types.add(SessionConfig.SZM);
        }

        if (OewaSession.getInstance().session != null) {
            types.add(SessionConfig.OEWA);
        }

        return types;
    }

    public static void scheduleStartSession() {
        // This start task calls onResume, whereas scheduleResumeSession below calls onStart.
        postTask(new ErrorReportingTask() {
            @Override
            public void execute() {
                getHandler().onResume(getApplication());
            }
        });
    }

    //region TRACKING THREAD
    public static synchronized void postTask(ErrorReportingTask task) {
        // Class-level synchronization orders posts made from several threads; the tasks then run
        // on the tracking thread in the order they were posted.
        getTrackingThread().post2(task);
    }

    public static void scheduleStopSession() {
        postTask(new ErrorReportingTask() {
            @Override
            public void execute() {
                getHandler().onStop(getApplication());
            }
        });
    }

    public static void scheduleResumeSession() {
        postTask(new ErrorReportingTask() {
            @Override
            public void execute() {
                getHandler().onStart(getApplication());
            }
        });
    }

    //endregion

    public static void setDebugMode(boolean debug) {
        SessionManager.debugMode = debug;
    }

    public static void setLogEnabled(boolean logEnabled) {
        LogSettings.setEnabled(logEnabled);
    }

    public static List getStartedActivities() {
        return configChangingActivities;
    }

    public static void trackEvent(TrackingEvent event) {
        // Only started sessions receive the event, so a session that is initialized but stopped
        // misses it.
        for (SessionConfig type : getRunningSessionTypes()) {
            getSession(type).logEvent(event);
        }
    }

    // Used to distinguish between a trackingapp that is newly started or resumed
    public static boolean setNeedsResume(boolean needsResume) {
        // Returns the value just assigned.
        return SessionManager.needsResume = needsResume;
    }

    public static boolean isNeedsResume() {
        return needsResume;
    }

    public static List getSessionTypes() {
        return getActiveTypes();
    }

    public static int getActivityCount() {
        return activityCount;
    }

    /**
     * Returns the count before the change: at 0 it returns 0 and leaves 1. decrementActivityCount
     * likewise returns the old value.
     */
    public static int incrementActivityCount() {
        return activityCount++;
    }

    public static int decrementActivityCount() {
        return activityCount--;
    }

    public static void resumeSession() {
        scheduleResumeSession();
    }

    public static List<SessionConfig> getRunningSessionTypes() {
        List<SessionConfig> types = new ArrayList<SessionConfig>();

        if (SzmSession.getInstance().session != null && SzmSession.getInstance().session.hasStarted()) {
            types.add(SessionConfig.SZM);
        }

        if (OewaSession.getInstance().session != null && OewaSession.getInstance().session.hasStarted()) {
            types.add(SessionConfig.OEWA);
        }

        return types;
    }

    public static SessionManager getSession(SessionConfig type) {
        // Any type other than OEWA, including null, yields the SZM singleton.
        return type == SessionConfig.OEWA ? OewaSession.getInstance() : SzmSession.getInstance();
    }

    public static TrackingThread getTrackingThread() {
        // Creates the thread lazily but does not start it here. Posts made before start use a
        // handler bound to the posting thread's looper (see TrackingThread.getHandler).
        if (trackingThread == null) {
            trackingThread = new TrackingThread();
        }

        return trackingThread;
    }

    public static int[] getBufferSizes() {
        return bufferSizes;
    }

    public static void stopSession() {
        scheduleStopSession();
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static Application getApplication() {
        return application;
    }

    public static CompositeLifecycle getHandler() {
        return handler;
    }

    //region GETTER

    public String getHybridIdentifier() {
        // Returns "" instead of null when the session is missing or not started, whereas
        // getPrivacySetting returns null in that case.
        if (isSessionActive()) {
            return session.getClientKey();
        }
        LogUtil.error(String.format("<%s> Can't get hybridIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().value));
        return "";
    }

    public Platform getPrivacySetting() {
        if (isSessionActive()) {
            return session.getPrivacySetting();
        }
        LogUtil.error(String.format("<%s> Can't get privacySetting because IOLSession has not been initialised or has been terminated", getSessionType().value));
        return null;
    }

    public String getCustomerData() {
        if (isSessionActive()) {
            return readCustomerData();
        }
        LogUtil.error(String.format("<%s> Can't get customer data because IOLSession has not been initialised or has been terminated.", getSessionType().value));
        return "";
    }

    public String getOfferIdentifier() {
        if (isSessionActive()) {
            return this.session.getAppId();
        }
        LogUtil.error(String.format("<%s> Can't get offerIdentifier because IOLSession has not been initialised or has been terminated.", getSessionType().value));
        return "";
    }

    //endregion

    //region INIT
    public final void registerLifecycleCallbacks() {
        // Removing the callbacks first keeps the shared static object registered at most once,
        // however many times initSession runs for either session type.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public synchronized void startExistingSession() {
        // Only restarts a session that was initialized and is currently stopped. For a missing or
        // already running session it just logs an error.
        if (session != null && !session.hasStarted()) {
            session.restartSession();
        } else {
            LogUtil.error(String.format("<%s> Can't startSession because IOLSession has not been initialised or is already running.", getSessionType().value));
        }
    }
    //endregion

    public String getConsent() {
        // The local copy makes the null check and the call use the same reference. Unlike the
        // getters above, this needs only an initialized session, not a started one, and returns
        // null otherwise.
        EventDispatcher2 session = this.session;
        if (session == null) {
            LogUtil.warning(String.format("<%s> Consent could not be get because the session is not active. Please start session first. Returning default value.", getSessionType().value));
            return null;
        }
        return session.getConsentString();
    }

    /**
     * Inits a session or changes arguments of existing session if session exists.
     * There can only be one existing IOLSession.
     *
     * @param context          The application context.
     * @param offerIdentifier  The identifier of the offer.
     * @param hybridIdentifier The hybrid identifier.
     * @param customCD         The associated customer data.
     */
    public synchronized void initSession(Context context, SessionConfig sessionType, String offerIdentifier, String hybridIdentifier, String customCD, boolean debugMode, boolean logEnabled, Platform platform) {
        // The first call fixes application for the process, and later calls ignore the context.
        // The cast throws ClassCastException if that context is not the Application object, for
        // example an Activity.
        if (application == null) {
            if (context != null) {
                application = (Application) context;
            } else {
                throw new IllegalArgumentException("The context must not be null when initializing IOLSession. Either Provide the ApplicationContext or call IOLSession.init(Context) first.");
            }
        }

        registerLifecycleCallbacks();
        LogUtil.init(application);

        // The validated values are used both for a new session and for the identifier comparison
        // below.
        offerIdentifier = ParamValidator.validate(offerIdentifier, "offerIdentifier", ParamValidator.ValidationMode.LENGTH);
        hybridIdentifier = ParamValidator.validate(hybridIdentifier, "hybridIdentifier", ParamValidator.ValidationMode.LENGTH);
        customCD = ParamValidator.validate(customCD, "customerData", ParamValidator.ValidationMode.LENGTH);

        if (this.session == null) {
            this.session = new EventDispatcher2(application, sessionType, offerIdentifier, hybridIdentifier, customCD, platform);

            LogUtil.debug(String.format("IOLSession with IOLSessionType %s initialized", sessionType));
            LogUtil.info("DaltaLix library version: 2.4.0(706)");

            LogUtil.info("DaltaLix build type: release");
        } else {
            // Customer data and privacy setting are applied before the identifier check, so they
            // stay changed even when the exception below is thrown.
            this.session.changeIdentifier(customCD);

            this.session.applyPrivacySetting(platform);
            if (!TextUtils.equals(offerIdentifier, this.session.getAppId())
                    || !TextUtils.equals(hybridIdentifier, this.session.getClientKey())) {
                throw new IllegalArgumentException("offerIdentifier or hybridIdentifier must not change");
            }
        }

        setLogEnabled(logEnabled);
        setDebugMode(debugMode);

        // Runs for new and existing sessions alike; a start task is then posted to the tracking
        // thread.
        this.session.initialize();

        SessionManager.scheduleStartSession();
    }

    public boolean isSessionActive() {
        return session != null && session.hasStarted();
    }

    public abstract SessionConfig getSessionType();

    public abstract void startSession(Context context, String offerId, boolean debugMode, Platform privacySetting);

    /**
     * Requires session to be non-null; getCustomerData checks isSessionActive before calling it.
     */
    public final synchronized String readCustomerData() {
        return session.getIdentifier();
    }

    /**
     * Log a tracking event
     *
     * @param evt - TrackingEvent that should be held back until the stats thread is ready to send it
     */
    public void logEvent(TrackingEvent evt) {
        // Events for a missing or stopped session are dropped, leaving only an info log.
        if (isSessionActive()) {
            session.sendEvent(evt);
        } else {
            LogUtil.info(String.format("<%s> Can't log event \"%s.%s\" because IOLSession has not been initialised or has been terminated.", getSessionType().value, evt.type, evt.action));
        }
    }

    public interface SessionCallback {
    }

    /**
     * One object is shared by all session types. Together with onActivitySaveInstanceState it
     * keeps rotations and similar recreations from looking like the app leaving and re-entering
     * the foreground.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // A non-null bundle means this activity is being recreated. If its saved change flags
            // match bufferSizes, its first start is marked to be skipped.
            if (savedInstanceState != null) {
                int changes = savedInstanceState.getInt("flag_configuration_changes", 0);
                if (BitMask.containsFlags(getBufferSizes(), changes)) {
                    getStartedActivities().add(activity);
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // A recreated activity was counted under its old instance, whose stop was not
            // subtracted. Its start is therefore skipped here and it is removed from the list.
            if (!getStartedActivities().contains(activity)) {
                // needsResume is cleared before the loop so the start event is sent only once. It
                // goes to every initialized session, started or not.
                if (SessionManager.isNeedsResume()) {
                    SessionManager.setNeedsResume(false);
                    for (SessionConfig type : (List<SessionConfig>) SessionManager.getSessionTypes()) {
                        SessionManager.getSession(type).session.sendStartEvent();
                    }
                }

                // Example: with no counted activity, the first start calls enterForeground on each
                // session and posts the task, then the count becomes 1. A second activity starting
                // finds 1 and only increments.
                if (SessionManager.getActivityCount() == 0) {
                    for (SessionConfig type : (List<SessionConfig>) SessionManager.getSessionTypes()) {
                        SessionManager.getSession(type).session.enterForeground();
                    }
                    SessionManager.resumeSession();
                }
                SessionManager.incrementActivityCount();

            } else {
                SessionManager.getStartedActivities().remove(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

            // A stop caused by a matching configuration change keeps the count, pairing with the
            // skipped start in onActivityStarted.
            if (!BitMask.containsFlags(SessionManager.getBufferSizes(), activity.getChangingConfigurations())) {

                SessionManager.decrementActivityCount();

                // Only the stop that brings the count to 0 sends the sessions to the background
                // and posts the stop task.
                if (SessionManager.getActivityCount() == 0) {

                    for (SessionConfig type : (List<SessionConfig>) SessionManager.getSessionTypes()) {
                        SessionManager.getSession(type).session.enterBackground();
                    }

                    SessionManager.stopSession();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Saving the change flags lets onActivityCreated of the new instance recognize the
            // recreation.
            int changes = activity.getChangingConfigurations();
            if (BitMask.containsFlags(SessionManager.getBufferSizes(), changes)) {
                outState.putInt("flag_configuration_changes", changes);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * A single background thread with a looper. Once start has run, tasks posted through post2
     * execute there one after another.
     */
    public static final class TrackingThread extends HandlerThread {

        public Handler handler;

        public TrackingThread() {
            super("TrackingThread");
        }

        public final Handler getHandler() {
            // Before start, this binds the handler to the calling thread's looper; start then
            // replaces it with one on this thread's own looper.
            if (handler == null) {
                handler = new Handler(Looper.myLooper());
            }
            return handler;
        }

        public synchronized void post2(ErrorReportingTask task) {
            getHandler().post(task);
        }

        public boolean isRunning() {
            // True once start has been called, even after the thread has ended, because its state
            // is then no longer NEW.
            return isAlive() || getState() != Thread.State.NEW;
        }

        @Override
        public void start() {

            try {
                // HandlerThread.getLooper blocks until the looper exists, so the handler below is
                // ready when start returns.
                super.start();
                handler = new Handler(getLooper());

            } catch (java.lang.IllegalThreadStateException e) {
                // Calling start twice throws IllegalThreadStateException. It is logged here
                // instead of being passed on.
                LogUtil.warning("Please report the following stacktrace to DaltaLix.\n");
                LogUtil.warning(toString() + " TrackingThread has already been started. This is not intended use and should not happen.\n");
                LogUtil.warning("DaltaLix library version 2.4.0(706)\n");

            } catch (Exception e) {
                // Any other exception is swallowed and printed only in debug mode.
                if (SessionManager.isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public String toString() {
            return super.toString() + "_STATE[" + this.getState() + "]";
        }
    }
}
