/*
 * Hosts a web page in a full-screen square panel on the right of the screen during a live class,
 * with back, forward and refresh buttons, a share bar, and Alipay and WeChat payment hooks.
 * onCreate reads the intent and wraps the target URL in a sync-login address carrying the current
 * user's uid and auth. It then builds the views, loads the page and registers a receiver for login
 * and payment broadcasts, which onDestroy unregisters. The web view's callbacks start payments:
 * each fetches an order from the given URL and hands it to the payment SDK, and Alipay results
 * return through payHandler.
 */
package com.elnovia.android.module.live.interaction;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.snackbar.Snackbar;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.feature.content.ContentBeanUtils;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.live.live.LiveActiveActivity;
import com.elnovia.android.module.live.live.LivePushActivity;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.payment.alipay.PayResult;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.ui.self.dialog.LiveBackDialog;
import com.elnovia.android.ui.self.topbar.SimpleWebviewTopbar;
import com.elnovia.android.ui.self.topbar.Topbar;
import com.elnovia.android.ui.webview.DyanWebView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 支持微信支付的Activity
 *
 */
public class LiveInteractWebDialog extends ImmesionThemeActivity{
	public static final String REFRESH_PRODUCT_ACTION = "REFRESH_PRODUCT";
	public static final String LOGOFF_ACTION = "LOGOFF";
	public static final String SYNC_LOGIN_PATH = "music-school.example/content/app/synclogin.json";

	/**
	 * Assigned at the start of onCreate; buildSyncLoginUrl and initViews read it, so it must be
	 * set before readIntentExtras runs.
	 */
	LiveInteractWebDialog activity;
	private static final int PAY_RESULT_WHAT = 1;
	private String url;
	private String title;
	private boolean privacyMode = false;

	SimpleWebviewTopbar topbar;
	View bottomLayout;
	ShareHelper.ShareInfo2 shareBean;

	DyanWebView webView;
	public ImageView frontButton;
	public ImageView nextButton;
	public ImageView refreshButton;
	RelativeLayout mainWindow;

