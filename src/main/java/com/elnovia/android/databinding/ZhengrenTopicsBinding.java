/*
 * Binds the topics screen to ZhengrenTopicsActivity: the constructor finds twelve public views for
 * the activity to drive, including a search input, a refresh layout and two RecyclerView lists,
 * and routes three clickable views to exitSearch, enterSearch and openRecommended. Each listener
 * reads mActivity when clicked, so nothing happens until setActivity or setVariable with
 * BR.activity supplies one.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.ZhengrenTopicsActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_zhengren_topics.xml: the views its callers read and the variables they set.
 */
public class ZhengrenTopicsBinding extends ViewDataBinding {
    public final BackTitleTopbar titleBar;
    public final TextView titleText;
    public final LinearLayout searchLayout;
    /**
     * searchInput gets no watcher from this binding; reading or observing its text is left to the
     * caller.
     */
    public final EditText searchInput;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout recommendHeader;
    public final LinearLayout collectedPanel;
    public final RecyclerView topicsList;
    public final LinearLayout recommendPanel;
    public final RecyclerView searchList;
    public final LinearLayout emptyLayout;
    public final TextView emptyText;
    private final LinearLayout body;

    private ZhengrenTopicsActivity mActivity;

    public ZhengrenTopicsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.titleText = root.findViewById(R.id.title_text);
        this.searchLayout = root.findViewById(R.id.search_layout);
        this.searchInput = root.findViewById(R.id.search_input);
        // This binding sets no refresh callbacks on refreshLayout; any must be attached through
        // the public field.
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.recommendHeader = root.findViewById(R.id.recommend_header);
        this.collectedPanel = root.findViewById(R.id.collected_panel);
        this.topicsList = root.findViewById(R.id.topics_list);
        this.recommendPanel = root.findViewById(R.id.recommend_panel);
        this.searchList = root.findViewById(R.id.search_list);
        this.emptyLayout = root.findViewById(R.id.empty_layout);
        this.emptyText = root.findViewById(R.id.empty_text);
        this.body = root.findViewById(R.id.bind_topics_body);
        // exit_search, enter_search and open_recommended are looked up only to attach listeners; a
        // layout missing any of them makes the constructor throw NullPointerException.
        root.findViewById(R.id.exit_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.exitSearch();
            }
        });
        root.findViewById(R.id.enter_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click checks mActivity at that moment, so clearing it with
                // setActivity(null) disables all three actions without removing listeners.
                if (mActivity != null) mActivity.enterSearch();
            }
        });
        root.findViewById(R.id.open_recommended).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRecommended();
            }
        });
        setRootTag(root);
    }

    public void setActivity(ZhengrenTopicsActivity activity) {
        // Only stores the reference; no view is updated, because the activity serves solely as the
        // click target.
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            // Passing another type under BR.activity throws ClassCastException; any other id
            // returns false with no change.
            setActivity((ZhengrenTopicsActivity) variable);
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
