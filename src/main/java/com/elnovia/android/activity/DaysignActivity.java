/*
 * Shows a daily practice diary card and lets the user edit, save or share it. Once storage
 * permission is held, it fetches the day's message and background image, has ShareView render them
 * into a local image file, and shows that file as a thumbnail. Saving locally, or a share
 * broadcast reporting success, uploads the rendered file once, caches the returned URL in
 * thumbUrl, and then submits the diary record with a sync-to-feed flag. The canShare flag blocks
 * save and share clicks while a render, share, upload or submit is still running. The rendered
 * file is deleted when the activity is destroyed unless it was saved.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.BaseUploadActivity;
import com.elnovia.android.bean.gson.points.ExtraPointBean;
import com.elnovia.android.bean.gson.points.ExtrahookBean;
import com.elnovia.android.bean.gson.points.SignResultBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.helper.toast.IconToast;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.daysign.ShareView;
import com.lzy.okgo.cache.CacheMode;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 练琴日记
 */
public class DaysignActivity extends BaseUploadActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Broadcast action sent after a successful submit whose feed flag was "1".
     */
    public static final String FEED_DIARY_ACTION ="FEED_DIARY";
    /**
     * Request code for DaysignEditActivity; onActivityResult handles its result.
     */
    public static final int REQUEST_EDIT_DAYSIGN = 624;
    private View topLayout;
    private View backView;
    private View updateView;
    ImageView thumbView;
    private View pointsLayout;
    private TextView pointsText;
    private CheckBox feedCheckBox;
    private View sharePyqView;
    private View shareWxView;
    private View saveLocalView;

    ShareView shareView;
    /**
     * Set false while an image is being rendered, shared, uploaded or submitted; completion and
     * failure callbacks set it back to true. Save and share clicks require it to be true.
     */
    boolean canShare = true;
    /**
     * Mirrors the sync checkbox and starts true; it is sent to the server as feed "1" or "0".
     */
    boolean isDynamic = true;
    /**
     * Assigned in onCreate so that anonymous callbacks and the receiver can reach the activity.
     */
    DaysignActivity activity;

    String imageUrl;
    String message;
    String date;
    String time;
    String fontColor;

    /**
     * Path of the rendered card from ShareView.onSave. It is null after an edit until the new
     * render finishes, and onDestroy deletes the file unless it was saved.
     */
    String imagePath;
    /**
     * URL returned by the image upload; when it is non-empty, saveOrShare skips uploading. An edit
     * clears it so the new render gets uploaded.
     */
    String thumbUrl;
    View feedDynamicView;
    /**
     * Set by save_local so that onDestroy keeps the rendered file.
     */
    private boolean saved;

    /**
     * The server's message as first loaded; it is compared with the current message to build
     * message_modify.
     */
    private String originalMessage;

    /**
     * Set in onDestroy so that a render callback arriving late does not touch views.
     */
    private boolean destroyed;


    private void initViews() {
        topLayout = findViewById(R.id.toplayout);
        // From Lollipop on, the window is transparent under the status bar with LAYOUT_FULLSCREEN,
        // so the top bar gets a top margin of the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            topLayout.setLayoutParams(lp);
        }

        backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        updateView = findViewById(R.id.update);
        updateView.setOnClickListener(this);

        thumbView = (ImageView) findViewById(R.id.thumb);
        int[] size = computeThumbSize();
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size[0], size[1]);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp1.addRule(RelativeLayout.RIGHT_OF, R.id.l1);
        thumbView.setLayoutParams(lp1);

        pointsLayout = findViewById(R.id.pointslayout);
        pointsText = (TextView) findViewById(R.id.points);

        feedCheckBox = (CheckBox) findViewById(R.id.choose);

        sharePyqView = findViewById(R.id.share_pyq);
        shareWxView = findViewById(R.id.share_wx);
        saveLocalView = findViewById(R.id.save_local);

        sharePyqView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        saveLocalView.setOnClickListener(this);
        feedDynamicView = findViewById(R.id.feed_dynamic);
        feedDynamicView.setOnClickListener(this);
    }

    /**
     * Uses the short screen side as width and the long side as height whatever the orientation. It
     * subtracts the status bar and fixed chrome heights from the height and a 16dp-resource margin
     * on each side from the width, then fits a 2:3 box into what remains.
     */
    private int[] computeThumbSize(){
        int[] screensize = ScreenUtils.getScreenSize(activity);
        int width = 0,height = 0;
        if (screensize[0] < screensize[1]) {
            width = screensize[0];
            height = screensize[1];
        } else {
            width = screensize[1];
            height = screensize[0];
        }
        int statusBarHeight = 0;
        // The status bar is subtracted only where initViews also pushes the top bar below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            statusBarHeight = this.getStatusBarHeight();
        }
        height = height - statusBarHeight - getResources().getDimensionPixelOffset(R.dimen.p44) - getResources().getDimensionPixelOffset(R.dimen.p20)-
                getResources().getDimensionPixelOffset(R.dimen.p25) - getResources().getDimensionPixelOffset(R.dimen.p106) - getResources().getDimensionPixelOffset(R.dimen.p40) ;
        width = width - getResources().getDimensionPixelOffset(R.dimen.p16)*2;

        // keep a 1000:1500 aspect ratio within the available area
        int width0 = 1000;
        int height0 = 1500;
        // Width that the full available height would need. Example: available 1000x1200 gives
        // tempWidth 1200*1000/1500 = 800; 1000 > 800, so the result is {800,1200}. Available
        // 700x1200 instead returns {700, 700*1500/1000 = 1050}.
        int tempWidth = height*width0/height0;
        if(width > tempWidth){
            return new int[]{tempWidth,height};
        }

        return new int[]{width,width*height0/width0};
    }

    /**
     * Opens the diary only for a logged-in user, meaning a non-empty token; otherwise it starts
     * login. That branch casts the context, so a caller that may be logged out must pass a
     * BaseActivity.
     */
    public static void start(Context context) {
        String token = UserManager.getToken(context);
        if(CommonUtils.isNotEmpty(token)) {
            Intent intent = new Intent(context, DaysignActivity.class);
            context.startActivity(intent);
        }else{
            LoginActivityV1.startLogin((BaseActivity) context);
        }
    }

    /**
     * Same as start, but also passes toast_point, which onCreate shows as a points toast.
     */
    public static void startWithToast(Context context, String toast_point) {
        String token = UserManager.getToken(context);
        if(CommonUtils.isNotEmpty(token)) {
            Intent intent = new Intent(context, DaysignActivity.class);
            intent.putExtra("toast_point", toast_point);
            context.startActivity(intent);
        }else{
            LoginActivityV1.startLogin((BaseActivity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setStatusBarTransparent();
        // Lays content out under the status bar and asks for dark status bar icons. initViews
        // offsets the top bar to match.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_daysign);
        String toastpoint = getIntent().getStringExtra("toast_point");
        if(CommonUtils.isNotEmpty(toastpoint)){
            IconToast.show(activity,R.drawable.icon_points,toastpoint);

        }
        initViews();

        // Registered before any share can start; onDestroy unregisters it.
        registerShareReceiver();
        // Loading and rendering wait for storage permission. The 10001 request code is matched in
        // onPermissionsGranted, which starts the load.
        if (EasyPermissions.hasPermissions(this, STORAGE_PERMISSIONS)) {
            loadDaysignData();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 10001, STORAGE_PERMISSIONS)
                    .setRationale("您未开启[储存权限]，功能无法正常使用，请开启权限")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build());
        }
        title = "练琴日记";
    }

    /**
     * Fetches the diary info through the cached request helper. A "data" object creates the
     * ShareView and starts rendering, and the top-level "point" value controls the points banner.
     */
    private void loadDaysignData() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getDaysignInfoPath());
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取练琴数据失败！");
            }

            @Override
            public void onResponse(String s) throws Exception {
                JSONObject jsonObject = (JSONObject) new JSONTokener(s).nextValue();
                if (jsonObject != null) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        message = data.optString("message");
                        // Snapshot of the server message, used later to tell whether the user
                        // changed it.
                        originalMessage =message;
                        imageUrl = data.optString("image");
                        shareView = new ShareView(activity);
                        shareView.setOnDrawImageListener(new ShareView.OnDrawImageListener() {
                            @Override
                            public void onSave(final String path) {
                                // The render may finish after the activity is destroyed; the check
                                // skips view updates in that case.
                                if(!destroyed) {
                                    // canShare is restored whether or not a path came back. An
                                    // empty path leaves imagePath unset, so save and share keep
                                    // showing the loading toast.
                                    canShare = true;
                                    if (CommonUtils.isNotEmpty(path)) {
                                        imagePath = path;
                                        ImageLoader.displayImage(activity, "file://" + path, thumbView);
                                    } else {
                                        CommonUtils.showToast(activity, "图片生成失败！");
                                    }
                                }
                            }

                            @Override
                            public void onDrawFinish(Bitmap bitmap) {
                            }

                            @Override
                            public void onFailed() {
                                canShare = true;
                            }
                        });
                        shareView.setInfo(message, imageUrl);
                        shareView.toGenerate(false);
                        // Blocks save and share until onSave or onFailed sets the flag back.
                        canShare = false;
                    }
                    // "point" is read from the top level, not from "data", so the banner is
                    // updated even when "data" is absent. A value of 0 or below hides it.
                    String point = jsonObject.optString("point");
                    int pointNum = CommonUtils.parseInt(point);
                    if(pointNum > 0){
                        pointsLayout.setVisibility(View.VISIBLE);
                        pointsText.setText("积分+"+CommonUtils.parseInt(point));
                    }else{
                        pointsLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result applies the edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_DAYSIGN:
                    // Clearing the old render and uploaded URL forces a fresh render and a fresh
                    // upload for the edited card.
                    imagePath = null;
                    thumbUrl =null;
                    canShare = false;
                    message = data.getStringExtra("message");
                    imageUrl = data.getStringExtra("image");
                    date = data.getStringExtra("date");
                    time = data.getStringExtra("time");
                    fontColor = data.getStringExtra("font_color");
                    // The five-argument form also carries the edited date, time and font colour
                    // into the render.
                    shareView.setInfo(message, imageUrl, date, time, fontColor);
                    shareView.toGenerate(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.update:
                // Editing is offered only after the image URL has loaded.
                if (CommonUtils.isNotEmpty(imageUrl)) {
                    Intent intent = new Intent(activity, DaysignEditActivity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("image", imageUrl);
                    intent.putExtra("date", date);
                    intent.putExtra("time", time);
                    intent.putExtra("font_color", fontColor);
                    startActivityForResult(intent, REQUEST_EDIT_DAYSIGN);
                }
                break;
            case R.id.save_local:
                // The isFastClick debounce drops rapid repeat taps.
                if(!CommonUtils.isFastClick()) {
                    // Needs both a finished render (imagePath) and no action in progress.
                    if (canShare && CommonUtils.isNotEmpty(imagePath)) {
                        canShare = false;
                        shareView.toSave(imagePath);
                        // Marks the file to be kept on destroy before the upload and submit start.
                        saved = true;
                        LogUtils.log("sharepath:" + imagePath);
                        CommonUtils.showToast(activity, "图片已保存至" + "ExampleApp/sharepic/" + "文件夹");
                        // feed is "1" when sync is checked. message_modify is "0" when the text
                        // still equals the server's original, for example when the user edited
                        // only the colour, and "1" otherwise.
                        saveOrShare(thumbUrl,imagePath,message, date, time, fontColor, isDynamic ?"1":"0",message.equals( originalMessage)?"0":"1");
                    } else {
                        CommonUtils.showToast(activity, "图片加载中");
                    }
                }
                break;
            case R.id.share_pyq: {
                if(!CommonUtils.isFastClick()) {
                    if (canShare && CommonUtils.isNotEmpty(imagePath)) {
                        canShare = false;
                        // This only hands the image to ShareHelper; the record is submitted when
                        // shareReceiver gets SHARE_SUCCESS or SHARE_UNKNOW.
                        ShareHelper.share(activity, new ShareHelper.ImageShareInfo(imagePath), SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        CommonUtils.showToast(activity, "图片加载中");
                    }
                }
                break;
            }

            case R.id.share_wx: {
                if(!CommonUtils.isFastClick()) {
                    if (canShare && CommonUtils.isNotEmpty(imagePath)) {
                        canShare = false;
                        ShareHelper.share(activity, new ShareHelper.ImageShareInfo(imagePath), SHARE_MEDIA.WEIXIN);
                    } else {
                        CommonUtils.showToast(activity, "图片加载中");
                    }
                }
                break;
            }
            case R.id.feed_dynamic:  //日记同步动态
                // Tapping the row toggles the checkbox itself, and the flag is read back from it.
                feedCheckBox.toggle();
                isDynamic = feedCheckBox.isChecked();
                LogUtils.log("isDynamic:"+isDynamic);
                break;
        }
    }

    /**
     * Submits directly when an earlier upload already produced thumbUrl; otherwise it uploads
     * imagePath first, and the upload callback submits.
     */
    private void saveOrShare(String thumbUrl ,String imagePath, String message, String date, String time, String fontColor, String feed,String messageModify) {
        if(CommonUtils.isNotEmpty(thumbUrl)){
            submitDaysign(message,thumbUrl,date,time,fontColor,feed,messageModify);
        }else {
            uploadImage(imagePath, message, date, time, fontColor, feed,messageModify);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set first so that render callbacks arriving after this point are ignored.
        destroyed = true;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so failures are swallowed.
            unregisterReceiver(shareReceiver);
        }catch (Exception e){
        }
        // A card that was only shared, never saved, is deleted here.
        if(!saved) {
            if (CommonUtils.isNotEmpty(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Listens for the four share-progress actions handled by shareReceiver.
     */
    private void registerShareReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_START");
        filter.addAction("SHARE_FAILED");
        filter.addAction("SHARE_SUCCESS");
        filter.addAction("SHARE_UNKNOW");
        registerReceiver(shareReceiver,filter);
    }

    /**
     * SHARE_START blocks actions and shows loading, and SHARE_FAILED re-enables them. Success or
     * an unknown outcome submits the record, and the submit callbacks set canShare back to true.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "SHARE_START":
                    canShare = false;
                    activity.showLoadingView();
                    break;
                case "SHARE_FAILED":
                    canShare = true;
                    activity.hideLoadingView();
                    break;
                case "SHARE_SUCCESS":
                case "SHARE_UNKNOW":
                    activity.hideLoadingView();
                    saveOrShare(thumbUrl,imagePath,message, date, time, fontColor,isDynamic ?"1":"0",message.equals( originalMessage)?"0":"1");
                    break;
            }
        }
    };

    /**
     * Guards on the field this.imagePath rather than the parameter, and does nothing when the
     * field is null. A successful upload is handed to the handler, which submits the record.
     */
    private void uploadImage(String imagePath,final String message, final String date, final String time, final String fontColor, final String feed,final String messageModify) {
        if (this.imagePath != null) {
            showUploadLoading();
            ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String url) {
                    thumbUrl = url;
                    LogUtils.log("thumb："+ thumbUrl);
                    // Posts to the handler so that submitDaysign runs on the looper the handler
                    // was created on. That is the activity's creating thread, because the handler
                    // is a field initializer.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // The order here must match the indices handleMessage reads: message, URL,
                    // date, time, colour, feed, message_modify.
                    msg.obj = new String[]{message, thumbUrl, date, time, fontColor, feed,messageModify};
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                    // A failed upload re-enables actions and clears both loading indicators.
                    canShare = true;
                    hideUploadLoading();
                    CommonUtils.showToast(activity, "日签保存失败！");
                    activity.hideLoadingView();
                }
            };
            ImageUploader.upload(activity, new File(imagePath), callback);
        }
    }

    /**
     * Handles only what == 1, sent by uploadImage; other codes are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideUploadLoading();
                    String[] data = (String[]) msg.obj;
                    submitDaysign(data[0], data[1], data[2], data[3], data[4], data[5],data[6]);
                    break;
            }
        }
    };

    /**
     * Sends the diary record without caching. date, time and font_color are left out when empty,
     * which is the case before any edit, while feed and message_modify are always sent.
     */
    private void submitDaysign(String message, String image, String date, String time, String fontColor, final String feed,String messageModify) {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getDaysignSavePath());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("message", message);
        params.put("image", image);
        if (CommonUtils.isNotEmpty(date)) {
            params.put("date", date);
        }
        if (CommonUtils.isNotEmpty(time)) {
            params.put("time", time);
        }
        if (CommonUtils.isNotEmpty(fontColor)) {
            params.put("font_color", fontColor);
        }
        params.put("feed", feed);
        params.put("message_modify", messageModify);

        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                canShare = true;
                CommonUtils.showToast(activity, "日签保存失败！");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // Re-enabled on any response, successful or not.
                canShare = true;
                SignResultBean signResultBean = new Gson().fromJson(response, SignResultBean.class);
                // An error value of "0" marks success; anything else, or an unparseable body
                // giving null, falls to the failure toast.
                if (signResultBean != null && "0".equals(signResultBean.getError())) {
                    // Tells other screens that the diary was posted to the feed.
                    if("1".equals(feed)){
                       Intent shareIntent = new Intent(FEED_DIARY_ACTION);
                        sendBroadcast(shareIntent);
                        CommonUtils.showToast(activity,"已同步到动态");
                    }
                    ExtrahookBean extraHook = signResultBean.getExtra_hook();
                    if(extraHook != null&&extraHook.getPoint()!=null ){
                        ExtraPointBean pointBean = extraHook.getPoint();
                        // Points come from extra_hook. A positive value shows a toast, hides the
                        // points banner and broadcasts SHARE_DIARY_SUCCESS with the raw value;
                        // zero or an unparseable value does nothing.
                        int point = CommonUtils.parseInt(pointBean.getValue());
                        if(point>0) {
                            IconToast.show(activity, R.drawable.icon_points, "积分+" + CommonUtils.parseInt(pointBean.getValue()));

                            pointsLayout.setVisibility(View.GONE);
                            Intent intent = new Intent("SHARE_DIARY_SUCCESS");
                            intent.putExtra("points", pointBean.getValue());
                            sendBroadcast(intent);
                        }
                    }
                } else {
                    // Shows the server's message when it sent one, otherwise a generic failure
                    // toast.
                    if(signResultBean != null&& CommonUtils.isNotEmpty(signResultBean.getMsg())) {
                        CommonUtils.showToast(activity, "日签保存失败:" + signResultBean.getMsg());
                    }else{
                        CommonUtils.showToast(activity, "日签保存失败!");
                    }
                }
            }
        }, params, CacheMode.NO_CACHE);
    }

    /**
     * Both storage permissions are requested together, and both must be granted before loading.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only request 10001, issued from onCreate, triggers the data load.
        switch (requestCode) {
            case 10001:
                loadDaysignData();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // In both branches the diary data is never loaded. A permanent denial leads to the
        // settings dialog, and any other denial shows a tip.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            PermissionHelper.showSettingDialog(this, "存储权限");
        } else {
            PermissionHelper.showDeniedTip(this);
        }
    }
}
