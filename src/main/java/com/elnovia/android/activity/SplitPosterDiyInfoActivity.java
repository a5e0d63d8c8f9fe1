/*
 * Lets the user put a photo from the camera or gallery onto a poster template that also carries a
 * QR code, avatar and invite text, then renders the poster to an image file and opens the share
 * screen. onCreate reads the intent extras, resolves the user's name and avatar, sets up the
 * horizontal template list, opens the camera dialog (or asks for permissions first) and starts
 * loadTaskData. The task response fills taskData, shareUrl and the template list, and binds the
 * selected template. Picked or captured images come back through onActivityResult into showBitmap.
 * captureAndShare needs taskData to have loaded first.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.mine.PosterDiyTemplateAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.BannerInfoBean;
import com.elnovia.android.bean.gson.mine.MineTaskInfoBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.databinding.SplitPosterDiyInfoBinding;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.photoview.RotateZoomImageView;
import com.elnovia.android.ui.self.dialog.CameraDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class SplitPosterDiyInfoActivity extends ImmesionTransActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Only permission results with this code reopen the camera dialog in onPermissionsGranted.
     */
    private final static int PERMISSION_REQUEST_CODE = 8050;
    public SplitPosterDiyInfoBinding binding;
    public PosterDiyTemplateAdapter templateAdapter;
    public MineTaskInfoBean.DataBean taskData;
    public String buyRewardText ;
    public String shareUrl ;//分享的网络图片
    public String username ;//用户名
    public String avatarUrl ;//头像路径
    public String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * taskId is only passed on to the share screen, while recordId is the id sent to the task info
     * request; startActivity sets no "id" extra, so recordId stays null there.
     */
    public String taskId = null;
    private String recordId;
    /**
     * When this is non-empty, loadTaskData uses it as the QR image instead of building a QR
     * endpoint URL.
     */
    public String diyQrCodeUrl;
    /**
     * Index into the template list: the item click handler updates it, and it also picks the
     * template bound after loading, so a value from the intent takes effect once data arrives.
     */
    public int selectPosition = 0 ;
    /**
     * Kept so refreshPicture can rebuild the image view from the same bitmap.
     */
    public Bitmap pictureBitmap = null;
    /**
     * Non-null only while a dialog is showing, because the dismiss listener resets it;
     * checkPermissionAndOpenCamera checks it so that two dialogs are never stacked.
     */
    private CameraDialog cameraDialog = null;
    /**
     * The file name the camera dialog writes to; result 1010 decodes the photo from this name.
     */
    public String cameraFileName;

    public static void startActivity(Context context, String taskId,int selectPosition) {
        Intent intent = new Intent(context, SplitPosterDiyInfoActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("SelectPosition",selectPosition);
        context.startActivity(intent);
    }
    public static void startActivityWithId(Context context,String id, String taskId,int selectPosition,String diyQrCodeUrl) {
        Intent intent = new Intent(context, SplitPosterDiyInfoActivity.class);
        intent.putExtra("taskId",taskId);
        intent.putExtra("id",id);
        intent.putExtra("SelectPosition",selectPosition);
        intent.putExtra("diyQrCodeUrl",diyQrCodeUrl);
        context.startActivity(intent);
    }
    public void captureAndShare(){
        if(taskData==null){
            CommonUtils.showToast(context,"分享图片获取失败");
            return;
        }
        // Posted to the layout so that it runs after layout, when child heights and the width are
        // measured.
        binding.posterLayout.post(new Runnable() {
            @Override
            public void run() {
                // The bitmap height is the sum of the children's heights, not the container's own
                // height; for example, children 400 and 600 px tall give a 1000 px bitmap at the
                // layout's width.
                int totalHeight = 0;
                for(int i=0;i<binding.posterLayout.getChildCount();i++){
                    totalHeight = totalHeight+binding.posterLayout.getChildAt(i).getHeight();
                }
                Bitmap bigBitmap = Bitmap.createBitmap(binding.posterLayout.getWidth(),totalHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bigBitmap);
                binding.posterLayout.draw(canvas);
                // The saved file name, not the bitmap, goes to the share screen; a null name means
                // saving failed.
                String fileName = FileOpenUtil.saveBitmap(context,bigBitmap);
                // taskData is checked again because this runs later, on the posted runnable.
                if(fileName!=null&&taskData!=null){
                    SplitPosterDiyShareActivity.startActivity(context,fileName,taskData,taskId);
                }else{
                    CommonUtils.showToast(context,"图片分享失败");
                }
            }
        });
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // EasyPermissions delivers this only because onRequestPermissionsResult forwards results
        // to it.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            checkPermissionAndOpenCamera();
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        // A permanent denial can only be undone in system settings, so that case gets the settings
        // dialog; any other denial gets just a toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            PermissionHelper.showPermissionSettingDialog(activity,"存储空间");
        }else{
            PermissionHelper.showPermissionDeniedToast(activity);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the current picture in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery pick: the content Uri is resolved to a file path through the MediaStore
                // DATA column before decoding.
                case 1011:
                    try {
                        Uri uri = data.getData();
                        String [] filePathColumns ={MediaStore.Images.Media.DATA};
                        Cursor c = activity.getContentResolver().query(uri,filePathColumns,null,null,null);
                        String picPath;
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            picPath = c.getString(columnIndex);
                        } finally {
                            if (c != null) c.close();
                        }
                        // Two decode passes: the first reads only the dimensions, without
                        // allocating pixels, and the second decodes with a sample size worked out
                        // from those dimensions and the 1920 limit.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(picPath, options);
                        int height = options.outHeight;
                        int width = options.outWidth;
                        int max = 1920;
                        options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inSampleSize = CommonUtils.calculateInSampleSize(width,height,max);
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath,options);
                        if(bitmap!=null)
                            showBitmap(bitmap,true);
                        else CommonUtils.showToast(activity,"打开图片失败，请检查图片大小和格式");
                    }catch (Exception e){
                        CommonUtils.showToast(activity,"图片选择异常！！");
                    }
                    break;
                // Camera capture: the full-size file at the dialog's path is decoded without
                // sampling, and a null result makes showBitmap disable the confirm button.
                case 1010:
                    if(cameraDialog!=null){
                        Bitmap bitmap = BitmapFactory.decodeFile(cameraDialog.getPath(context,cameraFileName));
                        showBitmap(bitmap,true);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(
                         View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                         | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        binding = DataBindingUtil.setContentView(this, R.layout.activity_split_poster_diy_info);
        binding.setActivity(this);
        taskId = getIntent().getStringExtra("taskId");
        recordId = getIntent().getStringExtra("id");
        selectPosition = getIntent().getIntExtra("SelectPosition",0);
        diyQrCodeUrl = getIntent().getStringExtra("diyQrCodeUrl");
        UserBean userBean = UserManager.getUserInfo(context);
        username = userBean.getUsername() ;
        // Uses the cached account avatar when it exists, and otherwise builds an avatar URL from
        // the user's uid.
        AccountInfoBean bean = MyApp.accountInfo;
        if(bean!=null){
            avatarUrl = bean.getAvatar();
        }else{
            avatarUrl = ApiUrls.getAvatarUrl(userBean.getUid());
        }

        templateAdapter = new PosterDiyTemplateAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.templateRecyclerView.setLayoutManager(layoutManager);
        binding.templateRecyclerView.setHasFixedSize(true);
        binding.templateRecyclerView.setAdapter(templateAdapter);
        // A tap moves the highlight and rebinds the poster to that template, keeping the current
        // photo.
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPosition = position;
                BannerInfoBean bean = templateAdapter.getItem(position);
                templateAdapter.setSelectedPosition(position);
                bindTemplate(bean);
            }
        });
        // The camera dialog, or the permission request, shows at once, while the task data loads
        // at the same time.
        checkPermissionAndOpenCamera();
        loadTaskData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    /**展示图片*/
    public void showBitmap(Bitmap bitmap,boolean show_refresh)
    {
        // The container holds at most one image view, since each call replaces the previous one.
        binding.pictureContainer.removeAllViews();
        RotateZoomImageView rotateZoomImageView = new RotateZoomImageView(context);
        rotateZoomImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rotateZoomImageView.setImageBitmap(bitmap);
        binding.pictureContainer.addView(rotateZoomImageView);
        // The hint is shown only for new pictures; refreshPicture passes false, so it leaves the
        // hint as it is.
        if(show_refresh)binding.refreshHint.setVisibility(View.VISIBLE);
        pictureBitmap = bitmap;
        // Confirm is enabled only while there is a picture, so a failed decode that passes null
        // disables it.
        binding.confirmButton.setEnabled(bitmap!=null);
    }

    /**
     * Fills the poster: the template background, a QR image from shareUrl (set in loadTaskData),
     * the avatar, the invite line and the template's hint text.
     */
    public void bindTemplate(BannerInfoBean bean){
        ImageLoader.loadWithPlaceholder(context,bean.getUrl(),binding.templateImage,R.drawable.img_poster_diy_empty,null);
        ImageLoader.load(context,shareUrl,binding.qrCodeImage);
        ImageLoader.loadWithPlaceholder(context,avatarUrl,binding.avatarImage, R.drawable.default_avatar,null);
        binding.inviteText.setText("来自"+username+"的邀请");
        binding.hintText.setText(bean.getHint());
    }
    public void checkPermissionAndOpenCamera(){
        if(EasyPermissions.hasPermissions(context,permissions)){
            // A new timestamp name is made on each call, but the dialog is only created when none
            // is showing.
            cameraFileName = System.currentTimeMillis()+".jpg";
            if(cameraDialog==null) {
                cameraDialog = new CameraDialog(activity, cameraFileName);
                cameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cameraDialog = null;
                        LogUtils.d("执行onDismiss");
                    }
                });
                cameraDialog.show();
            }
        }else{
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, PERMISSION_REQUEST_CODE, permissions)
                    .setRationale("应用需要获取一些基本权限，才能上传图片")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("返回")
                    .build());
        }
    }
    public void hideHint(){
        binding.refreshHint.setVisibility(View.GONE);
    }
    /**
     * Fetches the task record by recordId and, on success, fills taskData, shareUrl, buyRewardText
     * and the template list, then binds the selected template.
     */
    public void loadTaskData(){
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getTaskInfoUrl())+"&id="+recordId;
        LogUtils.d("url:+"+url);
        requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }
            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                Gson gson = new Gson();
                MineTaskInfoBean bean = gson.fromJson(response,MineTaskInfoBean.class) ;
                if(bean!=null&&bean.getError()==0){
                    taskData = bean.getData();
                    // The QR source is diyQrCodeUrl when given; otherwise it is the QR endpoint
                    // with the task URL encoded as its url parameter.
                    if(CommonUtils.isNotEmpty(diyQrCodeUrl))
                        shareUrl = diyQrCodeUrl ;
                    else
                        shareUrl = ApiUrls.appendCommonParams(context, ApiUrls.getQrCodeUrl())+"&url="+Uri.encode(taskData.getUrl()) ;
                    // This text becomes the hint for every template that has no text of its own.
                    buyRewardText = CommonUtils.isNotEmpty(taskData.getBuy_reward_text())?taskData.getBuy_reward_text():"扫描右侧二维码" ;
                    List<BannerInfoBean> beans = new ArrayList<>() ;
                    for(MineTaskInfoBean.DataBean.PosterTemplateBean template:taskData.getPoster_template()){
                        BannerInfoBean bannerInfoBean = new BannerInfoBean();
                        bannerInfoBean.setUrl(template.getUrl());
                        bannerInfoBean.setThumb(template.getThumb());
                        if(CommonUtils.isNotEmpty(template.getText())){
                            bannerInfoBean.setHint(template.getText());
                        }else{
                            bannerInfoBean.setHint(buyRewardText);
                        }
                        beans.add(bannerInfoBean);
                    }
                    // The selection is applied after the new data, and bindTemplate uses the same
                    // index, so the highlight and the poster match.
                    templateAdapter.setNewData(beans);
                    templateAdapter.setSelectedPosition(selectPosition);
                    bindTemplate(beans.get(selectPosition));
                }else{
                    // A null bean or a non-zero error is passed to onFailure, which only defers to
                    // the base callback.
                    onFailure(new Exception("数据获取失败"));
                }
            }
        });
    }
    /**
     * Rebuilds the image view from the stored bitmap without showing the refresh hint again.
     */
    public void refreshPicture(){
        showBitmap(pictureBitmap,false);
    }
}
