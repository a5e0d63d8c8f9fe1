/*
 * Collects the views of a personal page so callers can fill them and show or hide them. These
 * include logged-out and logged-in areas, task lists, organisation and certificate panels, entry
 * views of custom types, a category grid and a content list. Two included header layouts get their
 * own binding objects, built here from the included root views and exposed as loginHeader and
 * userHeader. The class declares no variables and schedules no bindings. All content comes from
 * callers writing through the public fields after construction.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;
import com.elnovia.android.ui.DownloadView;
import com.elnovia.android.ui.RecordeView;
import com.elnovia.android.ui.self.ChooseTabView;
import com.elnovia.android.ui.self.MineMenuView;
import com.elnovia.android.ui.self.topbar.IconMusicTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_mine_v2.xml: the views its callers read.
 */
public class FragmentMineV2Binding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final IconMusicTopbar updateBadgeView;
    public final LinearLayout loggedOutLayout;
    public final LinearLayout loggedInLayout;
    public final LinearLayout identityContainer;
    public final MineMenuView mineMenuView;
    public final TextView myTasksEntry;
    public final LinearLayout todayQuestLayout;
    public final RecyclerView todayQuestList;
    public final LinearLayout usualTaskLayout;
    public final RecyclerView usualTaskList;
    public final LinearLayout orgLayout;
    public final TextView orgTitleText;
    public final TextView orgTypeText;
    public final ImageView orgAuthIcon;
    public final LinearLayout orgStatusLayout;
    public final TextView orgStatusText;
    public final View ccdsDivider;
    public final LinearLayout ccdsLayout;
    public final TextView ccdsTitleText;
    public final ImageView ccdsCertIcon;
    public final TextView ccdsStatusText;
    public final TextView ccdsExpireText;
    public final LinearLayout qnsLayout;
    public final TextView qnsUserNameText;
    public final TextView qnsRoleText;
    public final TextView qnsEntryButton;
    public final RecyclerView userActionGrid;
    public final RecyclerView userActionButtonList;
    /**
     * findViewById infers its return type from the field being assigned, so these app view classes
     * come back already typed and callers use their own methods without a cast.
     */
    public final RecordeView recordEntryView;
    public final DownloadView localEntryView;
    public final DownloadView downloadEntryView;
    public final DownloadView collectEntryView;
    public final ChooseTabView tabView;
    public final GridView categoryGrid;
    public final LinearLayout createdTitleLayout;
    public final TextView createdTitleText;
    public final ImageView expandArrow;
    public final ListView contentListView;
    /**
     * Bindings for two included layouts; the header views live in these objects, so callers reach
     * them through loginHeader and userHeader rather than through fields of this class.
     */
    public final LayoutMineInfoOffBinding loginHeader;
    public final LayoutMineInfo1Binding userHeader;
    /**
     * Private, so callers reach the entry bar only through the root view.
     */
    private final LinearLayout entryBar;

    /**
     * Every lookup runs in one pass over root; an absent id leaves a plain field null, while the
     * two header ids pass their views straight into new binding objects.
     */
    public FragmentMineV2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.updateBadgeView = root.findViewById(R.id.update_badge_view);
        this.loggedOutLayout = root.findViewById(R.id.logged_out_layout);
        this.loggedInLayout = root.findViewById(R.id.logged_in_layout);
        this.identityContainer = root.findViewById(R.id.identity_container);
        this.mineMenuView = root.findViewById(R.id.mine_menu_view);
        this.myTasksEntry = root.findViewById(R.id.my_tasks_entry);
        this.todayQuestLayout = root.findViewById(R.id.today_quest_layout);
        this.todayQuestList = root.findViewById(R.id.today_quest_list);
        this.usualTaskLayout = root.findViewById(R.id.usual_task_layout);
        this.usualTaskList = root.findViewById(R.id.usual_task_list);
        this.orgLayout = root.findViewById(R.id.org_layout);
        this.orgTitleText = root.findViewById(R.id.org_title_text);
        this.orgTypeText = root.findViewById(R.id.org_type_text);
        this.orgAuthIcon = root.findViewById(R.id.org_auth_icon);
        this.orgStatusLayout = root.findViewById(R.id.org_status_layout);
        this.orgStatusText = root.findViewById(R.id.org_status_text);
        this.ccdsDivider = root.findViewById(R.id.ccds_divider);
        this.ccdsLayout = root.findViewById(R.id.ccds_layout);
        this.ccdsTitleText = root.findViewById(R.id.ccds_title_text);
        this.ccdsCertIcon = root.findViewById(R.id.ccds_cert_icon);
        this.ccdsStatusText = root.findViewById(R.id.ccds_status_text);
        this.ccdsExpireText = root.findViewById(R.id.ccds_expire_text);
        this.qnsLayout = root.findViewById(R.id.qns_layout);
        this.qnsUserNameText = root.findViewById(R.id.qns_user_name_text);
        this.qnsRoleText = root.findViewById(R.id.qns_role_text);
        this.qnsEntryButton = root.findViewById(R.id.qns_entry_button);
        this.userActionGrid = root.findViewById(R.id.user_action_grid);
        this.userActionButtonList = root.findViewById(R.id.user_action_button_list);
        this.recordEntryView = root.findViewById(R.id.record_entry_view);
        this.localEntryView = root.findViewById(R.id.local_entry_view);
        this.downloadEntryView = root.findViewById(R.id.download_entry_view);
        this.collectEntryView = root.findViewById(R.id.collect_entry_view);
        this.tabView = root.findViewById(R.id.tab_view);
        this.categoryGrid = root.findViewById(R.id.category_grid);
        this.createdTitleLayout = root.findViewById(R.id.created_title_layout);
        this.createdTitleText = root.findViewById(R.id.created_title_text);
        this.expandArrow = root.findViewById(R.id.expand_arrow);
        this.contentListView = root.findViewById(R.id.content_list_view);
        // The nested binding is built from the view with id login_header, so its own lookups run
        // inside that included view rather than across the whole page.
        this.loginHeader = new LayoutMineInfoOffBinding(bindingComponent, root.findViewById(R.id.login_header));
        // Same for the logged-in header; both nested bindings share the DataBindingComponent given
        // to this outer binding.
        this.userHeader = new LayoutMineInfo1Binding(bindingComponent, root.findViewById(R.id.user_header));
        this.entryBar = root.findViewById(R.id.entry_bar);
        // Associates root with this outer binding, not with either header binding.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in this layout, so every id returns false.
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
        // Nothing here is deferred, so this reports false in every state.
        return false;
    }

    /**
     * Empty, so it also leaves loginHeader and userHeader untouched; they keep whatever state
     * callers gave them.
     */
    @Override
    public void invalidateAll() {
    }
}
