/*
 * Shows at most one image ad from a list and skips any ad the user closed within a timeout.
 * setData picks the first eligible ad, loads its image, makes the view visible and reports an
 * impression. A tap opens the ad's link and reports a click, while the close button hides the view
 * and records the close time through AdSettingSp. The type field selects the Umeng event ids, and
 * Callback tells the host when the ad is shown or closed.
 */
package com.elnovia.android.ui.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ad.AdDataBean;
import com.elnovia.android.databinding.ViewContentAdBinding;
import com.elnovia.android.prefs.AdSetting;
import com.elnovia.android.prefs.AdSettingSp;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ContentAdView extends FrameLayout {

    /**
     * Measured in seconds, because it is compared against Unix-second timestamps; setData
     * overwrites it before any ad can be shown or closed.
     */
    private long timeout = 30 * 60; // 30分钟
    private ViewContentAdBinding dataBinding;
    private BaseActivity activity;
    private AdSettingSp adSettingSP;
    private AdDataBean data;
    /**
     * -1 means no Umeng events are sent; values 0 to 2 pick the matching entries in showEventId
     * and clickEventId.
     */
    private int type = -1;
    private String[] showEventId = {"gz_content_ad_musicbox_show", "gz_content_ad_pu_show", "gz_content_ad_jiemu_show"};
    private String[] clickEventId = {"gz_content_ad_musicbox_click", "gz_content_ad_pu_click", "gz_content_ad_jiemu_click"};
    private Callback callback;

    public ContentAdView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ContentAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // onShow and onAdClick do nothing when this is null, so no requests, events or onShow
        // callback happen.
        activity = CommonUtils.getBaseActivity(context);
        adSettingSP = new AdSettingSp(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attached directly to this FrameLayout, so the binding's views are its children.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.view_content_ad, this, true);

        dataBinding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (callback != null) {
                    callback.onClose();
                }
                if (data != null) {
                    // Stores the ad id, the close time in Unix seconds and the timeout, so setData
                    // skips this ad until more than timeout seconds have passed.
                    AdSetting adSetting = new AdSetting(data.getId(), new Date().getTime() / 1000, timeout);
                    adSettingSP.save(adSetting);
                }
            }
        });
        setVisibility(GONE);
    }

    private void onAdClick(String id) {
        if (activity != null) {
            String url = ApiUrls.adUrl(id);
            url = ApiUrls.signUrl(activity, url);
            activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                }

                @Override
                public void onResponse(String data) throws Exception {
                    super.onResponse(data);
                }
            });
            // The bounds check keeps an unset or out-of-range type from indexing the event array.
            if (type >= 0 && type < clickEventId.length) {
                HashMap map = new HashMap();
                map.put("app_ad_type", "" + type);
                map.put("app_ad_id", id);
                MobclickAgent.onEvent(activity, clickEventId[type], map);
            }
        }
    }

    private void onShow(String id, String spaceid) {
        if (activity != null) {
            try {
                // The impression URL is the base ad URL with id and spaceid appended, then signed;
                // any exception is dropped, so analytics and the callback still run.
                String url = ApiUrls.adBaseUrl() + "&id=" + id + "&spaceid=" + spaceid;
                url = ApiUrls.signUrl(activity, url);
                activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                });
            } catch (Exception e) {
            }
            if (type >= 0 && type < showEventId.length) {
                HashMap map = new HashMap();
                map.put("app_ad_type", "" + type);
                map.put("app_ad_id", id);
                MobclickAgent.onEvent(activity, showEventId[type], map);
            }
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<AdDataBean> datas, long timeout) {
        // The timeout is stored even when the list is empty and nothing is shown.
        this.timeout = timeout;
        if (datas == null || datas.size() <= 0) {
            return;
        }
        AdDataBean bean = null;
        for (AdDataBean item : datas) {
            AdSetting adSetting = adSettingSP.get(item.getId());
            // Example: with timeout 1800 and a close at 1000, the ad is eligible at 2900 (1900 >
            // 1800) but still skipped at 2800, because 1800 is not greater. The first eligible ad
            // in list order wins.
            if (adSetting == null || (new Date().getTime() / 1000 - adSetting.getTime()) > timeout) {
                bean = item;
                break;
            }
        }

        // An ad with no setting is not shown, and data keeps whatever it held before.
        if (bean == null || bean.getSetting() == null) {
            return;
        }
        data = bean;
        ImageLoader.load(getContext(), bean.getSetting().getImageurl(), dataBinding.adImage);
        dataBinding.adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data field, not bean; the link opens and the click is reported only
                // when the URL is valid.
                if (CommonUtils.isValidUrl(data.getSetting().getLinkurl())) {
                    WebViewActivity.startForAd(getContext(), data.getSetting().getLinkurl(), data.getSetting().getAlt());
                    onAdClick(data.getId());
                }
            }
        });

        setVisibility(VISIBLE);
        // An impression is reported on every setData call that shows an ad.
        onShow(bean.getId(), bean.getSpaceid());
    }

    public void setDimensionRatio(String ratio) {
        // The cast needs adContainer's parent to be a ConstraintLayout, and the ratio uses that
        // layout's format, such as "16:9".
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dataBinding.adContainer.getLayoutParams();
        layoutParams.dimensionRatio = ratio;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The host receives onClose after the view hides itself and onShow after an impression is
     * reported.
     */
    public interface Callback {
        void onClose();

        void onShow();
    }
}
