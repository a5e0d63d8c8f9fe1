/*
 * Shows one small badge image that marks an item's access state, such as VIP, bought, trial, free
 * or live. Several entry points each map a differently shaped input to one of the TAP_ constants:
 * a VIP flag with a type ID, a purchase result with a type, a goods type with a bought flag, or a
 * price type. setTap turns that constant into a background and image, then shows or hides the
 * view. loadImage instead fills the same ImageView from a URL. The view stays hidden until one of
 * these calls selects something to show.
 */
package com.elnovia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class TvVipTapView extends LinearLayout {
    /**
     * Badge kinds passed to setTap; TAP_NONE, and any value without its own case, hides the view.
     */
    public static final int TAP_NONE = 0;
    public static final int TAP_VIP = 1;
    public static final int TAP_VIP2 = 2;
    public static final int TAP_BUYED = 3;
    public static final int TAP_TRY = 4;
    public static final int TAP_FREE = 5;
    public static final int TAP_OPEN = 6;
    public static final int TAP_CFREE = 7;
    public static final int TAP_LIVE = 8;

    private int vipStyle;
    /**
     * Type ID that selects the TAP_VIP badge; updateFromVip, setTapByPurchase and
     * setTapByGoodsType compare the same literal directly.
     */
    public static final String VIP_TYPE_ID = "154";
    private ImageView tapImage;

    public TvVipTapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Hidden at start; vipStyle begins at 2, the value setTapByPurchase gives any type other
        // than "161".
        vipStyle = 2;
        this.setVisibility(GONE);
        initView(context);
    }

    private void initView(Context context) {

        tapImage = new ImageView(context);
        tapImage.setAdjustViewBounds(true);
        // setTap switches this to CENTER_INSIDE with padding, and loadImage does not switch it
        // back.
        tapImage.setScaleType(ImageView.ScaleType.FIT_END);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 13));
        addView(tapImage, params);
    }

    /**
     * A non-positive parsed type ID clears the badge whatever the flag. Otherwise flag 1 means
     * trial, 3 free, and 2 VIP or VIP2 depending on whether typeid is exactly "154"; any other
     * flag means bought. Flag "2" with type "162" gives TAP_VIP2.
     */
    public void updateFromVip(String flag, String typeid) {
        int vip_flag = CommonUtils.toInt(flag);
        int vip_type_id = CommonUtils.toInt(typeid);
        if (vip_type_id>0) {
            switch (vip_flag) {
                case 1: {
                    setTap(TAP_TRY);
                    break;
                }
                case 2: {
                    if (typeid.equals("154")) {
                        setTap(TAP_VIP);
                    } else {
                        setTap(TAP_VIP2);
                    }
                    break;
                }
                case 3: {
                    setTap(TAP_FREE);
                    break;
                }
                default: {
                    setTap(TAP_BUYED);
                    break;
                }
            }
        }
        else {
            setTap(TAP_NONE);
        }
    }

    /**
     * A successful purchase always shows bought. Otherwise the type picks the badge, and a type
     * other than 154, 162 or 161 hides it. Here type must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    public void setTapByPurchase(boolean result, String type) {
        if ("161".equals(type)) {
            vipStyle = 3;
        } else {
            vipStyle = 2;
        }
        if (result) {
            setTap(TAP_BUYED);
        } else {
            switch (type) {
                case "154":
                    setTap(TAP_VIP);
                    break;
                case "162":
                    setTap(TAP_VIP2);
                    break;
                case "161":
                    setTap(TAP_LIVE);
                    break;
                default:
                    setTap(TAP_NONE);
                    break;
            }
        }
    }

    /**
     * A positive goods type with keyword_buy "1" shows bought. Otherwise "154" shows VIP and any
     * other positive type shows VIP2. A non-positive parsed type hides the badge.
     */
    public void setTapByGoodsType(String keyword_art_type, String keyword_buy) {
        int type = CommonUtils.toInt(keyword_art_type);
        if (type > 0) {
            if (keyword_art_type.equals("154")) {
                if ("1".equals(keyword_buy)) {//已购买
                    setTap(TAP_BUYED);
                }
                else {
                    setTap(TAP_VIP);
                }
            } else {
                if ("1".equals(keyword_buy)) {//已购买
                    setTap(TAP_BUYED);
                }
                else {
                    setTap(TAP_VIP2);
                }
            }
        } else {
            setTap(TAP_NONE);
        }
    }

    /**
     * An unmatched price type makes no setTap call, so the badge already shown stays. price_type
     * must be non-null when is_purchased is false.
     */
    public void setTapByPriceType(boolean is_purchased, String price_type ) {
        if (is_purchased) {
            setTap(TAP_BUYED);
        }
        else {
            switch (price_type) {
                case "1":
                    setTap(TAP_VIP2);
                    break;
                case "2":
                    setTap(TAP_OPEN);
                    break;
                case "3":
                    setTap(TAP_CFREE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null or blank URL hides the view; otherwise the image is loaded with a transparent
     * placeholder and the view is shown.
     */
    public void loadImage(String url) {
        if (url != null && url.trim().length()>0) {
            ImageLoader.load(getContext(), url, tapImage, R.drawable.rec_transparent, null);
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }

    /**
     * Every type, hidden ones included, gets centered scaling and 2dp horizontal, 1dp vertical
     * padding. A shown type then sets both its background and its image drawable.
     */
    public void setTap(int type) {
        int paddingH = DensityUtils.dp2px(getContext(),2);
        int paddingV = DensityUtils.dp2px(getContext(),1);
        tapImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tapImage.setPadding(paddingH,paddingV,paddingH,paddingV);
        boolean show = true;
        switch (type) {
            case TAP_VIP: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_vip);
                tapImage.setImageResource(R.drawable.tap_vip);
                break;
            }
            case TAP_VIP2: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_vip2);
                tapImage.setImageResource(R.drawable.tap_vip2);
                break;
            }
            case TAP_BUYED: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_buyed);
                tapImage.setImageResource(R.drawable.tap_buyed);
                break;
            }
            case TAP_TRY: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_try);
                tapImage.setImageResource(R.drawable.tap_try);
                break;
            }
            case TAP_FREE: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_free);
                tapImage.setImageResource(R.drawable.tap_free);
                break;
            }
            case TAP_OPEN: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_open);
                tapImage.setImageResource(R.drawable.tap_open);
                break;
            }
            case TAP_CFREE: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_cfree);
                tapImage.setImageResource(R.drawable.tap_cfree);
                break;
            }
            case TAP_LIVE: {
                tapImage.setBackgroundResource(R.drawable.bg_tap_live);
                tapImage.setImageResource(R.drawable.tap_live);
                break;
            }
            default: {
                show = false;
                break;
            }
        }
        if (show){
            setVisibility(VISIBLE);
        }
        else {
            setVisibility(GONE);
        }
    }
}
