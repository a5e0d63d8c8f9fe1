/*
 * Builds one row per available way to buy a programme, in a fixed order: single programme, whole
 * column, membership. A row is added only when its goods exists and has a non-empty id, so the
 * list may hold none, one, two or three rows. Tapping a row opens the product page for that goods
 * id and closes the dialog.
 */
package com.elnovia.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBeanV1;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;

/**
 * The ways to unlock a paid programme (购买方式): the programme alone, its column, or the full
 * membership, each with its price; a choice opens that goods page, where it is bought.
 */
public class BuyDialog extends BaseActionDialog {

    private final ProgramBeanV1.GoodsList goodsList;

    public BuyDialog(BaseActivity context, ProgramBeanV1.GoodsList goodsList) {
        super(context, R.style.loading_dialog);
        this.goodsList = goodsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tv_buy);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout options = findViewById(R.id.buy_options);
        // The order of these calls is the order of the rows on screen.
        addOption(options, "单独购买本节目", goodsList.getS_goods());
        addOption(options, "购买整个栏目", goodsList.getVideo_goods());
        addOption(options, "开通会员", goodsList.getZvip_goods());
    }

    private void addOption(LinearLayout options, String label, final ProductBean goods) {
        // Goods without an id cannot open a product page, so no row is shown for it.
        if (goods == null || !CommonUtils.isNotEmpty(goods.getId())) {
            return;
        }
        // Inflating with the parent but without attaching gives the row the container's layout
        // params; addView below attaches it. A goods with an empty price shows a blank price
        // instead of a bare "筝币".
        View row = LayoutInflater.from(context).inflate(R.layout.item_tv_buy_option, options, false);
        ((TextView) row.findViewById(R.id.option_label)).setText(label);
        ((TextView) row.findViewById(R.id.option_title)).setText(goods.getTitle());
        ((TextView) row.findViewById(R.id.option_price)).setText(
                CommonUtils.isNotEmpty(goods.getPrice()) ? goods.getPrice() + "筝币" : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product page is started before the dialog closes, using the goods captured
                // for this row.
                ProductActivityV1.start(context, goods.getId());
                dismiss();
            }
        });
        options.addView(row);
    }
}
