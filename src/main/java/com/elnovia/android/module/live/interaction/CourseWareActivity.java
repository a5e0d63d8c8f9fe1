/*
 * Shows course details for one goods id in a full-screen, landscape, square panel pinned to the
 * right edge, and closes when the user taps to its left. onCreate sizes the panel, binds the three
 * text views and the banner image, reads the goods id from the launch intent and makes the first
 * load. loadCourseInfo fetches the details as JSON through the inherited request helper and fills
 * the views. The refresh button reruns it with a success toast.
 */
package com.elnovia.android.module.live.interaction;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.live.GoodsInfo;
import com.elnovia.android.bean.gson.live.GoodsInfoResponse;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

public class CourseWareActivity extends ImmesionTransActivity {
	private String goodsId;
	private TextView fitPeopleView;
	private TextView targetView;
	private TextView teacherInfoView;
	private ImageView bannerView;
	private CourseWareActivity activity;
	
	/**
	 * Callers pass the id under the "goodsId" extra, which onCreate reads back before the first
	 * load.
	 */
	public static void launch(BaseActivity activity,String goodsId){
		Intent intent = new Intent(activity, CourseWareActivity.class);
		intent.putExtra("goodsId", goodsId);
		activity.startActivityWithAnim(intent, R.anim.in_from_right);
	}

	/**
	 * The URL is built in three steps: the goods-info address for goodsId, then the shared common
	 * parameters, then the app version appended after "&". NO_CACHE sends every call to the
	 * network, refreshes included.
	 */
	private void loadCourseInfo(final boolean isRefresh) {
		String url = ApiUrls.getGoodsInfoUrl(goodsId);
		url = ApiUrls.addCommonParams(activity, url);
		url += "&version=" + CommonUtils.getAppVersion(activity);
		LogUtils.log(url);
		requestWithCacheMode(url, new OkGoHelper.ResponseCallback(){

			@Override
			public void onResponse(String response) throws Exception {
				GoodsInfoResponse result = new Gson().fromJson(response, GoodsInfoResponse.class);
				// A non-zero error code and a transport failure end in the same failure toast. A
				// zero code with null data updates no view, though a refresh still shows its
				// success toast.
				if(result.getError() == 0){
					if(isRefresh)CommonUtils.showToast(activity, "刷新成功！");
					GoodsInfo info = result.getData();
					if(info != null){
						fitPeopleView.setText(info.getFit_people());
						teacherInfoView.setText(info.getTeacher());
						targetView.setText(info.getTarget());
						ImageLoader.display(activity, info.getBanner(), bannerView, R.drawable.rec_transparent, null);
					}
				}else{
					CommonUtils.showToast(activity, "获取课程信息失败！");
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				CommonUtils.showToast(activity, "获取课程信息失败！");
			}
			
		}, null, CacheMode.NO_CACHE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature and window flags are set before super.onCreate and setContentView,
		// since a window feature has to be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// Only a portrait request is turned into landscape; any other requested orientation is
		// kept.
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activitiy_courseware);
		this.activity = this;
		// The panel is a right-aligned square whose side is the second value from getScreenSize;
		// onTouchEvent uses the same value to find its left edge.
		int width = ScreenUtils.getScreenSize(this)[1];
		int height = width;
		
		RelativeLayout.LayoutParams param =  new RelativeLayout.LayoutParams(width, height);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) ;
		findViewById(R.id.mainlayout).setLayoutParams(param);
		goodsId = getIntent().getStringExtra("goodsId");
		fitPeopleView = (TextView) findViewById(R.id.fit_people);
		teacherInfoView = (TextView) findViewById(R.id.teacher_info);
		targetView = (TextView) findViewById(R.id.target);
		bannerView = (ImageView) findViewById(R.id.banner);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loadCourseInfo(true);
			}
		});
		loadCourseInfo(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With sizes 1920 and 1080 the panel spans x 840 to 1920, so a touch-down at any x below
		// 1920 - 1080 = 840 finishes the activity. Other touches go to the default handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			int width = ScreenUtils.getScreenSize(this)[0];
			int height = ScreenUtils.getScreenSize(this)[1];
			if(x < (width - height)){
				finish();
				return true;
			}
	    }

	    return super.onTouchEvent(event);
	}
}
