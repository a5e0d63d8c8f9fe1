/*
 * Lists the cast devices that MirrorCast.search finds and connects to the one the user taps. On
 * success it opens LiveRecodeMirrorActivity with the recording id from the starting Intent and
 * closes itself. On failure it clears the row's spinner and shows a toast. The search starts at
 * once if both location and phone-state permissions are held, otherwise only after EasyPermissions
 * reports them granted. The content panel is a square pinned to the right edge, and a touch left
 * of it closes the page.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.mirror.MirrorDeviceAdapter;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.tv.mirror.MirrorDeviceBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.databinding.LiveRecodeMirrorDeviceBinding;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.tv.MirrorCast;
import com.elnovia.android.ui.webview.DyanWebView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 直播录播投屏
 */

public class LiveRecodeMirrorDeviceActivity extends ImmesionTransActivity implements
    EasyPermissions.PermissionCallbacks {
	private LiveRecodeMirrorDeviceBinding binding;
	private MirrorDeviceAdapter adapter;
	/**
	 * Created in onCreate on the main thread, so its no-argument constructor binds it to that
	 * thread's looper and handleMessage runs there.
	 */
	private DismissHandler handler;
	private LiveRecodeMirrorDeviceActivity context;
	private boolean searching = false;
	/**
	 * Read from the "RecordId" extra and passed unchanged to LiveRecodeMirrorActivity; it is null
	 * if the starting Intent lacks that extra.
	 */
	private String recordId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so these window calls come
		// before super.onCreate and setContentView. FLAG_SECURE also keeps the window out of
		// screenshots.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		context = this;
		binding = DataBindingUtil.setContentView(this, R.layout.activity_live_recode_mirror_device);
		binding.setActivity(this);
		handler = new DismissHandler();
		recordId = getIntent().getStringExtra("RecordId");
		initWebView();
		initRecycler();

		// Searching needs both permissions; request code 1 links the answer back through
		// onRequestPermissionsResult.
		String[] perms = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE };
		if (EasyPermissions.hasPermissions(this, perms)) {
			searchDevices();
		} else {
			EasyPermissions.requestPermissions(
					new PermissionRequest.Builder(this, 1, perms)
							.setRationale("投屏功能需要获取当前WIFI状态才能正常使用")
							.setPositiveButtonText("好的")
							.setNegativeButtonText("取消")
							.build());
		}
		// The panel side is index 1 of the screen size array, the value onTouchEvent treats as the
		// height. For a size of [2000, 1080] the panel is 1080 by 1080 at the right edge.
		int[] metrix = ScreenUtils.getScreenSize(context);
		int width = metrix[1];
		int height = width;
		RelativeLayout.LayoutParams lp_content = new RelativeLayout.LayoutParams(width, height);
		lp_content.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		binding.contentLayout.setLayoutParams(lp_content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The granted list may hold only one of the two permissions, so both are checked again
		// before searching.
		if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
			searchDevices();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// A permanent denial can only be undone in system settings, so that case gets the settings
		// dialog rather than the plain tip.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			PermissionHelper.showSettingsDialog(context, "当前手机状态");
		} else {
			PermissionHelper.showDeniedTip(context);
		}
	}



	private void initWebView() {
		// Only the feedback callback acts; it opens FeedBackActivity with the same page the web
		// view loads below.
		binding.webView.initWebView(context, new DyanWebView.Callback() {
			@Override
			public void onLoadFinish() {

			}

			@Override
			public void onLoading(int progress) {

			}

			@Override
			public void wxpay(String url) {

			}

			@Override
			public void alipay(String url) {

			}

			@Override
			public void feedback() {
				FeedBackActivity.startWithUrl(context, "https://m.music-app.example/page/projection.html");
			}
		});
		binding.webView.loadUrl("https://m.music-app.example/page/projection.html");
	}

	private void initRecycler() {
		adapter = new MirrorDeviceAdapter(this, new ArrayList<MirrorDeviceBean>());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		binding.deviceList.setLayoutManager(layoutManager);
		binding.deviceList.setHasFixedSize(true);
		binding.deviceList.setItemAnimator(new DefaultItemAnimator());
		adapter.closeLoadAnimation();
		adapter.bindToRecyclerView(binding.deviceList);
		binding.deviceList.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
	}

	private int selectedPosition;
	BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(BaseQuickAdapter adapter, View view, int
				position) {
			selectedPosition = position;
			// The bean comes from the adapter's current data, which showDevices replaced with the
			// latest search results.
			MirrorDeviceBean device = (MirrorDeviceBean) adapter.getData().get
					(position);
			connect(device);
		}
	};

	/** Connects to the chosen TV, then casts the class recording to it. */
	private void connect(MirrorDeviceBean device) {
		// The row draws the loading flag, so the whole list is refreshed for its spinner to
		// appear.
		device.setLoading(true);
		adapter.notifyDataSetChanged();
		MirrorCast.connect(device, new MirrorCast.ConnectCallback() {
			@Override
			public void onConnected(MirrorDeviceBean d) {
				// No list refresh follows because the page finishes right after starting the
				// casting screen.
				d.setLoading(false);
				LiveRecodeMirrorActivity.start(context, recordId, true);
				finish();
			}

			@Override
			public void onFailed(MirrorDeviceBean d) {
				d.setLoading(false);
				adapter.notifyDataSetChanged();
				CommonUtils.showToast(context, "连接设备失败");
			}
		});
	}

	/** The TVs the search found. */
	private void showDevices(ArrayList<MirrorDeviceBean> devices) {
		// arg1 is 1, so DismissHandler hides the loading view. The message is queued, so the hide
		// runs after this method returns.
		handler.sendMessage(handler.obtainMessage(0, 1, 0));
		adapter.setNewData(devices);
		// An empty result shows the no-device text and the hint layout instead of the list.
		boolean found = !devices.isEmpty();
		binding.statusText.setText(found ? "请选择投屏设备" : "未发现可投屏的设备");
		binding.deviceList.setVisibility(found ? View.VISIBLE : View.GONE);
		binding.hintLayout.setVisibility(found ? View.GONE : View.VISIBLE);
	}

	public void exit() {
		finish();
	}

	@Override
	public void finish() {
		super.finishWithAnim(R.anim.out_from_bottom);
	}

	public void searchDevices() {
		// Resets the screen before each search: warning icon and searching text, loading view on,
		// list emptied, and both list and hint hidden until showDevices picks one.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_warning_y);
		binding.statusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		binding.statusText.setText("正在搜索设备中...");
		binding.loadingView.show();
		adapter.setNewData(new ArrayList<>());
		binding.deviceList.setVisibility(View.GONE);
		binding.hintLayout.setVisibility(View.GONE);
		MirrorCast.search(this::showDevices);
	}

	class DismissHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// arg1 of 2 keeps the loading view; any other value, such as the 1 sent by
			// showDevices, hides it.
			if (msg.arg1 == 2) {
			} else {
				binding.loadingView.hide();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			// With a size of [2000, 1080], an ACTION_DOWN with x below 920 lies left of the
			// 1080-wide panel and closes the page.
			int maxWidth = ScreenUtils.getScreenSize(context)[0];
			int maxHeight = ScreenUtils.getScreenSize(context)[1];
			LogUtils.log("x:" + x + ":y:" + y + ":width:" + maxWidth + ":height:" + maxHeight);
			// a touch left of the square content panel closes the page
			if (x < (maxWidth - maxHeight)) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}


}
