/*
 * Shows a bottom sheet with a date picker and saves the chosen date as the user's birthday. The
 * picker starts at the birthday stored in MyApp.accountInfo and cannot go past today. Confirm
 * posts the date to the modify-info API. A reply whose "error" is "0" posts UserInfoChangeEvent
 * and closes the sheet. Any other reply toasts the server's "msg", and a failed request toasts a
 * fixed message; in both cases the sheet stays open for another try.
 */
package com.elnovia.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.event.UserInfoChangeEvent;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Bottom sheet to pick the user's birthday. The chosen date is saved on the server; then a
 * UserInfoChangeEvent makes the profile screens load the account again.
 */
public class BirthdayDialog extends BaseAlertDialog {

    private final BaseActivity activity;
    private DatePicker picker;

    public BirthdayDialog(BaseActivity activity) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the decor padding, together with MATCH_PARENT width, lets the sheet reach both
        // screen edges instead of being inset by the window background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_birthday_select);
        setCanceledOnTouchOutside(true);

        picker = findViewById(R.id.birthday_picker);
        Calendar calendar = Calendar.getInstance();
        // The maximum date is the moment the sheet is created, so future birthdays cannot be
        // picked.
        picker.setMaxDate(calendar.getTimeInMillis());
        int[] current = currentBirthday();
        if (current != null) {
            // The stored month is 1-based but DatePicker months are 0-based, so "1990-7-5" becomes
            // updateDate(1990, 6, 5). Without a usable stored value the picker keeps its own
            // starting date.
            picker.updateDate(current[0], current[1] - 1, current[2]);
        }
        findViewById(R.id.birthday_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.birthday_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds 1 back to the month and zero-pads: year 1990, month index 6, day 5 gives
                // "1990-07-05". Locale.US keeps the digits ASCII.
                save(String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
            }
        });
    }

    /** The stored birthday (yyyy-MM-dd) as year, month, day, or null when none is set. */
    private int[] currentBirthday() {
        AccountInfoBean info = MyApp.accountInfo;
        String birthday = info == null ? null : info.getBirthday();
        // Month and day may have one or two digits. An empty value, or one with extra text such as
        // a time, is treated as not set.
        if (birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return null;
        }
        String[] parts = birthday.split("-");
        // The regex admits only digit groups of at most four characters, so parseInt cannot throw
        // here.
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    private void save(String birthday) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("birthday", birthday);
        // NO_CACHE makes every save go to the server instead of reusing a cached reply.
        OkgoUtils.requestPost(activity, ApiUrls.buildUrl(activity, ApiUrls.API_MODIFY_INFO), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "生日修改失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                JSONObject json = new JSONObject(response);
                // optString gives "" when "error" is missing, so a reply without it counts as a
                // failure.
                if ("0".equals(json.optString("error"))) {
                    EventBus.getDefault().post(new UserInfoChangeEvent());
                    // The sheet closes only after a successful save.
                    dismiss();
                } else {
                    CommonUtils.showToast(activity, json.optString("msg"));
                }
            }
        }, CacheMode.NO_CACHE, null, params);
    }
}
