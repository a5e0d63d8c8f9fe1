/*
 * Lets the user pick a TV to cast to. onCreate reads the extras, sets up the list and the help web
 * page, then searches at once if location and phone-state permissions are held, otherwise asks
 * through EasyPermissions, whose callbacks start the search or show a denial hint. searchDevices
 * clears the list and shows the loading state; MirrorCast.search hands the results to showDevices.
 * A tapped row goes to connect, which on success either returns the device name to the caller when
 * in result mode, or opens TvMirrorActivity with the continue flag set, and then finishes the
 * page.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.adapter.tv.mirror.MirrorDeviceAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.tv.mirror.MirrorDeviceBean;
import com.elnovia.android.databinding.ActivityTvMirrorDeviceBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.tv.MirrorCast;
import com.elnovia.android.ui.webview.DyanWebView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 投屏设备选择页面
 */
public class TvMirrorDeviceActivity extends ImmesionTransActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set in onCreate before any helper touches the views.
     */
    private ActivityTvMirrorDeviceBinding binding;

    /**
     * 视频ID
     */
    private String videoId;

    /**
     * 是否有返回
     */
    private boolean isResult = false;

    /**
     * Video Position
     */
    private int videoPosition;

    /**
     * 列表适配器
     */
    private MirrorDeviceAdapter deviceAdapter;

    private int selectedPosition;

    /**
     * Self reference for use inside the anonymous callbacks.
     */
    private TvMirrorDeviceActivity activity;

    private void initRecyclerView() {
        // The adapter starts empty; rows arrive only through showDevices.
        deviceAdapter = new MirrorDeviceAdapter(this, new ArrayList<MirrorDeviceBean>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.deviceList.setLayoutManager(linearLayoutManager);
        binding.deviceList.setHasFixedSize(true);   //如果Item够简单，高度是确定的，打开FixSize将提高性能
        binding.deviceList.setItemAnimator(new DefaultItemAnimator());   //设置Item默认动画
        deviceAdapter.closeLoadAnimation();
        // Binds the adapter to the list before it is set as the list's adapter.
        deviceAdapter.bindToRecyclerView(binding.deviceList);
        binding.deviceList.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(itemClickListener);

    }
    BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A click records the index and connects to that TV.
            selectedPosition = position;
            // The row is taken from the adapter's own data at the clicked index.
            MirrorDeviceBean bean = (MirrorDeviceBean) adapter.getData().get(position);
            connect(bean);
        }
    };

    /**
     * Connects to the chosen TV; then the cast page takes over (or, when asked for a result, the
     * page that asked).
     */
    private void connect(MirrorDeviceBean bean) {
        // Marks the row as connecting and redraws the list so the row shows it.
        bean.setLoading(true);
        deviceAdapter.notifyDataSetChanged();
        MirrorCast.connect(bean, new MirrorCast.ConnectCallback() {
            @Override
            public void onConnected(MirrorDeviceBean device) {
                // No redraw is needed here because the page finishes right after.
                device.setLoading(false);
                if (isResult) {
                    // Returns only the device name under "Device"; the page that asked with code
                    // 210 casts again when it receives this.
                    setResult(RESULT_OK, new Intent().putExtra("Device", device.getName()));
                } else {
                    TvMirrorActivity.start(activity, videoId, videoPosition, true);
                }
                finish();
            }

            @Override
            public void onFailed(MirrorDeviceBean device) {
                // Clears the row's loading mark and redraws, so the same TV can be tapped again.
                device.setLoading(false);
                deviceAdapter.notifyDataSetChanged();
                CommonUtils.showToast(activity, "连接设备失败");
            }
        });
    }

    /** The TVs the search found. */
    private void showDevices(ArrayList<MirrorDeviceBean> devices) {
        // An empty result, for example, hides the list, shows the empty view and the not-found
        // text; one or more devices do the reverse.
        binding.loadingView.hide();
        deviceAdapter.setNewData(devices);
        boolean found = !devices.isEmpty();
        binding.searchStatusText.setText(found ? "请选择投屏设备" : "未发现可投屏的设备");
        binding.deviceList.setVisibility(found ? View.VISIBLE : View.GONE);
        binding.emptyView.setVisibility(found ? View.GONE : View.VISIBLE);
    }

    private void initWebView() {
        binding.webView.initWebView(activity, new DyanWebView.Callback() {
            @Override
            public void feedback() {
                // The help page's feedback action opens FeedBackActivity with the same page
                // address.
                FeedBackActivity.start(activity, "https://m.app.example/page/projection.html");
            }
            @Override
            public void wxpay(String content) {

            }

            @Override
            public void alipay(String content) {

            }

            @Override
            public void onLoading(int newProgress) {

            }

            @Override
            public void onLoadFinish() {

            }
        });
        // Loads the help page shown below the device list.
        binding.webView.loadUrl("https://m.app.example/page/projection.html");
    }

    /**
     * 开启投屏设备选择
     */
    public static void start(BaseActivity context, String videoId, int videoPosition) {
        Intent intent = new Intent(context, TvMirrorDeviceActivity.class);
        intent.putExtra("VideoId", videoId);
        intent.putExtra("VideoPosition", videoPosition);
        // Does not set "IsResult", so the picker opens the cast page itself.
        context.startActivity(intent);
    }

    public static void startForResult(BaseActivity context, String videoId, int videoPosition, boolean isResult) {
        Intent intent = new Intent(context, TvMirrorDeviceActivity.class);
        intent.putExtra("VideoId", videoId);
        intent.putExtra("VideoPosition", videoPosition);
        intent.putExtra("IsResult", isResult);
        // Request code 210 is the one TvMirrorActivity's onActivityResult handles.
        context.startActivityForResult(intent, 210);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Starts the search only once both required permissions are held.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)) {
            searchDevices();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permissions that are permanently denied show the dialog that leads to the settings.
        // Otherwise only a tip is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showMessage(activity, "当前手机状态");
        } else {
            PermissionHelper.showDeniedTip(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tv_mirror_device);
        binding.setLifecycleOwner(this);

        videoId = getIntent().getStringExtra("VideoId");
        videoPosition = getIntent().getIntExtra("VideoPosition", 0);
        isResult = getIntent().getBooleanExtra("IsResult", false);
        // 列表适配器
        initRecyclerView();

        initWebView();

        // Both permissions must be held before searching; request code 1 is used when asking for
        // them.
        String[] perms = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
        };
        if (EasyPermissions.hasPermissions(activity, perms)) {
            searchDevices();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1, perms)
                    .setRationale("投屏功能需要获取当前WIFI状态才能正常使用")
                    .setPositiveButtonText("好的")
                    .setNegativeButtonText("取消")
                    .build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions so it can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void onBackClicked() {
        finish();
    }

    public void searchDevices() {
        // Puts the page back into the searching state, so it can be called again: old rows are
        // cleared, and the list and the empty view both stay hidden until showDevices runs.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_warning_y);
        binding.searchStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        binding.searchStatusText.setText("正在搜索设备中...");
        binding.loadingView.show();
        deviceAdapter.setNewData(new ArrayList<MirrorDeviceBean>());
        binding.deviceList.setVisibility(View.GONE);
        binding.emptyView.setVisibility(View.GONE);
        // showDevices receives the list of TVs found once the search reports back.
        MirrorCast.search(this::showDevices);
    }
}
