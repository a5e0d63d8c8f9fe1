/*
 * Shows a vertical RecyclerView of lesson entries in a closable dialog, sized from the item count.
 * The constructor keeps the list, and onCreate sets the layout and then calls initView. initView
 * binds the adapter, feeds it the list and sets the height and title. A null list gets only the
 * base height and a count of 0.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterProductVideoAdapter;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.master.MasterProductInfoBean;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.List;

public class ProductMasterVideoDialog extends BaseActionDialog {
	BaseActivity context;

	List<MasterProductInfoBean.DataBean.JiemuListsBean> mDataList;
	MasterProductVideoAdapter mAdapter;
	RecyclerView mListView;
	View closeLayout;
	TextView mTitleView;
	
	public ProductMasterVideoDialog(BaseActivity context, List<MasterProductInfoBean.DataBean.JiemuListsBean> mDataList) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.mDataList = mDataList;
	}
	
	
	private void initView(){
		mListView = (RecyclerView) findViewById(R.id.listview);
		mTitleView = (TextView) findViewById(R.id.title);
		// This title, the fallback or MyApp.title when non-empty, is replaced at the end of
		// initView by the lesson count text.
		String title = "列表(1)";
		if(CommonUtils.isNotEmpty(MyApp.title)) {
			title = MyApp.title;
		}
		mTitleView.setText(title);
		closeLayout = findViewById(R.id.close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mAdapter = new MasterProductVideoAdapter(context);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView.setLayoutManager(manager);
		mListView.setHasFixedSize(true);
		mListView.setItemAnimator(new DefaultItemAnimator());
		// Binding and setting the adapter come before setNewData, so the rows arrive on an adapter
		// already attached to the list.
		mAdapter.bindToRecyclerView(mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.setNewData(mDataList);
	    // Height is p50 plus p70 per item, e.g. 4 items give p50 + 4 × p70; a null list leaves
	    // only p50.
	    int height = context.getResources().getDimensionPixelOffset(R.dimen.p50);
		int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.p70);
	    if(mDataList != null) {
			itemHeight = itemHeight * mDataList.size();
		} else {
			itemHeight = 0;
		}
	    height += itemHeight;
	    limitHeight(height);
	    // The list sits below the header layout and wraps its content, within the limit passed to
	    // limitHeight above.
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.addRule(RelativeLayout.BELOW, R.id.headlayout);
	    mListView.setLayoutParams(layoutParams);
		// A null list is counted as 0 instead of reading its size.
		mTitleView.setText("课时列表 "+(mDataList != null ? mDataList.size() : 0));
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_musiclist);
		setCanceledOnTouchOutside(true);
		initView();
	}

}
