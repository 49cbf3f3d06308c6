/*
 * A stand-in for the Facebook SDK's sign-in (com.facebook): no login happens.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * A session that never opens: openForRead records the request and leaves the state at OPENING.
 */
public class Session {

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private OpenRequest openRequest;

    Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Builder(activity).build();
        setActiveSession(session);
        if (allowLoginUI) {
            session.openForRead(new OpenRequest(activity).setCallback(callback));
        }
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    /** The request the last openForRead recorded, null before any. */
    public OpenRequest getOpenRequest() {
        return openRequest;
    }

    public void openForRead(OpenRequest openRequest) {
        this.openRequest = openRequest;
        state = SessionState.OPENING;
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    public static final class OpenRequest {
        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
        private StatusCallback callback;
        private List<String> permissions;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public SessionLoginBehavior getLoginBehavior() {
            return loginBehavior;
        }

        public List<String> getPermissions() {
            return permissions;
        }
    }
}
