package com.elnovia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
        activity.startActivityForResult(intent(activity, KeyboardActivity.class, text, hint, emoji, maxLength), 1);
    }

    /** The start intent of this screen or of KeyboardVerticalActivity. */
    static Intent intent(Context context, Class<? extends Activity> screen, String text, String hint,
                         boolean emoji, int maxLength) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("text", text);
        intent.putExtra("hint", hint);
        intent.putExtra("emoji", emoji);
        intent.putExtra("maxLength", maxLength);
        return intent;
    }

    /** Answers with the typed text and closes the screen (shared with KeyboardVerticalActivity). */
    static void finishWith(Activity screen, EditText input, boolean send) {
        Intent data = new Intent();
        data.putExtra("text", input.getText().toString().trim());
        data.putExtra("isSend", send);
        screen.setResult(RESULT_OK, data);
        screen.finish();
    }

    /**
     * Shows the layout with the keyboard up, fills the input from the start intent and wires the send
     * button, the keyboard's send key and the area outside (shared with KeyboardVerticalActivity).
     */
    static EditText setUpInput(final Activity screen, int layoutId, int inputId, int sendId, int outsideId) {
        screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        screen.setContentView(layoutId);
        final EditText input = screen.findViewById(inputId);
        String text = screen.getIntent().getStringExtra("text");
        String hint = screen.getIntent().getStringExtra("hint");
        int maxLength = screen.getIntent().getIntExtra("maxLength", 0);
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
                finishWith(screen, input, true);
                return true;
            }
            return false;
        });
        screen.findViewById(sendId).setOnClickListener(v -> finishWith(screen, input, true));
        screen.findViewById(outsideId).setOnClickListener(v -> finishWith(screen, input, false));
        input.requestFocus();
        return input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = setUpInput(this, R.layout.activity_live_keyboard, R.id.keyboard_input, R.id.keyboard_send,
                R.id.keyboard_outside);
    }

    @Override
    public void onBackPressed() {
        finishWith(this, input, false);
    }
}
