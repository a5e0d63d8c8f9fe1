/*
 * Holds the views of one region channel tab page and switches which of its five content sections
 * is visible. setTab shows one section for tab values 0 to 4, and setProvince writes the province
 * text. setHost supplies the RegionChannelTabView that the four click listeners call. Values
 * arrive either through these setters or through setVariable, which maps each variable id to its
 * setter and unboxes the tab number. Each setter applies its value to the views at once, so the
 * order in which they are called does not change the result.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.index.FavoriteZhengRenView;
import com.elnovia.android.ui.index.RegionChannelTabView;
import com.elnovia.android.ui.index.RegionOrganView;
import com.elnovia.android.ui.self.ChooseTabView;

/**
 * Binding for layout/view_region_channel_tab.xml: the views its callers read and the variables they set.
 */
public class RegionChannelTabBinding extends ViewDataBinding {
    public final ChooseTabView tabView;
    public final LinearLayout newsAdContent;
    public final RecyclerView newsAdRecycler;
    public final RecyclerView newsRecycler;
    public final TextView newsEmpty;
    public final TextView newsMore;
    public final LinearLayout regionNewsContent;
    public final RecyclerView regionNewsRecycler;
    public final TextView regionNewsEmpty;
    public final TextView regionNewsMore;
    public final FavoriteZhengRenView favoriteView;
    public final LinearLayout regionZhengRenContent;
    public final NoScrollGridView regionZhengRenRecycler;
    public final TextView regionZhengRenEmpty;
    public final TextView regionZhengRenMore;
    public final RegionOrganView regionDataView;
    private final LinearLayout locationRow;
    private final TextView provinceText;
    private final LinearLayout newsPanel;
    private final LinearLayout regionNewsPanel;
    private final LinearLayout regionZhengRenPanel;

    /**
     * Receiver of the location switch and the three "more" clicks; while it is null those clicks
     * do nothing.
     */
    private RegionChannelTabView mHost;
    /**
     * Last province passed to setProvince, kept alongside the text already written to
     * provinceText.
     */
    private String mProvince;
    /**
     * Last value passed to setTab; panel visibility is decided from the argument, not from this
     * field.
     */
    private int mTab;

    public RegionChannelTabBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tabView = root.findViewById(R.id.tab_view);
        this.newsAdContent = root.findViewById(R.id.news_ad_content);
        this.newsAdRecycler = root.findViewById(R.id.news_ad_recycler);
        this.newsRecycler = root.findViewById(R.id.news_recycler);
        this.newsEmpty = root.findViewById(R.id.news_empty);
        this.newsMore = root.findViewById(R.id.news_more);
        this.regionNewsContent = root.findViewById(R.id.region_news_content);
        this.regionNewsRecycler = root.findViewById(R.id.region_news_recycler);
        this.regionNewsEmpty = root.findViewById(R.id.region_news_empty);
        this.regionNewsMore = root.findViewById(R.id.region_news_more);
        this.favoriteView = root.findViewById(R.id.favorite_view);
        this.regionZhengRenContent = root.findViewById(R.id.region_zheng_ren_content);
        this.regionZhengRenRecycler = root.findViewById(R.id.region_zheng_ren_recycler);
        this.regionZhengRenEmpty = root.findViewById(R.id.region_zheng_ren_empty);
        this.regionZhengRenMore = root.findViewById(R.id.region_zheng_ren_more);
        this.regionDataView = root.findViewById(R.id.region_data_view);
        this.locationRow = root.findViewById(R.id.location_row);
        this.provinceText = root.findViewById(R.id.province_text);
        this.newsPanel = root.findViewById(R.id.news_panel);
        this.regionNewsPanel = root.findViewById(R.id.region_news_panel);
        this.regionZhengRenPanel = root.findViewById(R.id.region_zheng_ren_panel);
        // The switch control is not kept as a field; it only needs this listener.
        root.findViewById(R.id.switch_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHost != null) mHost.switchLocation();
            }
        });
        this.newsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHost != null) mHost.moreNews();
            }
        });
        this.regionNewsMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHost != null) mHost.moreRegionNews();
            }
        });
        this.regionZhengRenMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHost != null) mHost.moreRegionZhengren();
            }
        });
        setRootTag(root);
    }

    public void setHost(RegionChannelTabView host) {
        this.mHost = host;
    }

    public void setProvince(String province) {
        this.mProvince = province;
        // Goes through the data binding text adapter, which skips the write when the new text
        // matches what is already shown.
        TextViewBindingAdapter.setText(this.provinceText, province);
    }

    /**
     * Each panel is compared against its own fixed index, so for 0 through 4 exactly one of the
     * five is VISIBLE and the rest are GONE. For example, setTab(2) shows only favoriteView, while
     * a value such as 5 or -1 hides all five. tabView itself is not changed here.
     */
    public void setTab(int tab) {
        this.mTab = tab;
        this.newsPanel.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        this.regionNewsPanel.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        this.favoriteView.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        this.regionZhengRenPanel.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
        this.regionDataView.setVisibility(tab == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.host == variableId) {
            setHost((RegionChannelTabView) variable);
        } else if (BR.province == variableId) {
            setProvince((String) variable);
        } else if (BR.tab == variableId) {
            // safeUnbox turns a null Integer into 0, so passing null selects the news panel; a
            // value that is not an Integer throws ClassCastException at the cast.
            setTab(safeUnbox((Integer) variable));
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
