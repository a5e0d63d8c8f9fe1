/*
 * Shows a list of kinds, each row holding one page of items, and lets the user swap a row's page
 * for the next one. onCreate builds the adapter before loadKinds sends its request, because the
 * response hands the kinds to that adapter and records a PageInfo per typeid in pageStates. A
 * click on a row's type goes through the adapter listener to changeBatch. changeBatch reads that
 * PageInfo, requests the next page of pageSize items, and then updates only that row and its
 * current page.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.zhengren.ZhengrenKindAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.zhengren.ZhengrenKindBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenKindDataBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenKlistDataBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenListDataBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筝人首页
 *
 * 先加载各分类数据，每个分类从第1页开始，每页三条；
 * 之后可按分类换一批
 */
public class ZhengrenIndexActivity extends ImmesionThemeActivity {
	ZhengrenIndexActivity activity;
	BackTitleTopbar topbar;
	ListView dataList;
	
	// 每页请求几条
	final int pageSize=3;
	// 记录每个分类的分页状态   key是typeid，value是此ID下页码信息
	HashMap<String, PageInfo> pageStates = new HashMap<String, ZhengrenIndexActivity.PageInfo>();
	ZhengrenKindAdapter adapter;
	ArrayList<ZhengrenKindBean> kinds=new ArrayList<ZhengrenKindBean>();
	/**
	 * 换一批
	 * @param typeId：对应类别ID 
	 */
	private void changeBatch(final String typeId) {
		/**
		 * 根据分页信息计算下一页
		 */
		PageInfo p=pageStates.get(typeId);
		int tPages=p.totalPages;
		int cPages=p.currentPage;
		// With one page or none there is nothing else to show, so no request is made.
		if(tPages<=1){
			CommonUtils.showToast(activity, "暂无更多筝人");
			return ;
		}
		// 计算下一页
		String nextPages="1";
		// Pages cycle: with 3 pages, current page 2 asks for page 3, and current page 3 wraps back
		// to page 1.
		if(cPages<tPages){
			nextPages=(cPages+1)+"";
		}
		final String nxPg=nextPages;
		String url=ApiUrls.buildUrl(activity, ApiUrls.getBaseUrl())+"&typeid="+typeId+"&num="+pageSize+"&page="+nextPages;
		requestUrl(url, new OkGoHelper.ResponseCallback() {
			@Override
			public void onResponse(String response) throws Exception {
				ZhengrenListDataBean data=new Gson().fromJson(response, ZhengrenListDataBean.class);
				if(data==null || !("0".equals(data.getError()))){
					if(data!=null && CommonUtils.isNotEmpty(data.getMsg())){
						CommonUtils.showToast(activity, data.getMsg());
					}else{
						CommonUtils.showToast(activity, "换一批\"筝人\"失败！");
					}
					return ;
				}
				
				ZhengrenKlistDataBean info=data.getData();
				
				// An empty page leaves both the row and its page number unchanged, so the next
				// click asks for the same page again.
				if(info==null 
						|| info.getLists()==null 
						|| info.getLists().size()<=0
						|| kinds==null){
					return ;
				}
				for(int i=0;i<kinds.size();i++){
					if(kinds.get(i).getTypeid().equals(typeId)){
						// 更新分页信息的 请求页码
						kinds.get(i).setData(info);
						// The page number moves forward only here, after a non-empty page has
						// arrived, so failed or empty responses keep the old page.
						pageStates.get(typeId).currentPage=Integer.valueOf(nxPg);
						// Only the matching row is replaced and redrawn; the other kinds keep
						// their current page.
						adapter.updateItem(kinds, i);
						break;
					}
				}
			}
			@Override
			public void onFailure(Exception e) {
				CommonUtils.showToast(activity, "换一批\"筝人\"失败！");
			}
		});
	}
	private void initViews(){
		topbar=(BackTitleTopbar) findViewById(R.id.topbar);
		topbar.init(activity);
		dataList=(ListView) findViewById(R.id.datalist);
		// The adapter starts with no data and is created here so that the response in loadKinds
		// has an adapter to fill.
		dataList.setAdapter(adapter=new ZhengrenKindAdapter(activity, null, new ZhengrenKindAdapter.OnTypeClickListener() {
			@Override
			public void onTypeClick(String typeid) {
				changeBatch(typeid);
			}
		}));
	}
	public static void start(Context c){
		Intent i=new Intent(c, ZhengrenIndexActivity.class);
		c.startActivity(i);
	}
	private void loadKinds(){
		String url = ApiUrls.buildUrl(activity, ApiUrls.getBaseUrl());
		LogUtils.debug("url:" + url);
		requestUrl(url, new OkGoHelper.ResponseCallback() {
			@Override
			public void onResponse(String response) throws Exception {
				ZhengrenKindDataBean data=new Gson().fromJson(response, ZhengrenKindDataBean.class);
				if(data==null || !("0".equals(data.getError()))){
					if(data!=null && CommonUtils.isNotEmpty(data.getMsg())){
						CommonUtils.showToast(activity, data.getMsg());
					}else{
						CommonUtils.showToast(activity, "获取筝人频道数据失败！");
					}
					return ;
				}
				
				ArrayList<ZhengrenKindBean> kinds=data.getData();
				
				if(kinds==null || kinds.size()<=0){
					return ;
				}
				
				// Replaces the whole list, so changeBatch searches the latest kinds by typeid.
				ZhengrenIndexActivity.this.kinds=kinds;
				
				adapter.notifyDataSetChanged(kinds);
				int total=0;
				int pages=0;
				for(ZhengrenKindBean k:ZhengrenIndexActivity.this.kinds){
					if(!CommonUtils.isNotEmpty(k.getTypeid())){
						continue;
					}
					if(k.getData()==null){
						continue;
					}
					total=CommonUtils.toInt(k.getData().getTotal());
					// Ceiling division: a total of 7 gives 7/3 + 1 = 3 pages, a total of 6 gives
					// exactly 2, and 0 gives 0, which changeBatch treats as nothing more to show.
					pages=(total%pageSize)>0?((total/pageSize)+1):(total/pageSize);
					// Every kind is recorded as being on page 1 of its computed page count.
					pageStates.put(k.getTypeid(), new PageInfo(1, pages));
				}
			}
			@Override
			public void onFailure(Exception e) {
				CommonUtils.showToast(activity, "获取筝人频道数据失败！");
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_zhengrenindex);
		// initViews must run before loadKinds so the adapter exists when the response arrives.
		initViews();
		loadKinds();
		pageName="筝人首页";
	}
	
	public class PageInfo{
		// 总页数
		public int totalPages;
		// 当前页
		public int currentPage;
		/**
		 * The argument order is current page first, then total pages.
		 */
		public PageInfo(int c_page,int t_page){
			this.currentPage=c_page;
			this.totalPages=t_page;
		}
	}
}
