package com.elnovia.android.app.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.prefs.AppSettings;
import com.umeng.analytics.MobclickAgent;

/**
 * Adds MobclickAgent page start and end reports on setUserVisibleHint. Reports are sent only
 * after onCreate has run and only when AppSettings enables analytics.
 */
public abstract class BaseIndexFragment extends BaseFragment {
    public String pageName;
    public BaseActivity indexActivity;
    /** The same host screen, under the name some pages use. */
    public BaseActivity mActivity;
    private boolean created = false;

    private AppSettings statsHelper;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super.setUserVisibleHint, so it holds the value from before this call. A
        // page end is sent only if that earlier value was true.
        boolean lastUserVisibleHint = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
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
        this.mActivity = indexActivity;
        statsHelper = new AppSettings(indexActivity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    /**
     * The host page tells the current tab when it is shown or hidden; reported like a change of
     * the visible hint.
     */
    public void onPageVisibilityChanged(boolean visible) {
        if (created && null != statsHelper && statsHelper.isAnalyticsEnabled()) {
            String name = CommonUtils.isNotEmpty(pageName) ? pageName : getClass().getSimpleName();
            if (visible) {
                MobclickAgent.onPageStart(name);
            } else {
                MobclickAgent.onPageEnd(name);
            }
        }
    }
}
