/*
 * Fills a home-screen layout with a block of recommended videos and up to four category bars,
 * using two lists taken from a map. bindContent stores the activity, resolves an image cache
 * directory, pulls the "types" and "videos" lists, then calls init. init sets the recommend header
 * and fills the video slots. It fills the category bars only when the video list is also
 * non-empty. Each video slot and each category row gets a click listener that opens a detail or
 * list activity, passing ids as extras. The activity, cache directory and both lists are fields
 * that every later method reads.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.TVListActivity;
import com.elnovia.android.activity.TVViewActivity;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.bean.TVcatDemo;
import com.elnovia.android.bean.TVtypeDemo;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.TitleTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexContextUtil {
	 
	
	/**
	 * Category data; entry i fills the i-th of the four category bars.
	 */
	public ArrayList<TVtypeDemo> typeList;
	
	/**
	 * Recommended videos; entry i fills the i-th of the six video slots.
	 */
	public ArrayList<NewsDemo> videoList;
	
	private Activity activity;
	
	/**
	 * Image cache directory handed to every ImageLoaderHelper call; set in bindContent.
	 */
	File cacheDir =null;

	/**
	 * Must run before any other method here. Both casts are unchecked, and a missing key leaves its
	 * list null.
	 */
	public void bindContent(Map map,Activity activity,View view){
		this.activity = activity;
		cacheDir = ConfigUtil.getCacheDir(this.activity);
		typeList  = (ArrayList<TVtypeDemo>) map.get("types");
		videoList = (ArrayList<NewsDemo>) map.get("videos");
		
		init(view);
		
		
		
	}

	public void init(View view){
		TextView  tjtitle =  (TextView) view.findViewById(R.id.tjtitle).findViewById(R.id.title2Bar);
		view.findViewById(R.id.tjtitle).findViewById(R.id.imagetip).setVisibility(View.VISIBLE);
		 
		
		 
		tjtitle.setText(activity.getString(R.string.tv_recommend));
		
		 

		// An empty or missing video list skips the category bars as well, so the category bars are
		// filled only when the video block is too.
		if(videoList!=null&&videoList.size()!=0 ){
			
			initVideoShow(view);
			 
			
			if(typeList!=null&&typeList.size()!=0 ){

				initTypeShow(view);
			}
			
		}
	}
	 
	
	public void initTypeShow(View view){
		
		View  ftBar  =  view.findViewById(R.id.ftBar);
		View  jzBar  =  view.findViewById(R.id.jzBar);
		View  sxBar  =  view.findViewById(R.id.sxBar);
		View  jxBar  =  view.findViewById(R.id.jxBar);
		
		
		// Bars are paired with typeList by position in this order: ftBar, jzBar, sxBar, jxBar.
		List<View> viewList = new ArrayList<View>();
		
		viewList.add(ftBar);
		viewList.add(jzBar);
		viewList.add(sxBar);
		viewList.add(jxBar);
		
		
		// With more than four types no bar is filled at all, because this is a whole-list check
		// rather than a per-index limit.
		if(viewList.size()>=typeList.size()){
		
			for (int i = 0; i < typeList.size(); i++) {
				TextView title = ((TextView)viewList.get(i).findViewById(R.id.title2Bar));
				
				viewList.get(i).findViewById(R.id.imagetip).setVisibility(View.VISIBLE);
				
                title.setText(typeList.get(i).getTitle());
                
                // only add category rows once; the bar already holds its title child
                if(((LinearLayout)viewList.get(i)).getChildCount() < typeList.get(i).getCatList().size()+1){
                	// For a type with three categories, rows are added while the bar has fewer
                	// than four children, such as only its title child. A later call then sees
                	// four and adds nothing.
                	for (int j = 0; j < typeList.get(i).getCatList().size(); j++) {
                    	
                        addListView(((LinearLayout)viewList.get(i)), typeList.get(i).getCatList().get(j));
                	
  					}
				}
                
			}
		
		}
		
			 
		
		
	}
	
	/**
	 * Builds one category row and appends it to the given bar. A click opens TVListActivity for
	 * that category, carrying its vip flag.
	 */
	public void addListView(LinearLayout view,final TVcatDemo tvcatdemo) {
		
		 
		// Inflated with no parent, so the layout params below must be set explicitly for the row
		// to fill the bar's width.
		LinearLayout v = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.kj_item, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
 
		// setMargins takes pixels, so the gap above each row is 2 px whatever the screen density.
		params.setMargins(0, 2, 0, 0);

		v.setLayoutParams(params);
		
		
		ImageView image =  (ImageView) v.findViewById(R.id.mechanism_logo);
		
		ImageView usertag =  (ImageView) v.findViewById(R.id.usertag);
		usertag.setVisibility(View.GONE);
		
		TextView title =  (TextView) v.findViewById(R.id.mechanism_title);
		TextView description =  (TextView) v.findViewById(R.id.mechanism_description);
		
		
		title.setText(tvcatdemo.getCatname());
		description.setText(tvcatdemo.getDescription());
		
		// Passes 0 as the last argument, where the video slots pass R.drawable.tv_default.
		new ImageLoaderHelper().showImage(activity,cacheDir, tvcatdemo.getThumb(), image, null, 0);
        
		
		// Only a vip value of exactly 1 shows the badge. The badge is never hidden here, so a row
		// relies on its inflated default for other values.
		if(tvcatdemo.getVip()==1){
			ImageView imagevip =  (ImageView) v.findViewById(R.id.viptip);
			imagevip.setVisibility(View.VISIBLE);
		}
		
			
	    v.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	    	  Intent intent = new Intent(activity,TVListActivity.class);
	          intent.putExtra("catid", tvcatdemo.getCatid());
	          // The extra uses getTitle although the row displays getCatname.
	          intent.putExtra("title", tvcatdemo.getTitle());
	          intent.putExtra("vip", tvcatdemo.getVip());
		   	  activity.startActivity(intent);
	        
	      }
	    });

		view.addView(v);
	  }
	
	

	/**
	 * Binds up to six slots from videoList; slots beyond the list's size are left as inflated.
	 */
	public void initVideoShow(View view){
		
		View  video1  =  view.findViewById(R.id.video1);
		View  video2  =  view.findViewById(R.id.video2);
		View  video3  =  view.findViewById(R.id.video3);
		View  video4  =  view.findViewById(R.id.video4);
		View  video5  =  view.findViewById(R.id.video5);
		View  video6  =  view.findViewById(R.id.video6);
		
		
		List<View> viewList = new ArrayList<View>();
		
		viewList.add(video1);
		viewList.add(video2);
		viewList.add(video3);
		viewList.add(video4);
		viewList.add(video5);
		viewList.add(video6);
		
		
		for (int i = 0; i < viewList.size() && i < videoList.size(); i++) {
			  
			// The listener needs an effectively final copy of the index. It reads videoList at
			// click time, so it uses whatever list the field holds when tapped.
			final int finali = i;
			ImageView image  =  ((ImageView)viewList.get(i).findViewById(R.id.tv_image));
			
			ImageView imageshadow  =  ((ImageView)viewList.get(i).findViewById(R.id.tv_image_shandow));
			imageshadow.setVisibility(View.VISIBLE);
		    
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			int w = dm.widthPixels - ParamsUtil.dip2px(activity, 40);
			
			int h = ParamsUtil.px2dip(activity, dm.heightPixels);
			
			// three thumbnails per row, 100:63 aspect
			w = w/3;
			h = w*63/100;
			
			// One params object sizes both the thumbnail and its shadow, so the two always match.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w,h);
			
			image.setLayoutParams(params);
			
			imageshadow.setLayoutParams(params);
			
			
			new ImageLoaderHelper().showImage(activity,cacheDir,videoList.get(i).getThumb(), image, null, R.drawable.tv_default);
			
			TextView title = ((TextView)viewList.get(i).findViewById(R.id.tv_video_title));
            
			TextView des = ((TextView)viewList.get(i).findViewById(R.id.tv_video_description));
		
            title.setText(TitleTextUtil.toDBC(videoList.get(i).getTitle()));
            
            des.setText(videoList.get(i).getDescription());
            
            viewList.get(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					 Intent intent = new Intent(activity,TVViewActivity.class);
					 intent.putExtra("id", videoList.get(finali).getId());
					 intent.putExtra("catid", videoList.get(finali).getCatid());
					 intent.putExtra("cid", videoList.get(finali).getCid());
					 activity.startActivity(intent);
				}
			});
		}
		
		
		
		
		
		
		
		
	}

}
