package com.elnovia.android.ui.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * The goods of a class over its video: a small button that unfolds into the goods card (cover,
 * title, price); a tap on the card opens the goods page. Hidden when there are no goods.
 */
public class ExpandView extends LinearLayout {

    private final View buttonView;
    private final View cardView;
    private final ImageView thumbView;
    private final TextView titleView;
    private final TextView priceView;
    private ProductBean goods;

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_expand_goods, this, true);
        buttonView = v.findViewById(R.id.expand_button);
        cardView = v.findViewById(R.id.expand_card);
        thumbView = v.findViewById(R.id.expand_thumb);
        titleView = v.findViewById(R.id.expand_title);
        priceView = v.findViewById(R.id.expand_price);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cardView.setVisibility(cardView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goods != null && CommonUtils.isNotEmpty(goods.getId())) {
                    ProductActivityV1.start(getContext(), goods.getId());
                }
            }
        });
        cardView.setVisibility(GONE);
    }

    public void setData(ProductBean goods) {
        this.goods = goods;
        if (goods == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(goods.getTitle());
        priceView.setText(CommonUtils.isNotEmpty(goods.getPrice()) ? goods.getPrice() + "筝币" : "");
        ImageLoader.load(getContext(), goods.getThumb(), thumbView, R.drawable.default_rec, null);
    }
}
