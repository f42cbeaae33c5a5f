package daltalix;

import android.content.Context;

/**
 * Single entry point for {@link SzmSession} management.
 */
public class SzmSession extends SessionManager {
    /**
     * Lazily created singleton. getInstance is not synchronized.
     */
    public static SzmSession instance;
    /**
     * Fixed to SZM. Selects the szm_ file prefix and the SZM default for offlineMode.
     */
    public final SessionConfig type = SessionConfig.SZM;

    public SzmSession() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SzmSession();
        }

        return instance;
    }

    /**
     * Starts a session with logging disabled.
     *
     * @param context          The current context to access app resources.
     * @param offerIdentifier  The OI-number.
     * @param hybridIdentifier The hybrid identifier.
     * @param customerData     The associated customer data
     * @param debugMode        debugMode, use "false" in production release
     * @param platform         value corresponding to the privacy setting
     */
    public void startWithIdentifiers(Context context, String offerIdentifier, String hybridIdentifier, String customerData, boolean debugMode, Platform platform) {
        // Logging stays disabled on this path.
        startWithIdentifiersAndFlags(context, offerIdentifier, hybridIdentifier, customerData, debugMode, false, platform);
    }

    @Override
    public void startSession(Context context, String offerIdentifier, boolean debugMode, Platform privacySettingPlatform) {
        // No hybrid identifier or customer data. If an existing session was started with a hybrid
        // identifier, initSession rejects this call.
        startWithIdentifiers(context, offerIdentifier, null, null, debugMode, privacySettingPlatform);
    }

    //region STARTSESSION LOGIC

    /**
     * Check out {@link #startSession(Context, String, boolean, Platform)}
     *
     * @param context the current context to access app resources
     * @param offerIdentifier The OI-number.
     * @param hybridIdentifier The hybrid identifier.
     * @param customCD The associated customer data
     * @param debugMode Enables or disables debug mode.
     * @param logEnabled Enables or disables DaltaLix log output.
     * @param platform Value corresponding to the privacy setting
     */
    public void startWithIdentifiersAndFlags(Context context, String offerIdentifier, String hybridIdentifier, String customCD, boolean debugMode, boolean logEnabled, Platform platform) {

        initSession(context, type, offerIdentifier, hybridIdentifier, customCD, debugMode, logEnabled, platform);
    }

    //endregion

    @Override
    public SessionConfig getSessionType() {
        return type;
    }

    }
