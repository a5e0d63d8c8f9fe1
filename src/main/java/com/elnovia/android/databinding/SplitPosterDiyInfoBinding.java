/*
 * Holds the views of a poster editor screen. The poster layout contains a template image, a
 * picture container, an avatar, invite text and a QR code, and a template RecyclerView sits beside
 * it. Three clicks go to the SplitPosterDiyInfoActivity set as activity: refreshHint calls
 * refreshPicture, hintText calls hideHint and confirmButton calls captureAndShare. The images and
 * texts are public for callers to fill, because this binding writes no content itself.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterDiyInfoActivity;

/**
 * Binding for layout/activity_split_poster_diy_info.xml: the views its callers read and the variables they set.
 */
public class SplitPosterDiyInfoBinding extends ViewDataBinding {
    public final LinearLayout posterLayout;
    public final ImageView templateImage;
    public final FrameLayout pictureContainer;
    public final ImageView avatarImage;
    public final TextView inviteText;
    public final ImageView qrCodeImage;
    public final TextView refreshHint;
    public final TextView hintText;
    public final RecyclerView templateRecyclerView;
    public final TextView confirmButton;

    /**
     * All three listeners read this field at click time, and while it is null, clicks on
     * refreshHint, hintText and confirmButton do nothing.
     */
    private SplitPosterDiyInfoActivity mActivity;

    public SplitPosterDiyInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.posterLayout = root.findViewById(R.id.poster_layout);
        this.templateImage = root.findViewById(R.id.template_image);
        this.pictureContainer = root.findViewById(R.id.picture_container);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.inviteText = root.findViewById(R.id.invite_text);
        this.qrCodeImage = root.findViewById(R.id.qr_code_image);
        this.refreshHint = root.findViewById(R.id.refresh_hint);
        this.hintText = root.findViewById(R.id.hint_text);
        this.templateRecyclerView = root.findViewById(R.id.template_recycler_view);
        this.confirmButton = root.findViewById(R.id.confirm_button);
        // The hint texts themselves are the click targets, not separate buttons.
        this.refreshHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.refreshPicture();
            }
        });
        this.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideHint();
            }
        });
        // captureAndShare runs only once an activity has been set.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.captureAndShare();
            }
        });
        setRootTag(root);
    }

    public void setActivity(SplitPosterDiyInfoActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.activity is the only accepted id, and a value of another type fails the cast.
        if (BR.activity == variableId) {
            setActivity((SplitPosterDiyInfoActivity) variable);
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
        // No local fields are observed, so there is never a change to handle.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * There is nothing to invalidate, because the binding holds only the click target, which the
     * listeners read live.
     */
    @Override
    public void invalidateAll() {
    }
}
