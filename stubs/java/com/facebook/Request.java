/*
 * A stand-in for the Facebook SDK's sign-in (com.facebook): no login happens.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    /** Answers at once with no user: there is no signed-in Facebook user. */
    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        callback.onCompleted(null, new Response());
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
