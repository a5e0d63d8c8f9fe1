/*
 * Builds a bottom-sheet dialog for choosing a region from a province list whose rows nest their
 * cities and districts as children. Three Column adapters each hold the rows on show and the
 * highlighted index. The click handlers in create refill every column below the one tapped and
 * record the chosen indices in the picker's province, city and county fields. On confirm those
 * indices are read against the columns' current rows and sent to the listener. The indices belong
 * to the CityPickerDialog and are not reset by create, so every dialog it builds shares them.
 */
package com.elnovia.android.common.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.region.RegionCityTreeBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking a province, city and district from the region tree.
 */
public class RegionPickerHelper {

    /**
     * A bottom sheet with three columns (province, city, district); a choice in one column fills
     * the next. 确定 reports the chosen codes and names (a level the tree does not have gives 0 and "").
     */
    public static class CityPickerDialog {

        public interface OnCityPickedListener {
            void onCityPicked(int provinceId, int cityId, int countyId, String provinceName, String cityName, String countyName);
        }

        private final Context context;
        private final List<RegionCityTreeBean.DataBean.RowsBean> provinces;
        private OnCityPickedListener listener;
        /**
         * Indices into the rows each column currently shows, not region ids. They start at 0.
         */
        private int province, city, county;

        public CityPickerDialog(Context context, List<RegionCityTreeBean.DataBean.RowsBean> provinces) {
            this.context = context;
            // A null list becomes an empty one, so the columns show nothing and confirm reports
            // nothing.
            this.provinces = provinces != null ? provinces : new ArrayList<RegionCityTreeBean.DataBean.RowsBean>();
        }

        public CityPickerDialog setOnCityPickedListener(OnCityPickedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call inflates and wires a new Dialog; nothing is cached between calls.
         */
        public Dialog build() {
            return create();
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context, R.style.BottomDialog);
            // Inflating with a null parent drops the root's own layout params. The window layout
            // below sets full width and wrapped height instead.
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_region_city_picker, null);
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            final Column provinceColumn = new Column();
            final Column cityColumn = new Column();
            final Column countyColumn = new Column();
            ((ListView) root.findViewById(R.id.city_picker_province)).setAdapter(provinceColumn);
            ((ListView) root.findViewById(R.id.city_picker_city)).setAdapter(cityColumn);
            ((ListView) root.findViewById(R.id.city_picker_county)).setAdapter(countyColumn);
            // The first fill shows the first province, its first city and that city's districts,
            // each highlighting index 0.
            provinceColumn.show(provinces, 0);
            cityColumn.show(children(provinces, 0), 0);
            // This reads the cityColumn.rows set on the line above, so it must stay after that
            // line.
            countyColumn.show(children(cityColumn.rows, 0), 0);

            ((ListView) root.findViewById(R.id.city_picker_province)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // City and district go back to 0 because the old indices pointed into the
                    // previous province's lists.
                    province = position;
                    city = 0;
                    county = 0;
                    // Showing the same list again only moves the red highlight to the tapped row.
                    provinceColumn.show(provinces, position);
                    cityColumn.show(children(provinces, position), 0);
                    countyColumn.show(children(cityColumn.rows, 0), 0);
                }
            });
            ((ListView) root.findViewById(R.id.city_picker_city)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    city = position;
                    county = 0;
                    cityColumn.show(cityColumn.rows, position);
                    countyColumn.show(children(cityColumn.rows, position), 0);
                }
            });
            ((ListView) root.findViewById(R.id.city_picker_county)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    county = position;
                    countyColumn.show(countyColumn.rows, position);
                }
            });
            root.findViewById(R.id.city_picker_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.findViewById(R.id.city_picker_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Dismissing first means confirm always closes the dialog, even when there is
                    // no listener or no province to report.
                    if (listener == null || provinceColumn.rows.isEmpty()) {
                        return;
                    }
                    RegionCityTreeBean.DataBean.RowsBean p = provinceColumn.rows.get(province);
                    // An empty column gives null, which becomes 0 and an empty name below. For
                    // example, a province with no children reports cityId 0 and cityName "".
                    RegionCityTreeBean.DataBean.RowsBean c = cityColumn.rows.isEmpty() ? null : cityColumn.rows.get(city);
                    RegionCityTreeBean.DataBean.RowsBean d = countyColumn.rows.isEmpty() ? null : countyColumn.rows.get(county);
                    listener.onCityPicked(CommonUtils.toInt(p.getId()), c == null ? 0 : CommonUtils.toInt(c.getId()),
                            d == null ? 0 : CommonUtils.toInt(d.getId()), p.getTitle(), c == null ? "" : c.getTitle(),
                            d == null ? "" : d.getTitle());
                }
            });
            return dialog;
        }

        /**
         * Out-of-range positions and rows without children give a fresh empty list; otherwise the
         * column shows whatever getChildren returns.
         */
        private static List<RegionCityTreeBean.DataBean.RowsBean> children(List<RegionCityTreeBean.DataBean.RowsBean> rows, int position) {
            if (rows == null || position >= rows.size() || rows.get(position).getChildren() == null) {
                return new ArrayList<>();
            }
            return rows.get(position).getChildren();
        }

        /** One column of names; the chosen one is red. */
        private class Column extends BaseAdapter {
            /**
             * Starts empty so that getCount works before show is first called.
             */
            List<RegionCityTreeBean.DataBean.RowsBean> rows = new ArrayList<>();
            int selected;

            /**
             * The given list is kept as is, not copied, and the highlight moves to selected.
             */
            void show(List<RegionCityTreeBean.DataBean.RowsBean> rows, int selected) {
                this.rows = rows;
                this.selected = selected;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reusing convertView relies on the root of item_value_picker being a TextView.
                TextView text = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.item_value_picker, parent, false));
                text.setText(rows.get(position).getTitle());
                // The colour is set on every bind, so a recycled row that was red goes back to the
                // normal colour.
                text.setTextColor(context.getResources().getColor(position == selected ? R.color.red : R.color.text_main));
                return text;
            }
        }
    }
}
