/*
 * Holds the views of the version-two search-result page, looked up once in the constructor, and
 * one variable: the SearchResultFragmentV2 that handles clicks. The constructor wires the topic
 * "more" text to that fragment. setFragment or setVariable(BR.fragment, …) supplies the fragment
 * afterwards, and until then the click does nothing. No other view gets a listener or a bound
 * value here, so callers fill the lists and sections through the public fields themselves.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.module.search.SearchResultFragmentV2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_search_result_v2.xml: the views its callers read and the variables they set.
 */
public class FragmentSearchResultV2Binding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout contentLayout;
    public final LinearLayout memberLayout;
    public final LinearLayout liveLayout;
    public final TextView liveMore;
    public final LinearLayout topicLayout;
    public final RecyclerView topicList;
    public final TextView topicMore;
    public final LinearLayout topLayout;
    public final TextView topTitle;
    public final RecyclerView topList;
    public final TextView topMore;
    public final LinearLayout resultLayout;
    public final TextView resultTitle;
    public final RecyclerView resultList;

    /**
     * Read on each click rather than captured, so a fragment set after construction, or replaced,
     * takes effect on the next tap; null makes the tap a no-op.
     */
    private SearchResultFragmentV2 mFragment;

    public FragmentSearchResultV2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.memberLayout = root.findViewById(R.id.member_layout);
        this.liveLayout = root.findViewById(R.id.live_layout);
        this.liveMore = root.findViewById(R.id.live_more);
        this.topicLayout = root.findViewById(R.id.topic_layout);
        this.topicList = root.findViewById(R.id.topic_list);
        this.topicMore = root.findViewById(R.id.topic_more);
        this.topLayout = root.findViewById(R.id.top_layout);
        this.topTitle = root.findViewById(R.id.top_title);
        this.topList = root.findViewById(R.id.top_list);
        this.topMore = root.findViewById(R.id.top_more);
        this.resultLayout = root.findViewById(R.id.result_layout);
        this.resultTitle = root.findViewById(R.id.result_title);
        this.resultList = root.findViewById(R.id.result_list);
        // The layout must contain topic_more: findViewById returns null for a missing id, and this
        // call would then throw.
        this.topicMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the key "qu_topic" as it stands to the fragment's result list.
                if (mFragment != null) mFragment.openResultList("qu_topic");
            }
        });
        setRootTag(root);
    }

    public void setFragment(SearchResultFragmentV2 fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            // A value of another type throws ClassCastException here; null is accepted and clears
            // the fragment.
            setFragment((SearchResultFragmentV2) variable);
        } else {
            // false reports that the id is not a variable of this layout; only BR.fragment is.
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
