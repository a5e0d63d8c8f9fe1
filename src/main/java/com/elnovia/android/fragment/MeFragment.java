/*
 * The user tab shows the avatar and name, or a logged-out placeholder, along with counts of stored
 * songs and TVs. Its bars open list screens, the about page, or log in and out. newInstance packs
 * hasNew and isActivity into arguments, which onCreate reads back. onCreateView loads the user,
 * derives isLogin from uid, registers a "logined" receiver, looks up and wires views in init, then
 * paints them in initView. Logging out zeroes the uid, saves the user, repaints and broadcasts
 * USER_EXIT; a "logined" broadcast reloads the user and repaints. reFresh updates only the counts
 * and dismisses the base class's loading dialog.
 */
package com.elnovia.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.android.R;
import com.elnovia.android.activity.AboutActivity;
import com.elnovia.android.activity.MeListActivity;
import com.elnovia.android.activity.RegisterActivity;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.util.ImageLoaderHelper;
import com.elnovia.android.util.ParamsUtil;

public class MeFragment extends IndexFragment {

	/**
	 * Broadcast action sent on logout so other receivers can react.
	 */
	public static final String USER_EXIT = "meFragment.userexit";
	private View v;
 
	private ImageView userImage;
	private ImageView nouserImage;
	private TextView userName;


	private ScrollView scrollView;
 
	private View userImageT;
	
	private TextView loginText;

	private TextView scount;
	private TextView vcount;

	private View userBar, loginBar, recent_songs,recent_tvs, download_manager,
			collect_songs,collect_tvs, aboutBar;

	/**
	 * 0 means logged out; see initDate.
	 */
	private int uid;
	private UserBean user;
	public static final int MIA = 4;

	private boolean isLogin = false;
	
	private boolean hasNew = false;
	/**
	 * When true, the title bar's more button becomes a back arrow that finishes the host activity.
	 */
	private boolean isActivity = false;

	 
 
	private ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper();

