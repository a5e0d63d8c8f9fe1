/*
 * Finds the share screen's views once, keeps them in public fields, and sends each tap to the
 * PicShareActivity stored by setActivity. A caller builds the binding over an inflated root, then
 * sets the activity directly or through setVariable with BR.activity. Until that happens, every
 * tap is ignored. No observable data is tracked, so the change hooks below all report nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.PicShareActivity;

/**
 * Binding for layout/activity_pic_share.xml: the views its callers read and the variables they set.
 */
public class ActivityPicShareBinding extends ViewDataBinding {
    /**
     * Each public view is the view with the matching id, looked up in the constructor. failView
     * must exist in the layout, because a listener is attached to it at once.
     */
    public final LinearLayout topLayout;
    public final TextView titleText;
    public final ImageView shareImage;
    public final ProgressBar loadingView;
    public final TextView failView;
    public final TextView shareToText;

    /**
     * This is the target of every click handler. It is null until setActivity runs, and setting it
     * back to null turns all taps into no-ops.
     */
    private PicShareActivity mActivity;

    public ActivityPicShareBinding(DataBindingComponent bindingComponent, View root) {
        // The final 0 is the number of observable local fields the base class tracks, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        this.topLayout = root.findViewById(R.id.top_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.shareImage = root.findViewById(R.id.share_image);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.failView = root.findViewById(R.id.fail_view);
        this.shareToText = root.findViewById(R.id.share_to_text);
        root.findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closeActivity();
            }
        });
        // failView is also a control: tapping it calls loadImage on the activity.
        this.failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.loadImage();
            }
        });
        // The five share buttons pass their position, 0 through 4, to share2. Tapping share3, for
        // example, calls share2(3), so the mapping from index to destination lives in the
        // activity.
        root.findViewById(R.id.share0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.share2(0);
            }
        });
        root.findViewById(R.id.share1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.share2(1);
            }
        });
        root.findViewById(R.id.share2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.share2(2);
            }
        });
        root.findViewById(R.id.share3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.share2(3);
            }
        });
        root.findViewById(R.id.share4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.share2(4);
            }
        });
        root.findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.saveImage();
            }
        });
        // Tags the root view with this binding so library lookups on that view return it. It runs
        // after every field and listener is set up.
        setRootTag(root);
    }

    public void setActivity(PicShareActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true only for BR.activity, and false for any other id, so a caller can tell the
        // variable is not part of this layout. A value of another type throws ClassCastException
        // at the cast, and null clears the activity.
        if (BR.activity == variableId) {
            setActivity((PicShareActivity) variable);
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
