/*
 * Loads the TV tab's home page from the op=tv endpoint. MyTask fetches the JSON off the main
 * thread and stores it in resultJson, and setView parses three arrays from it. The "adv" array
 * becomes carousel items for PaperUtil with type TIA. The "type" array (categories with nested
 * "cat" entries) and the "res" array (videos) go in one map to IndexContextUtil.bindContent, and
 * nothing is bound unless all three parse. onDestroy stops the carousel's pager thread, and
 * newInstance supplies the hasNew argument that onCreate requires.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.bean.TVcatDemo;
import com.elnovia.android.bean.TVtypeDemo;
import com.elnovia.android.util.HTTPConnectionDemo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TVIndexFragment extends IndexFragment {
	/**
	 * Page-type value this fragment passes to PaperUtil.bindCarousel in setView.
	 */
	public static final int TIA = 1;
	private Activity activity;
	ArrayList<NewsDemo> newsList = null;
	// 是否有新消息
	boolean hasNew = false;
	private PaperUtil mypager = new PaperUtil();
	private View view;
	/**
	 * Raw response stored by MyTask; every parser reads this field, and it stays null when the
	 * fetch failed.
	 */
	String resultJson;
	

	
	public static TVIndexFragment newInstance(boolean hasNew){
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasNew", hasNew);
		TVIndexFragment tvIndexFragment = new TVIndexFragment();
		tvIndexFragment.setArguments(bundle);
		return tvIndexFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasNew = getArguments().getBoolean("hasNew");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_tv_index, null);
		
		initTitleBar(view, getString(R.string.tab_tv),hasNew);
		// The view with id box is hidden and, being GONE, takes no layout space.
		view.findViewById(R.id.box).setVisibility(View.GONE);
		
		new MyTask().execute();
		
		return view;
	}
    /**
     * 设置视图
     */
    public void setView(){
    	getLoaddingDialog().dismiss();
		// Each parser runs once here as a check and again below for binding, so resultJson can be
		// parsed up to six times. The && stops at the first null list, so a failing check shows at
		// most one toast.
		if (resultJson!=null&&toNewsList(resultJson)!=null&&toTVtypeList(resultJson)!=null&&toVideoList(resultJson)!=null) {
			mypager.bindCarousel(toNewsList(resultJson), TIA, view,activity);
			Map<String, Object> params = new HashMap<String, Object>();
			// The content binder receives both lists in a single map, under the keys types and
			// videos.
			params.put("types", toTVtypeList(resultJson));
			params.put("videos",toVideoList(resultJson));
			new IndexContextUtil().bindContent(params, activity, view);
		}
    }
		
	public ArrayList<NewsDemo> toNewsList(String json) {
		ArrayList<NewsDemo> listNews = new ArrayList<NewsDemo>();
		try {
			// The "adv" array feeds the carousel. A missing key or a top level that is not an
			// object returns null with the no-network toast.
			JSONArray jsonArray = ((JSONObject) new JSONTokener(resultJson)
					.nextValue()).getJSONArray("adv");
			listNews = toList(jsonArray);
		} catch (Exception e) {
				listNews = null;
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return listNews;
	}
	public ArrayList<NewsDemo> toVideoList(String json){
		ArrayList<NewsDemo> listNews = new ArrayList<NewsDemo>();
		try {
			// Same steps as toNewsList, but for the "res" array, which holds the video list.
			JSONArray jsonArray = ((JSONObject) new JSONTokener(resultJson)
					.nextValue()).getJSONArray("res");
			listNews = toList(jsonArray);
		} catch (Exception e) {
				listNews = null;
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return listNews;
	}
	public ArrayList<TVtypeDemo> toTVtypeList(String json){
		ArrayList<TVtypeDemo> list = new ArrayList<TVtypeDemo>();
		try {
			JSONArray jsonArray = ((JSONObject) new JSONTokener(resultJson)
					.nextValue()).getJSONArray("type");
			for (int i = 0; i < jsonArray.length(); i++) {
				TVtypeDemo tvtypeDemo = new TVtypeDemo();
				tvtypeDemo.setTitle(jsonArray.getJSONObject(i).optString("title"));
				ArrayList<TVcatDemo> catList = new ArrayList<TVcatDemo>();
				
				// Each type entry must hold a "cat" array, because getJSONArray throws when it is
				// absent, and one such entry turns the whole result into null. Example: types
				// [{title:A,cat:[...]},{title:B}] yield null, not a one-element list.
				JSONArray jsonArrayCat = jsonArray.getJSONObject(i).getJSONArray("cat");
				for (int j = 0; j < jsonArrayCat.length(); j++) {
					TVcatDemo tvcatDemo = new TVcatDemo();
					tvcatDemo.setTitle(jsonArrayCat.getJSONObject(j).optString("title"));
					tvcatDemo.setVal(jsonArrayCat.getJSONObject(j).optInt("val"));
					tvcatDemo.setCatname(jsonArrayCat.getJSONObject(j).optString("catname"));
					tvcatDemo.setVip(jsonArrayCat.getJSONObject(j).optInt("vip"));
					tvcatDemo.setThumb(jsonArrayCat.getJSONObject(j).optString("thumb"));
					tvcatDemo.setCatid(jsonArrayCat.getJSONObject(j).optInt("catid"));
					tvcatDemo.setDescription(jsonArrayCat.getJSONObject(j).optString("description"));
					catList.add(tvcatDemo);
				}
				tvtypeDemo.setCatList(catList);
				list.add(tvtypeDemo);
			}
		} catch (Exception e) {
				list = null;
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps each element of the array to a NewsDemo, storing the item's catname as its description.
	 * Errors here, such as an element that is not an object, are caught locally and return null
	 * without a toast; the calling parser then returns that null as its own result.
	 */
	public ArrayList<NewsDemo> toList(JSONArray jsonArray) {
		ArrayList<NewsDemo> listNews = new ArrayList<NewsDemo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				NewsDemo newsDemo = new NewsDemo();

				newsDemo.setTitle(jsonArray.getJSONObject(i).optString("title"));
				newsDemo.setDescription(jsonArray.getJSONObject(i).optString("catname"));
				newsDemo.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
				newsDemo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
				newsDemo.setId(jsonArray.getJSONObject(i).optInt("id"));
				newsDemo.setCid(jsonArray.getJSONObject(i).optInt("cid"));

				listNews.add(newsDemo);
			}
		} catch (Exception e) {
			listNews = null;
			e.printStackTrace();
		}
		return listNews;
	}
	
	/**
	 * Marks later task results as refreshes; MyTask.onPostExecute uses it to decide whether to
	 * apply them.
	 */
	boolean isFresh = false;
	@Override
	public void reFresh() {
		isFresh = true;
		new MyTask().execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mypager.stopPagerThread();
	}


	class MyTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String url="http://api.zither-app.example/api.php?op=tv";
			String result = null;
			try {
				result = new HTTPConnectionDemo(activity).getUrl(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
            // Applies a result on the first load, or after reFresh only while resultJson is still
            // null. Once data is shown, refreshed responses are discarded, and setView is not
            // called for them, so its dialog dismissal does not run either.
            if (!isFresh||resultJson==null) {
            	resultJson = result;
            	setView();
			}
			
		}
	}
}
