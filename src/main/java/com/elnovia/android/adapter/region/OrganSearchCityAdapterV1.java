/*
 * Lists city search results in the adapter_organ_publish_city_v1 row, one text line per result.
 */
package com.elnovia.android.adapter.region;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.bean.gson.tdmap.SearchCity;

public class OrganSearchCityAdapterV1 extends BaseQuickAdapter<SearchCity, BaseViewHolder> {
    public Context mContext;

    public OrganSearchCityAdapterV1(Context context) {
        super(R.layout.adapter_organ_publish_city_v1);
        mContext = context;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SearchCity item) {
        // The name is followed by the address in full-width parentheses, so name "A" and address
        // "B" give "A（B）".
        helper.setText(R.id.tv_city_name, item.getName() + "（" + item.getAddress() + "）");
    }
}
