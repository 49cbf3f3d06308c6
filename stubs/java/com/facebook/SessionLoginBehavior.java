/*
 * A stand-in for the Facebook SDK's sign-in (com.facebook): no login happens.
 */
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK, SUPPRESS_SSO
}
