/*
 * A stand-in for the Facebook SDK's sign-in (com.facebook): no login happens.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
