/*
 * Renders a video entry of a dynamic feed with thumbnail, type label, title, description, and
 * either a camera mark or a buy button. setData binds an ObjectBean, then getfilebean derives the
 * first file, purchase flags and ids into package-private fields that the click handlers read
 * later, and resizes the preview area. Tapping the info area opens the detail page, and tapping
 * the preview starts TvPreActivity with the derived state. Tapping buy opens the product page only
 * while needbuy is set.
 */
package com.elnovia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.activity.TvPreActivity;
import com.elnovia.android.bean.gson.dynamic.ObjectBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.FileBean;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.joooonho.SelectableRoundedImageView;

import java.util.ArrayList;

public class DynamicTvView extends LinearLayout {

    public Activity context;
    public View tvlayout;
    private SelectableRoundedImageView thumb;
    public TextView title;
    public TextView des;
    public TextView tip;
    public View infolayout;
    public View buylayout;
    public View icon_camera;
    /////////////////////////////////

    private ObjectBean data;


    /**
     * The context must be an Activity; any other Context makes the cast throw.
     */
    public DynamicTvView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        LayoutInflater inflater=LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dynamic_tv, null);
        initView(v);
        this.addView(v);
    }

    private void initView(final View view) {
        thumb = view.findViewById(R.id.thumb);
        tvlayout = view.findViewById(R.id.tvlayout);
        buylayout = view.findViewById(R.id.buylayout);
        title = view.findViewById(R.id.title);
        des = view.findViewById(R.id.des);
        tip = view.findViewById(R.id.tip);
        infolayout = view.findViewById(R.id.infolayout);
        infolayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    ContentNavigator.openDetail(context, data.getModelid(), data.getTitle(), data.getId());
                }
            }
        });

        icon_camera = view.findViewById(R.id.icon_camera);
        tvlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check on this view's id drops rapid repeat taps, so one tap
                // starts the preview activity once.
                if (CommonUtils.isFastClick(v.getId())) {
                    return;
                }
                if (data != null) {
                    // fileBean is null when the item has no files; every value passed here is
                    // whatever the last setData produced.
                    TvPreActivity.start(context, data.getTitle(), fileBean, isBought,goodsid,isNotBuy,catId,commentId);
                }
            }
        });

        buylayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 连续点击
                if (CommonUtils.isFastClick(v.getId())) {
                    return;
                }
                if (data != null) {
                    // needbuy and the buy button's visibility are set together in getfilebean, so
                    // this only passes for items where the button is shown.
                    if (needbuy) {
                        ProductBean goods = data.getGoods();
                        if (goods != null) {
                            ProductActivityV1.start(context, goods.getId());
                        } else {
                            LogUtils.log("动态：商品信息缺失");
                        }
                    }
                }
            }
        });
    }

    public void setData(final ObjectBean data) {
        this.data = data;

        this.tip.setText(DynamicTypeFormatter.getTypeName(data.getModelid()));
        if (CommonUtils.isNotEmpty(data.getDescription())) {
            this.des.setText(data.getDescription());
            des.setVisibility(View.VISIBLE);
        } else {
            des.setVisibility(View.GONE);
        }
        ImageLoader.load(context, data.getThumb(), thumb, R.drawable.default_rec, null);
        TextStyleUtils.setTitle(context, tip, title, data.getTitle());
        getfilebean(data);
    }

    FileBean fileBean;
    boolean needbuy;
    boolean isBought;
    boolean isNotBuy;
    String goodsid;
    String catId;
    String commentId;

    /**
     * Only the first file in the list is used; an empty or null list takes the else branch, which
     * shows the camera mark and hides buy.
     */
    private void getfilebean(ObjectBean data) {
        final ArrayList<FileBean> list = data.getFile();
        if (list != null && list.size() > 0) {
            fileBean = list.get(0);
            if (CommonUtils.isNotEmpty(data.getBought())) {
                isBought = "1".equals(data.getBought());
            }
            catId = data.getCatid();
            commentId = data.getId();
            if (data.getGoods()!=null) {
                goodsid = data.getGoods().getId();
            }
            // isNotBuy is true only for the literal "0"; a missing or other value gives false.
            isNotBuy = "0".equals(data.getIs_buy());
            // 商品中起控制作用的是is_buy(是否付费体验：0.否 1.是)
            boolean isTrial = CommonUtils.toInt(data.getIs_buy()) == 1;
            // 文件是否全免费：0.否 1.是
            boolean isFree = CommonUtils.toInt(fileBean.getFree()) != 0;
            // 文件是否免费 付费才需要购买
            boolean isPay = !isFree;
            // Worked case: is_buy "1", file free "0" and bought "0" give isTrial true, isFree
            // false and isPay true, so needbuy becomes true, the buy button shows and the camera
            // mark hides; with free "1" the same item needs no purchase.
            boolean isPaidTrial = isTrial && isPay;
            if (isPaidTrial && !isBought) {
                needbuy = true;
                buylayout.setVisibility(View.VISIBLE);
            } else {
                needbuy = false;
                buylayout.setVisibility(View.GONE);
            }
            icon_camera.setVisibility(needbuy ? View.GONE : View.VISIBLE);
        } else {
            fileBean = null;
            needbuy = false;
            // 相机符号
            icon_camera.setVisibility(View.VISIBLE);
            // 隐藏购买符号
            buylayout.setVisibility(View.GONE);

        }


        // The cast needs the parent to give this view LinearLayout.LayoutParams; before the view
        // is attached the params are null and the preview keeps its inflated size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        if (layoutParams!=null) {
          // Width is the screen width less this view's left margin and the p10 dimension.
          int width =  ScreenUtils.getScreenWidth(context)-layoutParams.leftMargin- this.getResources().getDimensionPixelOffset(R.dimen.p10);

            // Preview height keeps a 313:199 ratio; for a width of 626 px the height is 626 × 199
            // / 313 = 398 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(int) (width * 199 * 1.0F / 313.0F));
            tvlayout.setLayoutParams(params);
        }
    }
}
