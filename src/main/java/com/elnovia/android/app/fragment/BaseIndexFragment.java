package com.elnovia.android.app.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.settings.AppSettings;
import com.elnovia.android.util.common.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Adds MobclickAgent page start and end reports on d2. Reports are sent only after w0 has run and
 * only when AppSettings enables analytics.
 */
public abstract class BaseIndexFragment extends BaseFragment {
    public String pageName;
    public BaseActivity indexActivity;
    private boolean created = false;

    private AppSettings statsHelper;

    @Override
    public void d2(boolean isVisibleToUser) {
        // Read before super.d2, so it holds the value from before this call. A page end is sent
        // only if that earlier value was true.
        boolean lastUserVisibleHint = U();
        super.d2(isVisibleToUser);
        boolean enable = false;
        if (null != statsHelper) {
            enable = statsHelper.isAnalyticsEnabled();
        }
        if (created && enable) {
            if (isVisibleToUser) {
                // Falls back to the simple class name when pageName is empty.
                MobclickAgent.onPageStart(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
            } else if (lastUserVisibleHint) {
                MobclickAgent.onPageEnd(CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName());
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.indexActivity = (BaseActivity) context;
        statsHelper = new AppSettings(indexActivity);
    }

    @Override
    public void w0(@Nullable Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        created = true;
    }
}
