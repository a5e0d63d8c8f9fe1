package com.elnovia.android.event;

/**
 * Posted on the EventBus when the user logs in or out, so open dialogs showing the account
 * update it.
 */
public class UserStateEvent {
}
