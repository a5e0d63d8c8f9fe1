/*
 * Binds the header of the dynamics page of a person's space. The constructor looks up the views
 * and wraps the space_header subtree in a DynamicHeader that holds the tab bar and follow button.
 * It also routes clicks on the three tabs, the follow button, and the follow and fans counts to a
 * PersonActivity supplied later. setSpaceBean copies the member's name, counts and avatar into the
 * views as soon as it is called, and setVariable forwards the two variable ids to these setters.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.bean.gson.space.SpaceBean;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * Binding for layout/head_space_dynamic.xml: the views its callers read and the variables they set.
 */
public class HeadSpaceDynamicBinding extends ViewDataBinding {
    public final TextView emptyView;
    public final DynamicHeader spaceHeader;
    private final ImageView spaceAvatarImage;
    private final TextView spaceNameText;
    private final LinearLayout spaceCountBar;
    private final TextView spaceFollowText;
    private final TextView spaceFansText;

    /**
     * Listeners read this field on each click, so taps made before setPersonActivity, or after it
     * is set to null, are ignored.
     */
    private PersonActivity mPersonActivity;
    private SpaceBean mSpaceBean;

    public HeadSpaceDynamicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.emptyView = root.findViewById(R.id.empty_view);
        // DynamicHeader searches only inside space_header, while the click listeners below search
        // the whole root.
        this.spaceHeader = new DynamicHeader(root.findViewById(R.id.space_header));
        this.spaceAvatarImage = root.findViewById(R.id.space_avatar_image);
        this.spaceNameText = root.findViewById(R.id.space_name_text);
        this.spaceCountBar = root.findViewById(R.id.space_count_bar);
        this.spaceFollowText = root.findViewById(R.id.space_follow_text);
        this.spaceFansText = root.findViewById(R.id.space_fans_text);
        // Tab clicks only tell the activity which tab was asked for; the selected look changes
        // only when a caller invokes spaceHeader.setSelectedTab.
        root.findViewById(R.id.space_dynamic_tab0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonActivity != null) mPersonActivity.selectTab(0);
            }
        });
        root.findViewById(R.id.space_dynamic_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonActivity != null) mPersonActivity.selectTab(1);
            }
        });
        root.findViewById(R.id.space_dynamic_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonActivity != null) mPersonActivity.selectTab(2);
            }
        });
        root.findViewById(R.id.follow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is passed on, so the activity receives the follow button
                // itself.
                if (mPersonActivity != null) mPersonActivity.follow(v);
            }
        });
        root.findViewById(R.id.space_follow_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonActivity != null) mPersonActivity.openFollowList();
            }
        });
        root.findViewById(R.id.space_fans_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPersonActivity != null) mPersonActivity.openFansList();
            }
        });
        setRootTag(root);
    }

    public void setPersonActivity(PersonActivity personActivity) {
        this.mPersonActivity = personActivity;
    }

    public void setSpaceBean(SpaceBean spaceBean) {
        this.mSpaceBean = spaceBean;
        // A null bean, or a bean without a member, leaves every view as it was, still showing the
        // previous member's values if any were set.
        if (spaceBean != null && spaceBean.getMember() != null) {
            TextViewBindingAdapter.setText(this.spaceNameText, spaceBean.getMember().getUsername());
            TextViewBindingAdapter.setText(this.spaceFollowText, spaceBean.getMember().getFollow());
            TextViewBindingAdapter.setText(this.spaceFansText, spaceBean.getMember().getFans());
            // ImageLoader gets the root view's Context and the avatar value as given; loading the
            // image is left to it.
            ImageLoader.load(getRoot().getContext(), spaceBean.getMember().getAvatar(), this.spaceAvatarImage);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Each known id is routed to its setter and returns true; a value of the wrong type throws
        // ClassCastException on the cast.
        if (BR.personActivity == variableId) {
            setPersonActivity((PersonActivity) variable);
        } else if (BR.spaceBean == variableId) {
            setSpaceBean((SpaceBean) variable);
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

    /**
     * Views of the space_header subtree, looked up once from the view passed in; a missing id
     * leaves its field null.
     */
    public static class DynamicHeader {
        public final TextView followButton;
        public final TextView roleTag;
        public final LinearLayout identityLayout;
        public final RecyclerView identityList;
        public final LinearLayout tabBar;

        DynamicHeader(View view) {
            this.followButton = view.findViewById(R.id.follow_button);
            this.roleTag = view.findViewById(R.id.role_tag);
            this.identityLayout = view.findViewById(R.id.identity_layout);
            this.identityList = view.findViewById(R.id.identity_list);
            this.tabBar = view.findViewById(R.id.tab_bar);
            this.tabs = new TextView[]{view.findViewById(R.id.space_dynamic_tab0),
                    view.findViewById(R.id.space_dynamic_tab1), view.findViewById(R.id.space_dynamic_tab2)};
        }

        private final TextView[] tabs;

        /**
         * Marks the tab of the space page that is showing: 0 home, 1 dynamics, 2 works.
         */
        public void setSelectedTab(int tab) {
            // Sets each tab's selected flag to whether its index equals tab, so exactly one tab is
            // selected for 0 to 2. For example, 1 gives false, true, false, and a value outside
            // that range, such as -1 or 3, clears all three.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == tab);
            }
        }
    }
}
