package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionTransActivity;

/**
 * The text input over a video or a lesson in portrait (弹幕 / comment / reply): an input line with
 * the soft keyboard and a send button. It answers request 1 with the typed "text" and "isSend"
 * (true when sent, false when the user left it; the text then stays a draft for the next time).
 */
public class KeyboardVerticalActivity extends ImmesionTransActivity {

    private static final int REQUEST_CODE = 1;

    private EditText input;

    /**
     * @param text      the draft to start with
     * @param hint      the hint of the empty input
     * @param emoji     whether the emoticon panel is asked for (this input offers none)
     * @param maxLength the longest text, 0 for no limit
     */
    public static void start(Activity activity, String text, String hint, boolean emoji, int maxLength) {
        activity.startActivityForResult(intent(activity, text, hint, emoji, maxLength), REQUEST_CODE);
    }

    public static void startForResult(Activity activity, String text, String hint, boolean emoji, int maxLength) {
        start(activity, text, hint, emoji, maxLength);
    }

    public static void startForResult(Fragment fragment, String text, String hint, boolean emoji, int maxLength) {
        fragment.startActivityForResult(intent(fragment.requireContext(), text, hint, emoji, maxLength), REQUEST_CODE);
    }

    private static Intent intent(Context context, String text, String hint, boolean emoji, int maxLength) {
        return KeyboardActivity.intent(context, KeyboardVerticalActivity.class, text, hint, emoji, maxLength);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = KeyboardActivity.setUpInput(this, R.layout.activity_keyboard_vertical, R.id.vertical_input,
                R.id.vertical_send, R.id.vertical_outside);
    }

    @Override
    public void onBackPressed() {
        KeyboardActivity.finishWith(this, input, false);
    }
}
