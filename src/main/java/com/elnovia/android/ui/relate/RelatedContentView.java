package com.elnovia.android.ui.relate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * One related item on the programme page (the song, accompaniment, score or programme that goes
 * with it): a label, cover, title and performer; a tap opens the item (see the subclasses).
 */
public abstract class RelatedContentView extends LinearLayout {

    protected final TextView labelView;
    protected final ImageView thumbView;
    protected final TextView titleView;
    protected final TextView infoView;
    protected final TvVipTapView vipTapView;
    protected String id;

    public RelatedContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_related_content, this, true);
        labelView = v.findViewById(R.id.related_label);
        thumbView = v.findViewById(R.id.related_thumb);
        titleView = v.findViewById(R.id.related_title);
        infoView = v.findViewById(R.id.related_info);
        vipTapView = v.findViewById(R.id.related_vip);
        labelView.setText(label());
        // Shown by the page once it has an item for this section.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNotEmpty(id)) {
                    open(id);
                }
            }
        });
    }

    /** The section name shown above the item. */
    protected abstract String label();

    /** Opens the item. */
    protected abstract void open(String id);

    public void setData(String title, String pic, String zhengren, String id) {
        this.id = id;
        titleView.setText(title);
        infoView.setText(CommonUtils.isNotEmpty(zhengren) ? zhengren : "");
        ImageLoader.load(getContext(), pic, thumbView, R.drawable.default_rec, null);
    }
}
