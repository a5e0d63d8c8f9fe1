package com.elnovia.android.ui.recycleview;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of an organisation's form in a grid: reordered by dragging, each with a delete
 * mark the screen listens to.
 */
public class PicGridAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    private final Context context;

    public PicGridAdapter(Context context) {
        super(R.layout.item_pick_img, new ArrayList<String>());
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoader.load(context, item, (ImageView) helper.getView(R.id.image));
        helper.addOnClickListener(R.id.delete);
    }
}
