/*
 * Bottom sheet for picking a cache limit of 100, 200 or 300 from a fixed list. It highlights the
 * stored choice and writes a tap back to AppSettings. onCreate sizes the window, builds settingSp
 * and only then calls initView, which wires the row binder and fills the list; the binder reads
 * settingSp, so rows can bind only after onCreate. A tap saves the limit, tells the optional
 * LimitListener and dismisses. show and dismiss do nothing once the owning activity is finishing
 * or destroyed.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elnovia.android.R;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.ui.recycleview.commonadapter.HomeAdapter;
import com.elnovia.android.ui.recycleview.commonadapter.SimpleRecycleView;

import java.util.ArrayList;
import java.util.List;

public class LimitDialog extends BaseAlertDialog{


    Activity activity;

    SimpleRecycleView listListView;
    ArrayList<LimitBean> limitbeans=new ArrayList<>();

    AppSettings settingSp;


    public LimitDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The context must be an Activity, or this cast throws; the activity is checked again
        // before every show and dismiss.
        activity=(Activity)context;

    }

    SimpleRecycleView.SimpleListener<LimitBean> listener= new  SimpleRecycleView.SimpleListener<LimitBean>() {
        @Override
        public void updateView(final HomeAdapter.MyViewHolder holder, final List<LimitBean> datas) {
            LimitBean bean=datas.get(holder.getLayoutPosition());
            holder.setText(R.id.text, bean.text);
            // Compares the row's limit with the stored one: if getLimit returns 200, only the
            // "200MB" row is drawn red and the other two grey.
            if(bean.limit==settingSp.getLimit())
            {
                holder.setTextColor(R.id.text,"#fd5c5a");
            }
            else
            {
                holder.setTextColor(R.id.text,"#333333");
            }
            holder.setOnClickListener(R.id.text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so the row's current
                    // position decides which limit is saved.
                    int limit=datas.get(holder.getLayoutPosition()).limit;
                    settingSp.setLimit(limit);
                    if(limitListener!=null)limitListener.onLimit(limit);
                    dismiss();
                }
            });
        }

        @Override
        public void updateHeadView(HomeAdapter.MyViewHolder holder) {

        }
        @Override
        public void updateFootView(HomeAdapter.MyViewHolder holder) {

        }

    };

    private void initView() {
        listListView=(SimpleRecycleView)findViewById(R.id.limitlist);
        listListView.setListener(listener);

        initLimitBeans();
        listListView.refreshView(limitbeans);

    }

    private void initLimitBeans() {
        // Cleared first so repeated calls leave exactly three entries instead of appending
        // duplicates.
        limitbeans.clear();
        limitbeans.add(new LimitBean("100MB",100));
        limitbeans.add(new LimitBean("200MB",200));
        limitbeans.add(new LimitBean("300MB",300));
    }

    @Override
    public void dismiss() {
        // Only dismiss while the owning activity is still alive
        if(activity!=null&&!activity.isDestroyed()&&!activity.isFinishing()) {
            super.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width      = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height     = FrameLayout.LayoutParams.WRAP_CONTENT;
        wl.gravity    = Gravity.BOTTOM;
        window.setAttributes(wl);
        setContentView(R.layout.dialog_limitcache);
        setCanceledOnTouchOutside(true);
        settingSp = new AppSettings(activity);
        initView();

    }


    LimitListener limitListener;

    public void setLimitListener(LimitListener limitListener) {
        this.limitListener = limitListener;
    }

    /**
     * Pairs the label shown in a row with the limit value that is saved when the row is tapped.
     */
    public class LimitBean{
        public String text;
        public int limit;

        public LimitBean(String text, int limit) {
            this.text = text;
            this.limit = limit;
        }
    }

    public interface LimitListener {
        void onLimit(int limit);
    }


    @Override
    public void show() {
        if(activity!=null&&!activity.isDestroyed()&&!activity.isFinishing()) {
            super.show();
            // Runs after super.show, so on the first show onCreate has already set listListView;
            // rebinding also picks up a limit stored since the last show.
            listListView.refreshView(limitbeans);
        }
    }



}
