package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;

/**
 * The chat input of a live room, over the room: an input line with the soft keyboard and a send
 * button. It answers request 1 with the typed "text" and "isSend" (true when sent, false when the
 * user left and the text is kept as a draft). The room keeps its sound while this is on top.
 */
public class KeyboardActivity extends ImmesionTransActivity {
    private EditText input;

    /**
     * @param text      the draft to start with
     * @param hint      the hint of the empty input (null for the default)
     * @param emoji     whether the emoticon panel is asked for (this input offers none)
     * @param maxLength the longest text, 0 for no limit
     */
    public static void start(BaseActivity activity, String text, String hint, boolean emoji, int maxLength) {
        Intent intent = new Intent(activity, KeyboardActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("hint", hint);
        intent.putExtra("emoji", emoji);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, 1);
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
        setContentView(R.layout.activity_live_keyboard);
        input = findViewById(R.id.keyboard_input);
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
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                finishWith(true);
                return true;
            }
            return false;
        });
        findViewById(R.id.keyboard_send).setOnClickListener(v -> finishWith(true));
        findViewById(R.id.keyboard_outside).setOnClickListener(v -> finishWith(false));
        input.requestFocus();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }
}
