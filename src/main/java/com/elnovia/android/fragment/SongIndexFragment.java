/*
 * Loads the music tab's home page. onCreateView inflates the layout and starts IndexTask, which
 * fetches the song_news JSON off the main thread and stores it in the shared resultJson field.
 * setView then parses that text twice: its "res" array becomes carousel items for PaperUtil, and
 * its "type" array becomes category tiles for IBoxUtil. reFresh repeats the fetch, and onDestroy
 * stops the carousel's pager thread. Instances must come from newInstance, because onCreate reads
 * the hasNew flag from the argument bundle.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.bean.NewsDemo;
import com.elnovia.android.bean.TypeDemo;
import com.elnovia.android.util.HTTPConnectionDemo;
import com.elnovia.android.util.ui.LoaddingDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 乐曲模块首页
 */
public class SongIndexFragment extends IndexFragment{
	/**
	 * Page-type value this fragment passes to PaperUtil.bindCarousel. TVIndexFragment passes TIA
	 * (1) instead.
	 */
	public final static int SIA=0;
	public final static String CACHEPath="ElnoViaNet/imageloader/Cache";
	/**
	 * Host activity captured in onAttach; it is the context for toasts, the HTTP helper and both
	 * view binders.
	 */
	private Activity activity;
	private boolean hasNew = false;
	/**
	 * Raw response text written by IndexTask.onPostExecute; both parsers read this field, and it
	 * stays null when the fetch failed.
	 */
	String resultJson;
	/**
	 * Root view kept for setView and refreshTitle; it is null until onCreateView has run.
	 */
	private View view;
	private PaperUtil myPaper = new PaperUtil();
	LoaddingDialog loaddingDialog;

	public static SongIndexFragment newInstance(boolean hasNew){
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasNew", hasNew);
		SongIndexFragment songIndexFragment = new SongIndexFragment();
		songIndexFragment.setArguments(bundle);
		return songIndexFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hasNew = getArguments().getBoolean("hasNew");
		loaddingDialog = getLoaddingDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_song, null);
		initTitleBar(view, getString(R.string.tab_music),hasNew);
		//在初始化时使ScrollView滑动到顶部
		ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0, 0);
		// The local view shadows this field, so it must be stored here before the task starts, or
		// setView would bind to a null root.
		this.view = view;
		new IndexTask().execute();
		return view;
	}
	
	/**
	 * 将Json数据转换为新闻数据
	 */
	public ArrayList<NewsDemo> toNewsList(String json){
		ArrayList<NewsDemo> NewsList = new ArrayList<NewsDemo>();
		try {
			// Reads the stored resultJson. A top level that is not an object (ClassCastException)
			// or a missing "res" key (JSONException) falls into the catch, which returns null and
			// shows the no-network toast.
			JSONArray jsonArray = ((JSONObject)new JSONTokener(resultJson).nextValue()).getJSONArray("res");
			for(int i=0;i<jsonArray.length();i++){

				NewsDemo newsDemo = new NewsDemo();
				// The opt getters never throw for a missing key: an absent string becomes an empty
				// string and an absent number becomes 0, so a sparse item still yields an entry.
				newsDemo.setTitle(jsonArray.getJSONObject(i).optString("title"));
				newsDemo.setDescription(jsonArray.getJSONObject(i).optString("description"));
				newsDemo.setCatid(jsonArray.getJSONObject(i).optInt("catid"));
				newsDemo.setThumb(jsonArray.getJSONObject(i).optString("thumb"));
				newsDemo.setId(jsonArray.getJSONObject(i).optInt("id"));
				newsDemo.setModelid(jsonArray.getJSONObject(i).optInt("modelid"));
				newsDemo.setUrl(jsonArray.getJSONObject(i).optString("url"));
				newsDemo.setInputtime(jsonArray.getJSONObject(i).optString("inputtime"));
				newsDemo.setType(jsonArray.getJSONObject(i).optInt("type"));
				newsDemo.setCid(jsonArray.getJSONObject(i).optInt("cid"));
				NewsList.add(newsDemo);
			}
		} catch (Exception e) {
				NewsList = null;
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
		}
			return NewsList;
	}
	
	/**
	 * 将json数据转换为类型数据
	 */
	public ArrayList<TypeDemo> toTypeList(String json){
		ArrayList<TypeDemo> typeList = new ArrayList<TypeDemo>();
		try {
			JSONArray jsonArray = ((JSONObject)new JSONTokener(resultJson).nextValue()).getJSONArray("type");
			for (int i = 0; i < jsonArray.length(); i++) {
				TypeDemo typeDemo = new TypeDemo();
				// Unlike the news parser, catname, description, catid, thumb and fun are required
				// here. One item lacking any of them throws, and the whole list becomes null; only
				// template may be absent.
				typeDemo.setCatname(jsonArray.getJSONObject(i).getString("catname"));
				typeDemo.setDescription(jsonArray.getJSONObject(i).getString("description"));
				typeDemo.setCatid(jsonArray.getJSONObject(i).getInt("catid"));
				typeDemo.setThumb(jsonArray.getJSONObject(i).getString("thumb"));
				typeDemo.setFun(jsonArray.getJSONObject(i).getString("fun"));
				typeDemo.setTemplate(jsonArray.getJSONObject(i).optString("template"));
				typeList.add(typeDemo);
			}
		} catch (Exception e) {
				typeList = null;
				Toast.makeText(activity, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
		}
		return typeList;
	}

	/**
	 * 设置视图
	 */
	public void setView(){
		loaddingDialog.dismiss();
		// The dialog is dismissed before the check, so it closes even when the fetch failed and
		// binding is skipped.
		if (resultJson!=null) {
			myPaper.bindCarousel(toNewsList(resultJson), SIA, view, activity);
			new IBoxUtil().bindTypeGrid(toTypeList(resultJson), view, activity);
		}
	}
	
	/**
	 * 加载首页数据
	 */
	private class IndexTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread; an IOException is logged and the task returns null, which
			// setView treats as no data.
			String url = "http://api.zither-app.example/api.php?op=song_news";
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
			// A result is applied on the first load, or after a refresh only while no earlier
			// result exists. Example: the first load stores JSON; after reFresh, isFresh is true
			// and resultJson is non-null, so the new response is dropped. If the first load
			// returned null, the refresh result is used.
			if (!isFresh||resultJson==null) {
				resultJson = result;
				setView();
			}
		}
	}
	
	public boolean isFresh=false;
	@Override
	public void reFresh() { 
		new IndexTask().execute();
		// Setting the flag after execute still works, because onPostExecute is posted to the main
		// thread and cannot run before this method returns.
		isFresh = true;
	}
	
	public void refreshTitle(Boolean hasNew){
		// Reuses the root view saved in onCreateView; before that it passes a null view.
		initTitleBar(view, getString(R.string.tab_music), hasNew);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("dy", "SongIndexFragment.onDestroy()");
		if (myPaper!=null) {
			myPaper.stopPagerThread();
		}
	}
}
