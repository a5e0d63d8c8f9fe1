/*
 * Holds direct references to the views of one inflated layout so callers can fill them without
 * repeated lookups. The constructor resolves each view once from the root, tags the root with this
 * binding and does nothing else. The class declares no binding variables and observes no fields,
 * so every data-binding hook below is a fixed no-op that reports there is nothing to bind.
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
import com.elnovia.android.R;
import com.elnovia.android.ui.self.VipView;

/**
 * Binding for layout/layout_mine_info1.xml: the views its callers read.
 */
public class LayoutMineInfo1Binding extends ViewDataBinding {
    /**
     * Each field is final and set once in the constructor by a lookup by id; a field is null if
     * the inflated root has no view with that id, so callers of an optional view should check it.
     */
    public final LinearLayout userInfoLayout;
    public final ImageView avatarImage;
    public final TextView userNameText;
    public final VipView userTagView;
    public final ImageView levelImage;
    public final TextView userIdText;
    public final LinearLayout identityLayout;
    public final RecyclerView identityList;
    public final LinearLayout statsLayout;
    public final LinearLayout followLayout;
    public final TextView followCountText;
    public final LinearLayout fansLayout;
    public final TextView fansCountText;
    public final LinearLayout pointsLayout;
    public final TextView pointsText;
    public final LinearLayout signInLayout;
    public final TextView signInText;
    public final View signInDot;
    public final FrameLayout messageButton;
    public final TextView messageCountText;
    public final TextView settingButton;

    /**
     * The 0 passed to the superclass is the count of observable local fields, which matches
     * onFieldChange never reporting a change. setRootTag runs last, after every field is set, so
     * the binding can later be retrieved from its root view.
     */
    public LayoutMineInfo1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.userInfoLayout = root.findViewById(R.id.user_info_layout);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.userNameText = root.findViewById(R.id.user_name_text);
        this.userTagView = root.findViewById(R.id.user_tag_view);
        this.levelImage = root.findViewById(R.id.level_image);
        this.userIdText = root.findViewById(R.id.user_id_text);
        this.identityLayout = root.findViewById(R.id.identity_layout);
        this.identityList = root.findViewById(R.id.identity_list);
        this.statsLayout = root.findViewById(R.id.stats_layout);
        this.followLayout = root.findViewById(R.id.follow_layout);
        this.followCountText = root.findViewById(R.id.follow_count_text);
        this.fansLayout = root.findViewById(R.id.fans_layout);
        this.fansCountText = root.findViewById(R.id.fans_count_text);
        this.pointsLayout = root.findViewById(R.id.points_layout);
        this.pointsText = root.findViewById(R.id.points_text);
        this.signInLayout = root.findViewById(R.id.sign_in_layout);
        this.signInText = root.findViewById(R.id.sign_in_text);
        this.signInDot = root.findViewById(R.id.sign_in_dot);
        this.messageButton = root.findViewById(R.id.message_button);
        this.messageCountText = root.findViewById(R.id.message_count_text);
        this.settingButton = root.findViewById(R.id.setting_button);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables; a caller using the
        // generic setter learns that the value was not taken.
        return false;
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
        // Always false, since no setter defers work for executeBindings to flush.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
