/*
 * Lists exchange options for one ProductBean set through setProduct. Each row shows that shared
 * product in a GoodsView, a column description chosen by the row's typeid and d_status, a validity
 * date, and an exchange button. Tapping the button opens an AskExchangeDialog that combines
 * product fields with the tapped row's day length, code and typeid. setProduct must be called
 * before rows bind and before any tap: convert skips binding while product is null, and the click
 * handler reads product without a check.
 */
package com.elnovia.android.adapter.coupon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.GoodsView;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

import java.text.SimpleDateFormat;

public class GoodsProductV1Adapter extends BaseQuickAdapter<ExchangeGoodsBean, BaseViewHolder> {

    private final BaseActivity activity;
    /**
     * One product is shared by every row. It is replaced only through setProduct.
     */
    private ProductBean product;

    public GoodsProductV1Adapter(BaseActivity activity) {
        super(R.layout.adapter_goods_product_v1);
        this.activity = activity;
        // Fires only for child views registered with addOnClickListener in convert, which is only
        // the action button.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes the adapter's data list, so the tapped row's goods supply the
                // day length, code and typeid.
                ExchangeGoodsBean goods = getData().get(position);
                // When product has no live object, the dialog gets a null state, false for the
                // recording flag and a null start time.
                BaseAlertDialog dialog = new AskExchangeDialog(activity, product.getTitle(), goods.getDay_length(),product.getLive()!=null?product.getLive().getState():null, product.getLive() != null ? product.getLive().hasRecorde() : false, product.getLive() != null ? product.getLive().getStart_time() : null, goods.getCode(), goods.getTypeid(), product.getId(), product.getOverduedate());
                dialog.show();
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ExchangeGoodsBean goods) {
        if (goods != null && product != null) {

            // The typeid string selects the description branch below.
            String hex = goods.getTypeid();
            // All rows share one product, so its typeid is that of the most recently bound row.
            // The click dialog reads typeid from the tapped row instead.
            product.setTypeid(hex);
            GoodsView goodsView = (GoodsView) helper.getView(R.id.goods);
            View backgroundView = helper.getView(R.id.otherlayout);
            TextView des = (TextView) helper.getView(R.id.overdutetime);
            TextView action = (TextView) helper.getView(R.id.action);
            goodsView.setData(product);
            String status = goods.getD_status();
            // Registering the action child is what routes button taps to the listener set in the
            // constructor.
            helper.addOnClickListener(R.id.action);

            // An empty typeid skips the switch, leaving whatever description setData produced.
            if (CommonUtils.isNotEmpty(hex)) {
                switch (hex) {

                    // With status "2" and an overdue date, the date alone is shown. Otherwise, a
                    // non-empty day length yields a duration label that contains the product's
                    // overdue date rather than the day count.
                    case "162":
                        if ("2".equals(status) && CommonUtils.isNotEmpty(product.getOverduedate())) {
                            goodsView.setColumnDes(product.getOverduedate());
                        } else {
                            if (CommonUtils.isNotEmpty(goods.getDay_length())) {
                                String cycle = "兑换时长:" + product.getOverduedate();
                                goodsView.setColumnDes(cycle);
                            } else {
                                goodsView.setColumnDes("");
                            }
                        }
                        break;

                    case "161":
                        // 不修改栏目描述
                        break;

                    // With status "2" and an overdue date, the row shows an expiry label around
                    // that date. Otherwise it shows the day length in days, or clears the
                    // description when there is none.
                    default:
                        if ("2".equals(status) && CommonUtils.isNotEmpty(product.getOverduedate())) {
                            goodsView.setColumnDes("至" + product.getOverduedate() + "到期");
                        } else {
                            if (CommonUtils.isNotEmpty(goods.getDay_length())) {
                                goodsView.setColumnDes("兑换时长:" + goods.getDay_length() + "天");
                            } else {
                                goodsView.setColumnDes("");
                            }
                        }
                        break;
                }
            }

            // 处理有效期
            String date = new SimpleDateFormat("yyyy-MM-dd").format(CommonUtils.toLong(goods.getValidity_time()) * 1000L);
            // The date on the line above treats validity_time as seconds and scales it to
            // milliseconds, so 86400 becomes 86,400,000.
            backgroundView.setVisibility(View.VISIBLE);
            des.setText("有效期至" + date);
            // Every bound row gets the same red, clickable exchange button, whatever its d_status.
            action.setText("立即兑换");
            action.setBackgroundResource(R.color.red);
            action.setClickable(true);

        }
    }

    /**
     * Only stores the reference. Rows already on screen keep the old product until the adapter
     * binds them again.
     */
    public void setProduct(ProductBean product) {

        this.product = product;
    }

}
