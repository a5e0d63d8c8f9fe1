/*
 * Draws one coupon card from a CouponBean and turns taps on the card into claim, choose or use
 * actions. Callers set the mode flags before setData, which fills the texts, styles the action
 * badge and attaches the click listener; goodsid, typeid, year and the listener are read only when
 * the card is tapped. Modes are checked in order: claim (isCheckGet) wins over choose (isChoose),
 * and only when both are off does the coupon status pick the look. Claiming goes through CouponApi
 * and reports success to onGet, choosing reports onChoose, and using either opens
 * CouponToGoodsActivity or hands off to CouponUseHelper.
 */
package com.elnovia.android.ui.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.CouponToGoodsActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.api.coupon.CouponApi;
import com.elnovia.android.biz.coupon.CouponUseHelper;
import com.elnovia.android.mall.format.PriceFormatter;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.text.SimpleDateFormat;

public class CouponView extends LinearLayout {
    public TextView price;
    public TextView price_range;
    public TextView title;
    public TextView deadline;
    public TextView do_action;
    public View tipLayout;
    public ImageView choose;
    /**
     * Mode flags are read by setData for styling and again inside the click listener when tapped,
     * so changing them after setData changes the action but not the look.
     */
    boolean isChoose = false;
    boolean isCheckGet = false;
    boolean isFromMy = false;
    String goodsid;
    String typeid;
    int year;

    OnActionListener mOnActionListener;

    /**
     * Callback for the host screen; onChoose receives the coupon's price and id, and onGet the id
     * of a coupon claimed successfully.
     */
    public interface OnActionListener {
        public void onUse(String id);

        public void onChoose(String price, String couponid);

        public void onGet(String id);
    }

    // Formats a unix timestamp in seconds as a date; returns the input unchanged if it is not a positive number
    private String format(String dateTime) {
        long time = CommonUtils.parseLong(dateTime);
        if (CommonUtils.parseLong(dateTime) > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The value is in seconds, so it is multiplied by 1000 to get the milliseconds the
            // formatter expects; the pattern gives year-month-day in the device's default time
            // zone.
            return simpleDateFormat.format(1000 * time);
        }
        return dateTime;
    }

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_coupon, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        price = view.findViewById(R.id.price);
        price_range = view.findViewById(R.id.price_range);
        title = view.findViewById(R.id.title);
        deadline = view.findViewById(R.id.deadline);
        do_action = view.findViewById(R.id.do_action);
        tipLayout = view.findViewById(R.id.tiplayout);
        choose = view.findViewById(R.id.choose);
    }

    public void setCheckGet(boolean checkGet) {
        isCheckGet = checkGet;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setData(final CouponBean bean) {
        // A null bean or an empty id leaves the card, including any earlier click listener,
        // exactly as it was.
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
            price.setText("¥" + PriceFormatter.format(bean.getPrice()));
            // The range line puts the threshold from getPrice_range before the discount from
            // getPrice, both passed through PriceFormatter.
            price_range.setText("满" + PriceFormatter.format(bean.getPrice_range()) + "减" + PriceFormatter.format(bean.getPrice()));
            title.setText(bean.getTitle());
            // d_status takes precedence; status is the fallback only when d_status is null, not
            // when it is empty.
            String status = bean.getD_status();
            if (status == null) {
                status = bean.getStatus();
            }
            final String finalStatus = status;
            String action = "";
            String desc = "";

            if (isCheckGet) {
                // A coupon already claimed (get_status 1) gets no date, no label and no restyling
                // here, so the badge keeps its layout defaults.
                if (bean.getGet_status() != 1) {
                    desc = "有效期至" + format(bean.getValidity_time());
                    action = "领取";
                    do_action.setTextColor(0xFFCFA972);
                    do_action.setBackgroundResource(R.drawable.bg_get);
                    tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_h);
                }
            } else if (isChoose) {
                desc = "有效期至" + format(bean.getValidity_time());
            } else {
                // Values outside 1, 2 and 3 fall through with an empty date and label and no
                // styling.
                switch (CommonUtils.safeString(status)) {
                    case "1":
                        desc = "有效期至" + format(bean.getValidity_time());
                        action = "立即使用";
                        do_action.setTextColor(0xffffffff);
                        do_action.setBackgroundResource(R.drawable.bg_use);
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_h);
                        break;
                    case "2":
                        // For a used coupon, the date shown is d_updatetime rather than the
                        // validity end.
                        desc = "使用日期" + format(bean.getD_updatetime());
                        action = "已使用";
                        do_action.setTextColor(0xff999999);
                        do_action.setBackgroundResource(R.color.translate);
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_g);
                        break;
                    case "3":
                        desc = "有效期至" + format(bean.getValidity_time());
                        // Status 3 covers two labels: getOverdue equal to "1" chooses the expired
                        // text, and anything else the voided text.
                        action = "1".equals(bean.getOverdue()) ? "已过期" : "已作废";
                        do_action.setTextColor(0xff999999);
                        do_action.setBackgroundResource(R.color.translate);
                        tipLayout.setBackgroundResource(R.drawable.bg_coupon_title_gl);
                        break;
                }
            }
            deadline.setText(desc);
            do_action.setText(action);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastClick()) {
                        if (isChoose) {
                            if (mOnActionListener != null) {
                                mOnActionListener.onChoose(bean.getPrice(), bean.getId());
                            }
                        } else if (isCheckGet) {
                            // The claim notifies the listener and refreshes goods only when the
                            // response error field is exactly "0"; onFailure leaves the card
                            // unchanged and shows no message.
                            CouponApi.getCoupon((BaseActivity) getContext(), bean.getId(), new OkGoHelper.ResponseCallback() {
                                @Override
                                public void onResponse(String response) throws Exception {
                                    ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                                    if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                        if (mOnActionListener != null) {
                                            mOnActionListener.onGet(bean.getId());
                                        }
                                        // The goods refresh runs only when a goodsid was set
                                        // before the tap.
                                        if (CommonUtils.isNotEmpty(goodsid)) {
                                            CouponApi.refreshGoods(getContext(), goodsid);
                                        }
                                    } else {
                                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                            CommonUtils.showToast(getContext(), "领取失败:" + resultBean.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                        } else if ("1".equals(finalStatus)) {
                            // From the user's own coupon list, the coupon opens its goods page;
                            // elsewhere it is applied to the current goods with typeid and year.
                            if (isFromMy) {
                                CouponToGoodsActivity.start(getContext(), bean);
                            } else {
                                LogUtils.log("更多中的typeid：" + typeid);
                                CouponUseHelper.useCoupon((BaseActivity) getContext(), goodsid,typeid,year, bean.getId());
                            }
                        }
                    }
                }
            });
            if (isChoose) {
                // In choose mode the tick icon follows bean.isChoose and replaces the action
                // badge; otherwise the badge shows and the icon hides.
                choose.setImageResource(bean.isChoose ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
                choose.setVisibility(VISIBLE);
                do_action.setVisibility(GONE);
            } else {
                choose.setVisibility(GONE);
                do_action.setVisibility(VISIBLE);
            }
        }

    }

    public void setFromMy(boolean fromMy) {
        isFromMy = fromMy;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
