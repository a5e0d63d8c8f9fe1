/*
 * A three-tab strip is laid out in a non-scrolling grid, with each tab showing a label, an icon
 * and an optional tip marker. The selected position is kept twice: in this view's index and in the
 * adapter's own index. A tap or a call to selectTab clears that tab's tip, stores the new index,
 * redraws the grid through the adapter, and then forwards the event to the listener given to init.
 * init must run before any tap or selectTab, because only init sets that listener.
 */
package com.elnovia.android.ui.self;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollGridView;

import java.util.ArrayList;

public class MasterCourseTabView extends LinearLayout {
    NoScrollGridView mNoScrollGridView;
    TapAdapter mTapAdapter;
    /**
     * The adapter holds this same list, so tip changes made here show on the adapter's next
     * redraw.
     */
    ArrayList<TapBean> beans;
    AdapterView.OnItemClickListener mOnItemClickListener;
    Context context;
    int index = 0;

    public MasterCourseTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab_master_course, null);
        this.addView(view);
        initView(view);
    }

    private void initView(View view) {
        mNoScrollGridView = (NoScrollGridView) view.findViewById(R.id.tablist);

        beans = new ArrayList<>();
        // Each bean holds a label, a normal icon, a selected icon and a tip flag. All three tabs
        // start with no tip.
        beans.add(new TapBean("大师课", R.drawable.ic_master_tab_index, R.drawable.ic_master_tab_index_r, false));
        beans.add(new TapBean("学习", R.drawable.ic_master_tab_study, R.drawable.ic_master_tab_study_r, false));
        beans.add(new TapBean("我的", R.drawable.icon_index_mine, R.drawable.icon_index_mine_r, false));

        mTapAdapter = new TapAdapter(context, beans);
        mNoScrollGridView.setAdapter(mTapAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tab's tip is cleared once it is opened, so the marker is gone after the redraw
                // below.
                if (beans != null && beans.get(position) != null && beans.get(position).isTip) {
                    beans.get(position).isTip = false;
                }
                index = position;
                // The adapter's own index is what getView compares against, so it must be updated
                // here and not only in this view.
                mTapAdapter.notifyDataSetChanged(position);

                // The outside listener is called after the redraw, so it sees the new selection
                // already shown.
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Sets the starting tab and the listener, and redraws without calling the listener.
     */
    public void init(int index, AdapterView.OnItemClickListener onItemClickListener) {
        this.index = index;
        this.mOnItemClickListener = onItemClickListener;
        mTapAdapter.notifyDataSetChanged(index);
    }

    /**
     * Has the same effect as tapping a tab, but the listener receives a null parent, a null view
     * and id 0, so it can only rely on the position.
     */
    public void selectTab(int index) {
        if (beans != null && beans.get(index) != null && beans.get(index).isTip) {
            beans.get(index).isTip = false;
        }
        this.index = index;
        mTapAdapter.notifyDataSetChanged(index);

        mOnItemClickListener.onItemClick(null, null, index, 0);
    }

    public class TapAdapter extends BaseAdapter {
        ArrayList<TapBean> beans;
        Context context;
        int index = 0;

        public TapAdapter(Context context, ArrayList<TapBean> beans) {
            this.beans = beans;
            this.context = context;
        }

        public int getCount() {
            if (beans != null) {
                return beans.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            if (beans != null) {
                return beans.get(position);
            } else {
                return null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through the ViewHolder stored in the tag. A bean with a null or empty
         * label leaves the reused row's old content in place.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tip = convertView.findViewById(R.id.tip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TapBean bean = beans.get(position);
            if (bean != null && CommonUtils.isNotEmpty(bean.tap)) {
                holder.text.setText(bean.tap);
                // For example, with index 1, only the second tab is selected and shows its imgc
                // icon. The other tabs show img.
                holder.text.setSelected(index == position);
                holder.img.setImageResource(index == position ? bean.imgc : bean.img);
                holder.tip.setVisibility(bean.isTip ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        /**
         * A null list keeps the current list but still redraws.
         */
        public void notifyDataSetChanged(ArrayList<TapBean> beans) {
            if (beans != null) {
                this.beans = beans;
            }
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChanged(int index) {
            this.index = index;
            super.notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public TextView text;
        public ImageView img;
        public View tip;
    }

    public class TapBean {
        public String tap;
        public int img;
        /**
         * imgc is the icon used while the tab is selected. img is used otherwise.
         */
        public int imgc;
        public boolean isTip;

        public TapBean(String tap, int img, int imgc, boolean isTip) {
            this.tap = tap;
            this.img = img;
            this.imgc = imgc;
            this.isTip = isTip;
        }
    }
}
