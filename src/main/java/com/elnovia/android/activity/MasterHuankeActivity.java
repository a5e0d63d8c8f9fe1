/*
 * Lets the user gather a set of videos and a text note for a task and submit them to a server. One
 * grid adapter holds three kinds of item: type 2 videos passed in through launchWithVideos, an
 * item created for each picked file (handled as type 0), and the single type 1 add tile (addItem),
 * which is kept at the end of the list. Picking a file checks storage permissions first;
 * onActivityResult then calls uploadVideo, which fetches a signature, starts a VideoUploader and
 * records it in uploadTasks, while UploadListener writes status and progress back into the item.
 * The save button follows canSubmit, and submit posts the task id, text, optional record id and
 * comma-joined file ids, then broadcasts SUCCESS_ACTION and finishes.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.HuanKeVideoUploadAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.master.VideoFileBean;
import com.elnovia.android.bean.gson.master.VideoUploadInfoBean;
import com.elnovia.android.bean.gson.oss.TencentVideoSignBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ActivityMasterHuankeBinding;
import com.elnovia.android.dialog.ConfirmDialog2;
import com.elnovia.android.dialog.DialogUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.module.upload.VideoUploadTypes;
import com.elnovia.android.module.upload.VideoUploader;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.self.dialog.LiveBackDialog;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.elnovia.android.module.picture.ImageUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements the EasyPermissions callbacks so a grant can re-enter pickVideo and a denial can show
 * a dialog.
 */
