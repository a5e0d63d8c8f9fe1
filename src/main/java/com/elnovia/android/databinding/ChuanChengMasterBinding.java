/*
 * Exposes the views of a layout with an avatar and level bar, a panel of organ and renewal
 * details, a tab strip and several recycler lists, and wires two clicks to the activity.
 * setTabIndex picks which of three sections is visible. Both listeners read the activity field at
 * click time and act only when it is non-null, so setActivity can come after construction. Callers
 * fill the public views themselves; the binding writes nothing into them apart from the visibility
 * changes made by setTabIndex.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.ChuanChengMasterActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_chuan_cheng_master.xml: the views its callers read and the variables they set.
 */
public class ChuanChengMasterBinding extends ViewDataBinding {
    /**
     * Public views, each looked up once in the constructor. Callers populate them, and no setter
     * here touches their content.
     */
    public final BackTitleTopbar titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final ImageView ivAvatar;
    public final TextView tvUsername;
    public final TextView tvLevel;
    public final ProgressBar progressLevel;
    public final LinearLayout layoutFlag;
    public final RecyclerView rvFlag;
    public final LinearLayout layoutOrgan;
    public final TextView tvOrganTitle;
    public final TextView tvOrganType;
    public final LinearLayout layoutOrganAuth;
    public final ImageView ivOrganAuth;
    public final TextView tvOrganAuth;
    public final TextView organAuthTag;
    public final TextView tvOrganStatus;
    public final TextView tvOrganAddress;
    public final TextView tvOrganMobile;
    public final TextView tvOverdueDate;
    public final TextView tvOverdueTip;
    public final TextView tvRenewal;
    public final LinearLayout layoutRenewalApply;
    public final TextView tvRenewalStatus;
    public final TextView tvRenewalCheck;
    public final TextView tvRenewalModify;
    public final TextView tvRenewalPay;
    public final TabLayout tabLayout;
    public final LinearLayout layoutTodayQuest;
    public final RecyclerView rvTodayQuest;
    public final LinearLayout layoutUsualTask;
    public final RecyclerView rvUsualTask;
    public final RecyclerView rvCourseLive;
    public final RecyclerView rvCourseVideo;
    public final RecyclerView rvMaster;

    /**
     * Receiver for both click listeners. It is null until setActivity is called, and while it is
     * null clicks are ignored.
     */
    private ChuanChengMasterActivity mActivity;
    /**
     * Holds the last value given to setTabIndex. It starts at 0, but views are only changed by an
     * actual setTabIndex call.
     */
    private int mTabIndex;
    /**
     * These two sections are private, so only setTabIndex toggles them, together with rvMaster.
     */
    private final View tabQuestSection;
    private final View tabCourseSection;

    /**
     * Passes zero local fields, so no observable is tracked. open_points_market is looked up only
     * to attach a listener and is not kept.
     */
    public ChuanChengMasterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.tvUsername = root.findViewById(R.id.tv_username);
        this.tvLevel = root.findViewById(R.id.tv_level);
        this.progressLevel = root.findViewById(R.id.progress_level);
        this.layoutFlag = root.findViewById(R.id.layout_flag);
        this.rvFlag = root.findViewById(R.id.rv_flag);
        this.layoutOrgan = root.findViewById(R.id.layout_organ);
        this.tvOrganTitle = root.findViewById(R.id.tv_organ_title);
        this.tvOrganType = root.findViewById(R.id.tv_organ_type);
        this.layoutOrganAuth = root.findViewById(R.id.layout_organ_auth);
        this.ivOrganAuth = root.findViewById(R.id.iv_organ_auth);
        this.tvOrganAuth = root.findViewById(R.id.tv_organ_auth);
        this.organAuthTag = root.findViewById(R.id.organ_auth_tag);
        this.tvOrganStatus = root.findViewById(R.id.tv_organ_status);
        this.tvOrganAddress = root.findViewById(R.id.tv_organ_address);
        this.tvOrganMobile = root.findViewById(R.id.tv_organ_mobile);
        this.tvOverdueDate = root.findViewById(R.id.tv_overdue_date);
        this.tvOverdueTip = root.findViewById(R.id.tv_overdue_tip);
        this.tvRenewal = root.findViewById(R.id.tv_renewal);
        this.layoutRenewalApply = root.findViewById(R.id.layout_renewal_apply);
        this.tvRenewalStatus = root.findViewById(R.id.tv_renewal_status);
        this.tvRenewalCheck = root.findViewById(R.id.tv_renewal_check);
        this.tvRenewalModify = root.findViewById(R.id.tv_renewal_modify);
        this.tvRenewalPay = root.findViewById(R.id.tv_renewal_pay);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.layoutTodayQuest = root.findViewById(R.id.layout_today_quest);
        this.rvTodayQuest = root.findViewById(R.id.rv_today_quest);
        this.layoutUsualTask = root.findViewById(R.id.layout_usual_task);
        this.rvUsualTask = root.findViewById(R.id.rv_usual_task);
        this.rvCourseLive = root.findViewById(R.id.rv_course_live);
        this.rvCourseVideo = root.findViewById(R.id.rv_course_video);
        this.rvMaster = root.findViewById(R.id.rv_master);
        this.tabQuestSection = root.findViewById(R.id.tab_quest_section);
        this.tabCourseSection = root.findViewById(R.id.tab_course_section);
        // The listener is attached before any activity exists. It checks mActivity on every click
        // instead of capturing it, so a later setActivity takes effect.
        root.findViewById(R.id.open_points_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPointsMarket();
            }
        });
        // The whole layoutOrgan panel is clickable and leads to openOrganDetail, under the same
        // null check.
        this.layoutOrgan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openOrganDetail();
            }
        });
        setRootTag(root);
    }

    public void setActivity(ChuanChengMasterActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Until the first call, each section keeps the visibility the layout declares. Any index
     * outside 0 to 2, such as 3 or -1, hides all three. For example, index 2 sets tabQuestSection
     * to GONE, tabCourseSection to GONE and rvMaster to VISIBLE.
     */
    public void setTabIndex(int tabIndex) {
        this.mTabIndex = tabIndex;
        // Only the selected tab's section shows: 0 tasks, 1 courses, 2 master list.
        tabQuestSection.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        tabCourseSection.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        rvMaster.setVisibility(tabIndex == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((ChuanChengMasterActivity) variable);
        } else if (BR.tabIndex == variableId) {
            // safeUnbox turns a null Integer into 0, so setting tabIndex to null selects the first
            // section. A value that is not an Integer throws ClassCastException.
            setTabIndex(safeUnbox((Integer) variable));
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

    /**
     * Because no pending work is reported, executePendingBindings returns without calling
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Nothing is re-applied here; to refresh the views, call the setters again.
     */
    @Override
    public void invalidateAll() {
    }
}
