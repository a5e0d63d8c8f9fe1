/*
 * Bottom sheet that starts image capture or image picking for the host activity and leaves the
 * result to that activity's onActivityResult. Camera capture first inserts an empty MediaStore
 * entry and passes its uri as the output; getPath later copies that entry into a cache file and
 * deletes the entry, so getPath belongs after the camera has returned. Request codes are type *
 * 100 plus CAMERA or ALBUM, which lets the activity tell photo requests from cover requests. In
 * multi-select mode the album button hands off to MultiImageSelector with MULTI_PICS instead.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 调用摄像机或者相册，选择图片
 */
public class CameraDialog extends BaseAlertDialog {
    /**
     * Offsets added to type * 100 to build request codes. For example, a TYPE_PHOTO camera request
     * gives 1010 and a TYPE_COVER album request gives 2011.
     */
    public static final int CAMERA = 10;
    public static final int ALBUM = 11;
    public static final int CROP_CAMERA = 12;
    public static final int CROP_ALBUM = 13;
    public static final int MULTI_PICS = 88;

    public static final String CROP_FILENAME = "crop.jpg";

    public static final int TYPE_PHOTO = 10;
    public static final int TYPE_COVER = 20;
    //剪辑后图片大小
    int outputX = 180;
    int outputY = 180;
    //剪辑框比例
    int aspectX = 1;
    int aspectY = 1;
    /**
     * Set only when the camera button is tapped; while it is null, getPath copies nothing.
     */
    private Uri uri;
    //图片文件名
    String filename;
    //TYPE_PHOTO or TYPE_COVER
    int type;
    Activity mContext;

    /**
     * 多图选择参数
     */
    int maxCount = 12;
    boolean isMultiSelect = false;
    ArrayList<String> origins;

    public CameraDialog(Activity context, String filename) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.type = TYPE_PHOTO;
        this.filename = filename;
        // Photo mode carries no crop settings, so the ratio and output size are all zeroed.
        this.aspectX = this.aspectY = this.outputX = this.outputY = 0;
    }

    /**
     * This constructor leaves type at 0, so a camera tap sends request code 10, and filename stays
     * null, which makes the display name camera_image_null. The list must be an ArrayList, or the
     * cast throws ClassCastException.
     */
    public CameraDialog(Activity context, int limit, boolean isMulti, List<String> originList) {
        super(context, R.style.loading_dialog);
        this.maxCount = limit;
        this.mContext = context;
        this.isMultiSelect = isMulti;
        this.origins = (ArrayList<String>) originList;
    }

    /*
     * 定制剪辑比例与输出大小
     */
    public CameraDialog(Activity context, String filename, int aspectX, int aspectY, int outputX, int outputY) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.type = TYPE_COVER;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.filename = filename;
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * 从uri获取实际内容到本地文件
     */
    public String getPath(Context context, String url) {
        // The url is used as a file name under a fixed folder inside the app's external cache, and
        // any missing parent folders are created first.
        File file = new File(context.getExternalCacheDir(), "/ElnoViaNet/cache/img/" + url);
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

        // With no camera uri the path is still returned, even though no file was written.
        if (null != uri) {
            try {
                try (FileOutputStream fos = new FileOutputStream(file);
                     InputStream is = context.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[2048];
                    int len;
                    // Copies in 2048-byte chunks until read signals end of stream.
                    // Try-with-resources closes both streams before the MediaStore entry is
                    // deleted.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }

                // Deleting the entry after the copy keeps the capture out of the shared media
                // store. Any failure is only printed, and the path is returned anyway.
                context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getPath();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        applyCompat();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_camera);

        TextView camera = findViewById(R.id.camera);
        TextView album = findViewById(R.id.album);

        TextView cancel = findViewById(R.id.cancle);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Nougat on, grants the camera app read and write access to the output uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME,
                        "camera_image_" + filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The entry is named camera_image_ followed by filename. Its uri both receives the
                // capture and is kept in the field for getPath.
                uri = mContext.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                mContext.startActivityForResult(intent, type * 100 + CAMERA);
                dismiss();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode the picker also offers its own camera, caps the selection
                // at maxCount and preselects the paths in origins.
                if (isMultiSelect) {
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(maxCount)
                            .multi()
                            .origin(origins)
                            .start(mContext, MULTI_PICS);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    mContext.startActivityForResult(intent, type * 100 + ALBUM);
                }
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //黑色透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
