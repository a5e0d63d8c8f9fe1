package com.elnovia.android.module.live.interaction;

import com.elnovia.android.enums.ChatSetType;

/**
 * Told by the chat settings panel when the shown messages change and when the panel closes.
 */
public interface ChatSetListener {
    void onTypeChange(ChatSetType type);

    void onClose();
}
