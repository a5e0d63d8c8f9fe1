package com.elnovia.android.event;

/**
 * Event: a homework record changed (confirmed), so the lesson's homework page reloads.
 */
public class MasterRefreshEvent {
}
