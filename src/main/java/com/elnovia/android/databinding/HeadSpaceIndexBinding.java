/*
 * Binds the header of the home page of a person's space: the banner, org, live, tv, score, song
 * and article views, plus an IndexHeader over the header subtree. The constructor looks up every
 * view once. It wires the three tabs, the Zhengren text, the three section titles, the follow and
 * fans counts and the follow button to a PersonActivity that setActivity supplies later.
 * setSpaceBean, or bindSpace, writes the member's name, counts and avatar and the Zhengren title
 * into the views at once, and callers fill the lists and toggle sections through the public
 * fields.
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
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.lihang.ShadowLayout;
import com.stx.xhb.androidx.XBanner;

/**
 * Binding for layout/head_space_index.xml: the views its callers read and the variables they set.
 */
public class HeadSpaceIndexBinding extends ViewDataBinding {
    public final TextView forbiddenView;
    public final LinearLayout contentView;
    public final TextView emptyView;
    public final LinearLayout tagView;
    public final XBanner bannerView;
    public final LinearLayout orgClickView;
    public final ImageView orgImage;
    public final TextView orgNameView;
    public final TextView orgTypeView;
    public final LinearLayout orgAuthBadge;
    public final ImageView orgAuthImage;
    public final View orgAuthDivider;
    public final ImageView orgCcdsView;
    public final LinearLayout sectionView;
    public final NoScrollListView liveRecycler;
    public final TextView sectionTv;
    public final RecyclerView tvRecycler;
    public final TextView sectionScore;
    public final RecyclerView scoreRecycler;
    public final TextView sectionSong;
    public final RecyclerView songRecycler;
    public final RecyclerView articleRecycler;
    public final TextView emptyContentView;
    /**
     * Wraps the header subtree; its tabs and follow button are looked up inside that view only.
     */
    public final IndexHeader header;
    private final ImageView spaceAvatarImage;
    private final TextView spaceNameText;
    private final TextView spaceZhengrenText;
    private final LinearLayout spaceCountBar;
    private final TextView spaceFollowText;
    private final TextView spaceFansText;
    private final LinearLayout spaceTabBar;

    /**
     * Every listener reads this on each click, so clicks before setActivity are ignored and a
     * later activity takes over without rewiring.
     */
    private PersonActivity mActivity;
    private SpaceBean mSpaceBean;

