/*
 * Holds the views of the region organ card screen and turns four clicks into calls on the
 * RegionOrganCardActivity. One click copies the share link, and three go to a single
 * shareToPlatform method that tells them apart by an index. The activity is the only variable; it
 * can be set directly or through setVariable, and clicks before it is set are ignored.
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
import com.elnovia.android.activity.RegionOrganCardActivity;

/**
 * Binding for layout/activity_region_organ_card.xml: the views its callers read and the variable they set.
 */
public class RegionOrganCardBinding extends ViewDataBinding {
    public final LinearLayout cardLayout;
    public final ImageView thumbImage;
    public final TextView titleText;
    public final LinearLayout ccdsLayout;
    public final TextView ccdsText;
    public final TextView contactText;
    public final ImageView qrImage;

    private RegionOrganCardActivity mActivity;

    public RegionOrganCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.cardLayout = root.findViewById(R.id.card_layout);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.titleText = root.findViewById(R.id.title_text);
        this.ccdsLayout = root.findViewById(R.id.ccds_layout);
        this.ccdsText = root.findViewById(R.id.ccds_text);
        this.contactText = root.findViewById(R.id.contact_text);
        this.qrImage = root.findViewById(R.id.qr_image);
        root.findViewById(R.id.copy_link_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.copyShareLink();
            }
        });
        // The array order fixes the index each button passes: share_circle_button sends 0,
        // share_friend_button 1 and save_image_button 2, so reordering the array changes what
        // shareToPlatform receives.
        int[] shareButtons = {R.id.share_circle_button, R.id.share_friend_button, R.id.save_image_button};
        for (int i = 0; i < shareButtons.length; i++) {
            // Copied into a final local on each iteration so that each listener keeps its own
            // index instead of reading the loop variable.
            final int type = i; // 0 朋友圈, 1 好友, 2 保存
            root.findViewById(shareButtons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) mActivity.shareToPlatform(type);
                }
            });
        }
        // Tags the root with this binding only after all four listeners are attached.
        setRootTag(root);
    }

    public void setActivity(RegionOrganCardActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((RegionOrganCardActivity) variable);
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
