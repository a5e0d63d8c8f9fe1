/*
 * Builds a side menu that is three quarters of the screen wide: a header with a search bar and a
 * user bar, then six fixed tabs, then one row per TabDemo passed in through newInstance. Row
 * clicks go to the host activity through MenuListener, and the host must implement it or attaching
 * fails. A broadcast receiver is registered when the view is created and removed in onDestroy. It
 * reloads the user header after login or logout and shows a news marker on the first fixed tab.
 * The adapter reads the shared tablocals, tabs and havenonews state each time it draws rows.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.MeActivity;
import com.elnovia.android.activity.RegisterActivity;
import com.elnovia.android.activity.SearchIndexActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.TabDemo;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.dbService.IndexService;
import com.elnovia.android.util.ConfigUtil;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuFragment extends Fragment 
{
	/**
	 * Set in onAttach to the host activity; every menu click is forwarded through it.
	 */
	public MenuListener myActionObject=null;
	public interface MenuListener
	{
		public void onChangeBookmark(int position);
		/**
		 * The position passed here is the list position minus the header, so it counts the six
		 * fixed tabs too; the first dynamic tab arrives as 6.
		 */
		public void onChangeWebmark(int position, String url, String title);
	}
	public ArrayList<TabDemo> tabs;
	/**
	 * Maps each fixed tab label to its icon drawable; initListView fills it and getView looks
	 * icons up by label.
	 */
	HashMap<String, Integer> tablocals=new HashMap<String, Integer>();
	public Activity myactivity;
	private View headView;
	private ImageLoaderHelper imageLoaderHelper;
	private View searchBar;
	private View userBar;
	private TextView usertext;
	private ImageView userImg;
	private ImageView nouserImg;
	private View userImgT;
	private UserBean user;
	private MenuAdapter menuAdapter;
    /**
     * The tabs travel in the argument bundle so onCreate can read them back; the list may be null.
     */
    public static MenuFragment newInstance(ArrayList<TabDemo> tabs)
    {
        Bundle args = new Bundle();
        args.putSerializable("tabs", tabs);
        MenuFragment mf=new MenuFragment();
        mf.setArguments(args);
        return mf;
    }
    @Override
    public void onAttach(Activity activity) {
    	 // Rejects any host that cannot receive menu callbacks before it is stored.
    	 if(!(activity instanceof MenuListener)){
         	throw new ClassCastException();
         }
         myActionObject = (MenuListener)activity;
         myactivity=getActivity();
        super.onAttach(activity);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast of the bundle value; a null list is allowed because the adapter then
		// shows only the six fixed rows.
		this.tabs=(ArrayList<TabDemo>) getArguments().get("tabs");
		if(tabs!=null)
			Log.d("dy",tabs.size()+"");
		imageLoaderHelper= new ImageLoaderHelper(); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.leftmenu, container, false);
		int width = ParamsUtil.getWidth(myactivity);
		// With a screen width of 1080 the menu is 1080*3/4 = 810 wide, using integer division.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width*3/4, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		// The header must exist before initListView, which adds it to the list as its header row.
		headView=View.inflate(myactivity, R.layout.leftmenu_head, null);
		initListView(view);
		searchBar=headView.findViewById(R.id.searchBar);
		searchBar.setOnClickListener(myClick);
		userBar=headView.findViewById(R.id.userbar);
		userBar.setOnClickListener(myClick);
		usertext=(TextView)headView.findViewById(R.id.usertext);
		userImg=(ImageView)headView.findViewById(R.id.userImg);
		nouserImg=(ImageView)headView.findViewById(R.id.nouserImage);
		userImgT=headView.findViewById(R.id.userImageT);
		// The user must be loaded before updateUserView, which reads its uid and name.
		user=MyApp.getInstance().getUser(myactivity);
		// This registration is matched by the unregister call in onDestroy.
		registLoginReceiver();
		updateUserView();
		return view;
	}
	public void registLoginReceiver()
	{
		 IntentFilter intentFilter= new IntentFilter();
		 intentFilter.addAction("logined");
		 intentFilter.addAction("meFragment.userexit");
		 intentFilter.addAction("you have new newses");
		 myactivity.registerReceiver(loginBroadcastReceiver, intentFilter);
	}
	public BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() 
	 {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            String action = intent.getAction();  
            // Login and logout both reload the stored user so the header shows the current
            // account.
            if (action.equals("logined")||action.equals("meFragment.userexit")) 
            {
            	user=MyApp.getInstance().getUser(myactivity);
            	updateUserView();
            }
            if (action.equals("you have new newses")) 
            {
				// Clearing havenonews makes getView show the new tag on the first fixed tab.
				havenonews=false;
				menuAdapter.refresh(tablocals, tabs);
            }
        }
    };
    public View.OnClickListener myClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent=null;
			switch (v.getId()) 
			{
				case R.id.searchBar:
	            	intent= new Intent(myactivity, SearchIndexActivity.class);
	            	break;
				case R.id.userbar:
					// A uid of 0 means no one is logged in, so the user bar opens registration
					// with input type 0; otherwise it opens the user page.
					if(user.getUidInt()==0)
					{
						intent=new Intent(myactivity, RegisterActivity.class);
				    	intent.putExtra("inputtype", 0);
					}
					else {
						intent=new Intent(myactivity, MeActivity.class);
					}
					break;
			}
			myactivity.startActivity(intent);
		}	
	};
	private void updateUserView()
	{
		// Not logged in: show the placeholder text and image and hide the logged-in image view.
		if(user.getUidInt()==0)
		{
			usertext.setText(getString(R.string.lorr));
			userImg.setImageResource(R.drawable.user_load);
			userImgT.setVisibility(View.GONE);
			nouserImg.setVisibility(View.VISIBLE);
		}
		else
		{
			usertext.setText(user.getUname());
			userImg.setImageBitmap(ImageLoaderHelper.
					getLoacalBitmap(user.getUimg()));
			userImgT.setVisibility(View.VISIBLE);
			nouserImg.setVisibility(View.GONE);
			
		}
	}
	public void initListView(View view)
	{
		
		ListView lv=(ListView)view.findViewById(R.id.listview);
		lv.addHeaderView(headView);
		// These six labels must match the labels in getView, since their icons are looked up by
		// label there.
		tablocals.put("首页", R.drawable.ico_home);
		tablocals.put("电视", R.drawable.ico_tv);
		tablocals.put("排行榜", R.drawable.ico_top10);
		tablocals.put("古筝曲", R.drawable.ico_music);
		tablocals.put("曲谱大全", R.drawable.ico_chart);
		tablocals.put("个人中心", R.drawable.ico_user);
		menuAdapter=new MenuAdapter(tablocals,tabs);
		lv.setAdapter(menuAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// position 0 is the header view
				if(position==0)
					return;
				else if((position-1)<6)
				{
					// Opening the first fixed tab counts as reading the news, so its marker is
					// hidden again.
					if(position-1==0)
					{
						havenonews=true;
					}
					myActionObject.onChangeBookmark(position-1);
				}
				else 
				{
					
					// List positions 7 and up map to tabs index position minus 7; position 8, for
					// example, selects tabs.get(1) and reports 7 to the host.
					tabs.get(position-1-6).setIsNew(false);
					IndexService indexService = new IndexService(myactivity);
					// Saves the cleared new flag through IndexService so the tab stays marked as
					// read.
					indexService.updateIsNew(tabs.get(position-1-6));
					myActionObject.onChangeWebmark(position-1, tabs.get(position-1-6).getUrl(),tabs.get(position-1-6).getTitle());
				}
				// Redraws the rows so the changed new tags are shown.
				menuAdapter.refresh(tablocals, tabs);
			}
		});
	}
	/**
	 * Replaces the dynamic tabs and redraws them without rebuilding the list.
	 */
	public void refreshMenu(ArrayList<TabDemo> tabs)
	{
		this.tabs=tabs;
		menuAdapter.refresh(tablocals, tabs);
	}
	/**
	 * Its positions leave out the header: 0 to 5 are the fixed tabs and 6 and up index into tabs.
	 */
	class MenuAdapter extends BaseAdapter
	{
		HashMap<String, Integer> tablocals;
		ArrayList<TabDemo> tabs;
		public MenuAdapter(HashMap<String, Integer> tablocals,ArrayList<TabDemo> tabs)
		{
			this.tablocals=tablocals;
			this.tabs=tabs;
		}
		void refresh(HashMap<String, Integer> tablocals,ArrayList<TabDemo> tabs)
		{
			this.tablocals=tablocals;
			this.tabs=tabs;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// Six fixed rows plus one per dynamic tab; a null list gives just 6.
			return tabs==null?6:(tabs.size()+6);
		}

		@Override
		public Object getItem(int position) {
			// Fixed rows have no backing item, so they return null; dynamic rows return their
			// TabDemo.
			return (tabs==null||tabs.size()==0||position<6)?null:tabs.get(position-6);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old icon, text and tag, so every branch below sets all three
			// again.
			if(convertView==null)
				convertView=myactivity.getLayoutInflater().inflate(R.layout.menu_tabview, null);
			ImageView icon=(ImageView)convertView.findViewById(R.id.tabicon);
			TextView name=(TextView)convertView.findViewById(R.id.tabname);
			ImageView newtag=(ImageView)convertView.findViewById(R.id.newtag);
			if(position<6)
			{
				// Only the first fixed tab can carry a tag, and only while news is pending.
				if(position==0&&!havenonews)
				{
					newtag.setVisibility(View.VISIBLE);
				}
				else {
					newtag.setVisibility(View.GONE);
				}
				String tabname=null;
				switch (position) 
				{
					case 0:
						tabname="首页";
						break;
					case 1:
						tabname="电视";
						break;
					case 2:
						tabname="排行榜";
						break;
					case 3:
						tabname="古筝曲";
						break;
					case 4:
						tabname="曲谱大全";
						break;
					case 5:
						tabname="个人中心";
						break;
				}
				if(tabname!=null)
				{
					// Unboxing works because every label chosen above has an entry in tablocals.
					int tabicon=tablocals.get(tabname);
					icon.setImageResource(tabicon);
					name.setText(tabname);
					
				}
			}
			else
			{
				// Adapter position 6 maps to tabs index 0.
				TabDemo tab=tabs.get(position-6);
				// The tab icon is loaded through the helper, using the app cache directory for its
				// images.
				imageLoaderHelper.showImage(myactivity, 
						ConfigUtil.getCacheDir(myactivity), 
						tab.getIcon(), 
						icon, null,0);
				name.setText(tab.getTitle());
				if(tab.isNew())
					newtag.setVisibility(View.VISIBLE);
				else {
					newtag.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
	/**
	 * True means no news is pending; a news broadcast sets it to false and opening the first tab
	 * sets it back to true.
	 */
	private boolean havenonews=true;
	@Override
	public void onDestroy() 
	{
		Log.d("dy", "menufragment is destroy");
		try {
			myactivity.unregisterReceiver(loginBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// Only the not-registered error is ignored; any other IllegalArgumentException is
			// rethrown.
			if (e.getMessage().contains("Receiver not registered")) {
			} else {
				throw e;
			}
		}
		super.onDestroy();
	}

}
