/*
 * Holds the kind codes shared by the list screens and builds a two-column grid of category tiles
 * from TypeDemo entries. bindTypeGrid inflates one tile per entry, sizes it from the screen width,
 * sets its thumbnail, title and description, and adds the grid to sindexlayout in the given view.
 * Tapping a tile passes the entry's catid to openCategory, which starts the matching activity and
 * kind through the activity saved by bindTypeGrid.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.BangActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.PusActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.activity.SongGridingMechanismActivity;
import com.elnovia.android.activity.SongsListActivity;
import com.elnovia.android.bean.TypeDemo;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;
import com.elnovia.android.util.ui.INoScrollGrid.INoScrollGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * 公用
 */
public class IBoxUtil {
	 /**
	  * GridingMListFragment compares its "kind" argument with GRIDING, GENRE and THEME to pick its
	  * URL, JSON fields and row action.
	  */
	 public static final int GRIDING = 1;//垂类组织机构
	 public static final int GENRE = 2;//曲风
	public static final int POPULAR = 3;//流行
	public static final int OPERN = 4;
	public static final int THEME = 5;
	public static final int HITS = 6;
	
	private Activity activity;
	ArrayList<TypeDemo> list=new ArrayList<TypeDemo>();
	File cacheDir=null;
	/**
	 * Saves types and the activity for openCategory before checking them; a null or empty list
	 * returns without adding any view.
	 */
	public void bindTypeGrid(ArrayList<TypeDemo> types,View view,Activity a){
		list= types;
		activity = a;
		cacheDir= ConfigUtil.getCacheDir(activity);
		if(list==null||list.size()==0){
			return;
		}
		ArrayList<View> vlist= new ArrayList<View>();
		for(final TypeDemo typeDemo:types){
			View v=a.getLayoutInflater().inflate(R.layout.fragment_boxs_itemforgrid, null);
			View gridper=v.findViewById(R.id.gridper);
			int width=ParamsUtil.getWidth(a);
			//设置每个格子的高
			width=(width-ParamsUtil.dip2px(a, 1))/2;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width*8/10);
			gridper.setLayoutParams(params);
			ImageView image=(ImageView) v.findViewById(R.id.boxItemThumb);
			TextView title=(TextView) v.findViewById(R.id.boxItemTitle);
			TextView description=(TextView) v.findViewById(R.id.boxItemDescription);
			String thumb=typeDemo.getThumb();
			File cacheDir= ConfigUtil.getCacheDir(a);
			//自定义的类
			ImageLoaderHelper helper=new ImageLoaderHelper();
			helper.showImage(a,cacheDir,thumb,image,null,0);
			 title.setText(typeDemo.getCatname());
			 description.setText(typeDemo.getDescription());
			 gridper.measure(0, 0);
			 v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openCategory(typeDemo.getCatid());
				}
			});
			 vlist.add(v);
		}
		LinearLayout parent=(LinearLayout) view.findViewById(R.id.sindexlayout);
		INoScrollGridView iGrid=new INoScrollGridView(a,ParamsUtil.dip2px(a, 1),ParamsUtil.dip2px(a, 1), 2, vlist);
		parent.addView(iGrid.initView());
	}

	/**
	 * Maps a catid to the screen to open; any catid not listed does nothing. 130, 149 and 129 are
	 * the catids that GridingMListFragment fetches for GRIDING, THEME and GENRE, and they start
	 * SongGridingMechanismActivity with those kinds. It relies on the activity field, so
	 * bindTypeGrid must have run first.
	 */
	void openCategory(int catid) {
		switch(catid) {

			case 130:
				Intent intent130 = new Intent(activity, SongGridingMechanismActivity.class);
				intent130.putExtra("kind",GRIDING);
				activity.startActivity(intent130);
				break;
			case 66:
				Intent intent66 = new Intent(activity, PusActivity.class);
				intent66.putExtra("kind", OPERN);
				activity.startActivity(intent66);
				break;
			case 149:
				Intent intent149=new Intent(activity, SongGridingMechanismActivity.class);
				intent149.putExtra("kind",THEME);
				activity.startActivity(intent149);
			break;
			case 499:
				Intent intent499 = new Intent(activity, SongsListActivity.class);
				intent499.putExtra("kind", POPULAR);
				activity.startActivity(intent499);
				break;
			case 500:
				Intent intent = new Intent(activity, MusicShowActivity.class);
				activity.startActivity(intent);
				break;
			case 109:
				Intent intent109 = new Intent(activity, BangActivity.class);
				intent109.putExtra("kind",HITS);
				activity.startActivity(intent109);
				break;
			case 129:
				Intent intent129=new Intent(activity, SongGridingMechanismActivity.class);
				intent129.putExtra("kind",GENRE);
				activity.startActivity(intent129);
				break;
			case 571:
				Intent i = new Intent(activity, SearchIndexActivity.class);
				activity.startActivity(i);
				break;
			default:
				break;
		}
	}
}
