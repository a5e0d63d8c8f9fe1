package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
        Intent intent = new Intent(context, KeyboardVerticalActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("hint", hint);
        intent.putExtra("emoji", emoji);
        intent.putExtra("maxLength", maxLength);
        return intent;
    }

    private void finishWith(boolean send) {
        Intent data = new Intent();
        data.putExtra("text", input.getText().toString().trim());
        data.putExtra("isSend", send);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_keyboard_vertical);
        input = findViewById(R.id.vertical_input);
        String text = getIntent().getStringExtra("text");
        String hint = getIntent().getStringExtra("hint");
        int maxLength = getIntent().getIntExtra("maxLength", 0);
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (hint != null) {
            input.setHint(hint);
        }
        if (text != null) {
            input.setText(text);
            input.setSelection(input.getText().length());
        }
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    finishWith(true);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.vertical_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(true);
            }
        });
        findViewById(R.id.vertical_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(false);
            }
        });
        input.requestFocus();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }
}
