/*
 * Drives a person's space screen, which has a title, three tabs over a ViewPager and a row of
 * work-type filters that forward taps to a PersonActivity. Taps go one way, from the views to
 * selectTab or showOpus on the activity. State comes back in through setTab, setPerson and
 * setOpusCount, and each of these writes to the views at once. setVariable maps each BR id to the
 * matching setter and unboxes Integer values.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.fragment.space.OpusFragment;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;

/**
 * Binding for layout/activity_space.xml: the views its callers read and the variables they set.
 */
public class ActivitySpaceBinding extends ViewDataBinding {
    public final BackMoreMusicTopbar topbar;
    public final TextView titleView;
    public final RelativeLayout headerLayout;
    public final ImageView topbarBg;
    public final LinearLayout opusHeader;
    public final LinearLayout opusFilter;
    public final TextView forbiddenView;
    public final ViewPager viewPager;
    /**
     * The three tab labels are kept private because setTab and setOpusCount control their selected
     * state and their text.
     */
    private final TextView tabIndex;
    private final TextView tabDynamic;
    private final TextView tabOpus;

    private PersonActivity mActivity;
    /**
     * Each of these fields holds the last value passed to its setter.
     */
    private int mOpusCount;
    private OpusFragment mOpusFragment;
    private PersonBean mPerson;
    private int mTab;

    public ActivitySpaceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.topbar = root.findViewById(R.id.topbar);
        this.titleView = root.findViewById(R.id.title_view);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.topbarBg = root.findViewById(R.id.topbar_bg);
        this.opusHeader = root.findViewById(R.id.opus_header);
        this.opusFilter = root.findViewById(R.id.opus_filter);
        this.forbiddenView = root.findViewById(R.id.forbidden_view);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.tabIndex = root.findViewById(R.id.tab_index);
        this.tabDynamic = root.findViewById(R.id.tab_dynamic);
        this.tabOpus = root.findViewById(R.id.tab_opus);
        // Tab indices 0, 1 and 2 match the checks in setTab. A tap only asks the activity to
        // switch tabs, so the highlight changes when setTab is called.
        root.findViewById(R.id.tab_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(0);
            }
        });
        root.findViewById(R.id.tab_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(1);
            }
        });
        root.findViewById(R.id.tab_opus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectTab(2);
            }
        });
        // The filter that stays under the top bar on the works tab picks the works' type as the list's own does.
        int[] filters = {R.id.space_opus_filter0, R.id.space_opus_filter1, R.id.space_opus_filter2, R.id.space_opus_filter3};
        for (int i = 0; i < filters.length; i++) {
            // The index is copied into a final local so each listener keeps its own value. For
            // example, a tap on the third filter calls showOpus(2), not the loop's end value of 4.
            final int type = i;
            root.findViewById(filters[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) mActivity.showOpus(type);
                }
            });
        }
        // Tags the root with this binding so the binding can be found from the view.
        setRootTag(root);
    }

    public void setActivity(PersonActivity activity) {
        this.mActivity = activity;
    }

    public void setOpusCount(int opusCount) {
        this.mOpusCount = opusCount;
        // A count of 5 makes the works tab show its label followed by (5). A negative count is
        // shown just as it was given.
        TextViewBindingAdapter.setText(this.tabOpus, "作品(" + opusCount + ")");
    }

    public void setOpusFragment(OpusFragment opusFragment) {
        this.mOpusFragment = opusFragment;
    }

    public void setPerson(PersonBean person) {
        this.mPerson = person;
        // For a null person, null is passed as the text, which leaves the title empty.
        TextViewBindingAdapter.setText(this.titleView, person == null ? null : person.getUsername());
    }

    public void setTab(int tab) {
        this.mTab = tab;
        // For a tab of 0, 1 or 2, exactly one tab is selected. Any other value, such as 3 or -1,
        // deselects all three.
        this.tabIndex.setSelected(tab == 0);
        this.tabDynamic.setSelected(tab == 1);
        this.tabOpus.setSelected(tab == 2);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((PersonActivity) variable);
        } else if (BR.opusCount == variableId) {
            // safeUnbox turns a null Integer into 0, so a null count shows (0). A value of any
            // other type throws ClassCastException.
            setOpusCount(safeUnbox((Integer) variable));
        } else if (BR.opusFragment == variableId) {
            setOpusFragment((OpusFragment) variable);
        } else if (BR.person == variableId) {
            setPerson((PersonBean) variable);
        } else if (BR.tab == variableId) {
            // In the same way, a null tab becomes 0 and selects the first tab.
            setTab(safeUnbox((Integer) variable));
        } else {
            // Unknown ids return false, so the caller knows that the variable does not belong to
            // this layout.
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
