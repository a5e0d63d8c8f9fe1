/*
 * Binds the header of the works page of a person's space: an OpusHeader over the header subtree,
 * the member views, a live list and four filter texts. Tab, follow, follow-count and fans-count
 * clicks go to a PersonActivity, while filter clicks go to an OpusFragment; both are supplied
 * after construction and read at click time. setOpusType marks the selected filter, and
 * setSpaceBean writes the member's name, counts and avatar into the views when called. setVariable
 * maps the four variable ids onto these setters.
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
import com.elnovia.android.fragment.space.OpusFragment;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.util.imageloader.ImageLoader;

/**
 * Binding for layout/head_space_opus.xml: the views its callers read and the variables they set.
 */
public class HeadSpaceOpusBinding extends ViewDataBinding {
    public final TextView opusTitle;
    public final NoScrollListView liveList;
    public final TextView emptyView;
    public final OpusHeader spaceHeader;
    private final ImageView spaceAvatarImage;
    private final TextView spaceNameText;
    private final TextView spaceFollowText;
    private final TextView spaceFansText;
    private final LinearLayout opusFilterBar;
    private final TextView opusFilter0;
    private final TextView opusFilter1;
    private final TextView opusFilter2;
    private final TextView opusFilter3;

    /**
     * Last value passed to setOpusType, kept as given even when it matches no filter.
     */
    private int mOpusType;
    private PersonActivity mActivity;
    private OpusFragment mFragment;
    private SpaceBean mSpaceBean;