	/**
	 * This private field hides the base class's field of the same name, so code in this class uses
	 * the activity passed to onAttach here.
	 */
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public static MeFragment newInstance(boolean hasNew,boolean isActivity){
		Bundle args = new Bundle();
	    args.putBoolean("hasNew",hasNew);
	    args.putBoolean("isActivity",isActivity);
	    MeFragment mf = new MeFragment();	     
	    mf.setArguments(args);
	    return mf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		// Relies on arguments set by newInstance; a fragment created any other way has none to
		// read.
		hasNew= getArguments().getBoolean("hasNew");
		isActivity= getArguments().getBoolean("isActivity");		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_me, null);
		this.v = v;
		user = MyApp.getInstance().getUser(activity);
		uid = user.getUidInt();
		// Order matters here. initDate must set isLogin before initView branches on it, and init
		// must look up the views that initView writes to.
		registLoginReceiver();
		initDate();
		init(v);
		initView();
		return v;
	}

	// 初始化按钮事件
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			Intent intentrs;
			Intent intentrd;
			Intent intentcs;
			Intent intentrv;
			Intent intentct;
			Intent intenta;

			int id = v.getId();
			switch (id) {
			case R.id.loginBar:
				// The bar is disabled and re-enabled within the same synchronous click, around the
				// logout or the start of the register screen.
				loginBar.setEnabled(false);
				if (isLogin) {

					// Logging out only sets uid to 0 and saves the user, which is the same rule
					// initDate uses to decide isLogin.
					user.setUid(0);
					MyApp.getInstance().setUser(user, activity);
					isLogin = false;
					initView();

					// 发送广播让其他监听此广播器
					Intent intent2 = new Intent();
					intent2.setAction(USER_EXIT);
					activity.sendBroadcast(intent2);

				} else {
					intent = new Intent(activity, RegisterActivity.class);
					intent.putExtra("inputtype", 0);
					startActivity(intent);
				}
				loginBar.setEnabled(true);
				break;

			case R.id.recent_songsBar:
				intentrs = new Intent(activity, MeListActivity.class);
				// The inputtype codes are 0 for recent songs, 1 for downloads, 2 for collected
				// songs, 3 for recent TVs and 4 for collected TVs. upclass carries the host
				// activity's class.
				intentrs.putExtra("inputtype", 0);
				intentrs.putExtra("upclass", activity.getClass());
				startActivity(intentrs);
				break;

			case R.id.downloadBar:
				intentrd = new Intent(activity, MeListActivity.class);
				intentrd.putExtra("inputtype", 1);
				intentrd.putExtra("upclass", activity.getClass());
				startActivity(intentrd);
				break;
			case R.id.collect_songsBar:
				// The collected lists need a login; without one a toast is shown and nothing
				// opens.
				if (isLogin) {
					intentcs = new Intent(activity, MeListActivity.class);
					intentcs.putExtra("inputtype", 2);
					intentcs.putExtra("upclass", activity.getClass());
					startActivity(intentcs);
				} else {
					Toast.makeText(activity, getString(R.string.loginfirst),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.recent_tvsBar:
				intentrv = new Intent(activity, MeListActivity.class);
				intentrv.putExtra("inputtype", 3);
				intentrv.putExtra("upclass", activity.getClass());
				startActivity(intentrv);
				break;
			case R.id.collect_tvsBar:
				if (isLogin) {
					intentct = new Intent(activity, MeListActivity.class);
					intentct.putExtra("inputtype", 4);
					intentct.putExtra("upclass", activity.getClass());
					startActivity(intentct);
				} else {
					Toast.makeText(activity, getString(R.string.loginfirst),
							Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.aboutBar:
				intenta = new Intent(activity, AboutActivity.class);
				startActivity(intenta);
				break;
				
			case R.id.more:
              // This id is only wired when isActivity is true (see init). It falls through to
              // default, which just breaks.
              activity.finish();				
			default:
				break;

			}

		}
	};

	private void initDate() {
		if (uid == 0) {
			isLogin = false;

		} else {
			isLogin = true;

		}

	}

	// 广播器
	public BroadcastReceiver loginBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the user from MyApp rather than from the intent, then recomputes login state
			// and repaints.
			user = MyApp.getInstance().getUser(activity);
			uid = user.getUidInt();
			initDate();
			initView();

		}
	};

	public void init(View v) {
		initTitleBar(v,  getString(R.string.tab_user), hasNew);
		
		if(isActivity){
            ImageView backView = (ImageView)v.findViewById(R.id.more);
            
            backView.setImageResource(R.drawable.audio_cell_arrow_selector);
            backView.setOnClickListener(onClickListener);
		}
		// The music box icon that initTitleBar wired up is hidden on this tab.
		v.findViewById(R.id.box).setVisibility(View.GONE);
	
		scrollView = (ScrollView) v.findViewById(R.id.scrollView);
		
		int width = ParamsUtil.getWidth(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width * 4 / 15);
		userBar = v.findViewById(R.id.userBar);
		userBar.setLayoutParams(params);
		userImage = (ImageView) v.findViewById(R.id.userImage);
	
		
		
		nouserImage = (ImageView) v.findViewById(R.id.nouserImage);
		 
		
		userImageT = v.findViewById(R.id.userImageT);
		
		userName = (TextView) v.findViewById(R.id.username);
		loginBar = v.findViewById(R.id.loginBar);
		loginBar.setOnClickListener(onClickListener);
		loginText = (TextView) v.findViewById(R.id.login);
		recent_songs = v.findViewById(R.id.recent_songsBar);
		recent_songs.setOnClickListener(onClickListener);
		
		scount = (TextView) v.findViewById(R.id.scount);
		recent_tvs = v.findViewById(R.id.recent_tvsBar);
		recent_tvs.setOnClickListener(onClickListener);
		vcount = (TextView) v.findViewById(R.id.vcount);
		download_manager = v.findViewById(R.id.downloadBar);
		download_manager.setOnClickListener(onClickListener);
		collect_songs = v.findViewById(R.id.collect_songsBar);
		collect_songs.setOnClickListener(onClickListener);
		collect_tvs = v.findViewById(R.id.collect_tvsBar);
		collect_tvs.setOnClickListener(onClickListener);
		aboutBar = v.findViewById(R.id.aboutBar);
		aboutBar.setOnClickListener(onClickListener);
		
	}

	// 初始化界面
	public void initView() {
		scount.setText("" + MyApp.getInstance().getSongList(activity).size());
		vcount.setText("" + MyApp.getInstance().getTvList(activity).size());

		if (isLogin) {
			userName.setText(user.getUname());
			// The avatar is loaded from the path stored on the user.
			userImage.setImageBitmap(ImageLoaderHelper.getLoacalBitmap(user
					.getUimg()));
			userImageT.setVisibility(View.VISIBLE);
			nouserImage.setVisibility(View.GONE);
		} else {
			// Logged out, the view scrolls back to the top.
			scrollView.scrollTo(0, 0);
			userName.setText(getString(R.string.nologin));
			userImage.setImageResource(R.drawable.user_load);
			userImageT.setVisibility(View.GONE);
			nouserImage.setVisibility(View.VISIBLE);
		}
		changLoginBar();

	}

	// 改变登录按钮的样式
	void changLoginBar() {
		if (isLogin) {
			// Logged in: a grey bar with a white label and grey text reading exit login. Logged
			// out: a red bar and label with white text reading login.
			loginBar.setBackgroundColor(Color.parseColor("#999999"));
			loginText.setBackgroundColor(Color.parseColor("#ffffff"));
			loginText.setTextColor(Color.parseColor("#999999"));
			loginText.setText(getString(R.string.exitlogin));
		} else {
			loginBar.setBackgroundColor(Color.parseColor("#e33124"));
			loginText.setBackgroundColor(Color.parseColor("#e33124"));
			loginText.setTextColor(Color.parseColor("#ffffff"));
			loginText.setText(getString(R.string.login));
		}
	}

	// 注册广播接收器
	public void registLoginReceiver() {

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("logined");

		// Registered with each new view in onCreateView and unregistered in onDestroyView, so each
		// registration is paired with exactly one removal.
		activity.registerReceiver(loginBroadcastReceiver, intentFilter);

	}

	@Override
	public void onDestroyView() {
		activity.unregisterReceiver(loginBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void reFresh() {

		// Only the counts are updated; login state and avatar stay as they were. The dismiss
		// closes the dialog that the base receiver showed.
		scount.setText("" + MyApp.getInstance().getSongList(activity).size());
		vcount.setText("" + MyApp.getInstance().getTvList(activity).size());
		getLoaddingDialog().dismiss();
		 
	}

}
