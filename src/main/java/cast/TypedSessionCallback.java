/*
 * Adapts a SessionCallback to events that carry sessions inside an IObjectWrapper. Each handler
 * unwraps the wrapper, casts the result to CastSession, and forwards the event and its value only
 * when the session is an instance of sessionType and the callback is non-null; otherwise the event
 * is dropped. The result is a filter by session class: a callback registered for a CastSession
 * subclass hears only about sessions of that subclass.
 */
package cast;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class TypedSessionCallback extends SessionCallbackBase {
    public final SessionCallback callback;
    /**
     * Used both to test sessions with isInstance and to cast them before forwarding.
     */
    public final Class sessionType;

    public TypedSessionCallback(SessionCallback sessionCallback, Class clss) {
        callback = sessionCallback;
        sessionType = clss;
    }

    @Override
    public final void onSessionIntChanged(IObjectWrapper wrapper, int value) {
        CastSession session;
        // The unwrapped object is cast to CastSession before the type test, so it must be a
        // CastSession or null; a null session fails isInstance and is ignored.
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            // sessionType.cast cannot fail here, because isInstance was just checked.
            callback.onSessionIntChanged((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final IObjectWrapper getSessionWrapper() {
        // Wraps the stored callback itself, not a session.
        return ObjectWrapper.wrap(callback);
    }

    @Override
    public final void onSessionBooleanChanged(IObjectWrapper wrapper, boolean value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionBooleanChanged((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final void onSessionEnded(IObjectWrapper wrapper) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionEnded((CastSession)sessionType.cast(session));
        }
    }

    @Override
    public final void onSessionIntStatus(IObjectWrapper wrapper, int value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionIntStatus((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final void onSessionStringChanged(IObjectWrapper wrapper, String value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionStringChanged((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final void onSessionMetadataChanged(IObjectWrapper wrapper, String value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionMetadataChanged((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final void onSessionStarted(IObjectWrapper wrapper) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionStarted((CastSession)sessionType.cast(session));
        }
    }

    @Override
    public final void onSessionResumed(IObjectWrapper wrapper, int value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        if(sessionType.isInstance(session) && callback != null) {
            // The int is passed on unchanged; this class does not interpret it.
            callback.onSessionResumed((CastSession)sessionType.cast(session), value);
        }
    }

    @Override
    public final void onSessionStopped(IObjectWrapper wrapper, int value) {
        CastSession session;
        session = (CastSession)ObjectWrapper.unwrap(wrapper);
        // Stop events follow the same filter, so a stop for a session of another class never
        // reaches this callback.
        if(sessionType.isInstance(session) && callback != null) {
            callback.onSessionStopped((CastSession)sessionType.cast(session), value);
        }
    }
}
