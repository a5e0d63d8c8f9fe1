/*
 * A compact coupon tile that shows the coupon amount and switches between a claim look and a use
 * look. init checks the coupon, sets the starting state and installs one click handler. An
 * unclaimed coupon is claimed through CouponApi.receive and switches to the use look when the
 * response reports success. A claimed coupon is passed, behind a login check, to
 * CouponUseFinishHelper or CouponUseHelper depending on isFinishOnSuccess. The year passed to
 * those helpers is read at click time, so setYear can still change it after init.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.api.coupon.CouponApi;
import com.elnovia.android.biz.coupon.CouponUseFinishHelper;
import com.elnovia.android.biz.coupon.CouponUseHelper;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class SmallCouponView extends RelativeLayout {
    /**
     * Decides both the selected look of the tile and which action a click performs.
     */
    boolean hasGet = false;
    TextView doActionView;
    View mainLayout;
    View titleLayout;
    TextView priceView;
    /**
     * Set only by the two-argument constructor; it picks the finishing use helper on click.
     */
    private boolean isFinishOnSuccess = false;
    public SmallCouponView(Context context) {
        this(context, null);
    }
    
    /**
     * Mirrors hasGet into the selected state of the three views and switches the action text
     * between "使用" when claimed and "领取" when not.
     */
    private void changeState() {
        mainLayout.setSelected(hasGet);
        titleLayout.setSelected(hasGet);
        doActionView.setSelected(hasGet);
        doActionView.setText(hasGet ? "使用" : "领取");
    }
    
    private void initView(View view) {
        mainLayout = view.findViewById(R.id.mainlayout);
        titleLayout = view.findViewById(R.id.titlelayout);
        doActionView = (TextView) view.findViewById(R.id.do_action);
        priceView = (TextView) view.findViewById(R.id.price);
    }
    
    public void init(final CouponBean cBean, final boolean hasgot,
                     final String good_id, final String goodstype) {
        // A null coupon or an empty price or price range returns before any state or click handler
        // is set, so the tile stays inert.
        if (cBean == null || !CommonUtils.isNotEmpty(cBean.getPrice())
                || !CommonUtils.isNotEmpty(cBean.getPrice_range()))
            return;
        setHasGet(hasgot);
        priceView.setText("¥" + PriceFormatter.format(cBean.getPrice()));
        // The listener is set on the whole tile, not just the action text, so a tap anywhere acts.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasGet) {
                    if (!CommonUtils.isLogin()) {
                        if (isFinishOnSuccess){
                            CouponUseFinishHelper.use((BaseActivity) getContext(), good_id, goodstype, year, cBean.getId(), isFinishOnSuccess);
                        } else{
                            CouponUseHelper.use((BaseActivity) getContext(), good_id, goodstype, year, cBean.getId());
                        }
                    }
                } else
                    CouponApi.receive((BaseActivity) getContext(), cBean.getId(), new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws Exception {
                            // A claim counts as successful only when the error field equals "0".
                            // On success the tile switches to the use look and, if a goods id was
                            // given, that item's coupon state is refreshed.
                            ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError())
                                    && resultBean.getError().equals("0")) {
                                setHasGet(true);
                                if (CommonUtils.isNotEmpty(good_id))
                                    CouponApi.refreshCouponState(getContext(), good_id);
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(getContext(), "领取失败:" + resultBean.getMsg());
                            }
                        }
                        
                        // On a network failure the tile stays unclaimed, so the user can tap again
                        // to retry.
                        @Override
                        public void onFailure(Exception e) {
                        
                        }
                    });
                
            }
        });
        
    }
    
    /**
     * Public so that owners can sync the tile with claim state learned elsewhere; it always
     * redraws through changeState.
     */
    public void setHasGet(boolean hasGet) {
        this.hasGet = hasGet;
        changeState();
    }
    
    public SmallCouponView(Context context, boolean isFinishOnSuccess) {
        this(context, null);
        this.isFinishOnSuccess = isFinishOnSuccess;
    }
    
    /**
     * Stays 0 until setYear is called, and that value is what the use helpers receive.
     */
    int year;
    
    public void setYear(int year) {
        this.year = year;
    }
    
    /**
     * Every other constructor chains here, so inflation and view binding happen once per instance.
     */
    public SmallCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon_small, null);
        addView(view);
        initView(view);
    }
}
