/*
 * Drives the channel tab of the index screen. The constructor finds the top bar, the user and auth
 * rows, the organ, chuan cheng and zheng ren sections, the news and region tabs and the publish
 * button, then attaches click listeners that forward each tap to an IndexChannelFragment. The
 * fragment and four display values arrive through setters or setVariable, and each setter updates
 * its views immediately, so nothing waits in executeBindings. Listeners read mFragment at tap
 * time, so taps before setFragment, or after it is set to null, are ignored. setTabType switches
 * between the news list and the region panel.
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
import com.elnovia.android.fragment.index.index.IndexChannelFragment;
import com.elnovia.android.ui.NoScrollGridView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_index_channel.xml: the views its callers read and the variables they set.
 */
public class FragmentIndexChannelBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final TextView cityText;
    public final ImageView avatarImage;
    public final TextView userNameText;
    public final LinearLayout authLayout;
    public final ImageView authIcon;
    public final TextView authStatusText;
    public final LinearLayout provinceTipLayout;
    public final LinearLayout noOrganLayout;
    public final LinearLayout organLayout;
    public final TextView organTitleText;
    public final TextView organTypeText;
    public final LinearLayout organMenuLayout;
    public final TextView organStateButton;
    public final TextView organEditButton;
    public final LinearLayout chuanChengLayout;
    public final RecyclerView chuanChengList;
    public final LinearLayout chuanChengEmptyLayout;
    public final LinearLayout zhengRenLayout;
    public final NoScrollGridView zhengRenGrid;
    public final TextView zhengRenMore;
    public final TextView newsTab;
    public final TextView regionTab;
    public final LinearLayout newsLayout;
    public final TextView newsTitleText;
    public final RecyclerView newsRecyclerView;
    public final LinearLayout newsEmptyLayout;
    public final TabLayout regionTabLayout;
    public final TextView provinceListTitle;
    public final RecyclerView regionRecyclerView;
    public final TextView publishButton;
    /**
     * These lookups are private. userLayout, regionPanel and regionTypeText are driven by the
     * listeners or setters below, and none of these views is exposed to callers.
     */
    private final LinearLayout topBar;
    private final LinearLayout userLayout;
    private final TextView provinceTipText;
    private final LinearLayout tabBar;
    private final TextView newsEmptyText;
    private final LinearLayout regionPanel;
    private final TextView regionTypeText;

    /**
     * These store the last value given to each setter. mTabType holds the raw int after
     * setVariable has unboxed any null to 0.
     */
    private String mCityName;
    private IndexChannelFragment mFragment;
    private String mProvinceName;
    private String mRegionType;
    private int mTabType;

    public FragmentIndexChannelBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Every lookup below returns null if the layout lacks that id. For a view that gets a
        // listener in this constructor, that throws at once; the others simply stay null for
        // callers.
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.cityText = root.findViewById(R.id.city_text);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.userNameText = root.findViewById(R.id.user_name_text);
        this.authLayout = root.findViewById(R.id.auth_layout);
        this.authIcon = root.findViewById(R.id.auth_icon);
        this.authStatusText = root.findViewById(R.id.auth_status_text);
        this.provinceTipLayout = root.findViewById(R.id.province_tip_layout);
        this.noOrganLayout = root.findViewById(R.id.no_organ_layout);
        this.organLayout = root.findViewById(R.id.organ_layout);
        this.organTitleText = root.findViewById(R.id.organ_title_text);
        this.organTypeText = root.findViewById(R.id.organ_type_text);
        this.organMenuLayout = root.findViewById(R.id.organ_menu_layout);
        this.organStateButton = root.findViewById(R.id.organ_state_button);
        this.organEditButton = root.findViewById(R.id.organ_edit_button);
        this.chuanChengLayout = root.findViewById(R.id.chuan_cheng_layout);
        this.chuanChengList = root.findViewById(R.id.chuan_cheng_list);
        this.chuanChengEmptyLayout = root.findViewById(R.id.chuan_cheng_empty_layout);
        this.zhengRenLayout = root.findViewById(R.id.zheng_ren_layout);
        this.zhengRenGrid = root.findViewById(R.id.zheng_ren_grid);
        this.zhengRenMore = root.findViewById(R.id.zheng_ren_more);
        this.newsTab = root.findViewById(R.id.news_tab);
        this.regionTab = root.findViewById(R.id.region_tab);
        this.newsLayout = root.findViewById(R.id.news_layout);
        this.newsTitleText = root.findViewById(R.id.news_title_text);
        this.newsRecyclerView = root.findViewById(R.id.news_recycler_view);
        this.newsEmptyLayout = root.findViewById(R.id.news_empty_layout);
        this.regionTabLayout = root.findViewById(R.id.region_tab_layout);
        this.provinceListTitle = root.findViewById(R.id.province_list_title);
        this.regionRecyclerView = root.findViewById(R.id.region_recycler_view);
        this.publishButton = root.findViewById(R.id.publish_button);
        this.topBar = root.findViewById(R.id.top_bar);
        this.userLayout = root.findViewById(R.id.user_layout);
        this.provinceTipText = root.findViewById(R.id.province_tip_text);
        this.tabBar = root.findViewById(R.id.tab_bar);
        this.newsEmptyText = root.findViewById(R.id.news_empty_text);
        this.regionPanel = root.findViewById(R.id.region_panel);
        this.regionTypeText = root.findViewById(R.id.region_type_text);
        // These six views are not kept in fields. Each is found only to attach its listener, so a
        // missing id throws NullPointerException here.
        root.findViewById(R.id.open_region_channel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener checks mFragment when tapped instead of capturing it, so the
                // fragment may be set after inflation or replaced later.
                if (mFragment != null) mFragment.openRegionChannel();
            }
        });
        root.findViewById(R.id.join_organ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.onOrganClick();
            }
        });
        root.findViewById(R.id.open_chuan_cheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openChuanChengPage();
            }
        });
        root.findViewById(R.id.become_ambassador).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openBecomeAmbassadorPage();
            }
        });
        root.findViewById(R.id.open_recruit_student_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openRecruitStudentPublish();
            }
        });
        root.findViewById(R.id.open_recruit_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openRecruitPublish();
            }
        });
        this.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.postUserRefresh();
            }
        });
        // The city label is both display and control: setCityName writes its text, and tapping it
        // opens city selection.
        this.cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openChooseCity();
            }
        });
        // Three different views, the state button, the edit button and the whole auth row, lead to
        // the same openOrganState call, so changing that method changes all three taps.
        this.organStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openOrganState();
            }
        });
        this.organEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openOrganState();
            }
        });
        this.authLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openOrganState();
            }
        });
        this.zhengRenMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openMorePage();
            }
        });
        this.newsTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openNewsPage();
            }
        });
        // The two tab labels only report 0 or 1 to selectTab. The visible section changes when
        // setTabType is called with that value, not here.
        this.newsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.selectTab(0);
            }
        });
        this.regionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.selectTab(1);
            }
        });
        this.publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.onPublishClick();
            }
        });
        // Tagging runs last, once every field and listener is in place.
        setRootTag(root);
    }

    /**
     * TextViewBindingAdapter.setText skips the write when the label already shows the same text,
     * and a null name shows as empty text.
     */
    public void setCityName(String cityName) {
        this.mCityName = cityName;
        TextViewBindingAdapter.setText(this.cityText, cityName);
    }

    public void setFragment(IndexChannelFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * The province name is shown in provinceListTitle; as with setCityName, an unchanged value
     * leaves the view untouched.
     */
    public void setProvinceName(String provinceName) {
        this.mProvinceName = provinceName;
        TextViewBindingAdapter.setText(this.provinceListTitle, provinceName);
    }

    /**
     * The region type goes to regionTypeText, a private view, so callers can change that label
     * only through this setter or setVariable.
     */
    public void setRegionType(String regionType) {
        this.mRegionType = regionType;
        TextViewBindingAdapter.setText(this.regionTypeText, regionType);
    }

    /**
     * For example, setTabType(0) shows newsLayout and hides regionPanel, setTabType(1) does the
     * reverse, and any other value, such as 2, hides both. Using GONE rather than INVISIBLE lets
     * the visible section take the freed space.
     */
    public void setTabType(int tabType) {
        this.mTabType = tabType;
        this.newsLayout.setVisibility(tabType == 0 ? View.VISIBLE : View.GONE);
        this.regionPanel.setVisibility(tabType == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Dispatch compares the id against each BR constant in turn. A value of the wrong type
        // under a known id makes the cast throw ClassCastException, while a null String or
        // fragment passes through.
        if (BR.cityName == variableId) {
            setCityName((String) variable);
        } else if (BR.fragment == variableId) {
            setFragment((IndexChannelFragment) variable);
        } else if (BR.provinceName == variableId) {
            setProvinceName((String) variable);
        } else if (BR.regionType == variableId) {
            setRegionType((String) variable);
        } else if (BR.tabType == variableId) {
            // safeUnbox maps a null Integer to 0, so setVariable(BR.tabType, null) shows the news
            // section instead of throwing.
            setTabType(safeUnbox((Integer) variable));
        } else {
            // An unknown id returns false without touching any state, telling the caller that this
            // layout does not use it.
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
