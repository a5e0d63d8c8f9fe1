/*
 * Lists program entries in a closable dialog, scrolls to the entry whose id matches the given id,
 * and reports a tapped row's position to the caller's listener before dismissing. onCreate sets
 * the layout first and only then calls initView, which needs the inflated views. The list height
 * is derived from the item count.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.column.ColumnProgramAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;

import java.util.ArrayList;

public class PlistDialog extends BaseActionDialog{
	BaseActivity context;
	ArrayList<ContentBean> beans;
	ListView mListView;
	View closeLayout;
	ColumnProgramAdapter mAdpater;
	TextView mTitleView;
	String id;
	OnItemClickListener mOnItemClickListener;
	
	public PlistDialog(BaseActivity context,String id,ArrayList<ContentBean> beans,OnItemClickListener mOnItemClickListener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.beans = beans;
		this.id = id;
		this.mOnItemClickListener = mOnItemClickListener;
	}
	
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.listview);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText("节目列表 "+beans.size());
		closeLayout = findViewById(R.id.close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Besides the beans, the adapter is handed the current id, the same listener and this
		// dialog.
		mListView.setAdapter(mAdpater = new ColumnProgramAdapter(context, id, beans, mOnItemClickListener, this));
	    // Height is one p50 plus one p60 per bean and one extra p60, e.g. 3 beans give p50 + 4 ×
	    // p60 pixels, which is then passed to limitHeight.
	    int height = context.getResources().getDimensionPixelOffset(R.dimen.p50)+context.getResources().getDimensionPixelOffset(R.dimen.p60) * (beans.size()+1);
	    limitHeight(height);
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.addRule(RelativeLayout.BELOW, R.id.headlayout);
	    mListView.setLayoutParams(layoutParams);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
				dismiss();
			}
		});
		mListView.smoothScrollToPosition(getIndex());
	}
	
	/**
	 * Returns the index of the first bean whose id equals the dialog's id; with no match or an
	 * empty list the result is 0, so scrolling then targets the top.
	 */
	public int getIndex() {
		int index = 0;
		for(int i = 0; i < beans.size();i++) {
			if(beans.get(i).getId().equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_closelist);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
}
