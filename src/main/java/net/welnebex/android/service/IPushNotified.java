package net.welnebex.android.service;

/**
 * A screen that wants to hear of push notifications.
 */
public interface IPushNotified {
}
