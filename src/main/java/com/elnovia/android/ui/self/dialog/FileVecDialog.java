/*
 * Shows a list of chapters (FileBean) through a ProgramAdapter that is given the purchase fields
 * and the current index. Tapping a row reports its position to the caller's listener and then
 * closes the dialog. The dialog height is limited from the chapter count, and notifyDataSetChanged
 * moves the current index after the dialog has been created.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.program.ProgramAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.tv.program.FileBean;

import java.util.ArrayList;

public class FileVecDialog extends BaseActionDialog {

	ListView mListView;
	ProgramAdapter mAdpater;
	OnItemClickListener mOnItemClickListener;
	BaseActivity context;
	ArrayList<FileBean> beans;
	int index;
	TextView mTitleView;
	View closeLayout;
	String is_buy, bought, goodsid, goods_typeid;

	/**
	 * Only stores the arguments; the list and adapter are built in onCreate through initView.
	 */
	public FileVecDialog(BaseActivity context, String is_buy, String bought, String goodsid, int index,
	                     ArrayList<FileBean> beans, String goods_typeid, OnItemClickListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.beans = beans;
		this.index = index;
		this.is_buy = is_buy;
		this.bought = bought;
		this.goodsid = goodsid;
		this.goods_typeid = goods_typeid;
		this.mOnItemClickListener = listener;
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.listview);
		mTitleView = (TextView) this.findViewById(R.id.title);
		// The header title ends with the number of chapters.
		mTitleView.setText("章节列表 " + beans.size());

		closeLayout = this.findViewById(R.id.close);
		closeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mAdpater = new ProgramAdapter(context, is_buy, bought, goodsid, index, beans, goods_typeid);
		mListView.setAdapter(mAdpater);

		// Passes the header size p50 plus p60 for each chapter plus one extra row; with 3 chapters
		// that is p50 + 4 × p60.
		this.limitHeight(context.getResources().getDimensionPixelOffset(R.dimen.p50)
				+ context.getResources().getDimensionPixelOffset(R.dimen.p60) * (beans.size() + 1));

		// Places the list below the header and lets it wrap its content.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.headlayout);
		mListView.setLayoutParams(params);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The position is passed to the listener unchanged (row i is chapter i), and then the
				// dialog closes.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(pos);
				}
				dismiss();
			}
		});
		// Scrolls so that the current chapter is in view when the dialog opens.
		mListView.smoothScrollToPosition(index);
	}

	/**
	 * Only usable after onCreate, because mAdpater is assigned in initView; it updates the stored
	 * index and forwards it to the adapter.
	 */
	public void notifyDataSetChanged(int index) {
		this.index = index;
		mAdpater.notifyDataSetChanged(index);
	}

	public interface OnItemClickListener {
		void onItemClick(int pos);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_closelist);
		this.setCanceledOnTouchOutside(true);
		initView();
	}
}
