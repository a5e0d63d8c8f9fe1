package com.elnovia.android.event;

/**
 * Posted on the EventBus once the user agreed to the privacy policy; the home page may then locate
 * the user for its local tab.
 */
public class PrivacyAgreeEvent {
}
