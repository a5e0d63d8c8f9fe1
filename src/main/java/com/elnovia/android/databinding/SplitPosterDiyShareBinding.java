/*
 * Connects the share screen's clickable views to SplitPosterDiyShareActivity: the constructor
 * installs one listener per action, and each listener forwards to the activity held in mActivity
 * at the moment of the click. The activity arrives through setActivity or through setVariable with
 * BR.activity; until then, and whenever it is null, clicks are ignored. Four views stay reachable
 * as public fields so the activity can fill in the image and the reward text.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterDiyShareActivity;

/**
 * Binding for layout/activity_split_poster_diy_share.xml: the views its callers read and the variables they set.
 */
public class SplitPosterDiyShareBinding extends ViewDataBinding {
    public final ImageView shareImage;
    public final LinearLayout rewardTextLayout;
    public final TextView rewardTextView;
    public final TextView rewardDetailButton;

    /**
     * Read only inside the click listeners, so replacing or clearing it changes where later clicks
     * go without re-registering anything.
     */
    private SplitPosterDiyShareActivity mActivity;

    public SplitPosterDiyShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.shareImage = root.findViewById(R.id.share_image);
        this.rewardTextLayout = root.findViewById(R.id.reward_text_layout);
        this.rewardTextView = root.findViewById(R.id.reward_text_view);
        this.rewardDetailButton = root.findViewById(R.id.reward_detail_button);
        // The copy, share and save views are looked up only to attach listeners and are not kept;
        // a layout without one of these ids makes the constructor throw NullPointerException here.
        root.findViewById(R.id.copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.copyLink();
            }
        });
        root.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share views differ only in the index handed to shareToPlatform: share_wechat
                // sends 0, share_moments 1 and share_save 2.
                if (mActivity != null) mActivity.shareToPlatform(0);
            }
        });
        root.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareToPlatform(1);
            }
        });
        root.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareToPlatform(2);
            }
        });
        this.rewardDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showRewardDialog();
            }
        });
        setRootTag(root);
    }

    public void setActivity(SplitPosterDiyShareActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            // The cast throws ClassCastException if a caller passes an object of another type
            // under BR.activity.
            setActivity((SplitPosterDiyShareActivity) variable);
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