    public HeadSpaceOpusBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A missing id leaves its field null; the filter fields are used again later through
        // opusFilters.
        this.opusTitle = root.findViewById(R.id.opus_title);
        this.liveList = root.findViewById(R.id.live_list);
        this.emptyView = root.findViewById(R.id.empty_view);
        // OpusHeader calls findViewById on the view found here, so the layout must contain
        // space_header.
        this.spaceHeader = new OpusHeader(root.findViewById(R.id.space_header));
        this.spaceAvatarImage = root.findViewById(R.id.space_avatar_image);
        this.spaceNameText = root.findViewById(R.id.space_name_text);
        this.spaceFollowText = root.findViewById(R.id.space_follow_text);
        this.spaceFansText = root.findViewById(R.id.space_fans_text);
        this.opusFilterBar = root.findViewById(R.id.opus_filter_bar);
        this.opusFilter0 = root.findViewById(R.id.opus_filter0);
        this.opusFilter1 = root.findViewById(R.id.opus_filter1);
        this.opusFilter2 = root.findViewById(R.id.opus_filter2);
        this.opusFilter3 = root.findViewById(R.id.opus_filter3);
        // The tab listeners only forward the index; highlighting goes through
        // spaceHeader.setTabIndex.
        root.findViewById(R.id.space_opus_tab0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(0);
            }
        });
        root.findViewById(R.id.space_opus_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(1);
            }
        });
        root.findViewById(R.id.space_opus_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(2);
            }
        });
        root.findViewById(R.id.follow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view goes to follow as its argument.
                if (mActivity != null) mActivity.follow(v);
            }
        });
        root.findViewById(R.id.space_follow_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openFollowList();
            }
        });
        root.findViewById(R.id.space_fans_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openFansList();
            }
        });
        // Filter clicks ask the fragment to change type and do not touch the highlight, which
        // changes only once setOpusType is called on this binding, for example through
        // setVariable(BR.opusType, …).
        root.findViewById(R.id.opus_filter0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.setOpusType(0);
            }
        });
        root.findViewById(R.id.opus_filter1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.setOpusType(1);
            }
        });
        root.findViewById(R.id.opus_filter2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.setOpusType(2);
            }
        });
        root.findViewById(R.id.opus_filter3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.setOpusType(3);
            }
        });
        // Built last, from the filter fields found above, in the same order as the listeners' type
        // numbers 0 to 3.
        this.opusFilters = new View[]{this.opusFilter0, this.opusFilter1, this.opusFilter2, this.opusFilter3};
        setRootTag(root);
    }

    /**
     * Selects only the filter whose position equals opusType: 3 selects opus_filter3 and deselects
     * the rest, while -1 or 4 deselects all four. Relies on opusFilters, which the constructor
     * fills before returning.
     */
    public void setOpusType(int opusType) {
        this.mOpusType = opusType;
        for (int i = 0; i < opusFilters.length; i++) {
            opusFilters[i].setSelected(i == opusType);
        }
    }

    /**
     * Listeners read the activity on each click, so a null or unset one makes those taps no-ops.
     */
    public void setActivity(PersonActivity activity) {
        this.mActivity = activity;
    }

    /**
     * The fragment receives filter clicks only; until it is set, they do nothing.
     */
    public void setFragment(OpusFragment fragment) {
        this.mFragment = fragment;
    }

    public void setSpaceBean(SpaceBean spaceBean) {
        this.mSpaceBean = spaceBean;
        // A null bean or member leaves the name, counts and avatar as they were.
        if (spaceBean != null && spaceBean.getMember() != null) {
            TextViewBindingAdapter.setText(this.spaceNameText, spaceBean.getMember().getUsername());
            TextViewBindingAdapter.setText(this.spaceFollowText, spaceBean.getMember().getFollow());
            TextViewBindingAdapter.setText(this.spaceFansText, spaceBean.getMember().getFans());
            // Uses the root view's Context; the avatar value is passed to ImageLoader as given.
            ImageLoader.load(getRoot().getContext(), spaceBean.getMember().getAvatar(), this.spaceAvatarImage);
        }
    }

    private final View[] opusFilters;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.opusType == variableId) {
            // safeUnbox maps a null Integer to 0, so setVariable(BR.opusType, null) selects
            // opus_filter0; a non-Integer value throws ClassCastException on the cast.
            setOpusType(safeUnbox((Integer) variable));
        } else if (BR.activity == variableId) {
            setActivity((PersonActivity) variable);
        } else if (BR.fragment == variableId) {
            setFragment((OpusFragment) variable);
        } else if (BR.spaceBean == variableId) {
            setSpaceBean((SpaceBean) variable);
        } else {
            // Unknown ids return false and change nothing.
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
     * Views of the header subtree, searched only within the view given to the constructor.
     */
    public static class OpusHeader {
        public final LinearLayout infoLayout;
        public final TextView modelLabel;
        public final TextView followButton;
        public final LinearLayout statsLayout;
        public final LinearLayout flagLayout;
        public final RecyclerView flagList;
        public final LinearLayout actionLayout;
        public final LinearLayout menuLayout;
        public final LinearLayout tabBar;

        OpusHeader(View view) {
            this.infoLayout = view.findViewById(R.id.info_layout);
            this.modelLabel = view.findViewById(R.id.model_label);
            this.followButton = view.findViewById(R.id.follow_button);
            this.statsLayout = view.findViewById(R.id.stats_layout);
            this.flagLayout = view.findViewById(R.id.flag_layout);
            this.flagList = view.findViewById(R.id.flag_list);
            this.actionLayout = view.findViewById(R.id.action_layout);
            this.menuLayout = view.findViewById(R.id.menu_layout);
            this.tabBar = view.findViewById(R.id.tab_bar);
            // The tabs are kept in index order, so setTabIndex's argument matches the number each
            // tab sends to PersonActivity.selectTab.
            this.tabs = new TextView[]{view.findViewById(R.id.space_opus_tab0),
                    view.findViewById(R.id.space_opus_tab1), view.findViewById(R.id.space_opus_tab2)};
        }

        private final TextView[] tabs;

        /**
         * Marks the tab of the space page that is showing: 0 home, 1 dynamics, 2 works.
         */
        public void setTabIndex(int index) {
            // setTabIndex(0) selects only space_opus_tab0; an index outside 0 to 2 clears all
            // three.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == index);
            }
        }
    }
}
