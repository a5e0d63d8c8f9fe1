/*
 * Fills one song list item from a ContentBean. The title and description are written to their
 * TextViews, and the thumb is loaded into thumbImage through ImageLoader. The views are private,
 * so setBean and setVariable with BR.bean are the only entry points.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * Binding for layout/item_space_opus_song.xml: the views its callers read and the variables they set.
 */
public class SongItemBinding extends ViewDataBinding {
    private final ImageView thumbImage;
    private final TextView titleText;
    private final TextView descriptionText;

    private ContentBean mBean;

    public SongItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.titleText = root.findViewById(R.id.title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        setRootTag(root);
    }

    public void setBean(ContentBean bean) {
        this.mBean = bean;
        // A null bean writes null to both texts, but the image load below is skipped, so
        // thumbImage is left as it was.
        TextViewBindingAdapter.setText(this.titleText, bean == null ? null : bean.getTitle());
        TextViewBindingAdapter.setText(this.descriptionText, bean == null ? null : bean.getDescription());
        // The image is loaded with the context of this item's root view.
        if (bean != null) ImageLoader.load(getRoot().getContext(), bean.getThumb(), this.thumbImage);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.bean maps to a setter, and a value that is not a ContentBean fails the cast.
        if (BR.bean == variableId) {
            setBean((ContentBean) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered in the constructor, so no change is ever reported.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