	/**
	 * Pairs with the unregisterReceiver call in onDestroy; loginReceiver handles all three
	 * actions, treating PAY_SUCCESS and PAY_CHECK alike.
	 */
	private void registerPayReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAY_SUCCESS");
		filter.addAction("PAY_CHECK");
		filter.addAction("LOGIN_SUCCESS");
		registerReceiver(loginReceiver, filter);
	}

	/**
	 * Shared by the three bottom buttons and dispatched on view id. Back and forward show a short
	 * Snackbar instead of navigating when the history has no entry in that direction.
	 */
	public View.OnClickListener navClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.front:
					if(webView.get().canGoBack())
						webView.get().goBack();
					else{
						Snackbar.make(webView, "没有上一页了", Snackbar.LENGTH_SHORT).show();
					}
					
					break;
				case R.id.next:
					if(webView.get().canGoForward())
						webView.get().goForward();
					else{
						Snackbar.make(webView, "没有下一页了", Snackbar.LENGTH_SHORT).show();
					}
					break;
				case R.id.refresh:
					webView.get().reload();
					break;
			} 
		}
	};

	/**
	 * Called after each page finishes loading; a button that cannot navigate is made unclickable
	 * and shows its "_u" icon.
	 */
	private void updateNavButtons(WebView webView){
		if(webView != null){
			boolean left = webView.canGoBack();
			boolean right = webView.canGoForward();
			frontButton.setClickable(left);
			nextButton.setClickable(right);
			frontButton.setImageResource(left ? R.drawable.icon_front : R.drawable.icon_front_u);
			nextButton.setImageResource(right ? R.drawable.icon_next : R.drawable.icon_next_u);
		}

	}

	// 日志中隐藏登录凭证
	private static String maskAuth(String url){
		// Every auth value up to the next & is replaced, e.g. "...&uid=7&auth=abc" becomes
		// "...&uid=7&auth=***". A null URL stays null.
		return url == null ? null : url.replaceAll("auth=[^&]*", "auth=***");
	}

	/**
	 * Puts the page address, URL-encoded, into the forward parameter of the sync-login address.
	 * Only when a user with a non-empty uid is logged in are uid and auth appended; otherwise the
	 * result carries forward alone.
	 */
	private String buildSyncLoginUrl(String forward){
		// If URLEncoder.encode throws, for instance on a null forward, forward still holds the
		// original value and is returned as is.
		try{
			forward = "https://m.music-school.example/content/app/synclogin.json?forward=" + URLEncoder.encode(forward,"utf-8");
			UserBean user = UserManager.getCurrentUser(activity);
			if(user != null && CommonUtils.isNotEmpty(user.getUid())){
				forward += "&uid="+user.getUid()+"&auth=" + user.getAuth();
				LogUtils.log("result:" + maskAuth(forward));
			}
		}catch(Throwable t){
			// 出错时返回已拼接到的地址
		}
		return forward;
	}

	private void readIntentExtras(){
		url = getIntent().getStringExtra("url");
		url = buildSyncLoginUrl(url);
		LogUtils.log("url:" + maskAuth(url));
		title = getIntent().getStringExtra("title");
		shareBean=(ShareHelper.ShareInfo2) getIntent().getSerializableExtra("tosharebean");
		privacyMode = getIntent().getBooleanExtra("privacy",false);
	}

	@SuppressLint("JavascriptInterface")
	private void initViews(){
		topbar = (SimpleWebviewTopbar)findViewById(R.id.topbar);
		topbar.init(activity);
		topbar.setTitle(title);
		topbar.immersion(false);
		topbar.setShareFullScreenData(shareBean);
		// With privacy mode on and privacy not yet agreed, the music icon ignores clicks; the cast
		// to Topbar is needed to reach mMusicIcon.
		if(privacyMode && new AppSettings(activity).isPrivacyAgreed() == false){
			//禁用音乐按钮点击
			((Topbar) topbar).mMusicIcon.setClickable(false);
		}
		bottomLayout = findViewById(R.id.bottomlayout);
		frontButton = (ImageView)findViewById(R.id.front);
		nextButton = (ImageView)findViewById(R.id.next);
		refreshButton = (ImageView)findViewById(R.id.refresh);
		mainWindow = (RelativeLayout) findViewById(R.id.main_window);
		frontButton.setOnClickListener(navClickListener);
		nextButton.setOnClickListener(navClickListener);
		refreshButton.setOnClickListener(navClickListener);


		// The bottom bar is shown only when a share bean was passed in.
		bottomLayout.setVisibility(shareBean == null ? View.GONE : View.VISIBLE);
		webView = (DyanWebView) findViewById(R.id.webview);
		// Load progress is shown as percentage text, and finishing hides it and refreshes the nav
		// buttons. The page's payment requests route to startAlipay and startWxPay.
		webView.initWebView(activity, new DyanWebView.Callback() {
			@Override
			public void onLoading(int percent) {
				showLoadingText(percent + "%");
			}

			@Override
			public void onLoadFinish() {
				hideLoadingView();
				updateNavButtons(webView.get());
			}

			@Override
			public void feedback() {

			}

			@Override
			public void alipay(String url) {
				startAlipay(url);
			}

			@Override
			public void wxpay(String url) {
				startWxPay(url);
			}
		});
		webView.get().getSettings().setDefaultFontSize(48);
		webView.loadUrl(url);

		topbar.setMusicClickListener(new Topbar.OnMusicClickListener() {
			@Override
			public void onMusicClick() {
				// The prompt names the share title when a share bean exists. Confirming calls
				// doPlay on the top bar and finishes the live push, live active, interactive class
				// and this web activity through ActivityStack; cancelling does nothing.
				String msg = shareBean != null ? "是否离开直播课“" + shareBean.getTitle() + "”" : "是否离开直播课";
				new LiveBackDialog(context, msg, "确定", new LiveBackDialog.OnAskListener() {

					@Override
					public void onSure() {
						topbar.doPlay();
						ActivityStack.finishActivity(LivePushActivity.class);
						ActivityStack.finishActivity(LiveActiveActivity.class);
						ActivityStack.finishActivity(InteractLiveClassActivity.class);
						ActivityStack.finishActivity(LiveInteractWebDialog.class);
					}

					@Override
					public void onCancle() {
					}
				}).show();
			}
		});


	}

	public  static void start(Context context,String url,String title){
		Intent intent = new Intent(context, LiveInteractWebDialog.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * If ContentBeanUtils finds a content bean for the URL, nothing opens here and
	 * ContentNavigator opens that content by model id and id instead. Otherwise this starts like
	 * start, plus the share bean extra.
	 */
	public static void startWithShare(Context context,String url,String title,ShareHelper.ShareInfo2 toShareBean){
		ContentBean contentBean = ContentBeanUtils.findByUrl(url);
		if(contentBean == null){
			Intent intent = new Intent(context, LiveInteractWebDialog.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("tosharebean", toShareBean);
			context.startActivity(intent);
		}else{
			LogUtils.log("再次检测到是8大资源:" + title + ":" + url);
			ContentNavigator.navigate(context, contentBean.getModelid(), title, contentBean.getId());
		}

	}

	public void startWxPay(String url){
		LogUtils.log("wxurl:" +url);
		// Stops with a toast when WeChat is not installed or its reported API support level is
		// below the required value, before any order request is made.
		final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		if(api.isWXAppInstalled() == false){
			CourseLauncher.showToast(activity,"您还未安装微信客户端,无法进行微信支付");
			return ;
		}
		if (api.getWXAppSupportAPI() < 0x22000001) {
			CourseLauncher.showToast(activity,"本地微信版本太低，尚不支持微信支付，请升级微信版本");
			return ;
		}
		// The order endpoint must answer with error "0" and a response object holding appid,
		// partnerid, prepayid, noncestr, timestamp, package and sign. getString also turns a
		// numeric 0 into "0", and a missing key throws JSONException out of onResponse. Other
		// error values and failures show nothing here.
		requestInternal(url,new OkGoHelper.ResponseCallback() {
			@Override
			public void onResponse(String response) throws Exception {
				LogUtils.log("result:" + response);
				JSONTokener tokenizer = new JSONTokener(response);
				JSONObject json = (JSONObject)tokenizer.nextValue();
				if(json.getString("error").equals("0")){
					JSONObject responseJSON = json.getJSONObject("response");
					PayReq request = new PayReq();
					request.appId = responseJSON.getString("appid");
					request.partnerId = responseJSON.getString("partnerid");
					request.prepayId= responseJSON.getString("prepayid");
					request.nonceStr= responseJSON.getString("noncestr");
					request.timeStamp= responseJSON.getString("timestamp");
					request.packageValue = responseJSON.getString("package");
					request.sign= responseJSON.getString("sign");
					api.sendReq(request);
				}
			}

			@Override
			public void onFailure(Exception e) {

			}
		},null, CacheMode.NO_CACHE,null,true);
	}


	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		webView.onActivityResult(requestCode, resultCode, data); 
		super.onActivityResult(requestCode, resultCode, data);  
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity is assigned before readIntentExtras because buildSyncLoginUrl reads it.
		// readIntentExtras must precede initViews, which uses url, title, shareBean and
		// privacyMode.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_webview_dialog);
		readIntentExtras();
		initViews();
		pageName = "网页";
		registerPayReceiver();
		// The main window becomes a right-aligned square whose side is the second value from
		// getScreenSize of hostActivity, the same value onTouchEvent uses for the panel width.
		int width = ScreenUtils.getScreenSize(hostActivity)[1];
		int height = width;

		RelativeLayout.LayoutParams param =  new RelativeLayout.LayoutParams(width, height);

		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) ;
		mainWindow.setLayoutParams(param);
	}

	@Override
	protected void onDestroy() {
		hideLoadingView();
		if (webView != null) {
			webView.onDestroy();
		}
		// Wrapped in try so that an exception from unregistering, such as for a receiver that was
		// never registered, cannot stop super.onDestroy from running.
		try{
			unregisterReceiver(loginReceiver);
		}catch (Exception e){
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return webView.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			int width = ScreenUtils.getScreenSize(hostActivity)[0];
			int height = ScreenUtils.getScreenSize(hostActivity)[1];
			LogUtils.log("x:" + x + ":y:" + y + ":width:" + width + ":height:" + height);
			// With sizes 1920 and 1080, a touch-down at x below 840 finishes the screen; the
			// coordinates are logged on every touch-down.
			if(x < (width - height)){
				finish();
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	public void startAlipay(String url){
		LogUtils.log("alipay url:" + url);
		// The endpoint must return error "0" with the order string in response. payV2 blocks until
		// payment ends, so it runs on a new thread and posts its result map to payHandler.
		requestInternal(url,new OkGoHelper.ResponseCallback() {
			@Override
			public void onResponse(final String response) throws Exception {
				LogUtils.log("result:" + response);
				JSONTokener tokenizer = new JSONTokener(response);
				JSONObject json = (JSONObject)tokenizer.nextValue();
				if(json.getString("error").equals("0")){
					final String result = json.getString("response");
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(LiveInteractWebDialog.this);
							// 调用支付接口，获取支付结果
							Map<String, String> map = alipay.payV2(result, true);
							Message msg = new Message();
							msg.what = PAY_RESULT_WHAT;
							msg.obj = map;
							payHandler .sendMessage(msg);
						}
					};

					if(CommonUtils.isNotEmpty(response)){
						Thread thread = new Thread(payRunnable);
						thread.start();
					}

				}
			}

			@Override
			public void onFailure(Exception e) {

			}
		}, null, CacheMode.NO_CACHE,null,true);
	}

	/**
	 * Created while the activity is constructed, so without an explicit Looper it handles messages
	 * on the main thread and can show toasts. Status 9000 goes to CourseLauncher.onPaySuccess,
	 * each other listed status gets its own toast, and any other status gets a generic error
	 * toast.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PAY_RESULT_WHAT: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					switch (resultStatus) {
						// 判断resultStatus 为9000则代表支付成功
						case "9000":
							CourseLauncher.onPaySuccess(LiveInteractWebDialog.this);
							break;
						case "8000":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"正在处理中，支付结果未知");
							break;
						case "4000":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"订单支付失败");
							break;
						case "5000":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"重复请求");
							break;
						case "6001":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"用户中途取消");
							break;
						case "6002":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"网络连接出错");
							break;
						case "6004":
							CourseLauncher.showToast(LiveInteractWebDialog.this,"支付结果未知");
							break;
						default:
							CourseLauncher.showToast(LiveInteractWebDialog.this,"其它支付错误");
							break;
					}
					break;
				}
				default:
					break;
			}
		}
	};

	BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three actions first hides the loading view and shows the optional msg
			// extra as a toast.
			hideLoadingView();
			String msg = intent.getStringExtra("msg");
			if(CommonUtils.isNotEmpty(msg)){
				CommonUtils.showToast(LiveInteractWebDialog.this, msg);
			}
			switch(intent.getAction()){
				case "LOGIN_SUCCESS":
					// After login, the current page is reloaded through the sync-login address so
					// that it receives the new uid and auth.
					String url = buildSyncLoginUrl(webView.get().getUrl());
					LogUtils.log("url:" + maskAuth(url));
					webView.loadUrl(url);
					break;
				case "PAY_SUCCESS":
				case "PAY_CHECK":
					LogUtils.log("loadview:=========================");
					// Payment success and payment check both call the page's JavaScript notify()
					// function instead of reloading the page.
					webView.loadUrl("javascript:notify()");
					break;
			}

		}
	};
}
