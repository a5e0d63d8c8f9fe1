/*
 * Looks up the product page's views once from the inflated root and keeps them in fields, then
 * routes three taps (buy_product, buy_with_option, video_count_text) to the activity given through
 * setActivity. The screen must call setActivity, directly or through setVariable with BR.activity,
 * before taps do anything, because each listener checks for a null activity and otherwise drops
 * the tap. setVideoCount is the only setter that changes a view, and it writes the label text at
 * once, so none of the framework's deferred-binding steps do any work.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductMasterActivity;
import com.elnovia.android.ui.ad.ProductAdView;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_product_master.xml: the views its callers read and the variables they set.
 */
public class ProductMasterBinding extends ViewDataBinding {
    /**
     * Each field is filled by findViewById in the constructor and stays null if the inflated
     * layout lacks that ID, so code reading these fields relies on the layout defining every one.
     */
    public final BackTitleTopbar titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout layoutBanner;
    public final ImageView ivBanner;
    public final ImageView ivThumb;
    public final TextView tvTitle;
    public final TextView tvPrice;
    public final TextView tvOriginalPrice;
    public final TextView tvBoughtCount;
    public final CouponGetView couponView;
    public final LinearLayout layoutNoCoupon;
    public final LinearLayout layoutActivate;
    public final LinearLayout layoutActivationCoupon;
    public final TextView tvActivationCoupon;
    public final ProductAdView adView;
    public final LinearLayout layoutOverInfo;
    public final ImageView ivInfoThumb;
    public final TextView tvInfoTitle;
    public final TextView tvInfoSubtitle;
    public final LinearLayout layoutTeacher;
    public final ImageView ivAvatar;
    public final RecyclerView rvTeacher;
    public final LinearLayout layoutVideo;
    public final RecyclerView rvVideo;
    public final LinearLayout layoutPurchaseInfo;
    public final TextView tvPurchaseInfo;
    public final LinearLayout layoutOwned;
    public final LinearLayout layoutBuy;
    /**
     * Private views, reachable only inside this class; videoCountText is the label that
     * setVideoCount rewrites.
     */
    private final LinearLayout body;
    private final TextView videoCountText;
    private final TextView ownedText;

    /**
     * Receives the click callbacks; it is null until setActivity runs, and the listeners ignore
     * taps while it is null.
     */
    private ProductMasterActivity mActivity;
    /**
     * Holds the last count passed to setVideoCount, next to the label text built from it.
     */
    private int mVideoCount;

    public ProductMasterBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that this binding observes no observable fields, which
        // matches onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.layoutBanner = root.findViewById(R.id.layout_banner);
        this.ivBanner = root.findViewById(R.id.iv_banner);
        this.ivThumb = root.findViewById(R.id.iv_thumb);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.tvPrice = root.findViewById(R.id.tv_price);
        this.tvOriginalPrice = root.findViewById(R.id.tv_original_price);
        this.tvBoughtCount = root.findViewById(R.id.tv_bought_count);
        this.couponView = root.findViewById(R.id.coupon_view);
        this.layoutNoCoupon = root.findViewById(R.id.layout_no_coupon);
        this.layoutActivate = root.findViewById(R.id.layout_activate);
        this.layoutActivationCoupon = root.findViewById(R.id.layout_activation_coupon);
        this.tvActivationCoupon = root.findViewById(R.id.tv_activation_coupon);
        this.adView = root.findViewById(R.id.ad_view);
        this.layoutOverInfo = root.findViewById(R.id.layout_over_info);
        this.ivInfoThumb = root.findViewById(R.id.iv_info_thumb);
        this.tvInfoTitle = root.findViewById(R.id.tv_info_title);
        this.tvInfoSubtitle = root.findViewById(R.id.tv_info_subtitle);
        this.layoutTeacher = root.findViewById(R.id.layout_teacher);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.rvTeacher = root.findViewById(R.id.rv_teacher);
        this.layoutVideo = root.findViewById(R.id.layout_video);
        this.rvVideo = root.findViewById(R.id.rv_video);
        this.layoutPurchaseInfo = root.findViewById(R.id.layout_purchase_info);
        this.tvPurchaseInfo = root.findViewById(R.id.tv_purchase_info);
        this.layoutOwned = root.findViewById(R.id.layout_owned);
        this.layoutBuy = root.findViewById(R.id.layout_buy);
        this.body = root.findViewById(R.id.bind_product_body);
        this.videoCountText = root.findViewById(R.id.video_count_text);
        this.ownedText = root.findViewById(R.id.owned_text);
        // The result of root.findViewById is used directly, so a layout without buy_product makes
        // the constructor throw NullPointerException. The listener reads mActivity at tap time, so
        // an activity set after construction still receives the tap.
        root.findViewById(R.id.buy_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.buyProduct();
            }
        });
        root.findViewById(R.id.buy_with_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.buyProductWithOption();
            }
        });
        // This is the same view held in videoCountText, found again by its ID; tapping the count
        // label calls showVideoList on the activity.
        root.findViewById(R.id.video_count_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showVideoList();
            }
        });
        // Tags the root view with this binding so the data-binding library can find the binding
        // again from that view.
        setRootTag(root);
    }

    public void setActivity(ProductMasterActivity activity) {
        this.mActivity = activity;
    }

    public void setVideoCount(int videoCount) {
        this.mVideoCount = videoCount;
        // Builds the label by joining a fixed prefix, the count and a fixed suffix, so 12 puts
        // "12" between them; 0 or a negative count is shown as it is.
        TextViewBindingAdapter.setText(this.videoCountText, "全部" + videoCount + "个视频");
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Matches the ID against the generated BR constants; a value of the wrong type makes the
        // cast throw ClassCastException.
        if (BR.activity == variableId) {
            setActivity((ProductMasterActivity) variable);
        } else if (BR.videoCount == variableId) {
            // safeUnbox turns a null Integer into 0, so passing null shows a count of 0 instead of
            // throwing.
            setVideoCount(safeUnbox((Integer) variable));
        } else {
            // Returning false tells the caller that this layout declares no variable with that ID.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Left empty because nothing is cached; calling it does not rebuild the label from
     * mVideoCount.
     */
    @Override
    public void invalidateAll() {
    }
}
