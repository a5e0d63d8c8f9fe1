/*
 * Finds the topic recommendation screen's list, refresh container, top bar and total text, and
 * exposes them as public fields. The binding attaches no listeners and holds one variable, set
 * through setHandler or setVariable with BR.handler.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.QuTopicRecommendActivity;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_qu_topic_recommend.xml: the views its callers read and the variables they set.
 */
public class ActivityQuTopicRecommendBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final BackTitleTopbar player;
    public final TextView totalText;

    /**
     * The variable is named handler, not activity. A setVariable call with BR.activity therefore
     * returns false for this layout.
     */
    private QuTopicRecommendActivity mHandler;

    public ActivityQuTopicRecommendBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.player = root.findViewById(R.id.player);
        this.totalText = root.findViewById(R.id.total_text);
        setRootTag(root);
    }

    public void setHandler(QuTopicRecommendActivity handler) {
        this.mHandler = handler;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // True only for BR.handler. A null value clears the stored handler, and any other type
        // throws ClassCastException.
        if (BR.handler == variableId) {
            setHandler((QuTopicRecommendActivity) variable);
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
