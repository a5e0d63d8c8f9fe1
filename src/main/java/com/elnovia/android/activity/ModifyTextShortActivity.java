/*
 * Edits the user's nickname, 2 to 20 characters long. start passes the current name as the "text"
 * extra, readIntentText keeps it and initViews shows it in the field. Save rejects a name that is
 * too short, finishes without a request when the name is unchanged, and otherwise uploads it
 * through AvatarUploader. On success it reloads the account info and only then broadcasts
 * ACTION_MODIFY_USERNAME with the new name and finishes.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnovia.android.R;
import com.elnovia.android.api.user.AvatarUploader;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyTextShortActivity extends ImmesionThemeActivity {
    /**
     * Receivers of this broadcast read the new name from the "content" extra.
     */
    public static final String ACTION_MODIFY_USERNAME = "MODIFY_USERNAME";
    BackTitleSaveTopbar topbar;
    EditText inputEdit;
    ModifyTextShortActivity context;
    String originalText;

    private void readIntentText() {
        originalText = getIntent().getStringExtra("text");
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(context, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void save() {
                final String text = inputEdit.getText().toString();
                // An empty field or a single character such as "A" gets the limit toast; the upper
                // bound of 20 comes from setMaxLength.
                if (!CommonUtils.isNotEmpty(text) || text.length() < 2) {
                   CommonUtils.showToast(context,getString(R.string.limit_username));
                } else if (text.equals(originalText)) {
                    finish();
                } else {
                    // Blocks repeat taps until one of the callbacks re-enables it.
                    topbar.setSaveClickable(false);
                    AvatarUploader.updateNickname(context, text, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws Exception {
                            topbar.setSaveClickable(true);

                            try {
                                JSONTokener jsonTokener = new JSONTokener(response);
                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                String error = json.optString("error");
                                String msg = json.optString("msg");
                                if (error != null && error.equals("0")) {
                                    // The broadcast and finish run inside the account callback,
                                    // after the account info is reloaded; the save button is
                                    // already enabled again by then.
                                    fetchAccountInfo(new BaseActivity.AccountCallback() {
                                        @Override
                                        public void onAccountLoaded(AccountInfoBean accountInfo) {
                                            Intent intent = new Intent(ACTION_MODIFY_USERNAME);
                                            intent.putExtra("content", text);
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    });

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
                            CommonUtils.showToast(context, "修改昵称失败~");

                        }
                    });

                }
            }
        });
        inputEdit = findViewById(R.id.input);
        inputEdit.setText(originalText);
        CommonUtils.setMaxLength(inputEdit, 20);
    }

    public static void start(Context context, String text) {
        Intent intent = new Intent(context, ModifyTextShortActivity.class);
        intent.putExtra("text", text);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // readIntentText must run before initViews, which copies originalText into the field.
        setContentView(R.layout.activity_modifytextshort);
        readIntentText();
        initViews();
        title = "修改昵称";
    }
}
