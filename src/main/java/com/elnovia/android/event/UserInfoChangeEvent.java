package com.elnovia.android.event;

/**
 * Posted on the EventBus when the logged-in user's profile was changed on the server (e.g. the
 * birthday), so the screens showing it load it again.
 */
public class UserInfoChangeEvent {
}
