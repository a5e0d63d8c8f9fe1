/*
 * An overlay where the user enters a real name. Save checks the input against 2 to 6 characters
 * from the CJK ideograph range and posts it with the current user's uid and auth to the real-name
 * endpoint. When the reply's error field is "0", it notifies up to two listeners. The close
 * button, or a touch released on the backdrop, hides the overlay, while the inner panel consumes
 * clicks so taps inside it keep it open.
 */
package com.elnovia.android.module.live.interaction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RealNameEditDialogView extends FrameLayout {
    private EditText nameInput;
    private TextView saveButton;
    /**
     * Read once when the view is built; when null, the request is sent without uid, auth or
     * version.
     */
    private UserBean user;
    private String realNameDefault = "";

    /**
     * There are two slots so two owners can listen independently; InteractLiveWaitStartView uses
     * the wait-status one.
     */
    private RealNameSettingListener realNameSettingListener;
    private RealNameSettingListener waitStatusListener;

    public interface RealNameSettingListener {
        void onRealNameSet(String realname);
    }

    public RealNameEditDialogView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RealNameEditDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RealNameEditDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        user = UserManager.getUser(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_real_name_edit, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
        nameInput = (EditText) view.findViewById(R.id.name_input);
        saveButton = (TextView) view.findViewById(R.id.save_btn);

        findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        // An empty listener makes the panel consume clicks, so they never reach this view's
        // onTouchEvent and close the overlay.
        view.findViewById(R.id.real_name_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = nameInput.getText().toString();
                // matches() tests the whole string, so any space, digit or Latin letter fails. For
                // example, three ideographs pass, while one or seven fail and trigger the toast
                // below.
                if (name.matches("[\u4e00-\u9fa5]{2,6}")) {
                    String url = ApiUrls.getRealNameUrl();
                    if (user != null) {
                        url += "&uid=" + user.getUid() + "&auth=" + user.getAuth() + "&version=" + CommonUtils.getVersionName(context);
                    }

                    // The name goes as the realname parameter; NO_CACHE sends every save to the
                    // server instead of answering from the cache.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("realname", name);
                    ((BaseActivity)context).requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            //提交失败
                            CommonUtils.showToast(context, "提交失败");
                        }

                        @Override
                        public void onResponse(String result) throws Exception {
                            // The reply must be a JSON object; optString gives an empty string
                            // when error is missing, which counts as a failure.
                            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                            String errCode = jsonObject.optString("error");
                            if (errCode != null && errCode.equals("0")) {
                                //提交成功
                                CommonUtils.showToast(context, "提交成功");
                                if (realNameSettingListener != null) {
                                    realNameSettingListener.onRealNameSet(name);
                                }

                                if (waitStatusListener != null) {
                                    waitStatusListener.onRealNameSet(name);
                                }
                            }
                            else {
                                CommonUtils.showToast(context, "提交失败");
                            }
                        }
                    }, map, CacheMode.NO_CACHE);


                    // Hides right after the request is sent; the outcome arrives later only as a
                    // toast and listener calls.
                    setVisibility(GONE);
                }
                else {
                    CommonUtils.showToast(context, "请填写2~6个中文字");
                }
            }
        });
    }

    public void  show() {
       setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this view and hides the overlay when the touch is
        // released.
        if (event.getAction() == MotionEvent.ACTION_UP)
            setVisibility(GONE);
        return true;
    }

    /**
     * Prefills the input; the wait screen calls this before show, with empty text or the stored
     * name.
     */
    public void setRealNameDefault(String realNameDefault) {
        this.realNameDefault = realNameDefault;
        nameInput.setText(realNameDefault);
    }

    public void setRealNameSettingListener(RealNameSettingListener realNameSettingListener) {
        this.realNameSettingListener = realNameSettingListener;
    }

    public void setWaitStatusRealNameSettingListener(RealNameSettingListener waitStatusRealNameSettingListener) {
        this.waitStatusListener = waitStatusRealNameSettingListener;
    }
}
