/*
 * Finds the topic index screen's views once and exposes them as public fields. These are a search
 * entry in the toolbar, several RecyclerViews and an empty view, for QuTopicIndexActivity to fill.
 * The binding's one piece of behavior is the search entry's tap, which reaches the activity only
 * after setActivity, or setVariable with BR.activity, has stored it. No values are bound to views
 * here.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicIndexActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_qu_topic_index.xml: the views its callers read and the variables they set.
 */
public class ActivityQuTopicIndexBinding extends ViewDataBinding {
    public final LinearLayout titleBar;
    public final LinearLayout toolbar;
    public final TextView titleSearch;
    public final ImageView musicIcon;
    public final SmartRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout headerLayout;
    /**
     * Four lists come from this layout: hotWordList, recommendList, letterList and topicList.
     * Adapters and data for all of them come from outside the binding.
     */
    public final RecyclerView hotWordList;
    public final RecyclerView recommendList;
    public final LinearLayout listSection;
    public final RecyclerView letterList;
    public final RecyclerView topicList;
    public final TextView emptyView;
    private final LinearLayout scrollBody;

    private QuTopicIndexActivity mActivity;

    public ActivityQuTopicIndexBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 0, is the count of observable local fields, so the base class has
        // nothing to watch for this layout.
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.titleSearch = root.findViewById(R.id.title_search);
        this.musicIcon = root.findViewById(R.id.music_icon);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.hotWordList = root.findViewById(R.id.hot_word_list);
        this.recommendList = root.findViewById(R.id.recommend_list);
        this.listSection = root.findViewById(R.id.list_section);
        this.letterList = root.findViewById(R.id.letter_list);
        this.topicList = root.findViewById(R.id.topic_list);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.scrollBody = root.findViewById(R.id.scroll_body);
        // titleSearch is a TextView used as a button: tapping it calls showSearchDialog, but only
        // once an activity has been stored.
        this.titleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showSearchDialog();
            }
        });
        // Tags the root view with this binding after the listener is attached.
        setRootTag(root);
    }

    public void setActivity(QuTopicIndexActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.activity is the one id handled here. Any other id yields false so the caller knows
        // this layout lacks that variable.
        if (BR.activity == variableId) {
            setActivity((QuTopicIndexActivity) variable);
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
