/*
 * Wraps an inflated course page root, looks up its views once by id, and lets a caller set three
 * variables: a MasterCourseTvIndexFragment reference and two counts. Each count setter writes
 * formatted text straight into a private TextView. The stored count and its view therefore change
 * together, with no deferred binding pass. The generic setVariable path routes BR ids to the same
 * setters, so a value set by id behaves exactly like one set by a direct call.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.fragment.master.MasterCourseTvIndexFragment;

/**
 * Binding for layout/fragment_master_course_tv_index.xml: the views its callers read and the variables they set.
 */
public class FragmentMasterCourseTvIndexBinding extends ViewDataBinding {
    public final TextView videoTitleView;
    public final RecyclerView jiemuRecycler;
    public final TextView jiemuEmptyView;
    public final RecyclerView tutorsRecycler;
    /**
     * Private, so from outside this class the text of these two views can only be changed through
     * setGoodsBuyCount and setJiemuCount.
     */
    private final TextView goodsBuyCountText;
    private final TextView jiemuCountText;

    private MasterCourseTvIndexFragment mFragment;
    private int mGoodsBuyCount;
    private int mJiemuCount;

    /**
     * The lookups search under root only; an id absent from the inflated layout leaves its field
     * null, and a later count setter would then pass a null view to TextViewBindingAdapter.
     */
    public FragmentMasterCourseTvIndexBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.videoTitleView = root.findViewById(R.id.video_title_view);
        this.jiemuRecycler = root.findViewById(R.id.jiemu_recycler);
        this.jiemuEmptyView = root.findViewById(R.id.jiemu_empty_view);
        this.tutorsRecycler = root.findViewById(R.id.tutors_recycler);
        this.goodsBuyCountText = root.findViewById(R.id.goods_buy_count_text);
        this.jiemuCountText = root.findViewById(R.id.jiemu_count_text);
        // Associates root with this binding so the data binding library can return this object
        // when asked for the root's binding.
        setRootTag(root);
    }

    public void setFragment(MasterCourseTvIndexFragment fragment) {
        this.mFragment = fragment;
    }

    public void setGoodsBuyCount(int goodsBuyCount) {
        this.mGoodsBuyCount = goodsBuyCount;
        // Builds the text by plain concatenation, so a count of 12 shows as 12人已购买, and a negative
        // count is shown unchanged because nothing checks the range.
        TextViewBindingAdapter.setText(this.goodsBuyCountText, goodsBuyCount + "人已购买");
    }

    public void setJiemuCount(int jiemuCount) {
        this.mJiemuCount = jiemuCount;
        // Wraps the count in a fixed prefix and suffix; for example 0 yields 共0课时.
        TextViewBindingAdapter.setText(this.jiemuCountText, "共" + jiemuCount + "课时");
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            setFragment((MasterCourseTvIndexFragment) variable);
        } else if (BR.goodsBuyCount == variableId) {
            // safeUnbox turns a null Integer into 0, so clearing the variable shows a zero count;
            // a value of any other type throws ClassCastException at the cast.
            setGoodsBuyCount(safeUnbox((Integer) variable));
        } else if (BR.jiemuCount == variableId) {
            setJiemuCount(safeUnbox((Integer) variable));
        } else {
            // Unknown ids return false and leave the binding unchanged, telling the caller this
            // layout has no such variable.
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

    /**
     * Does nothing: values are applied inside their setters, so a caller that wants the count
     * texts rewritten must call the setters again.
     */
    @Override
    public void invalidateAll() {
    }
}
