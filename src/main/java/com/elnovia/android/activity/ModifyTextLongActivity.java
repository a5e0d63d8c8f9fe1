/*
 * Edits the user's signature, up to 70 characters. The current text arrives as the "text" extra
 * from start, readIntentText stores it, and initViews puts it in the field. Save finishes at once
 * when a non-empty text is unchanged; otherwise it uploads through AvatarUploader and, when error
 * is "0", broadcasts ACTION_MODIFY_INTRO with the new text before finishing. A text watcher keeps
 * a remaining-characters counter in step with the field.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.api.user.AvatarUploader;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyTextLongActivity extends ImmesionThemeActivity {
    /**
     * Action of the broadcast sent after a successful save; receivers read the new text from the
     * "content" extra.
     */
    public static final String ACTION_MODIFY_INTRO = "MODIFY_INTRO";
    BackTitleSaveTopbar topbar;
    EditText    inputEdit;
    ModifyTextLongActivity  context;
    String originalText;
    TextView typeLabel;
    TextView limitLabel;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field shows the limit itself, otherwise the count left; for example, 12
            // characters with a limit of 70 shows "58".
            if (s.length() == 0) {
                limitLabel.setText(maxLength + "字以内");
            } else {

                limitLabel.setText(String.valueOf(maxLength - s.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Starts at 0 and becomes 70 in initViews; the watcher reads it on each edit, so it sees the
     * final value.
     */
    int maxLength = 0;

    private void readIntentText() {
        originalText = getIntent().getStringExtra("text");
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(context, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void save() {
                final String text = inputEdit.getText().toString();
                // An empty text is never treated as unchanged, so clearing the field always sends
                // a request.
                if (CommonUtils.isNotEmpty(text) && text.equals(originalText)) {
                    finish();
                } else {
                    // Blocks repeat taps until one of the callbacks re-enables it.
                    topbar.setSaveClickable(false);
                    AvatarUploader.updateSignature(context, text, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws Exception {
                            topbar.setSaveClickable(true);

                            try {
                                JSONTokener jsonTokener = new JSONTokener(response);
                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                String error = json.optString("error");
                                String msg = json.optString("msg");
                                // optString gives an empty string rather than null for a missing
                                // key, so a missing error counts as a failure.
                                if (error != null && error.equals("0")) {
                                    Intent intent = new Intent(ACTION_MODIFY_INTRO);
                                    intent.putExtra("content", text);
                                    sendBroadcast(intent);
                                    finish();
                                } else if (msg != null) {
                                    CommonUtils.showToast(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            topbar.setSaveClickable(true);
                            CommonUtils.showToast(context, "修改签名失败~");
                        }
                    });

                }
            }
        });
        inputEdit = findViewById(R.id.input);
        inputEdit.setText(originalText);
        // Added after setText, so filling in the original text does not fire the watcher; the
        // counter first changes on the user's first edit.
        inputEdit.addTextChangedListener(textWatcher);
        CommonUtils.setMaxLength(inputEdit, maxLength);
        typeLabel = findViewById(R.id.type);
        limitLabel = findViewById(R.id.limit);

        maxLength = 70;
        typeLabel.setText("签名：");
        CommonUtils.setMaxLength(inputEdit, maxLength);
    }

    public static void start(Context context, String text) {

        Intent intent = new Intent(context, ModifyTextLongActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        title = "编辑签名";
        setContentView(R.layout.activity_modifytextlong);
        // readIntentText must run before initViews, which copies originalText into the field.
        readIntentText();
        initViews();
    }
}
