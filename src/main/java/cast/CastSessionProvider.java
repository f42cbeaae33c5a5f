/*
 * Answers session queries by delegating to the SessionManager passed in; the marker argument is
 * accepted but not stored.
 */
package cast;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class CastSessionProvider extends SessionProviderBase {

    public final SessionManager sessionManager;

    public CastSessionProvider(SessionManager sessionManager, CastEmptyHolder marker) {
        this.sessionManager = sessionManager;
    }

    /**
     * Returns the wrapped session for this id, or null when the manager has none, so callers must
     * handle a missing session.
     */
    @Override
    public final IObjectWrapper getSessionForId(String sessionId) {
        CastSession session;
        session = sessionManager.getSession(sessionId);
        if(session != null) {
            return session.toWrapper();
        } else {
            return null;
        }
    }

    @Override
    public final String getSessionCategory() {
        return sessionManager.getCategory();
    }

    @Override
    public final boolean isSessionActive() {
        return sessionManager.isActive();
    }

}
