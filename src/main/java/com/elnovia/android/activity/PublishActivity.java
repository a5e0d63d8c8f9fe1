/*
 * Lets the user write a short text post, attach up to nine pictures, upload them, and publish the
 * result. `originPics` and `dragPics` hold the same picture entries, and both end with
 * `cameraPicPath`, the entry that acts as the add button. The adapter and the drag callback both
 * receive these two lists. Picker results go through `UploadTask` on a worker thread, which posts
 * its list changes back to `uiHandler` and then triggers a refresh. Tapping save runs
 * `saveHandler`, then `startUploads`, then one `uploadPic` per local file, chained through
 * `uploadHandler`, and finally `publish`, which broadcasts `ACTION_PUBLISH_DYNAMIC` and finishes
 * on success.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.common.picker.DragItemCallback;
import com.elnovia.android.common.picker.PickImageAdapter;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.media.bitmap.BitmapSaver;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.util.PicItemTouchListener;
import com.elnovia.android.helper.storage.AppFolderHelper;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.tool.common.FileUtil;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PublishActivity extends BaseUploadActivity implements EasyPermissions.PermissionCallbacks {
    public static final int REQUEST_PICK_CODE = 1002;
    public static final String APP_PACKAGE = "com.elnovia.android";
    public static final String IMAGE_DIR = "images";

    /**
     * The picker limit is `MAX_PIC_COUNT - originPics.size() + 1` because `originPics` also holds
     * the add-button entry; with three pictures the size is 4, so 9 - 4 + 1 = 6 more may be
     * picked.
     */
    public static final int MAX_PIC_COUNT = 9;

    BackTitleSaveTopbar topBar;
    View bottomLayout;
    View pickPicView;
    RecyclerView picRecycler;
    public PickImageAdapter picAdapter;
    EditText inputEdit;
    TextView limitText;
    ScrollView scrollView;

    /**
     * Each edit redraws the "n / 140" counter and re-evaluates whether save looks enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            limitText.setText(s.length() + " / " + maxLength);
            updateSaveButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    PublishActivity activity;
    int maxLength = 140;
    String cameraPicPath;
    /**
     * Set in `onDestroy`; the upload callbacks check it so they never touch views once the screen
     * is gone.
     */
    boolean destroyed;

    //保存图片路径
    ArrayList<String> originPics;
    /**
     * Display copy of `originPics`, kept the same length with the add-button entry last.
     * `UploadTask` inserts into both lists at one shared index.
     */
    ArrayList<String> dragPics;

    String content;

    public static final String ACTION_PUBLISH_DYNAMIC = "PUBLISH_DYNAMIC";

    /**
     * Holds the activity weakly so a queued message does not keep a finished screen alive. Message
     * 1 redraws the adapter and updates list visibility and the save button.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishActivity activity = (PublishActivity) activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.picAdapter.notifyDataSetChanged();
                    activity.updatePicList();
                }
            }
        }
    }

    /**
     * Runs on a plain thread. With `add` false it rewrites `images` in place (the initial load).
     * With `add` true it inserts the new paths into both lists just before the add-button entry.
     */
    static class UploadTask implements Runnable {
        ArrayList<String> images;
        ArrayList<String> originPics;
        ArrayList<String> dragPics;
        Handler handler;
        boolean add;

        public UploadTask(ArrayList<String> images, ArrayList<String> originPics, ArrayList<String> dragPics, Handler handler, boolean add) {
            this.images = images;
            this.originPics = originPics;
            this.dragPics = dragPics;
            this.handler = handler;
            this.add = add;
        }

        @Override
        public void run() {
            FileUtil util = new FileUtil();
            final ArrayList<String> newPaths = new ArrayList<>();
            final ArrayList<Integer> positions = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                // Entries carrying the plus-icon marker are the add button, so they are never
                // decoded or saved.
                if (images.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                    continue;
                }
                // Decodes a bitmap sized to about 100dp and writes a JPEG copy under the app's
                // images folder, named by the current time in milliseconds. The list itself
                // receives `images.get(i)`, the path as given.
                Bitmap bitmap = BitmapSaver.decodeBitmap(images.get(i),
                        ScreenUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0),
                        DensityUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0F));

                String filePath = util.getRootPath() + APP_PACKAGE + "/" + IMAGE_DIR + "/" + String.format("img_%d.jpg", System.currentTimeMillis());
                BitmapSaver.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG, true);
                String path = images.get(i);
                positions.add(i);
                newPaths.add(path);
            }
            // The list edits are posted to the handler's thread, the main thread, where the
            // adapter reads them. The posted Runnable is queued before the message sent just
            // below, so the lists are already changed when message 1 calls `notifyDataSetChanged`.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Starts at the add button's slot and moves forward, so picks keep their order
                    // and the button stays last. For example, [a, +] with picks x and y becomes
                    // [a, x, +] and then [a, x, y, +]. The index comes from `originPics` but is
                    // used for both lists.
                    int index = originPics.size() - 1;
                    for (int j = 0; j < newPaths.size(); j++) {
                        String path = newPaths.get(j);
                        if (!add) {
                            images.set(positions.get(j), path);
                        } else {
                            dragPics.add(index, path);
                            originPics.add(index, path);
                            index++;
                        }
                    }
                }
            });
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_publish);
        // `initData` must run before `initViews`, because `initPicList` hands `dragPics` and
        // `originPics` to the adapter and they must already exist.
        initData();
        initViews();
        title = "发布动态";
    }

    private void updateSaveButton() {
        // `b` is true when the text is empty and `dragPics` holds only the add-button entry (size
        // 1 or less). In that case save is unclickable and dimmed. The click listener is attached
        // again on every call.
        boolean b = !CommonUtils.isNotEmpty(inputEdit.getText().toString()) && dragPics.size() <= 1;
        topBar.saveView.setClickable(!b);
        topBar.savetextView.setTextColor(Color.parseColor(b ? "#99ffffff" : "#ffffff"));
        topBar.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = inputEdit.getText().toString();
                // Checked again at click time against the uploadable paths, which exclude the
                // add-button entry.
                if (!CommonUtils.isNotEmpty(content) && getUploadPaths().size() == 0) {
                    CommonUtils.showToast(activity, "请输入内容");
                    return;
                }
                //保存
                sendSaveMessage();
            }
        });
    }

    /**
     * Uses request code 1. If the permission is granted later, `onPermissionsGranted` creates the
     * same folder that the else branch creates here.
     */
    private void requestStoragePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            //申请权限
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(
                    this, 1, permissions)
                    .setRationale("当前操作需要获取存储权限，否则不能继续")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build());
        } else {
            AppFolderHelper.createFolder(APP_PACKAGE, IMAGE_DIR);
        }
    }

    /**
     * Drops the add-button entry. After uploads have replaced local paths in `originPics`, this
     * returns the server URLs in display order.
     */
    private ArrayList<String> getUploadPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < originPics.size(); i++) {
            if (!originPics.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                paths.add(originPics.get(i));
            }
        }
        return paths;
    }

    private void initData() {
        // `getStringArrayListExtra` gives null when the activity was opened through `start`, which
        // is handled below.
        originPics = getIntent().getStringArrayListExtra("pics");
        requestStoragePermission();
        // Begins with the plus-icon marker string, so every marker check elsewhere recognises this
        // entry as the add button.
        cameraPicPath = getString(R.string.glide_plus_icon_string) + "com.elnovia.android/drawable-xhdpi/2131166557";
        dragPics = new ArrayList<>();
        // The "pics" extra is optional; start opens the screen with no photos.
        if (originPics == null) {
            originPics = new ArrayList<>();
        }
        originPics.add(cameraPicPath);
        dragPics.addAll(originPics);
        // Starts with `add` false, passing `dragPics` as the list to rewrite in place. The button
        // entry is skipped, and message 1 then refreshes the adapter.
        new Thread(new UploadTask(dragPics, originPics, dragPics, uiHandler, false)).start();
    }

    private ItemTouchHelper itemTouchHelper;

    private void initPicList() {
        picRecycler = findViewById(R.id.piclayout);
        int picPadding = getResources().getDimensionPixelOffset(R.dimen.p18);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.p8);
        // Fits about 4.44 items across the screen. For instance, with a 1080px width, spacing 24
        // and padding 54, the result is (1080 - 96 - 54) / 4.44 + 24 = 233px.
        int imageWidth = (int) ((ScreenUtils.getScreenWidth(activity) - (spacing * 4) - picPadding) / 4.44 + spacing) ;
        picAdapter = new PickImageAdapter(activity, dragPics, originPics, imageWidth,
                MAX_PIC_COUNT, R.layout.item_pick_img, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        picRecycler.setLayoutManager(linearLayoutManager);
        picRecycler.setAdapter(picAdapter);
        updatePicList();

        // Dragging reorders both lists together, so the upload order follows what the user sees.
        DragItemCallback callback = new DragItemCallback(picAdapter, dragPics, originPics);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(picRecycler);
        picRecycler.addOnItemTouchListener(new PicItemTouchListener(picRecycler) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // 最后一项是添加按钮，不能拖动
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
        topBar = findViewById(R.id.topbar);
        topBar.init(activity, null);
        scrollView = findViewById(R.id.scrollView);
        inputEdit = findViewById(R.id.input);
        inputEdit.addTextChangedListener(textWatcher);
        initPicList();
        bottomLayout = findViewById(R.id.bottomlayout);
        pickPicView = findViewById(R.id.pickpic);
        pickPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPictures();
            }
        });
        limitText = findViewById(R.id.limit);
        CommonUtils.setMaxLength(inputEdit, maxLength);
        KeyboardUtils.setListener(activity, new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int keyboardHeight) {
                //软键盘弹出，底部栏移到键盘上方
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                params.setMargins(0, 0, 0, keyboardHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
                // Limits the editor to the screen height minus the top bar, the bottom bar and the
                // picture strip.
                inputEdit.setMaxHeight(ScreenUtils.getScreenSize(activity)[1] - topBar.getHeight()
                        - getResources().getDimensionPixelOffset(R.dimen.p50)
                        - picRecycler.getHeight());
            }

            @Override
            public void keyBoardHide(int keyBoardHeight) {
                //软键盘收起，底部栏回到底部
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Opens with no "pics" extra; `initData` then starts from an empty list.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishActivity.class));
    }

    /**
     * The list is read back as the "pics" extra in `initData`.
     */
    public static void startWithPics(Context context, ArrayList<String> pics) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("pics", pics);
        context.startActivity(intent);
    }

    /**
     * Camera permission uses request code 2. Once granted, `onPermissionsGranted` opens the same
     * selector with the same remaining count.
     */
    private void pickPictures() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            //权限已经获取
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(MAX_PIC_COUNT - originPics.size() + 1)
                    .multi()
                    .start(this, REQUEST_PICK_CODE);
        } else {
            //申请权限
            permissionAction = 1;
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(
                    this, 2, permissions)
                    .setRationale(getString(R.string.permission_camera))
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build());
        }
    }

    /**
     * Runs only after every local picture has been uploaded. Both outcomes re-enable save and the
     * picture strip that `startUploads` disabled. Success requires the error field to equal "0".
     */
    private void publish() {
        requestPublish(activity, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                topBar.setSaveClickable(true);
                picRecycler.setEnabled(true);
                CommonUtils.showToast(activity, "发布新动态失败~");
                hideUploadLoading();
            }

            @Override
            public void onResponse(String result) throws Exception {
                topBar.setSaveClickable(true);
                picRecycler.setEnabled(true);
                hideUploadLoading();
                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                    //发送发布成功的广播
                    Intent intent = new Intent(PublishActivity.ACTION_PUBLISH_DYNAMIC);
                    sendBroadcast(intent);

                    finish();
                } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                    CommonUtils.showToast(activity, "发布新动态失败:" + resultBean.getMsg());
                } else {
                    CommonUtils.showToast(activity, "发布新动态失败~");
                }
            }
        }, content, getUploadPaths());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_CODE:
                    // Picker results are processed like the initial list, but with `add` true, so
                    // new paths go in before the add-button entry.
                    new Thread(new UploadTask(data.getStringArrayListExtra("select_result"), originPics, dragPics, uiHandler, true)).start();
                    break;
                case 30:
                    // Request 30 replaces the whole selection with the returned "data" list. The
                    // add-button entry is appended again and both lists are rebuilt as equal
                    // copies.
                    originPics.clear();
                    ArrayList<String> picPaths = data.getStringArrayListExtra("data");
                    if (picPaths != null) {
                        originPics.addAll(picPaths);
                    }
                    originPics.add(cameraPicPath);
                    dragPics.clear();
                    dragPics.addAll(originPics);
                    picAdapter.notifyDataSetChanged();
                    updatePicList();
                    break;
            }
        }
    }

    private void openAppSettings() {
        PermissionHelper.showDeniedDialog(activity);
    }

    /**
     * Sets `permissionAction` to 2, so a later `OpenSettingsEvent` in `doOpen` actually opens
     * system settings.
     */
    private void openCamera() {
        permissionAction = 2;
        PermissionHelper.showPermissionDialog(activity, "相机");
    }

    private int permissionAction;

    /**
     * Receives the settings event on the main thread. It acts only after `openCamera` set
     * `permissionAction` to 2; `pickPictures` sets 1, which is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.OpenSettingsEvent event) {
        if (permissionAction == 2) {
            PermissionHelper.openSettings(activity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls `onPermissionsGranted` or
        // `onPermissionsDenied` below with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 is the storage request from `requestStoragePermission`; code 2 is the camera
        // request from `pickPictures`.
        if (requestCode == 1) {
            AppFolderHelper.createFolder(APP_PACKAGE, IMAGE_DIR);
        } else if (requestCode == 2) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(MAX_PIC_COUNT - originPics.size() + 1)
                    .multi()
                    .start(this, REQUEST_PICK_CODE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When a permission is permanently denied, the dialog that can lead to settings is shown;
        // otherwise the denied dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            openCamera();
        } else {
            openAppSettings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops the refresh message and list-edit Runnable still queued by a running `UploadTask`.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Initialised with the instance, before `onCreate` runs, so `initData` can already pass it to
     * `UploadTask`.
     */
    private Handler uiHandler = new ActivityHandler(this);


    /**
     * `LinkedHashMap` keeps insertion order, so the fields go out as content, then `picture[0]`,
     * `picture[1]` and so on, matching the picture order. Content is omitted when empty.
     */
    public void requestPublish(BaseActivity activity, OkGoHelper.ResponseCallback callbackUI, String content, ArrayList<String> pics) {
        String url = ApiUrls.buildUrl(activity, ApiUrls.publishDynamicUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (CommonUtils.isNotEmpty(content)) {
            params.put("content", content);
        }
        for (int i = 0; i < pics.size(); i++) {
            params.put("picture[" + i + "]", pics.get(i));
        }
        activity.requestInternal(url, callbackUI, params, CacheMode.NO_CACHE, null, true);
    }


    /**
     * Upload state for one save: the items still to send, how many there are, and the position of
     * the one in flight.
     */
    int uploadCount;
    int uploadIndex = 0;
    ArrayList<ImageUploader.UploadItem> uploadItems = new ArrayList<>();
    /**
     * The save click goes through this message, so `startUploads` runs on a later turn of the main
     * loop.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //开始真正的图片上传任务
                startUploads();
            }
        }
    };

    private void sendSaveMessage() {
        Message m = Message.obtain();
        m.what = 1;
        saveHandler.sendMessage(m);
    }

    /**
     * Disables save and the picture strip until `publish` or an upload failure re-enables them.
     */
    private void startUploads() {
        showUploadLoading();
        topBar.setSaveClickable(false);
        picRecycler.setEnabled(false);
        uploadItems.clear();
        uploadIndex = 0;

        for (int i = 0; i < originPics.size(); i++) {
            if (originPics.get(i).startsWith("http") || originPics.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                continue;
            }
            uploadItems.add(new ImageUploader.UploadItem(i, originPics.get(i)));
        }
        uploadCount = uploadItems.size();
        // With nothing local to send, publishing starts at once.
        if (uploadCount > 0) {
            uploadPic(uploadItems.get(0));
        } else {
            publish();
        }
    }

    public void updatePicList() {
        // The strip is hidden when only the add-button entry is left, or when the list is null.
        boolean picHidden = dragPics == null || dragPics.size() <= 1;
        picRecycler.setVisibility(picHidden ? View.GONE : View.VISIBLE);
        updateSaveButton();
    }

    /**
     * Success is handed to `uploadHandler` as a message, with `arg1` set to the list index and
     * `obj` to the URL, so the list update and the next upload happen on the main thread. Failure
     * resets the screen and ends the chain.
     */
    private void uploadPic(final ImageUploader.UploadItem item) {
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                if (activity != null && !destroyed) {
                    topBar.setSaveClickable(true);
                    picRecycler.setEnabled(true);
                    CommonUtils.showToast(activity, "上传照片失败");
                    hideUploadLoading();
                }
            }

            @Override
            public void onSuccess(String url) {
                if (activity != null && !destroyed) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = item.index;
                    message.obj = url;
                    uploadHandler.sendMessage(message);
                }
            }
        };
        File file = new File(item.path);
        ImageUploader.upload(activity, file, callback);
    }


    /**
     * Uploads run one at a time. Each success writes its URL into the original slot and starts the
     * next item; after the last one (`uploadIndex == uploadCount - 1`) `publish` sends everything.
     * With `uploadCount` 2, this runs twice and the second pass publishes.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                originPics.set(msg.arg1, (String) msg.obj);
                if (uploadIndex < uploadCount - 1) {
                    uploadIndex++;
                    uploadPic(uploadItems.get(uploadIndex));
                } else {
                    publish();
                }
            }
        }
    };
}
