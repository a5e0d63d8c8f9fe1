/*
 * Offers a sleep timer for playback with five preset durations, a cancel row shown only while a
 * timer runs, and a title that shows the remaining time. Tapping a preset starts TimingManager
 * with its minutes and cancel stops it; both dismiss only while the host activity is alive. show,
 * and updateTime with an empty value, re-read TimingManager to refresh the highlight, the cancel
 * row and the height. A non-empty value only updates the title.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.moudle.music.TimingManager;

import java.util.ArrayList;

public class TimingDialog extends BaseTimeDialog {
	ListView timingListView;
	ArrayList<TimeBean> timebeans = new ArrayList<TimeBean>();
	Activity activity;
	TimeAdapter mTimeAdapter;
	View closelayout;
	View canclelayout;
	TextView titleView;
	
	public TimingDialog(BaseActivity context) {
		super(context, R.style.loading_dialog);
		activity = context;
	}
	
	int itemHeight;
	
	/**
	 * The list is cleared first so repeated calls keep exactly five entries. The minute values are
	 * what startTiming receives and what the adapter compares with the running timer.
	 */
	private void initTimeBeans(){
		timebeans.clear();
		timebeans.add(new TimeBean("10分钟后自动关闭", 10));
		timebeans.add(new TimeBean("15分钟后自动关闭", 15));
		timebeans.add(new TimeBean("20分钟后自动关闭", 20));
		timebeans.add(new TimeBean("30分钟后自动关闭", 30));
		timebeans.add(new TimeBean("60分钟后自动关闭", 60));
	}
	
	private void initView(){
		timingListView = (ListView) findViewById(R.id.timinglist);
		initTimeBeans();
		timingListView.setAdapter(mTimeAdapter = new TimeAdapter(activity, this, timebeans));
		canclelayout = findViewById(R.id.cancletime);
		canclelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TimingManager.cancelTiming(activity);
				CommonUtils.showToast(context, "定时关闭已取消");
				// Dismissing is skipped while the host activity is finishing or destroyed; the
				// timer has been cancelled either way.
				if (activity!=null && !activity.isFinishing() && !activity.isDestroyed()) {
					dismiss();
				}
				
			}
		});
		// Visibility is set here from the current timer state and again in show and updateTime,
		// since that state can change while the dialog exists.
		canclelayout.setVisibility(TimingManager.isTimingRunning() ? View.VISIBLE : View.GONE);
		closelayout = findViewById(R.id.close);
		closelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (activity!=null && !activity.isFinishing() && !activity.isDestroyed()) {
					dismiss();
				}
				
			}
		});
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("定时关闭");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timing);
		setCanceledOnTouchOutside(true);
		initView();
	}
	
	public class TimeBean{
		public String text;
		public int time;
		
		public TimeBean(String t,int ti){
			text = t;
			time = ti;
		}
	}
	
	/**
	 * A non-static inner class, so the click handler can check the outer dialog's activity before
	 * dismissing through the dialog it was given.
	 */
	public class TimeAdapter extends BaseAdapter{
		Context context;
		ArrayList<TimeBean> times;
		TimingDialog mTimingDialog;
		
		public TimeAdapter(Context context,TimingDialog dialog,ArrayList<TimeBean> times){
			this.context = context;
			this.times = times;
			mTimingDialog = dialog;
		}

		@Override
		public int getCount() {
			return times == null ? 0 : times.size();
		}

		@Override
		public Object getItem(int position) {
			return times != null ? times.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return times != null ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through the ViewHolder tag, and a new click
			// listener is set on every bind so it refers to the bean at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_time, null);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder)convertView.getTag();
			final TimeBean bean = times.get(position);
			if (bean != null) {
				holder.title.setText(bean.text);
				// highlight the entry matching the currently running timer
				if (bean.time == TimingManager.currentMinutes) {
					holder.title.setTextColor(Color.parseColor("#CC3729"));
				}else {
					holder.title.setTextColor(Color.parseColor("#333333"));
				}
				holder.title.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The timer starts before the dismissal check, so it runs even when the
						// activity is finishing; the toast reports the chosen minutes, e.g. 15
						// gives "15分钟后，将暂停播放".
						TimingManager.startTiming(context, bean.time);
						if (activity!=null && !activity.isFinishing() && !activity.isDestroyed()) {
							mTimingDialog.dismiss();
						}
						
						CommonUtils.showToast(context, bean.time+"分钟后，将暂停播放");
					}
				});
			}
			return convertView;
		}
		
		public class ViewHolder{
			public TextView title;
		}
		
	}
	
	@Override
	public void show(){
		super.show();
		mTimeAdapter.notifyDataSetChanged();
	    canclelayout
	        .setVisibility(TimingManager.isTimingRunning() ? View.VISIBLE : View.GONE);
		itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.p50);
		// The limit is 7 × p50 while a timer runs and the cancel row is visible, otherwise 6 ×
		// p50.
		int height = TimingManager.isTimingRunning() ? itemHeight * 7 : itemHeight * 6;
		limitHeight(height);
	}
	
	@Override
	public void updateTime(String remainTime){
		super.updateTime(remainTime);
		// A non-empty remaining time only rewrites the title. An empty one refreshes the list, the
		// cancel row and the height, using the itemHeight stored by show.
		if (CommonUtils.isNotEmpty(remainTime)) {
			titleView.setText("定时关闭("+remainTime+")");
		}else {
			mTimeAdapter.notifyDataSetChanged();
			canclelayout
		        .setVisibility(TimingManager.isTimingRunning() ? View.VISIBLE : View.GONE);
			int height = TimingManager.isTimingRunning() ? itemHeight * 7 : itemHeight * 6;
			limitHeight(height);
		}
	}
}