    public HeadSpaceIndexBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null for an id absent from the inflated layout; that field stays
        // null while the others are still found.
        this.forbiddenView = root.findViewById(R.id.forbidden_view);
        this.contentView = root.findViewById(R.id.content_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.tagView = root.findViewById(R.id.tag_view);
        this.bannerView = root.findViewById(R.id.banner_view);
        this.orgClickView = root.findViewById(R.id.org_click_view);
        this.orgImage = root.findViewById(R.id.org_image);
        this.orgNameView = root.findViewById(R.id.org_name_view);
        this.orgTypeView = root.findViewById(R.id.org_type_view);
        this.orgAuthBadge = root.findViewById(R.id.org_auth_badge);
        this.orgAuthImage = root.findViewById(R.id.org_auth_image);
        this.orgAuthDivider = root.findViewById(R.id.org_auth_divider);
        this.orgCcdsView = root.findViewById(R.id.org_ccds_view);
        this.sectionView = root.findViewById(R.id.section_view);
        this.liveRecycler = root.findViewById(R.id.live_recycler);
        this.sectionTv = root.findViewById(R.id.section_tv);
        this.tvRecycler = root.findViewById(R.id.tv_recycler);
        this.sectionScore = root.findViewById(R.id.section_score);
        this.scoreRecycler = root.findViewById(R.id.score_recycler);
        this.sectionSong = root.findViewById(R.id.section_song);
        this.songRecycler = root.findViewById(R.id.song_recycler);
        this.articleRecycler = root.findViewById(R.id.article_recycler);
        this.emptyContentView = root.findViewById(R.id.empty_content_view);
        // The header view must exist, because IndexHeader calls findViewById on it directly and a
        // missing header id would throw there.
        this.header = new IndexHeader(root.findViewById(R.id.header));
        this.spaceAvatarImage = root.findViewById(R.id.space_avatar_image);
        this.spaceNameText = root.findViewById(R.id.space_name_text);
        this.spaceZhengrenText = root.findViewById(R.id.space_zhengren_text);
        this.spaceCountBar = root.findViewById(R.id.space_count_bar);
        this.spaceFollowText = root.findViewById(R.id.space_follow_text);
        this.spaceFansText = root.findViewById(R.id.space_fans_text);
        this.spaceTabBar = root.findViewById(R.id.space_tab_bar);
        // These listeners only forward the tab number; the tab highlight changes through
        // header.selectTab.
        root.findViewById(R.id.space_index_tab0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(0);
            }
        });
        root.findViewById(R.id.space_index_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(1);
            }
        });
        root.findViewById(R.id.space_index_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(2);
            }
        });
        // When the bean has no Zhengren, setSpaceBean hides this text as GONE, and it can no
        // longer be tapped.
        this.spaceZhengrenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openZhengren();
            }
        });
        // The section titles open the person's lists on HisActivity's tab of their type (0 video, 1 songs, 2 scores).
        int[] sections = {R.id.section_tv, R.id.section_song, R.id.section_score};
        for (int i = 0; i < sections.length; i++) {
            // A fresh final copy per pass is needed because the anonymous listener cannot capture
            // the changing loop variable; reordering sections changes which position each title
            // sends.
            final int position = i;
            root.findViewById(sections[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a tap on section_score, the third entry, calls
                    // openHisActivity(2).
                    if (mActivity != null) mActivity.openHisActivity(position);
                }
            });
        }
        // The count texts are wired here and get their values from setSpaceBean.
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
        root.findViewById(R.id.follow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view itself is passed to follow.
                if (mActivity != null) mActivity.follow(v);
            }
        });
        setRootTag(root);
    }

    /**
     * Replaces the click target for all listeners at once; null turns every click into a no-op.
     */
    public void setActivity(PersonActivity activity) {
        this.mActivity = activity;
    }

    public void setSpaceBean(SpaceBean spaceBean) {
        // Stored before the null checks, so even a null or member-less bean replaces the kept
        // reference while the views stay unchanged.
        this.mSpaceBean = spaceBean;
        // Nothing below runs for a null bean or a null member, including the Zhengren visibility,
        // so the views keep whatever they showed before.
        if (spaceBean != null && spaceBean.getMember() != null) {
            TextViewBindingAdapter.setText(this.spaceNameText, spaceBean.getMember().getUsername());
            TextViewBindingAdapter.setText(this.spaceFollowText, spaceBean.getMember().getFollow());
            TextViewBindingAdapter.setText(this.spaceFansText, spaceBean.getMember().getFans());
            // Visibility and title follow the same null test: a bean whose getZhengren() returns
            // null hides the text as GONE, taking no space; otherwise the text shows with that
            // object's title.
            this.spaceZhengrenText.setVisibility(spaceBean.getZhengren() == null ? View.GONE : View.VISIBLE);
            if (spaceBean.getZhengren() != null) {
                TextViewBindingAdapter.setText(this.spaceZhengrenText, spaceBean.getZhengren().getTitle());
            }
            // The avatar loads last, after all text is set, using the root view's Context.
            ImageLoader.load(getRoot().getContext(), spaceBean.getMember().getAvatar(), this.spaceAvatarImage);
        }
    }

    /**
     * The index header binds the whole space at once; it stands for the spaceBean variable's
     * setter under the name IndexFragment calls.
     */
    public void bindSpace(SpaceBean spaceBean) {
        // Same effect as setVariable(BR.spaceBean, spaceBean); nothing else is updated.
        setSpaceBean(spaceBean);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Known ids return true after their setter runs; any other id returns false and changes
        // nothing.
        if (BR.activity == variableId) {
            setActivity((PersonActivity) variable);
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
     * Views inside the header subtree; every lookup searches only the view given to the
     * constructor.
     */
    public static class IndexHeader {
        public final ImageView headTop;
        public final LinearLayout headerInfoView;
        public final ImageView headIconA;
        public final ImageView headIconB;
        public final ImageView headIconC;
        public final TextView followButton;
        public final LinearLayout identityContainer;
        public final TextView identityLabel;
        public final RecyclerView flagRecycler;
        public final View headerSpaceView;
        public final ShadowLayout tabLayout;

        IndexHeader(View view) {
            this.headTop = view.findViewById(R.id.head_top);
            this.headerInfoView = view.findViewById(R.id.header_info_view);
            this.headIconA = view.findViewById(R.id.head_icon_a);
            this.headIconB = view.findViewById(R.id.head_icon_b);
            this.headIconC = view.findViewById(R.id.head_icon_c);
            this.followButton = view.findViewById(R.id.follow_button);
            this.identityContainer = view.findViewById(R.id.identity_container);
            this.identityLabel = view.findViewById(R.id.identity_label);
            this.flagRecycler = view.findViewById(R.id.flag_recycler);
            this.headerSpaceView = view.findViewById(R.id.header_space_view);
            this.tabLayout = view.findViewById(R.id.tab_layout);
            // The three tab views are kept in index order, so selectTab's index matches the tab
            // clicked, which sends the same number to PersonActivity.selectTab.
            this.tabs = new TextView[]{view.findViewById(R.id.space_index_tab0),
                    view.findViewById(R.id.space_index_tab1), view.findViewById(R.id.space_index_tab2)};
        }

        private final TextView[] tabs;

        /**
         * Marks the tab of the space page that is showing: 0 home, 1 dynamics, 2 works.
         */
        public void selectTab(int tab) {
            // Each pass compares the tab's index with the argument: selectTab(2) leaves only
            // space_index_tab2 selected, and a value outside 0 to 2 deselects all three. Clicks do
            // not call this, so the caller must.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == tab);
            }
        }
    }
}