public class MasterHuankeActivity extends ImmesionThemeActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Public so the layout can reach the activity through binding.setActivity in onCreate.
     */
    public ActivityMasterHuankeBinding binding;
    /**
     * Request code for the system picker; onActivityResult acts only on results carrying it.
     */
    public static final int REQUEST_VIDEO = 0x61;
    public static final String SUCCESS_ACTION = "HUANKE_SUCCESS";
    /**
     * Its data list decides what the grid shows, what canSubmit checks and which file ids submit
     * sends.
     */
    private HuanKeVideoUploadAdapter uploadAdapter;
    // 添加上传控件
    private VideoUploadInfoBean addItem;
    /**
     * Running uploads, keyed by their item.
     */
    private Map<VideoUploadInfoBean, VideoUploader> uploadTasks = new HashMap<VideoUploadInfoBean, VideoUploader>();

    /**
     * Non-null while the back confirmation is open; showBackConfirm uses it as a toggle.
     */
    LiveBackDialog backDialog = null;
    /**
     * Set once the user confirms leaving, so no new confirmation dialog is shown after that.
     */
    boolean finishing = false;

    /**
     * taskId is sent as "id" on submit, and title and desc fill the header texts.
     */
    public String taskId;
    public String title;
    public String desc;
    /**
     * Only launchWithVideos supplies this; submit sends it as record_id only when it is non-null.
     */
    String recordId;

    /**
     * Opens the screen without earlier videos, so the recordId, videos and content extras are
     * absent and read back as null in onCreate.
     */
    public static void launch(Context from, String taskId, String title, String desc){
        Intent intent = new Intent(from, MasterHuankeActivity.class);
        intent.putExtra("TaskId", taskId);
        intent.putExtra("Title", title);
        intent.putExtra("Desc", desc);
        from.startActivity(intent);
    }

    /**
     * Reopens an earlier submission: videos become type 2 items, content prefills the editor and
     * recordId is sent back. The extra keys must match the ones onCreate reads.
     */
    public static void launchWithVideos(Context from, String taskId, String recordId, String title, String desc, String content,
                                        ArrayList<VideoFileBean> videos){
        Intent intent = new Intent(from, MasterHuankeActivity.class);
        intent.putExtra("TaskId", taskId);
        intent.putExtra("Title", title);
        intent.putExtra("Desc", desc);
        intent.putExtra("recordId", recordId);
        intent.putExtra("videos", videos);
        intent.putExtra("content", content);
        from.startActivity(intent);
    }

    public void pickVideo() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both permissions it asks with request code 1 and returns; a grant comes back
        // through onPermissionsGranted, which calls this method again.
        if(!EasyPermissions.hasPermissions(this, permissions)){
            EasyPermissions.requestPermissions(
                    new PermissionRequest
                            .Builder(this, 1, permissions)
                            .setRationale("应用需要获取一些基本权限，才能上传视频")
                            .setPositiveButtonText("好的").setNegativeButtonText("取消")
                            .build());
            return;
        }
        Intent openAlbumIntent = new Intent();
        openAlbumIntent.setType("video/*");
        openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(openAlbumIntent, REQUEST_VIDEO);
        // The tile leaves the list while the picker is open, so uploadVideo can append the new
        // item and then put the tile back at the end.
        uploadAdapter.getData().remove(addItem);
        uploadAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        pickVideo();
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Permanently denied permissions can only be changed in system settings, so that case gets
        // the settings dialog instead of the plain denial dialog.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            PermissionHelper.showSettingDialog(mActivity, "当前手机状态");
        }else {
            PermissionHelper.showDeniedDialog(mActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying a URI shows loading until the signature request ends; any other picker
        // result only restores the tile if it is missing.
        if(requestCode == REQUEST_VIDEO && data != null && data.getData() != null){
            showLoading();
            uploadVideo(ImageUtils.getPathFromUri(mContext, data.getData()));
        }else if(requestCode == REQUEST_VIDEO && !uploadAdapter.getData().contains(addItem)){
            // 未选择视频时恢复添加控件
            uploadAdapter.addData(addItem);
        }
    }

    // 上传进度与结果回调
    class UploadListener implements VideoUploadTypes.UploadCallback {
        /**
         * Positions are looked up with indexOf on each callback, because deletions can shift the
         * item after the upload started.
         */
        private final VideoUploadInfoBean uploadInfo;

        UploadListener(VideoUploadInfoBean infoBean) {
            this.uploadInfo = infoBean;
        }

        @Override
        public void onComplete(VideoUploadTypes.UploadResult result) {
            // Only an OK result with a fileId marks the item done (status 1); an OK result with a
            // null fileId leaves the item unchanged.
            if (result.retCode == VideoUploadTypes.RET_OK) {
                if (result.fileId != null) {
                    uploadInfo.setStatus(1);
                    uploadAdapter.notifyItemChanged(uploadAdapter.getData().indexOf(uploadInfo));
                    // canSubmit reads only statuses, so storing the file id after this check does
                    // not change its answer; submit reads the id later.
                    if (canSubmit()) {
                        binding.topbar.setSaveClickable(true);
                    }
                    uploadInfo.setFileId(result.fileId);
                }
            } else {
                // Any other return code marks the item failed (status 2), which keeps canSubmit
                // false until that item is deleted.
                uploadInfo.setStatus(2);
                uploadAdapter.notifyItemChanged(uploadAdapter.getData().indexOf(uploadInfo));
            }
        }

        @Override
        public void onProgress(long uploadSize, long totalSize) {
            // Progress and total are stored on the item so the adapter can draw them when the row
            // is rebound.
            uploadInfo.setProgress(uploadSize);
            uploadInfo.setTotalSize(totalSize);
            uploadAdapter.notifyItemChanged(uploadAdapter.getData().indexOf(uploadInfo));
        }
    }

    private void uploadVideo(String path) {
        // Disabled at once because the new item is not finished, which canSubmit would also
        // report.
        binding.topbar.setSaveClickable(false);
        VideoUploadInfoBean newItem = new VideoUploadInfoBean();
        uploadAdapter.addData(newItem);
        // The index is read before addItem is re-appended, so it is newItem's position. It is used
        // for notifyItemChanged while the signature request runs.
        final int index = uploadAdapter.getData().size() - 1;
        // Caps the grid: with 12 items after adding newItem, 12 < 13 so the tile returns; with 13
        // it is left off and no further file can be picked.
        if(uploadAdapter.getData().size() < 13){
            uploadAdapter.addData(addItem);
        }
        // 第一步 先访问签名服务器
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getVideoSignUrl()) + "&classid=887380";
        // Both failure paths mark the item failed (status 2) and leave save disabled; this one
        // also ends the loading shown in onActivityResult.
        getRequest(url, new OkGoHelper.ResponseCallback(){
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(mContext, "视频上传失败");
                binding.topbar.setSaveClickable(false);
                newItem.setStatus(2);
                uploadAdapter.notifyItemChanged(index);
                dismissLoading();
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                TencentVideoSignBean signBean = new Gson().fromJson(response, TencentVideoSignBean.class);
                // An empty parse is routed through onFailure so it gets the same toast and failed
                // status.
                if(signBean == null){
                    onFailure(new Exception());
                    return;
                }
                // Loading ends once the signature arrives; from here progress is shown in the item
                // itself.
                dismissLoading();
                VideoUploadTypes.UploadParams params = new VideoUploadTypes.UploadParams();
                params.signature = signBean.getSignature();
                params.videoPath = path;
                VideoUploader uploader = new VideoUploader(mContext, "independence_android");
                uploader.setListener(new UploadListener(newItem));
                int code = uploader.upload(params);

                LogUtils.log("上传结果码：" + code);
                // A non-zero start code marks the item failed and keeps the uploader out of
                // uploadTasks, so a later delete has nothing to cancel.
                if (code != 0) {
                    binding.topbar.setSaveClickable(false);
                    newItem.setStatus(2);
                    uploadAdapter.notifyItemChanged(index);
                }else {
                    // Kept so the delete handler can cancel the upload while it runs.
                    uploadTasks.put(newItem, uploader);
                }
            }
        });
    }

    // 除添加控件外至少有一项，且新上传的视频都已完成
    private boolean canSubmit(){
        // One item or fewer means the list holds at most the tile. For example [type 2 video,
        // tile] has size 2 and no type 0 items, so it returns true; any type 0 item whose status
        // is not 1 makes it false.
        if(uploadAdapter.getData().size() <= 1){
            return false;
        }
        for (VideoUploadInfoBean info: uploadAdapter.getData()) {
            if(info.getItemType() == 0
                    && info.getStatus() != 1){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_huanke);
        binding.setActivity(this);
        taskId = getIntent().getStringExtra("TaskId");
        title = getIntent().getStringExtra("Title");
        desc = getIntent().getStringExtra("Desc");
        recordId = getIntent().getStringExtra("recordId");
        ArrayList<VideoFileBean> videos;
        // Unchecked cast of the serialized list; it is null when the screen was opened through
        // launch.
        videos = (ArrayList<VideoFileBean>) getIntent().getSerializableExtra("videos");
        String content = getIntent().getStringExtra("content");
        if(CommonUtils.isNotEmpty(content)){
            binding.contentEdit.setText(content);
        }

        binding.videoList.setLayoutManager(new GridLayoutManager(mContext, 3));
        uploadAdapter = new HuanKeVideoUploadAdapter(mActivity);
        binding.videoList.setAdapter(uploadAdapter);
        // With no animator, the frequent notifyItemChanged calls from onProgress redraw rows
        // without change animations.
        binding.videoList.setItemAnimator(null);
        binding.videoList.addItemDecoration(
                new PicItemDecoration(mContext, 3, 8, false)
        );
        // Earlier videos come first in the order given, and the tile is appended after them so it
        // starts last.
        if(videos != null){
            for (VideoFileBean videoFileBean : videos) {
                VideoUploadInfoBean item = new VideoUploadInfoBean();
                item.setType(2);
                item.setVideoInfo(videoFileBean);
                uploadAdapter.addData(item);
            }
        }

        addItem = new VideoUploadInfoBean();
        addItem.setType(1);
        uploadAdapter.addData(addItem);
        uploadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoUploadInfoBean item = (VideoUploadInfoBean) adapter.getData().get(position);
                // The tile opens the picker; a type 2 video opens a preview only when its status
                // is "1", otherwise a toast says it is still transcoding. Taps on other items do
                // nothing.
                if(item.getItemType() == 1){
                    pickVideo();
                }else if(item.getItemType() == 2){
                    VideoFileBean video = item.getVideoInfo();
                    if(video.getStatus() == null || !"1".equals(video.getStatus())){
                        CommonUtils.showToast(mActivity, "视频转码中，请稍候再试");
                        return;
                    }
                    VideoPreviewActivity.start(mActivity, video.getFileid());
                }
            }
        });
        uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final VideoUploadInfoBean item = (VideoUploadInfoBean) adapter.getData().get(position);
                new ConfirmDialog2(mActivity, "确定删除该视频", new ConfirmDialog2.ConfirmListener() {
                    @Override
                    public void onSure() {
                        // Only type 0 items can have a running upload, so only they are cancelled
                        // and dropped from uploadTasks.
                        if(item.getItemType() == 0){
                            // The task is looked up by the item, which is the key it was stored
                            // under in uploadVideo.
                            VideoUploader uploader = uploadTasks.get(item);
                            if(uploader != null){
                                uploader.cancel();
                                uploadTasks.remove(item);
                            }
                        }
                        // The tile is removed and re-added so it stays last; deleting from 12
                        // videos leaves 11, and 11 < 12 brings the tile back.
                        adapter.getData().remove(item);
                        adapter.getData().remove(addItem);
                        if(adapter.getData().size() < 12){
                            adapter.addData(addItem);
                        }
                        adapter.notifyDataSetChanged();
                        // Recomputed because removing the last unfinished or failed upload can
                        // make canSubmit true.
                        binding.topbar.setSaveClickable(canSubmit());
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.onCancel(this);
                    }
                }).show();
            }
        });
        binding.topbar.initBack(this, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void save() {
                if(canSubmit()){
                    submit();
                }else {
                    CommonUtils.showToast(mContext, "视频不能为空");
                }
            }
        }, new BackTitleSaveTopbar.BackListener() {
            @Override
            public void back() {
                showBackConfirm();
            }
        });
        // Starts enabled when earlier videos were passed in, and disabled when the list holds only
        // the tile.
        binding.topbar.setSaveClickable(canSubmit());
        binding.titleText.setText(title+"课后作业");
        binding.requireText.setText("还课要求："+desc);
        // Updates the counter with the current length out of 1000 after each edit.
        binding.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                binding.countText.setText(len+"/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, not key repeats, asks for confirmation; the method returns false
        // for every key without calling the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            showBackConfirm();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void showBackConfirm(){
        // A second call while the dialog is open closes it instead of opening another.
        if(backDialog != null){
            backDialog.dismiss();
            backDialog = null;
            return;
        }
        backDialog = new LiveBackDialog(mContext, "返回后页面内容将不被保存，是否确定？", new LiveBackDialog.OnAskListener() {
            @Override
            public void onCancle() {
                backDialog = null;
            }

            @Override
            public void onSure() {
                backDialog.dismiss();
                // finishing is set before finish; backDialog is not cleared here, so a later call
                // takes the dismiss branch and no dialog is shown.
                finishing = true;
                finish();
            }
        });
        if(!finishing){
            backDialog.show();
        }
    }

    public void submit(){
        showLoading();
        String content = binding.contentEdit.getText().toString();
        String url = ApiUrls.buildUrl(mContext, ApiUrls.getHuankeSubmitUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        List<String> fileIds = new ArrayList<>();
        // File ids are collected in grid order: type 0 items give their uploaded file id, type 2
        // items give their stored fileid when video info is present, and the tile gives nothing.
        for (VideoUploadInfoBean item: uploadAdapter.getData()) {
            if(item.getItemType() == 0){
                fileIds.add(item.getFileId());
            }else if(item.getItemType() == 2){
                if(item.getVideoInfo() != null){
                    fileIds.add(item.getVideoInfo().getFileid());
                }
            }
        }

        // Joins the ids with commas: ["f1", "f2"] becomes "[f1, f2]", losing the brackets and
        // whitespace gives "f1,f2".
        String fileid=Arrays.toString(fileIds.toArray()).replace("[","").replace("]","").replaceAll("\\s","");
        params.put("id", taskId);
        params.put("content", content);
        if(recordId != null){
            params.put("record_id", recordId);
        }
        params.put("fileid", fileid);

        // Posted with NO_CACHE, so each submit goes to the server.
        postRequest(url, new OkGoHelper.ResponseCallback(){
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissLoading();
                CommonUtils.showToast(mContext, "提交还课信息失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                ResultV2Bean bean = new Gson().fromJson(response, ResultV2Bean.class);
                // An empty parse or a refusal (non-zero error) goes through onFailure, which
                // dismisses loading and shows the failure toast.
                if(bean == null || bean.getError() != 0){
                    onFailure(new Exception());
                    return;
                }
                dismissLoading();
                CommonUtils.showToast(mContext, "提交还课信息成功");
                // Only a successful submit sends the broadcast before the screen finishes.
                mContext.sendBroadcast(new Intent(SUCCESS_ACTION));
                finish();
            }
        }, params, CacheMode.NO_CACHE);
    }
}
