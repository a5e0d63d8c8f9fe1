/*
 * Runs the region panel: the constructor hooks the city label, the add button, four tab views and
 * the more row to callbacks on RegionOrganView, and each click forwards to whatever handler is
 * stored in mHandler at that moment. setCityName writes the city label and setHandler installs the
 * callback target, either directly or through setVariable. Until a handler is set, or after it is
 * cleared with null, every click is ignored. The list, empty view and tabs stay public so the
 * handler can fill and restyle them.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.ui.index.RegionOrganView;

/**
 * Binding for layout/view_region_organ.xml: the views its callers read and the variables they set.
 */
public class ViewRegionOrganBinding extends ViewDataBinding {
    public final TextView addButton;
    public final TextView tabZhengTong;
    public final TextView tabOrgan;
    public final TextView tabRecruitStudent;
    public final TextView tabRecruit;
    public final NoScrollListView recyclerView;
    public final TextView emptyView;
    public final LinearLayout moreLayout;
    private final LinearLayout topRow;
    /**
     * Private and written only by setCityName, so through this binding the label cannot drift from
     * mCityName.
     */
    private final TextView cityText;
    private final LinearLayout tabRow;
    private final TextView moreText;

    private String mCityName;
    private RegionOrganView mHandler;

    public ViewRegionOrganBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.addButton = root.findViewById(R.id.add_button);
        this.tabZhengTong = root.findViewById(R.id.tab_zheng_tong);
        this.tabOrgan = root.findViewById(R.id.tab_organ);
        this.tabRecruitStudent = root.findViewById(R.id.tab_recruit_student);
        this.tabRecruit = root.findViewById(R.id.tab_recruit);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.moreLayout = root.findViewById(R.id.more_layout);
        this.topRow = root.findViewById(R.id.top_row);
        this.cityText = root.findViewById(R.id.city_text);
        this.tabRow = root.findViewById(R.id.tab_row);
        this.moreText = root.findViewById(R.id.more_text);
        // This is the same view stored in cityText; a second lookup by id is used just to attach
        // the listener.
        root.findViewById(R.id.city_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.switchLocation();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.addRegion();
            }
        });
        this.tabZhengTong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four tabs pass fixed indices to regionTabSwitch: tab_zheng_tong 0, tab_organ
                // 1, tab_recruit_student 2, tab_recruit 3. The handler receives only the index, so
                // reordering these numbers changes which tab it sees as chosen.
                if (mHandler != null) mHandler.regionTabSwitch(0);
            }
        });
        this.tabOrgan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.regionTabSwitch(1);
            }
        });
        this.tabRecruitStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.regionTabSwitch(2);
            }
        });
        this.tabRecruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.regionTabSwitch(3);
            }
        });
        this.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.more();
            }
        });
        setRootTag(root);
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
        // A null name passes through to TextViewBindingAdapter.setText, which clears the label
        // unless it was already empty.
        TextViewBindingAdapter.setText(this.cityText, cityName);
    }

    public void setHandler(RegionOrganView handler) {
        // Only stored; listeners read it at click time, so the handler may be set before or after
        // the views are shown.
        this.mHandler = handler;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.cityName == variableId) {
            setCityName((String) variable);
        } else if (BR.handler == variableId) {
            // A value of the wrong type under BR.cityName or BR.handler throws ClassCastException;
            // unknown ids return false and change nothing.
            setHandler((RegionOrganView) variable);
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
