/*
 * Lists every item of one type in A–Z groups plus a trailing '#' group, with a side bar that jumps
 * to a group. start passes typeid and name as extras, and onCreate reads them and builds the
 * views. loadList then requests the type with a num large enough to fetch all its items in one
 * response. groupByInitial rebuilds beans and indexLetters from that response. The side bar
 * callback scans beans to scroll to the first item whose initial matches the chosen letter.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.zhengren.ZhengrenListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenKlistDataBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenListDataBean;
import com.elnovia.android.utils.PinyinUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.SideBar;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筝人列表
 */
public class ZhengrenListActivity extends ImmesionThemeActivity {
	ZhengrenListActivity activity;
	TextView nameView;
	
	ListView listView;
	SideBar sideBar;
	ZhengrenListAdapter adapter;
	
	String typeId;
	String title;
    private ArrayList<ZhengrenBean> beans; //按首字母分组排序后的数据
    /**
     * Stays null until a load yields at least one group; the side bar callback ignores touches
     * while it is null.
     */
    private String[] indexLetters = null;
	/**
	 * 按照字母排序 并分组
	 * @param lists
	 */
	private void groupByInitial(ArrayList<ZhengrenBean> lists) {
		// Starts a fresh list on each call, so a repeated load does not append to old results.
		beans = new ArrayList<ZhengrenBean>(); 
		ArrayList<String> letters= new ArrayList<String>();
		HashMap<String, ArrayList<ZhengrenBean>> g=new HashMap<String, ArrayList<ZhengrenBean>>();
		for(ZhengrenBean b:lists){
			String initial=PinyinUtils.toPinyin(b.getTitle()).toUpperCase();
			// Only titles whose converted, uppercased initial is exactly one character are kept;
			// any other title is left out of beans entirely.
			if(initial.length()==1){
				char c = initial.charAt(0);
				// A letter from A to Z gets its own group; any other single character goes to '#'.
				if(c >= 'A' && c <= 'Z') {
					if(g.get(String.valueOf(c))==null){
						g.put(String.valueOf(c), new ArrayList<ZhengrenBean>());
					}
					g.get(String.valueOf(c)).add(b);
				} else {
					if(g.get(String.valueOf('#'))==null){
						g.put(String.valueOf('#'), new ArrayList<ZhengrenBean>());
					}
					g.get(String.valueOf('#')).add(b);
				}
			}
		}
		// Appending groups in this fixed order sets the display order of beans and keeps
		// indexLetters in the same order, so a letter's first item in beans starts its group.
		for(char s='A';s<='Z';s++){
			addGroup(s,letters,g);
		}
		addGroup('#',letters,g);
        // If no group was built, indexLetters keeps its previous value.
        if (letters.size()>0){
        	indexLetters = new String[letters.size()];
        	for(int i=0;i<letters.size();i++){
        		indexLetters[i] = letters.get(i);
        	}
        }
	}
	/**
	 * A missing or empty group adds neither items nor a letter, so only letters that have items
	 * are listed.
	 */
	private void addGroup(char key, ArrayList<String> indexS,HashMap<String, ArrayList<ZhengrenBean>> g){
		ArrayList<ZhengrenBean> group =g.get(String.valueOf(key));
    	if (group != null && group.size()>0){
	 		beans.addAll(group);
	 		indexS.add(String.valueOf(key));
	 	}
	}
	private void readIntentExtras(){
		typeId=getIntent().getStringExtra("typeid");
		title=getIntent().getStringExtra("name");
	}
	private void initViews(){
		BackTitleTopbar topbar=(BackTitleTopbar) findViewById(R.id.topbar);
		topbar.init(activity);
		nameView=(TextView) findViewById(R.id.name);
		nameView.setText(title);
		listView=(ListView) findViewById(R.id.listview);
		sideBar=(SideBar) findViewById(R.id.sidebar);
		listView.setAdapter(adapter=new ZhengrenListAdapter(activity, null));
		sideBar.setOnStrSelectCallBack(new SideBar.OnStrSelectListener() {
			@Override
            public void onStrSelect(int index, String selectStr) {
				if(indexLetters  == null){
					return ;
				}
				// #需要特殊处理下,默认选择第一个
				for (int i = 0; i < beans.size(); i++) {
					// '#' cannot be compared with an initial directly, so the scan stops at the
					// first item whose single-character initial falls outside A–Z.
					if(selectStr.equalsIgnoreCase("#")){
						String name1=beans.get(i).getTitle();
						String initial1=PinyinUtils.toPinyin(name1).toUpperCase();
						if (initial1.length() == 1) {
							char c = initial1.charAt(0);
							if(c < 'A' || c > 'Z'){
								listView.setSelection(i);
								break;
							}
						}
						continue;
					}
					// equalsIgnoreCase covers the case difference from the uppercased initials
					// used for grouping; if nothing matches, the list is not scrolled.
					if (selectStr.equalsIgnoreCase(PinyinUtils.toPinyin(beans.get(i).getTitle()))) {  
						listView.setSelection(i);   
						break;
	                }
				}
			}
		});
	}
	public static void start(Context c,String typeid,String name){
		Intent i=new Intent(c, ZhengrenListActivity.class);
		// These keys are the ones readIntentExtras reads back.
		i.putExtra("typeid", typeid);
		i.putExtra("name", name);
		c.startActivity(i);
	}
	private void loadList(){
		// num=99999 asks for the whole type in one response, which the alphabetical grouping
		// needs.
		String url=ApiUrls.buildUrl(activity, ApiUrls.getBaseUrl())+"&typeid="+typeId+"&num=99999";
		LogUtils.debug("url:"+url);
		requestUrl(url, new OkGoHelper.ResponseCallback() {
			@Override
			public void onResponse(String response) throws Exception {
				ZhengrenListDataBean data=new Gson().fromJson(response, ZhengrenListDataBean.class);
				if(data==null || !("0".equals(data.getError()))){
					if(data!=null && CommonUtils.isNotEmpty(data.getMsg())){
						CommonUtils.showToast(activity, "获取筝人列表失败:"+data.getMsg());
					}else{
						CommonUtils.showToast(activity, "获取筝人列表失败！");
					}
					return ;
				}
				
				ZhengrenKlistDataBean info=data.getData();
				
				if(info==null 
						|| info.getLists()==null 
						|| info.getLists().size()<=0){
					return ;
				}
				
				ArrayList<ZhengrenBean> lists=info.getLists();
				// 对全部筝人 按照首字母 进行分组
				groupByInitial(lists);
				sideBar.setDataResource(indexLetters);
				adapter.notifyDataSetChanged(beans);
				// The side bar becomes visible only after a successful, non-empty load.
				sideBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailure(Exception e) {
				CommonUtils.showToast(activity, "获取筝人列表失败！");
			}
		});		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_zhengrenlist);
		// Extras are read first because initViews shows title and loadList uses typeId.
		readIntentExtras();
		initViews();
		loadList();
		pageName="分类下筝人列表";
	}
}
