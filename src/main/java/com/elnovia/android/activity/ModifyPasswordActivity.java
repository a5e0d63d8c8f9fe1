/*
 * Lets the user change their password, or set one when the server says no old password is needed.
 * onCreate builds the views with the form hidden, then loadPasswordState asks the server which
 * mode applies, fills isPasswordSet and shows the form, relabelling it and hiding the old-password
 * row in set mode. Pressing save runs local checks in the listener given to the top bar, then
 * posts the values and finishes on success. isPasswordSet is shared by the state request, the
 * checks and the request body, so it decides which fields are required, what is sent and which
 * words the result toasts use.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ModifyPasswordActivity extends ImmesionThemeActivity {

    ModifyPasswordActivity context;
    BackTitleSaveTopbar topbar;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText rePasswordInput;
    /**
     * Wraps the whole form; it stays gone until the state request answers, so the user only sees
     * the form once the mode is known.
     */
    private View mainLayout;
    /**
     * Row holding the old-password field, hidden in set mode.
     */
    private View pastLayout;
    // true when the server reports error 0 and state 0: a new password is set without asking for the old one
    private boolean isPasswordSet;
    private TextView tipNewPassword;
    private TextView tipRePassword;

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(context, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void save() {
                final String oldPass = oldPasswordInput.getText().toString();
                final String newPass = newPasswordInput.getText().toString();
                final String rePass = rePasswordInput.getText().toString();

                // The old password is only required in change mode; in set mode an empty old field
                // passes.
                if (!isPasswordSet && !CommonUtils.isNotEmpty(oldPass)) {
                    CommonUtils.showToast(context, getString(R.string.no_oldpassword));
                    return;
                }
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears; for example, an empty new password with a mismatched repeat reports
                // only the empty field.
                if (!CommonUtils.isNotEmpty(newPass)) {
                    CommonUtils.showToast(context, getString(R.string.no_password));
                    return;
                }
                if (!CommonUtils.isNotEmpty(rePass)) {
                    CommonUtils.showToast(context, getString(R.string.no_password2));
                    return;
                }
                if (!newPass.equals(rePass)) {
                    CommonUtils.showToast(context, getString(R.string.no_samepassword));
                    return;
                }
                // Passwords shorter than 6 characters are refused, while setMaxLength caps the
                // fields at 20, giving a 6 to 20 range; for example, "abc12" has length 5 and
                // shows the limit toast.
                if ((!isPasswordSet && oldPass.length() < 6) || (newPass.length() < 6) ||
                        (rePass.length() < 6)) {
                    CommonUtils.showToast(context, getString(R.string.limit_password));
                    return;
                }

                final String url = ApiUrls.buildUrl(context, ApiUrls.modifyPasswordPath());
                final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                // In set mode the old-password key is left out of the map entirely rather than
                // sent empty.
                if (!isPasswordSet)
                    headers.put("password", oldPass);
                headers.put("newpassword", newPass);
                headers.put("repassword", rePass);
                // Disabled until one of the callbacks runs, so a second tap cannot send a
                // duplicate request.
                topbar.setSaveClickable(false);

                // The values travel in the map passed as headers, and NO_CACHE makes each save go
                // to the server instead of using a stored reply.
                requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String response) throws Exception {
                        topbar.setSaveClickable(true);

                        Gson gson = new Gson();
                        ResultBean reponseBean = gson.fromJson(response, ResultBean.class);
                        // Success needs a parsed bean whose error is exactly "0"; any other error
                        // with a message shows that message, and with neither nothing is shown,
                        // though save is usable again.
                        if (reponseBean != null && CommonUtils.isNotEmpty(reponseBean.getError()) && reponseBean.getError().equals("0")) {
                            CommonUtils.showToast(context, (isPasswordSet ? "设置" : "修改") + "密码成功");
                            finish();
                        } else if (reponseBean != null && CommonUtils.isNotEmpty(reponseBean.getMsg())) {
                            CommonUtils.showToast(context, reponseBean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        topbar.setSaveClickable(true);
                        CommonUtils.showToast(context, (isPasswordSet ? "设置" : "修改") + "密码失败~");
                    }
                }, headers, CacheMode.NO_CACHE);

            }
        });
        oldPasswordInput = findViewById(R.id.p1);
        newPasswordInput = findViewById(R.id.p2);
        rePasswordInput = findViewById(R.id.p3);
        CommonUtils.setMaxLength(oldPasswordInput, 20);
        CommonUtils.setMaxLength(newPasswordInput, 20);
        CommonUtils.setMaxLength(rePasswordInput, 20);
        mainLayout = findViewById(R.id.mainlayout);
        //默认不显示
        mainLayout.setVisibility(View.GONE);
        pastLayout = findViewById(R.id.pastlayout);
        tipNewPassword = findViewById(R.id.tip_p2);
        tipRePassword = findViewById(R.id.tip_p3);
    }

    public static final void start(Context context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    private void loadPasswordState() {
        String url = ApiUrls.buildUrl(context, ApiUrls.passwordStatePath());
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject json = (JSONObject) jsonTokener.nextValue();
                String error = json.optString("error");
                String state = json.optString("state");
                // Both fields must be "0"; optString returns an empty string for a missing key, so
                // a missing or different value keeps change mode.
                isPasswordSet = "0".equals(error) && "0".equals(state);
                mainLayout.setVisibility(View.VISIBLE);
                if (isPasswordSet) {
                    topbar.setTitle("设置密码");
                    pastLayout.setVisibility(View.GONE);
                    tipNewPassword.setText("设置密码：");
                    tipRePassword.setText("重复密码：");
                    newPasswordInput.setHint("由6-20位数字，字母或符号组成");
                    rePasswordInput.setHint("请重复一遍密码");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure isPasswordSet stays false, so the form keeps its change-mode layout
                // and asks for the old password.
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initViews, since the top bar and the toasts use it.
        context = this;
        setContentView(R.layout.activity_modifypassword);
        initViews();
        loadPasswordState();
        title = "修改密码";
    }
}
