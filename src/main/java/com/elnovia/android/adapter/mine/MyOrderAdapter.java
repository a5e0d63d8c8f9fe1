/*
 * Lists Order items as payment records showing trade number, status, thumbnail, title, label, the
 * amount fields, the payment time and an optional re-buy button. Taps on the goods area or on
 * re-buy go to one listener that opens the order's URL in WebViewActivity. Status colour and the
 * visibility of the coupon and balance rows come from the order's values on each bind. As in the
 * equity list, the empty view stays hidden until showEmptyView is called.
 */
package com.elnovia.android.adapter.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.trade.Order;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MyOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    private final BaseActivity activity;
    private final View emptyView;

    public MyOrderAdapter(BaseActivity activity) {
        super(R.layout.item_my_order);
        this.activity = activity;

        // The listener does not check which child was tapped, so goods_info and re_buy_btn both
        // open the order URL. An empty URL does nothing.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Order order = getData().get(position);
                if (CommonUtils.isNotEmpty(order.getUrl())) {
                    WebViewActivity.start(activity, order.getUrl(), order.getGoods_title());
                }

            }
        });

        // Attached through setEmptyView with 50dp top and 70dp bottom padding, and kept GONE until
        // showEmptyView makes it visible.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.view_no_content, null);
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 50), 0, DensityUtils.dp2px(activity, 70));
        emptyView.setVisibility(View.GONE);
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Order order) {
        baseViewHolder.setText(R.id.order_id, "支付单号:" + order.getTrade_sn());
        baseViewHolder.setText(R.id.order_status, order.getStatus_str());

        // The image is loaded only for a non-empty thumb URL; the next line then hides the view
        // when the URL is empty.
        if (CommonUtils.isNotEmpty(order.getGoods_thumb())) {
            ImageLoader.loadWithPlaceholder(activity, order.getGoods_thumb(), (ImageView) baseViewHolder.getView(R.id.thumb), R.drawable.default_live_thumb, null);
        }
        baseViewHolder.setGone(R.id.thumb, CommonUtils.isNotEmpty(order.getGoods_thumb()));
        baseViewHolder.setText(R.id.title, order.getGoods_title());
        baseViewHolder.setText(R.id.tag_name, order.getGoods_label());
        baseViewHolder.setText(R.id.price, order.getA_amount());
        baseViewHolder.setText(R.id.coupon_num, order.getCoupon_amount());
        baseViewHolder.setText(R.id.amount_num, order.getU_amount());
        baseViewHolder.setText(R.id.pay_num, order.getMoney());
        baseViewHolder.setText(R.id.pay_time, "支付时间:" + order.getAddtime());

        // Only the exact string "1" for buy_again shows the re-buy button.
        baseViewHolder.setGone(R.id.re_buy_btn, "1".equals(order.getBuy_again()));

        baseViewHolder.addOnClickListener(R.id.goods_info, R.id.re_buy_btn);

        TextView textView = baseViewHolder.getView(R.id.order_status);
        // Only the status "succ" gets dark grey text; any other status, including null, is shown
        // in red.
        if ("succ".equals(order.getStatus())) {
            textView.setTextColor(0xFF333333);
        } else {
            textView.setTextColor(0xFFC53423);
        }

        // The coupon and balance rows are shown only when their amount parses to a value above
        // zero. For example, "0.00" hides the row and "5.5" shows it. The text is set earlier
        // either way.
        baseViewHolder.setGone(R.id.coupon_info, CommonUtils.parseDouble(order.getCoupon_amount()) > 0);
        baseViewHolder.setGone(R.id.amount_info, CommonUtils.parseDouble(order.getU_amount()) > 0);
    }

    /**
     * The owner calls this once it knows there are no orders.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }
}
