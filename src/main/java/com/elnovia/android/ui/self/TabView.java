/*
 * Builds the bottom tab bar as a grid with one column per tab, and reports taps to a listener the
 * host supplies through init. Each TapBean's tag, not its grid position, is what the listener
 * receives, so hosts can tell tabs apart whichever tab set is shown. A tab can carry a new-item
 * mark that showNew sets and a tap or selectTab clears.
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
import com.elnovia.android.app.MyApp;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.NoScrollGridView;

import java.util.ArrayList;

/**
 * 标签栏 图标样式
 */
public class TabView extends LinearLayout {
    NoScrollGridView mNoScrollGridView;
    TapAdapter mTapAdapter;
    Context context;
    ArrayList<TapBean> beans;
    int index = 0;
    AdapterView.OnItemClickListener mOnItemClickListener;

    public TabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab, null);
        addView(view);
        initView(view);
    }

    private void initView(View view) {
        mNoScrollGridView = view.findViewById(R.id.tablist);
        beans = new ArrayList<>();
        beans.add(new TapBean(context.getString(R.string.index), R.drawable.icon_index_index, R.drawable.icon_index_index_r, false, 0));
        // With appMode 1 there are five tabs tagged 0 to 4; otherwise there are three, tagged 0, 1
        // and 4, so tag and position differ.
        if (MyApp.appMode == 1) {
            beans.add(new TapBean(context.getString(R.string.songscore), R.drawable.icon_index_ss, R.drawable.icon_index_ss_r, false, 1));
            beans.add(new TapBean(context.getString(R.string.tv), R.drawable.icon_index_tv, R.drawable.icon_index_tv_r, false,  2));
            beans.add(new TapBean(context.getString(R.string.dynamic), R.drawable.icon_index_news, R.drawable.icon_index_news_r, false,  3));
        } else {
            beans.add(new TapBean("古筝谱", R.drawable.icon_index_ss, R.drawable.icon_index_ss_r, false,  1));
        }
        beans.add(new TapBean(context.getString(R.string.my), R.drawable.icon_index_mine, R.drawable.icon_index_mine_r, false,   4));
        // One column per tab keeps every tab in a single row.
        mNoScrollGridView.setNumColumns(beans.size());
        mNoScrollGridView.setAdapter(mTapAdapter = new TapAdapter(context, beans));
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tab's tag in the position argument. init must have set
                // mOnItemClickListener first, since it is called without a null check. The
                // highlight moves to the tapped position afterwards.
                if (beans != null) {
                    if (beans.get(position) != null) {
                        TapBean tapBean = beans.get(position);
                        //显示新标签 点击后消除标签
                        if (tapBean.isTip) {
                            tapBean.isTip = false;
                        }
                        //数据交给具体的实现
                        mOnItemClickListener.onItemClick(parent, view, beans.get(position).tag, id);
                    }
                }
                mTapAdapter.notifyDataSetChanged(position);
                index = position;
            }
        });
    }

    //初始化选中项和点击监听
    public void init(int index, AdapterView.OnItemClickListener listener) {
        // Here index is a grid position, highlighted directly; the listener is not called.
        this.index = index;
        mOnItemClickListener = listener;
        mTapAdapter.notifyDataSetChanged(index);
    }

    //选择tab
    public void selectTab(int index) {
        // Takes a tag rather than a position, highlights the matching tab's position and calls the
        // listener with null parent and view. Outside appMode 1, selectTab(4) highlights position
        // 2; an unknown tag does nothing.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                TapBean tapBean = beans.get(i);
                if (tapBean.tag == index) {
                    tapBean.isTip = false;
                    mTapAdapter.notifyDataSetChanged(i);
                    mOnItemClickListener.onItemClick(null, null, tapBean.tag, 0L);
                    break;
                }
            }
        }
    }

    //显示新标签提示
    public void showNew(int index) {
        // Also matched by tag; the mark stays until that tab is tapped or selected.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                TapBean tapBean = beans.get(i);
                if (tapBean.tag == index) {
                    tapBean.isTip = true;
                    mTapAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * tap is the label, img and imgc are the normal and selected icons, and tag is the value sent
     * to the listener. The four-argument constructor leaves tag at 0.
     */
    public class TapBean {
        public String tap;
        public boolean isTip;

        public TapBean(String tap, int img, int imgc, boolean isTip) {
            this.tap = tap;
            this.img = img;
            this.imgc = imgc;
            this.isTip = isTip;
        }

        public TapBean(String tap, int img, int imgc, boolean isTip, int tag) {
            this.tap = tap;
            this.img = img;
            this.imgc = imgc;
            this.isTip = isTip;
            this.tag = tag;
        }

        public int img;
        public int imgc;
        public int tag;
    }

    /**
     * index is the highlighted grid position, changed only through notifyDataSetChanged(int).
     */
    public class TapAdapter extends BaseAdapter {
        ArrayList<TapBean> beans;
        Context context;
        int index = 0;

        public TapAdapter(Context context, ArrayList<TapBean> beans) {
            this.beans = beans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans == null ? null : beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
                ViewHolder h = new ViewHolder();
                h.text = convertView.findViewById(R.id.text);
                h.img = convertView.findViewById(R.id.img);
                h.tip = convertView.findViewById(R.id.tip);
                convertView.setTag(h);
            }
            ViewHolder h = (ViewHolder) convertView.getTag();
            TapBean bean = beans.get(position);
            // A null bean or empty label skips binding, so a recycled row keeps what it last
            // showed.
            if (bean != null && CommonUtils.isNotEmpty(bean.tap)) {
                h.text.setText(bean.tap);
                h.text.setSelected(index == position);
                h.img.setImageResource(index == position ? bean.imgc : bean.img);
                h.tip.setVisibility(bean.isTip ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        /**
         * A null list keeps the current one and only redraws.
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
}
