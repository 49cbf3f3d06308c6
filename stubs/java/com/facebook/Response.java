/*
 * A stand-in for the Facebook SDK's sign-in (com.facebook): no login happens.
 */
package com.facebook;

public class Response {
}
