/*
 * Collects a feedback text, a contact and up to nine pictures, and sends them to the feedback
 * endpoint after a captcha check. The picture lists selectedPics and dragPics start as copies of
 * each other, with the plus-icon entry last. They are shared with the adapter, the drag callback
 * and ImageProcessTask, which inserts new picks on the main thread. Submitting opens a
 * CaptchaDialog, whose IMG_CHECK_SUCCESS broadcast supplies callData and, through mainHandler,
 * runs startUpload. Local pictures then upload one at a time through uploadHandler, each swapped
 * for its returned path, and submitFeedback posts the form and finishes the activity when the
 * error code is "0".
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.BaseUploadActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.media.bitmap.BitmapSaver;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.util.PicItemTouchListener;
import com.elnovia.android.common.picker.DragItemCallback;
import com.elnovia.android.common.picker.PickImageAdapter;
import com.elnovia.android.module.captcha.CaptchaDialog;
import com.elnovia.android.module.captcha.RequestSigner;
import com.elnovia.android.utils.DeviceUtils;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

// 意见反馈
public class FeedBackActivity extends BaseUploadActivity {

    /**
     * Used as a folder name under the cache dir for resized picture copies, and inside
     * plusIconPath.
     */
    public static final String PACKAGE_NAME = "com.elnovia.android";
    public static final String FEEDBACK_DIR = "images/feedback";
    /**
     * Set to this at the start of onCreate; the anonymous callbacks use it as their Context.
     */
    FeedBackActivity self;
    BackTitleSaveTopbar topbar;
    EditText contactInput;
    EditText contentInput;
    View pickPicView;
    TextView typeText, limitText;
    RecyclerView picRecyclerView;
    public PickImageAdapter picAdapter;
    // 已选图片路径，末项为加号图标
    ArrayList<String> selectedPics;
    // 列表展示与拖拽排序用的图片路径
    ArrayList<String> dragPics;

    /**
     * Request code for the multi-image selector, matched in onActivityResult next to the preview
     * result code 30.
     */
    public static final int REQUEST_PICK_IMAGES = 1002;
    View bottomLayout;
    CaptchaDialog checkDialog;
    /**
     * Filled from the captcha broadcast and handed to RequestSigner.addCallData when the form is
     * built.
     */
    public String callData;
    String contact;
    String content;
    String initialContent;
    String pageReferer;
    String plusIconPath;
    /**
     * Cap on real pictures; the plus-icon entry is not counted, which is why pickImages adds one
     * back.
     */
    public static final int MAX_PICS = 9;


    /**
     * Any open dialog is dismissed first, so only one captcha is shown. The tag, including its
     * trailing space, must equal the case label in uploadReceiver, or a passed check never starts
     * the upload.
     */
    private void showCheckDialog() {
        if (checkDialog != null) {
            checkDialog.dismiss();
            checkDialog = null;
        }
        checkDialog = new CaptchaDialog(self, "FEEDBACK_CHECK ");
        checkDialog.show();
    }

    /**
     * Called on every edit of either input and from updatePicVisibility. The save button is dimmed
     * to about 60 percent white alpha unless both fields hold text.
     */
    private void updateSaveState() {
        boolean isEnable = CommonUtils.isNotEmpty(contentInput.getText().toString()) && CommonUtils.isNotEmpty(contactInput.getText().toString());
        topbar.saveView.setClickable(isEnable);
        topbar.savetextView.setTextColor(Color.parseColor(isEnable ? "#ffffff" : "#99ffffff"));
        // The listener is installed again on every call. It reads both fields fresh rather than
        // trusting the enabled state.
        topbar.saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                content = contentInput.getText().toString();
                contact = contactInput.getText().toString();
                // Contact is checked before content, so with both empty only the contact toast
                // appears.
                if (!CommonUtils.isNotEmpty(contact)) {
                    CommonUtils.showToast(self, "请输入联系方式");
                    return;
                }

                if (!CommonUtils.isNotEmpty(content)) {
                    CommonUtils.showToast(self, "请输入反馈内容");
                    return;
                }
                // Nothing is sent here; the captcha result broadcast drives the upload and submit
                // chain.
                showCheckDialog();
            }
        });

    }

    /**
     * Runs after every local picture has been uploaded, so selectedPics then holds returned paths
     * rather than device files.
     */
    private void submitFeedback() {
        // Formatted in the device's default time zone, for example 2024-03-05 14:07:09 style text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(System.currentTimeMillis());
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("info[content]", content);
        params.put("info[contact]", contact);
        params.put("info[reffer]", "android");
        params.put("info[time]", time);
        params.put("info[model]", DeviceUtils.getModel());
        params.put("info[os_system]", DeviceUtils.getOsSystem());
        params.put("dosubmit", "1");
        // The captcha data is added after the fixed keys and before the optional referer, version
        // and picture keys, since LinkedHashMap keeps insertion order.
        RequestSigner.addCallData(params, callData);
        if (CommonUtils.isNotEmpty(pageReferer)) {
            params.put("info[page_referer]", pageReferer);
        }
        String appVersion = ApiUrls.getVersionName(self);
        if (CommonUtils.isNotEmpty(appVersion)) {
            params.put("info[version]", "V" + appVersion);
        }
        ArrayList<String> pics = getPicsWithoutIcon();
        if (pics.size() > 0) {
            params.put("info[picture]", "1");
            // Indices count only real pictures. With selectedPics of [a, b, icon], this sends
            // picture_url[0]=a and picture_url[1]=b.
            for (int i = 0; i < pics.size(); i++) {
                params.put("picture_url[" + i + "]", pics.get(i));
            }
        }
        // Disabled to block a second submit while the request is pending; both callbacks turn it
        // back on.
        topbar.setSaveClickable(false);
        requestWithParams(ApiUrls.buildUrl(self, ApiUrls.getFeedbackPath()), new OkGoHelper.ResponseCallback() {

            @Override
            public void onResponse(String result) throws Exception {
                LogUtils.log("result:" + result);
                topbar.setSaveClickable(true);
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the next checks guard against.
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {

                    CommonUtils.showToast(self, "已发送");
                    self.finish();
                }
                else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                    CommonUtils.showToast(self, "发送失败:" + resultBean.getMsg());
                    hideLoadingView();
                }
            }

            @Override
            public void onFailure(Exception e) {
                topbar.setSaveClickable(true);
                picRecyclerView.setEnabled(true);
                CommonUtils.showToast(self, "发送失败");
                hideUploadLoading();
            }

        }, params);
    }

    /**
     * Drops every entry whose text contains the plus-icon string, keeping the order of the rest.
     */
    private ArrayList<String> getPicsWithoutIcon() {
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < selectedPics.size(); i++) {
            if (!selectedPics.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                pics.add(selectedPics.get(i));
            }
        }
        return pics;
    }

    /**
     * Holds the activity weakly, so queued refresh messages don't keep a finished activity alive.
     * ImageProcessTask sends what=1 here once its list changes are posted.
     */
    private static class WeakActivityHandler extends Handler {

        private WeakReference<Activity> mActivityReference;

        public WeakActivityHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FeedBackActivity activity = (FeedBackActivity) mActivityReference.get();
            if (activity != null && msg.what == 1) {
                activity.picAdapter.notifyDataSetChanged();
                activity.updatePicVisibility();
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its posts and messages run
     * there too.
     */
    private WeakActivityHandler weakHandler = new WeakActivityHandler(this);

    /**
     * Must run before initViews, because initPicList hands these lists to the adapter.
     */
    private void initPics() {
        selectedPics = getIntent().getStringArrayListExtra("pics");
        plusIconPath = getString(R.string.glide_plus_icon_string) + PACKAGE_NAME + "/drawable-xhdpi/2131166557";
        File dir = new File(this.getCacheDir(), PACKAGE_NAME + "/" + FeedBackActivity.FEEDBACK_DIR);
        // Copies from an earlier visit are deleted, so the folder only holds this session's
        // resized images.
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
        else {
            dir.mkdirs();
        }
        dragPics = new ArrayList<String>();
        // Without a "pics" extra the lists start with just the plus icon.
        if (selectedPics == null) {
            selectedPics = new ArrayList<String>();
        }

        selectedPics.add(plusIconPath);
        dragPics.addAll(selectedPics);
        // Runs with add=false, so no entries are inserted; its message only refreshes the adapter
        // and visibility.
        new Thread(new ImageProcessTask(this, dragPics, selectedPics, dragPics, weakHandler, false)).start();
    }

    private ItemTouchHelper itemTouchHelper;

    private void initPicList() {
        picRecyclerView = findViewById(R.id.piclayout);
        int space = getResources().getDimensionPixelOffset(R.dimen.p18);
        int itemspace = getResources().getDimensionPixelOffset(R.dimen.p8);
        // For example, with a 1080-pixel screen, space 18 and item space 8, the result is (int)(8
        // + 1030 / 4.44) = 239 pixels.
        int itemSize = (int) (itemspace + (ScreenUtils.getScreenWidth(self) - itemspace * 4 - space) / 4.44);
        // The adapter, DragItemCallback and this activity all share the same two list objects, so
        // changes made here show up in the list after a notify.
        picAdapter = new PickImageAdapter(self, dragPics, selectedPics, itemSize, MAX_PICS, R.layout.item_pick_img, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(self);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        picRecyclerView.setLayoutManager(layoutManager);
        picRecyclerView.setAdapter(picAdapter);
        // Calls updateSaveState, so topbar and both inputs must already be found, which initViews
        // ensures before calling this method.
        updatePicVisibility();
        DragItemCallback callback = new DragItemCallback(picAdapter, dragPics, selectedPics);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(picRecyclerView);
        picRecyclerView.addOnItemTouchListener(new PicItemTouchListener(picRecyclerView) {

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // 最后一项是加号图标，不参与拖拽
                if (vh.getLayoutPosition() != dragPics.size() - 1) {
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }
        });

    }

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.init(self, null);
        topbar.setSaveTitle("提交");
        contentInput = (EditText) findViewById(R.id.input);
        // Set before the watcher is attached, so this initial text doesn't trigger the counter or
        // updateSaveState.
        contentInput.setText(initialContent);
        contentInput.addTextChangedListener(contentWatcher);
        typeText = (TextView) findViewById(R.id.type);
        limitText = (TextView) findViewById(R.id.limit);
        // Assigned before any edit can reach contentWatcher, which prints it as the counter limit.
        maxLength = 1000;
        typeText.setText("反馈：");
        CommonUtils.setMaxLength(contentInput, maxLength); // 最大字数限制
        contactInput = (EditText) findViewById(R.id.mobile);
        contactInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Placed after contactInput is found, since initPicList ends in updateSaveState, which
        // reads it.
        initPicList();
        bottomLayout = findViewById(R.id.bottomlayout);
        pickPicView = findViewById(R.id.pickpic);
        pickPicView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickImages();
            }
        });
        KeyboardUtils.setKeyboardListener(this,
                new KeyboardUtils.KeyboardListener() {

                    @Override
                    public void keyBoardShow(int height) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.p50));
                        // A bottom margin equal to the keyboard height lifts the 50-unit bar to
                        // sit just above the keyboard.
                        params.setMargins(0, 0, 0, height);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//位于底部
                        bottomLayout.setLayoutParams(params);
                        // Caps the text box to the screen height minus the top bar, the bottom bar
                        // and the picture row. The hide handler doesn't restore this cap.
                        contentInput.setMaxHeight(ScreenUtils.getScreenSize(self)[1] - topbar.getHeight() - getResources()
                                .getDimensionPixelOffset(R.dimen.p50) - picRecyclerView.getHeight());
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                getResources().getDimensionPixelOffset(R.dimen.p50));
                        params.setMargins(0, 0, 0, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//位于底部
                        bottomLayout.setLayoutParams(params);
                    }


                });
    }

    /**
     * Number of queued uploads for the current submit, compared with uploadIndex to detect the
     * last one.
     */
    int uploadTotal;
    /**
     * Set in onDestroy; upload callbacks check it before touching views or posting.
     */
    boolean destroyed;

    /**
     * The referer is read in onCreate and sent as info[page_referer] only when non-empty.
     */
    public static void start(Context context, String referer) {
        Intent newIntent = new Intent(context, FeedBackActivity.class);
        newIntent.putExtra("page_referer", referer);
        context.startActivity(newIntent);
    }

    public static void startWithUrl(Context context, String referer) {
        start(context, referer);
    }

    /**
     * Opens the selector only when all three permissions are held; otherwise it asks for them and
     * calls itself again once they are granted.
     */
    private void pickImages() {
        String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (com.zyq.easypermission.EasyPermission.build().hasPermission(permissions)) {
            // The plus-icon entry is counted in selectedPics, so one is added back. Three pictures
            // plus the icon give a size of 4, allowing 9 - 4 + 1 = 6 more.
            me.nereo.multi_image_selector.MultiImageSelector.create().showCamera(true)
                    .count(MAX_PICS - selectedPics.size() + 1)
                    .multi().start(this, REQUEST_PICK_IMAGES);
        }
        else {
            com.zyq.easypermission.EasyPermission.build()
                    .mRequestCode(12)
                    .mPerms(permissions)
                    .mAlertInfo(new PermissionAlertInfo("悦音坊需要相机和本地存储权限",
                            "悦音坊需要获取相机和本地存储权限，用于上传相册或本地存存储中的反馈图片，或者使用相机拍摄反馈图片，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new EasyPermissionResult() {

                        @Override
                        public void onPermissionsAccess(int code) {
                            super.onPermissionsAccess(code);
                            // Checks the permissions again and opens the selector; a refusal never
                            // reaches this callback.
                            pickImages();
                        }
                    })
                    .requestPermission();
        }
    }

    /**
     * Runs off the main thread to write downscaled JPEG copies of the chosen pictures into the
     * feedback cache folder. With add=true it collects the paths and inserts them before the plus
     * icon on the handler's thread, then sends what=1 to refresh the list.
     */
    static class ImageProcessTask implements Runnable {

        ArrayList<String> images;
        ArrayList<String> originImages;
        ArrayList<String> dragImages;
        Handler handler;
        boolean add;
        private BaseActivity activity;

        public ImageProcessTask(BaseActivity activity, ArrayList<String> images, ArrayList<String> originImages, ArrayList<String> dragImages, Handler handler, boolean add) {
            this.images = images;
            this.originImages = originImages;
            this.dragImages = dragImages;
            this.handler = handler;
            this.add = add;
            this.activity = activity;
        }

        @Override
        public void run() {
            final ArrayList<String> added = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                    // Decodes at about 100 by 100 dp; each copy is named after the current
                    // millisecond.
                    Bitmap bitmap = BitmapSaver.decodeBitmap(images.get(i), ScreenUtils.dip2px(MyApp.instance.getApplicationContext(), 100)
                            , DensityUtils.dip2px(MyApp.instance.getApplicationContext(), 100));
                    BitmapSaver.saveBitmap(
                            bitmap,
                            activity.getCacheDir().getAbsolutePath() + "/" + PACKAGE_NAME + "/"+FeedBackActivity.FEEDBACK_DIR+"/"
                                    + String.format("img_%d.jpg", System.currentTimeMillis()), Bitmap.CompressFormat.JPEG,
                            true);

                    // The lists receive the picture's own path, not the cached copy's path.
                    String path = images.get(i);
                    if (!add) {
                        images.set(i, path);
                    }
                    else {
                        // Collected here and inserted only inside the posted runnable, so the
                        // background thread never changes the shared lists.
                        added.add(path);
                    }
                }

            }
            // Both lists are changed on the main thread, where the adapter reads them.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 新图片插在加号图标之前
                    int addIndex = originImages.size() - 1;
                    for (String p : added) {
                        // Uses one index for both lists, which assumes they have the same length
                        // with the icon last. Picks p1 and p2 into [a, icon] give [a, p1, p2,
                        // icon].
                        dragImages.add(addIndex, p);
                        originImages.add(addIndex, p);
                        addIndex++;
                    }
                }
            });
            // Queued after the posted runnable on the same looper, so the insertion finishes
            // before the adapter is notified.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Routed through mainHandler, so startUpload runs on the main thread.
     */
    private void notifyImageChecked() {
        Message msg = Message.obtain();
        msg.what = 1;
        mainHandler.sendMessage(msg);
    }

    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CommonUtils.isNotEmpty(action)) {
                switch (action) {
                    case "IMG_CHECK_SUCCESS":
                        if (intent.getStringExtra("input_type") != null) {
                            // Stored for any non-null input type, before the type is matched.
                            callData = intent.getStringExtra("callData");
                            switch (intent.getStringExtra("input_type")) {
                                case "FEEDBACK_CHECK ":
                                    notifyImageChecked();
                                    break;
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only what=1 is used; it starts the upload pass after a passed captcha.
     */
    Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startUpload();
                    break;

                default:
                    break;
            }
        }
    };

    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the limit, for example 12 / 1000.
            limitText.setText(s.length() + " / " + maxLength);
            updateSaveState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Stays 0 until initViews sets it to 1000.
     */
    int maxLength = 0;
    /**
     * Position in uploadTasks of the upload in flight; reset to 0 by startUpload.
     */
    int uploadIndex = 0;
    ArrayList<ImageUploader.UploadItem> uploadTasks = new ArrayList<>();

    /**
     * Uploads one file. On success the returned path goes through uploadHandler, tagged with the
     * item's position in selectedPics, so the next step runs on the main thread.
     */
    private void uploadPic(final ImageUploader.UploadItem item) {
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {

            @Override
            public void onSuccess(String uploadPath) {
                if (!(self == null || destroyed)) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = item.index;
                    msg.obj = uploadPath;
                    uploadHandler.sendMessage(msg);
                }
            }

            // A failure ends the chain: remaining items are not tried and the form is not sent;
            // controls are turned back on so the user can submit again.
            @Override
            public void onFailure() {
                if (!(self == null || destroyed)) {
                    topbar.setSaveClickable(true);
                    picRecyclerView.setEnabled(true);
                    CommonUtils.showToast(self, "上传照片失败");
                    hideUploadLoading();
                }

            }
        };
        ImageUploader.upload(self, new File(item.path), callback);
    }

    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Replaces the local path at its original position with the returned path,
                    // which submitFeedback then sends. dragPics is left unchanged.
                    selectedPics.set(msg.arg1, (String) msg.obj);

                    // 判断是否结束
                    if (uploadIndex < uploadTotal - 1) {
                        uploadIndex++;
                        // 上传下一个
                        uploadPic(uploadTasks.get(uploadIndex));
                    }
                    else {
                        submitFeedback();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Locks the submit button and the list while it runs. Entries starting with http are skipped,
     * so pictures already replaced by a returned http path are not uploaded again on a retry.
     */
    private void startUpload() {
        showUploadLoading();
        topbar.setSaveClickable(false);
        picRecyclerView.setEnabled(false);
        uploadTasks.clear();
        uploadIndex = 0;
        // 收集需要上传的数据
        for (int i = 0; i < selectedPics.size(); i++) {
            if (!selectedPics.get(i).startsWith("http") && !selectedPics.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                // Keeps the index in selectedPics, not in uploadTasks, so uploadHandler can write
                // the result back in place.
                ImageUploader.UploadItem item = new ImageUploader.UploadItem(i, selectedPics.get(i));
                uploadTasks.add(item);
            }
        }
        uploadTotal = uploadTasks.size();
        if (uploadTotal > 0) {
            uploadPic(uploadTasks.get(0));
        }
        else {
            // With no local pictures, the form is sent at once.
            submitFeedback();
        }
    }

    public void updatePicVisibility() {
        // A size of 1 or less means only the plus icon, or nothing, so the row is hidden.
        boolean hasImage = !(dragPics == null || dragPics.size() <= 1);
        picRecyclerView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        updateSaveState();
    }

    public void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter("IMG_CHECK_SUCCESS");
        ContextCompat.registerReceiver(this, uploadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 返回获取结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector or preview leaves both lists untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGES:
                    ArrayList<String> add = data.getStringArrayListExtra("select_result");
                    // add=true, so the new paths land before the plus icon in both lists once the
                    // worker finishes.
                    new Thread(new ImageProcessTask(this, add, selectedPics, dragPics, weakHandler, true)).start();
                    break;
                // The preview result replaces the whole selection; the icon is appended again and
                // dragPics is rebuilt as a copy so both lists match.
                case 30:
                    selectedPics.clear();
                    ArrayList<String> previewPics = data.getStringArrayListExtra("data");
                    if (previewPics != null) {
                        selectedPics.addAll(previewPics);
                    }
                    selectedPics.add(plusIconPath);
                    dragPics.clear();
                    dragPics.addAll(selectedPics);
                    picAdapter.notifyDataSetChanged();
                    updatePicVisibility();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        title = "反馈";
        setContentView(R.layout.activity_feedback);
        pageReferer = getIntent().getStringExtra("page_referer");
        // Lists first, then views that bind them, then the receiver that can start an upload.
        initPics();
        initViews();
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
        // Stops pending upload callbacks from touching the views or starting further steps.
        destroyed = true;
        // Drops any queued list insertion and refresh from ImageProcessTask.
        weakHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(uploadReceiver);
    }

}
