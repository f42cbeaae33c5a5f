/*
 * Collects tracking events into an in-memory JSON queue and sends them in bulk on a separate
 * worker thread, with optional on-disk archiving when the configuration enables offline mode.
 * Nearly every operation is wrapped as an ErrorReportingTask and enqueued on the shared tracking
 * thread through execute, so pendingEvents, config, archive and dispatchThread are changed from
 * that queue in enqueue order. initialize must run first: it starts the tracking thread, creates
 * the archive, restores stalled events and calls restartSession, which sets started and loads the
 * config; until then events are rejected. When the config enables automatic TCF processing, a
 * preference listener debounces changes on the main looper and rebuilds a hex consent string that
 * sendEventAndDispatch attaches to each event instead of defaultIdentifier.
 */
package daltalix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Collects events and dispatches them from time to time.
 */
public class EventDispatcher2 {
    /**
     * Keys read from the preferences returned by PreferenceStore; only the TC string, purpose
     * consents, vendor consents and policy version keys trigger a rebuild in
     * onTcfPreferenceChanged, while the rest are only read during the rebuild.
     */
    private final static String TCF_KEY_TCSTRING = "IABTCF_TCString";
    private final static String TCF_KEY_VENDOR_CONSENTS = "IABTCF_VendorConsents";
    private final static String TCF_KEY_VENDOR_LEGITIMATE_INTERESTS = "IABTCF_VendorLegitimateInterests";
    private final static String TCF_KEY_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";
    private final static String TCF_KEY_PURPOSE_LEGITIMATE_INTEREST = "IABTCF_PurposeLegitimateInterests";
    private final static String TCF_KEY_SPECIAL_FEATURES_OPTINS = "IABTCF_SpecialFeaturesOptIns";
    private final static String TCF_KEY_POLICY_VERSION = "IABTCF_PolicyVersion";

    /**
     * Acts as a first-foreground flag: enterForeground clears it on its first call instead of
     * refreshing the config, and refreshes the config on later calls while started.
     */
    public boolean enabled = true;
    /**
     * Set from config.isAutomaticProcess through setAutoTcfProcessing; when true, events carry
     * tcfConsentString (if non-null) and tcfStatus.
     */
    public boolean tcfAutoProcessing = false;
    /**
     * Kept in a final field so registerTcfListener registers and unregisters the same listener
     * instance; a fresh lambda would not match the registered one.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferencesListener = (sharedPreferences, key) -> onTcfPreferenceChanged(sharedPreferences, key);
    /**
     * Set to INVALID_PRECONDITION_DATA or INVALID_PROCESSING_DATA when a TCF preference has the
     * wrong type; sent with events only while tcfAutoProcessing is true.
     */
    public AutoConsentState tcfStatus = AutoConsentState.SUCCESS;
    public String defaultIdentifier = "0000000000";
    /**
     * Null until generateTcfConsent succeeds; cleared when the policy version is invalid or
     * automatic processing is turned off.
     */
    public String tcfConsentString = null;
    /**
     * Queue of event JSON objects; it is replaced rather than emptied when a dispatch starts, and
     * restored or requeued events are merged in front of it.
     */
    public JSONArray pendingEvents = new JSONArray();
    /**
     * Set when a forced dispatch arrives while dispatchThread is busy; resendAfterForce consumes
     * it to run one more forced dispatch.
     */
    public boolean forceDispatchPending = false;
    /**
     * Created in initialize and set to null by refreshConfig when the config is not in offline
     * mode, which is why every archive use checks for null.
     */
    public ArchiveStore archive;
    /**
     * Set by restartSession; while false, logEventInternal drops events and sendEvents aborts.
     */
    public boolean started = false;
    /**
     * Runs the debounced TCF processing on the main looper, outside the tracking thread's queue.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a dispatch is in progress, which blocks new sendEvents runs; cleared by
     * resendAfterForce or requeueEventsAndDispatch.
     */
    public Thread dispatchThread = null;
    /**
     * Last scheduled TCF update, kept so scheduleTcfUpdate can cancel it when another change
     * arrives.
     */
    public Runnable pendingPreferenceSave;
    public final SharedPreferences preferences;
    public final Context context;
    public final String appId;
    public final SessionConfig session;
    public final String clientKey;
    public Platform privacySetting;
    public final PurposeConsent sessionStore;
    public String identifier;
    /**
     * Null until the first refreshConfig task runs; replaced by refreshConfig and resetConfig.
     */
    public Configuration config;


