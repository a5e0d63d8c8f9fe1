package com.elnovia.android.helper.action;

/**
 * The comment button of an action bar was pressed; a screen overrides one of the two.
 */
public interface ActionPressListener {
    default void onActionPress() {
        onCommentPress();
    }

    default void onCommentPress() {
    }
}