    /**
     * Only stores the arguments, builds sessionStore from the session and fetches preferences;
     * initialize must be called before events are accepted.
     */
    public EventDispatcher2(final Context context, final SessionConfig session, final String APPID, final String clientKey, final String IAMString, final Platform privacySetting) {
        this.session = session;
        this.context = context;
        this.appId = APPID;
        this.clientKey = clientKey;
        this.identifier = IAMString;
        this.privacySetting = privacySetting;
        this.sessionStore = new PurposeConsent(session);
        this.preferences = PreferenceStore.get(this.context);
    }

    public Context getAppContext() {
        return this.context;
    }

    public Platform getPrivacySetting() {
        return this.privacySetting;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getClientKey() {
        return this.clientKey;
    }


    /**
     * Starts the tracking thread before enqueuing, so the setup task has a running queue to
     * execute on.
     */
    public void initialize() {
        if (!ListenerHub.getTrackingThread().isRunning()) {
            ListenerHub.getTrackingThread().start();
        }

        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // Throwing here aborts the rest of the task, so no archive is created, no stalled
                // events are restored and the session never starts.
                if (!Configuration.hasDefaultConfig(context, session)) {
                    String errorText = "The DaltaLix default config file could not be found! Please make sure you included the DaltaLix Library correctly (see Integration Guide)!";
                    throw new RuntimeException(errorText);
                }
                archive = new ArchiveStore(context);
                ConfigUpdateTimes.recordUpdate(context, session);
                // checkStalledEvents enqueues its merge before restartSession enqueues the config
                // load and forced dispatch, so restored events are already queued when that
                // dispatch runs.
                checkStalledEvents();
                restartSession();
            }
        });
    }

    public void applyPrivacySetting(Platform platform) {
        this.setPrivacySetting(platform);
    }

    public void changeIdentifier(String identifier) {
        this.setIdentifier(identifier);
    }

    public String getIdentifier() {
        return readIdentifier();
    }

    /**
     * Synchronized together with readIdentifier so writes and reads of identifier from different
     * threads go through the object lock.
     */
    public final synchronized void setIdentifier(String val) {
        identifier = val;
    }

    public final synchronized String readIdentifier() {
        return identifier;
    }

    /**
     * Example: with automatic processing on but no consent generated yet, tcfConsentString is null
     * and defaultIdentifier is returned.
     */
    public String getConsentString() {
        String output;

        if (tcfAutoProcessing && tcfConsentString != null)
            output = tcfConsentString;
        else
            output = defaultIdentifier;
        return output;
    }

    public final synchronized void setPrivacySetting(Platform cpsPrivacySetting) {
        this.privacySetting = cpsPrivacySetting;
    }

    public void sendEvent(final TrackingEvent trackingEvent) {
        sendEventAndDispatch(trackingEvent, false);
    }

    public void sendEventAndDispatch(final TrackingEvent trackingEvent, final boolean dispatchEvent) {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // Builds the event on the tracking thread with the same consent choice as
                // getConsentString, and passes tcfStatus only when automatic processing is on,
                // otherwise SUCCESS; logEventInternal then enqueues a further task, so the event
                // lands after anything already queued.
                logEventInternal(EventFactory.buildEvent(context, trackingEvent, tcfAutoProcessing == true && tcfConsentString != null ? tcfConsentString : defaultIdentifier, tcfAutoProcessing == true ? tcfStatus : AutoConsentState.SUCCESS), dispatchEvent);
            }
        });
    }

    public void sendStartEvent() {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // Goes through sendEvent, which enqueues again, so the Start event is logged two
                // queue hops later.
                sendEvent(new CrashEvent(CrashEvent.CrashEventType.Start));
            }
        });
    }

    /**
     * Re-enqueues a list of events.
     *
     * @param requeuedEvents Events that need to be re-enqueued
     */
    public void requeueEvents(JSONArray requeuedEvents) {
        // Requeues without dispatching; the merged list is still saved to the archive.
        requeueEventsAndDispatch(requeuedEvents, false);
    }

    /**
     * Re-enqueues a list of events and sends all cached events (optional)
     *
     * @param requeuedEvents Events that need to be re-enqueued
     * @param dispatchEvents If true, an event dispatch will be performed after re-enqueuing the events
     */
    public void requeueEventsAndDispatch(final JSONArray requeuedEvents, final boolean dispatchEvents) {

        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // merge the requeued events in front of the pending events
                if (requeuedEvents.length() > 0) {
                    Logger.logInfo("Cached: " + pendingEvents.length() + " events.");
                    Logger.logInfo("Reenqueued: " + requeuedEvents.length() + " events.");
                    // Requeued events go in front, so older events keep their place ahead of those
                    // collected while the dispatch ran.
                    pendingEvents = JsonArrays.concat(requeuedEvents, pendingEvents);
                    Logger.logInfo("Merged: " + pendingEvents.length() + " events.");
                    Logger.logInfo("Events: " + pendingEvents.toString());
                }

                if (archive != null) {
                    // Saves the merged queue and flushes it if the archive reports unsaved data,
                    // so the restored state survives a restart.
                    archive.saveEvents(pendingEvents, config);
                    if (archive.hasUnsaved())
                        archive.flush();
                }

                // Clearing the busy marker before sendEvents lets the follow-up dispatch run; it
                // passes countForDispatchCycle false, unlike dispatchEvents.
                dispatchThread = null;
                if (dispatchEvents)
                    sendEvents(true, false);
            }
        });
    }


    /**
     * Helper method to log an event from an event payload
     * @param payload the event payload
     * @param dispatchEvent a flag to immediately dispatch events to the server
     */
    public final void logEventInternal(final EventPayload payload,
                                  final boolean dispatchEvent) {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // Events arriving before restartSession has run are logged and dropped, not
                // queued.
                if (!started) {
                    LogUtil.info(String.format("<%s> Event \"%s.%s\" is not logged because IOLSession has been terminated.",
                            session.toString(), payload.getType(), payload.getLabel()));
                    return;
                }

                // Events the config does not list as active are rejected before any queueing.
                if (!config.isActiveEvent(payload.getType(), payload.getLabel())) {
                    LogUtil.logEventRejected(session, payload);
                    return;
                }

                // append to events list
                if (config.isOfflineModeActive()) {
                    // In offline mode every accepted event is queued and the whole queue is
                    // written to the archive, regardless of session or connectivity.
                    pendingEvents.put(payload.getJson());
                    archiveEvents();
                    LogUtil.logEventAccepted(session, payload);

                } else {

                    // Loaded for every online-mode event but only updated in the OEWA offline
                    // branch.
                    IolStats stats = IolStats.load(context, session);

                    // behaviour is service dependent
                    switch (session) {
                        // For SZM the event is queued whether or not the device is connected, and
                        // the queue is archived afterwards.
                        case SZM:
                            if (!ConnectivityChecker.isConnected(context)) { // offline
                                pendingEvents.put(payload.getJson());
                                LogUtil.logEventAccepted(session, payload);
                            } else {
                                // append normal event
                                pendingEvents.put(payload.getJson());
                                LogUtil.logEventAccepted(session, payload);
                            }
                            // archive
                            archiveEvents();
                            break;
                        case OEWA:
                            // For OEWA an event logged while offline is not queued; it only
                            // increments the dropped-event count. Other session values neither
                            // queue nor archive.
                            if (!ConnectivityChecker.isConnected(context)) { // offline
                                // dropped event
                                stats.addDroppedEvents(1);
                            } else { // online
                                // append normal event
                                pendingEvents.put(payload.getJson());
                                LogUtil.logEventAccepted(session, payload);
                            }
                            break;
                    }
                }

                if (DebugFlags.enabled) {
                    logCachedEventCount();
                }

                // A non-forced call here only sends once the queue reaches the bulk limit; see
                // sendEvents.
                dispatchEvents(dispatchEvent);
            }
        });
    }

    /**
     * Always counts toward the dispatch cycle, unlike the follow-up dispatch in
     * requeueEventsAndDispatch.
     */
    public final void dispatchEvents(final boolean force) {
        sendEvents(force, true);
    }

    /**
     * Checks if any events have been recovered from an old session
     */
    public final void checkStalledEvents() {
        // check for unsent events in archive of last session
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                LogUtil.verbose("Checking for stalled events.");
                // Only runs when the archive reports unsaved data; restored events are put ahead
                // of the in-memory queue and the archive is flushed afterwards.
                if (archive != null && archive.hasUnsaved()) {
                    JSONArray stalledEvents = archive.restoreStalledEvents(session);
                    Logger.logInfo("Cached: " + pendingEvents.length() + " events.");
                    LogUtil.verbose("Reenqueued " + stalledEvents.length() + " stalled events.");
                    pendingEvents = JsonArrays.concat(stalledEvents, pendingEvents);
                    Logger.logInfo("Merged: " + pendingEvents.length() + " events.");
                    archive.flush();
                } else {
                    LogUtil.verbose("No stalled events found.");
                }
            }
        });
    }

    public void enterForeground() {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {

                // 1. unarchive events
                // 2. dispatch archived events in offline mode
                // 3. refresh the config unless this is the first foreground
                unarchiveEvents();
                // unarchiveEvents is enqueued first, so pendingEvents is loaded before
                // dispatchPendingArchive can force a dispatch.
                dispatchPendingArchive();
                // The first foreground only clears the flag; later foregrounds reload the config
                // if the session has started.
                if (enabled) {
                    enabled = false;
                } else if (started) {
                    refreshConfig();
                }

                // The EnterForeground event is sent without a forced dispatch, so it waits for the
                // bulk limit.
                sendEvent(new CrashEvent(CrashEvent.CrashEventType.EnterForeground));

                deleteSessionData();
            }
        });
    }

    /**
     * Passes through a series of gates: not started, dispatch already running, empty queue, bulk
     * limit (non-forced only), expiry and consent filtering, and connectivity; only a call that
     * passes all of them hands the queue to a new EventDispatcher thread.
     */
    public final void sendEvents(final boolean force, final boolean countForDispatchCycle)
    {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                if (!started) {
                    LogUtil.debug(String.format("<%s> Sending events aborted. Reason: IOLSession has been terminated!", session.value));
                    return;
                }

                if (dispatchThread != null) { // check if already sending
                    LogUtil.debug(String.format("<%s> Sending events aborted! Reason: still running another dispatch process!", session.value));
                    // The forced request is not lost: resendAfterForce runs it once the current
                    // dispatch finishes.
                    if (force) {
                        // remember to dispatch again once the current dispatch is complete
                        forceDispatchPending = true;
                        LogUtil.debug(String.format("<%s> Force is true. Sending events when the current dispatch is complete.", session.value));
                    }

                    return;
                }

                // no events -> no dispatch

                if (pendingEvents.length() == 0) {
                    forceDispatchPending = false;
                    LogUtil.info(String.format("<%s> Sending events aborted! Reason: no events to send!", session.value));
                    return;

                } else {
                    if (!force) {
                        // only send if event limit is reached
                        if (pendingEvents.length() < config.getMaxBulkEvents()) {

                            LogUtil.debug(String.format(Locale.getDefault(), "<%s> Sending events aborted! Reason: number of collected events(%d) is less than maxBulkEvents(%d)", session.value, pendingEvents.length(), config.getMaxBulkEvents()));
                            return;

                        } else if (pendingEvents.length() > config.getMaxBulkEvents()
                                && !ConnectivityChecker.isConnected(context) && pendingEvents.length() % config.getMaxBulkEvents() != 0) {

                            LogUtil.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", session.value));
                            return;
                        }
                    }
                }

                IolStats stats = IolStats.load(context, session);

                // remove expired events
                long listSize = pendingEvents.length();
                // Drops events older than the config's cache TTL, then removes events the
                // special-feature consent filter rejects for the configured vendors.
                pendingEvents = EventFilter.removeExpired(pendingEvents, config.getCacheTtl());

                pendingEvents = SpecialFeatureConsent.filterEvents(pendingEvents, preferences, config.getTcfVendors());
                // Both filters are counted together: 12 events before and 9 after adds 3 dropped
                // events.
                long diff = (listSize-pendingEvents.length());
                if(diff > 0) // count the removed events as dropped
                {
                    stats.addDroppedEvents(diff);
                }

                // no events - maybe canceled/expired
                if (pendingEvents.length() == 0) {
                    forceDispatchPending = false;
                    LogUtil.info(String.format("<%s> Sending events aborted! Reason: no events to send!", session.value));
                    return;
                }

                // no connection
                if (!ConnectivityChecker.isConnected(context)) {
                    // Events stay queued for a later attempt, but any pending forced request is
                    // cancelled.
                    forceDispatchPending = false;
                    LogUtil.debug(String.format("<%s> Sending events aborted. Reason: no internet connection!", session.value));
                    return;
                }

                // Remember the events that are about to be sent, and clear the pending events list. Then start a new worker thread.
                JSONArray eventsToSend = pendingEvents;
                // Swapping in a new array lets events logged during the dispatch collect
                // separately from the batch being sent.
                pendingEvents = new JSONArray();

                // archive
                if (archive != null) {
                    // The batch being sent is written to the archive; resendAfterForce later
                    // overwrites it with an empty list.
                    archive.archiveEvents(eventsToSend, config);
                }

                // dispatchThread stays non-null until resendAfterForce or requeueEventsAndDispatch
                // clears it on the tracking thread.
                dispatchThread = new Thread(new EventDispatcher(context, eventsToSend, session, countForDispatchCycle));
                dispatchThread.start();
            }
        });
    }

    /**
     * Sums 2^(startBit + i) for each element equal to 1; other values count as 0. Example: [1,0,1]
     * with startBit 0 gives 1 + 4 = 5, with startBit 10 gives 1024 + 4096 = 5120. The sum is built
     * as an int and returned as a double.
     */
    public final double packBits(List<Integer> bits, Integer startBit) {
        int i;
        int returnValue = 0;

        for (i = 0; i < bits.size(); i++) {
            if (bits.get(i) == 1) {
                returnValue = (int) (returnValue + Math.pow(2, startBit + i));
            }
        }
        return returnValue;
    }

    public final int getBit(List<Integer> bits, Integer bit) {
        // Out-of-range indices read as 0, which lets mergeBitLists pad the shorter list.
        return bit < bits.size() && bit >= 0 ? bits.get(bit) : 0;
    }

    public final int orBits(final Integer bit1, final Integer bit2)
    {
        int orBit = 0;
        // Only the value 1 counts as set; any other value yields 0.
        orBit = bit1 == 1 || bit2 == 1 ? 1 : 0;
        return orBit;
    }

    /**
     * Turns each character into one list entry; null gives an empty list. A non-digit character is
     * skipped, so later digits move up one position: "1x01" gives [1,0,1].
     */
    public final List<Integer> parseDigits(String number) {
        List<Integer> output = new ArrayList<>();
        if (number != null) {
            for (int i = 0; i < number.length(); i++) {
                String digit = String.valueOf(number.charAt(i));
                try {
                    output.add(Integer.valueOf(digit));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    public final void logCachedEventCount() {
        // Also checks the flag itself, so calling it with debugging off enqueues nothing.
        if (DebugFlags.enabled) {
            execute(new ErrorReportingTask() {
                @Override
                public void execute() {
                    if (pendingEvents != null) {
                        Logger.logDebug("Cached events: " + pendingEvents.length());
                    }
                }
            });
        }
    }

    public final void archiveEvents() {
        // archive events in queue for later retrieve
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                if (archive == null) {
                    return;
                }

                Logger.logDebug("Archiving events: " + pendingEvents.length() + "\n" + pendingEvents.toString());
                // Saves the current queue without the flush that requeueEventsAndDispatch
                // performs.
                archive.saveEvents(pendingEvents, config);
            }
        });
    }

    public final void deleteSessionData() {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                // Runs on the tracking thread, after tasks already queued.
                sessionStore.delete(context);
            }
        });
    }

    public final void saveSessionData() {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                sessionStore.save(context);
            }
        });
    }

    /**
     * Only acts in offline mode; the restored array is used only to decide whether to force a
     * dispatch, while unarchiveEvents, queued just before it in enterForeground, loads events into
     * pendingEvents.
     */
    public final void dispatchPendingArchive() {
        // on enterForeground: dispatch archived events in offline mode
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                if (archive == null) {
                    return;
                }

                if (config != null && config.isOfflineMode()) {
                    JSONArray events = archive.restoreEvents(session);
                    if (events != null && events.length() > 0) {
                        dispatchForced();
                    }
                }
            }
        });
    }

    public final void unarchiveEvents() {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                if (archive == null) {
                    return;
                }

                // unarchive any archived events in offline mode
                if (config != null && config.isOfflineMode()) {
                    // Events already in memory take precedence, so archived events are not loaded
                    // on top of them and duplicated.
                    if (pendingEvents != null && pendingEvents.length() > 0) {
                        // only unarchive if there are no already unsent events
                        LogUtil.verbose(pendingEvents.length() + " cached events still in memory");
                    } else {
                        pendingEvents = archive.restoreEvents(session);
                        if (pendingEvents.length() > 0) {
                            LogUtil.verbose("Unarchived " + pendingEvents.length() + " cached events");
                        }
                    }
                }
            }
        });
    }

    // runs the task on the tracking thread
    public final synchronized void execute(final ErrorReportingTask task)
    {
        ListenerHub.getTrackingThread().enqueue(task);
    }

    /**
     * Starts a session, refreshes the config and dispatches pending events.
     */
    public void restartSession()
    {
        // Logs only on the first start; later calls still reload the config and dispatch.
        if (!started) {
            LogUtil.info(String.format("<%s> IOLSession has been restarted.", session.value + " -> privacySetting: " + privacySetting));
            started = true; // enable sending events
        }

        LogUtil.debug("Checking config onStartSession");
        // refreshConfig and the forced dispatch are enqueued in that order, so the dispatch sees
        // the loaded config.
        refreshConfig();

        // instantly dispatch any queued events
        dispatchEvents(true);
    }

    /**
     * Saves the session data and sends an EnterBackground event with a forced dispatch.
     */
    public void enterBackground()
    {
        // Session data is saved first, then the EnterBackground event is logged with a forced
        // dispatch.
        saveSessionData();
        sendEventAndDispatch(new CrashEvent(CrashEvent.CrashEventType.EnterBackground), true);
    }

    /**
     * C2 deletes the cached config and falls back to Configuration.load, C3 deletes it and reloads
     * through ConfigUpdateTimes.loadConfig; other reasons only log and re-apply the TCF setting.
     * Needs config to be non-null, since it is logged and read.
     */
    public void resetConfig(final ConfigUpdateReason reason) {
        execute(new ErrorReportingTask() {
            @Override
            public void execute() {
                Logger.logInfo("IOLSession starts processing code: " + String.valueOf(reason));

                // The expiration date is only logged here.
                Date nextUpdate = ConfigUpdateTimes.TimeSource.getExpirationDate(context, session);
                LogUtil.debug(String.valueOf(reason) + ": Resetting config expiration date to " + DateUtils.formatDate(nextUpdate));

                if (reason == ConfigUpdateReason.C2) {
                    LogUtil.debug(String.valueOf(reason) + ": Deleted current cached config: " + config.getConfigVersion());
                    Logger.logInfo(String.valueOf(reason) + ": Deleted config json\n" + config.toString());
                    Configuration.deleteCachedConfig(context, session);
                    config = Configuration.load(context, session);
                    LogUtil.debug(String.valueOf(reason) + ": Using default config: " + config.getConfigVersion());
                    Logger.logInfo(String.valueOf(reason) + ": Default config json\n" + config.toString());
                } else if (reason == ConfigUpdateReason.C3) {
                    LogUtil.debug(String.valueOf(reason) + ": Deleted current cached config: " + config.getConfigVersion());
                    Logger.logInfo(String.valueOf(reason) + ": Deleted config json\n" + config.toString());
                    Configuration.deleteCachedConfig(context, session);
                    config = ConfigUpdateTimes.loadConfig(context, session);
                    LogUtil.debug(String.valueOf(reason) + ": Using config: " + config.getConfigVersion());
                    Logger.logInfo(String.valueOf(reason) + ": Config json\n" + config.toString());
                }

                setAutoTcfProcessing(config.isAutomaticProcess());
            }
        });
    }

    /**
     * Re-runs registerTcfListener on every call, so each config load triggers an immediate TCF
     * update when processing is on.
     */
    public final void setAutoTcfProcessing(boolean value) {
        tcfAutoProcessing = value;

        if (tcfAutoProcessing == true) {
            LogUtil.debug("Automatic processing of TCF data has been enabled.");
        }
        registerTcfListener();
    }

    public final void refreshConfig() {
        execute(new ErrorReportingTask() {

            @Override
            public void execute() {
                config = ConfigUpdateTimes.loadConfig(context, session);
                setAutoTcfProcessing(config.isAutomaticProcess());

                if (!config.isOfflineMode()) {
                    // Once dropped, all archive-based steps are skipped, since they check archive
                    // for null.
                    archive = null;
                }
                LogUtil.info("Using config: " + config);
            }
        });
    }

    // clears the archive after a dispatch and runs a forced dispatch that was requested meanwhile
    public void resendAfterForce() {
        execute(new ErrorReportingTask() {

            @Override
            public void execute() {

                if (archive != null) {
                    archive.saveEvents(new JSONArray(), config);
                    archive.flush();
                }

                if (forceDispatchPending) {
                    forceDispatchPending = false;

                    LogUtil.debug("Sending events again, because there was a force dispatch during the last dispatch.");
                    // The dispatch is only enqueued; dispatchThread is cleared below in this same
                    // task, so the enqueued dispatch is not blocked by the busy check.
                    dispatchEvents(true);
                }
                dispatchThread = null;
            }
        });
    }

    public void dispatchForced() {
        dispatchEvents(true);
    }

    public boolean isStarted()
    {
        return started;
    }

    //////////////////////////////// TCF Consent Management /////////////////////////////////////////////////////////////////////

     public final void onTcfPreferenceChanged(
     SharedPreferences sharedPreferences, String key) {
         if (key == null) {
             return;
         }
     if (key.equals(TCF_KEY_TCSTRING) || key.equals(TCF_KEY_PURPOSE_CONSENTS)
     || key.equals(TCF_KEY_VENDOR_CONSENTS) || key.equals(TCF_KEY_POLICY_VERSION)) {
     scheduleTcfUpdate(sharedPreferences);
     }
     }
    /**
     * Debounces bursts of changes: three changes within one second lead to one update, run 1000 ms
     * after the last change.
     */
    public final void scheduleTcfUpdate(SharedPreferences sharedPreferences) {
        // debounce: cancel waiting pending
        if (pendingPreferenceSave != null) {
            mainHandler.removeCallbacks(pendingPreferenceSave);
        }
        // schedule new
        pendingPreferenceSave = () -> processTcfPreferences(sharedPreferences);
        mainHandler.postDelayed(pendingPreferenceSave, 1000);
    }

    public final void processTcfPreferences(SharedPreferences sharedPreferences) {
        updateTcfConsent(sharedPreferences);
    }

    /**
     * An empty TC string returns without touching the existing consent. A policy version of the
     * wrong type marks INVALID_PRECONDITION_DATA and clears the consent; a missing version reads
     * as 0 and, like 1, clears it. With no configured vendors the previous consent is kept. Uses
     * config, so it needs a loaded config.
     */
    public final void updateTcfConsent(SharedPreferences shared_preferences) {
        String tstring = getStringPref(shared_preferences, TCF_KEY_TCSTRING);
        if (tstring.length() == 0) {
            return;
        }

        LogUtil.debug("TCF2.0 consent data changed, updating IO TCF consent.");

        int policyVersion = 0;
        try {
            policyVersion = shared_preferences.getInt(TCF_KEY_POLICY_VERSION,0);
        } catch (ClassCastException e) {
            tcfStatus = AutoConsentState.INVALID_PRECONDITION_DATA;
            LogUtil.warning("TCF2.0 data found, but not valid or consistent. Please check CMP implementation.");
            tcfConsentString = null;
            return;
        }

        if (policyVersion < 2) {
            LogUtil.warning("No valid TCF2.0 data found.");

            tcfConsentString = null;
            return;
        }

        List<Integer> vendorIds = config.getTcfVendors();
        if (vendorIds.size() == 0) {
            LogUtil.warning("No TCF vendors present to perform automatic processing.");
            return;
        }

        // read remaining keys
        String vendorConsents = readTcfString(shared_preferences, TCF_KEY_VENDOR_CONSENTS);
        String vendorLegitimateInterests = readTcfString(shared_preferences, TCF_KEY_VENDOR_LEGITIMATE_INTERESTS);
        String purposeConsents = readTcfString(shared_preferences, TCF_KEY_PURPOSE_CONSENTS);
        String purposeLegitimateInterests = readTcfString(shared_preferences, TCF_KEY_PURPOSE_LEGITIMATE_INTEREST);
        String specialFeatureOptIns = readTcfString(shared_preferences, TCF_KEY_SPECIAL_FEATURES_OPTINS);

        generateTcfConsent(tstring, vendorIds, vendorConsents, vendorLegitimateInterests, purposeConsents, purposeLegitimateInterests, specialFeatureOptIns);
    }

    /**
     * Produces "01" followed by four or more hex digits per vendor in vendorIds order. Example:
     * vendor 2, vendorConsents "01", purposeConsents "1101", no legitimate interests,
     * specialFeatureOptIns "1": purposes [1,1,0,1] give 11, the special feature gives 1024, so
     * 1035 becomes "040B" and the result is "01040b".
     */
    public final void generateTcfConsent(String tstring, List<Integer> vendorIds, String vendorConsents, String vendorLegitimateInterests, String purposeConsents, String purposeLegitimateInterests, String specialFeatureOptIns) {

        if (vendorIds == null || vendorIds.size() == 0) {
            // no vendors selected
            return;
        }

        StringBuilder tcfString = new StringBuilder();

        // initialize
        tcfString.append("01");

        // one hex segment per vendor
        for (Integer vendor : vendorIds) {
            List<Integer> consentPurposes = new ArrayList<>();
            List<Integer> legitimateInterests = new ArrayList<>();
            // A vendor without consent or legitimate interest still gets a segment, containing
            // only the special-feature bits.
            if (isFlagSet(vendor, vendorConsents)) {
                consentPurposes = parseDigits(purposeConsents);
            }
            if (isFlagSet(vendor, vendorLegitimateInterests)) {
                legitimateInterests = parseDigits(purposeLegitimateInterests);
            }
            List<Integer> combinedPurposes = mergeBitLists(consentPurposes, legitimateInterests);
            List<Integer> specialFeatures = parseDigits(specialFeatureOptIns);
            String vendorString = buildHexSegment(combinedPurposes, specialFeatures);
            tcfString.append(vendorString);
        }

        String ioTcfConsentString = tcfString.toString().toLowerCase(Locale.ROOT);
        LogUtil.info("Automatic consent generation: TCString: " + tstring + " => IO TCF consent: " + ioTcfConsentString);
        tcfConsentString = ioTcfConsentString;
    }
    
    /**
     * Vendor ids are 1-based: vendor 1 reads character 0. Ids outside the string, or a null
     * string, count as not set.
     */
    public final boolean isFlagSet (int vendor, String bitArray) {
        int bitArrayPosition = vendor -1;

        if (bitArrayPosition < 0 || bitArray == null || bitArrayPosition >= bitArray.length()) {
            return false;
        }
        return String.valueOf(bitArray.charAt(bitArrayPosition)).equals("1");
    }

    public final String buildHexSegment(List<Integer> bitsA, List<Integer> bitsB) {

        // Purposes fill bits from 0 and special features start at bit 10. %04X pads to at least
        // four uppercase hex digits, which generateTcfConsent lowercases.
        long hexSegment = (long) packBits(bitsA, 0) + (long) packBits(bitsB, 10);
        String hexSection = String.format("%04X", hexSegment);

        return hexSection;
    }

    /**
     * The result is as long as the longer list: [1,0] and [0,0,1] give [1,0,1].
     */
    public final List<Integer> mergeBitLists(List<Integer> bitsA, List<Integer> bitsB) {
        int i;
        List<Integer> combinedList = new ArrayList<>();
        int maxLength = Math.max(bitsA.size(), bitsB.size());

        for (i = 0; i < maxLength; i++) {
            combinedList.add(orBits(getBit(bitsA, i), getBit(bitsB, i)));
        }
        return combinedList;
    }

    /**
     * A value of the wrong type yields "" and marks INVALID_PROCESSING_DATA, but processing
     * continues with the other keys.
     */
    public final String readTcfString(SharedPreferences shared_preferences, String key) {
        String value ="";
        try {
            value = shared_preferences.getString(key,"");
        } catch (ClassCastException e) {
            // TCF string not valid
            tcfStatus = AutoConsentState.INVALID_PROCESSING_DATA;
            LogUtil.warning("TCF2.0 data found, but not valid or consistent. Please check CMP implementation.");
        }
        return value;
    }

    /**
     * Unlike readTcfString, a ClassCastException here is not caught.
     */
    public final String getStringPref(SharedPreferences shared_preferences, String key) {
        return shared_preferences.getString(key, "");
    }

    /**
     * When on, consent is rebuilt at once and the listener is registered for later changes; when
     * off, the consent string is cleared and the listener removed, so events fall back to
     * defaultIdentifier.
     */
    public final void registerTcfListener() {
        if (tcfAutoProcessing) {
            // update immediately, then listen for changes
            updateTcfConsent(preferences);
            // register
            preferences.registerOnSharedPreferenceChangeListener(preferencesListener);
        } else {
            tcfConsentString = null;
            preferences.unregisterOnSharedPreferenceChangeListener(preferencesListener);
        }
    }
}
