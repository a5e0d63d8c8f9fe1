/*
 * Renders upload entries of three row types, chosen by each VideoUploadInfoBean's getItemType: an
 * uploading row with progress and status, an add button, and a publishing row with a thumbnail.
 * The upload and publishing rows both register btn_cancel as a child view click, so the owning
 * screen handles cancel through the adapter's child click listener. Progress, total size and
 * status are read again from the bean on every bind. Callers must notify the adapter for a changed
 * row to redraw.
 */
package com.elnovia.android.adapter.master;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.master.VideoFileBean;
import com.elnovia.android.bean.gson.master.VideoUploadInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.ArrayList;

public class HuanKeVideoUploadAdapter extends BaseMultiItemQuickAdapter<VideoUploadInfoBean, BaseViewHolder> {

    private final BaseActivity activity;

    public HuanKeVideoUploadAdapter(BaseActivity activity) {
        // The list starts empty and is filled later through the adapter's data methods.
        super(new ArrayList<VideoUploadInfoBean>());
        this.activity = activity;
        // item types: 0 uploading, 1 add button, 2 publishing
        addItemType(0, R.layout.adapter_upload_huanke_video);
        // Type 1 has no case in convert, so this layout is shown as inflated with nothing bound.
        addItemType(1, R.layout.adapter_upload_huanke_video_add_btn);
        addItemType(2, R.layout.adapter_edit_huanke_video);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoUploadInfoBean item) {
        switch (item.getItemType()) {
            case 0: {
                TextView uploadInfoView = helper.getView(R.id.upload_info);
                ProgressBar uploadProgressView = helper.getView(R.id.upload_progress);
                ImageView statusIcoView = helper.getView(R.id.status_ico);
                helper.addOnClickListener(R.id.btn_cancel);
                double percent = 0;
                // The guard skips the division when the total size is unknown or zero, and the
                // percent stays 0. Progress 2,500,000 of 10,000,000 gives 25.0 before
                // CommonUtils.formatDecimal formats it.
                if (item.getTotalSize() > 0) {
                    percent = (double) item.getProgress() / item.getTotalSize() * 100;
                }
                // status: 0 in progress, 1 success, 2 failed
                switch (item.getStatus()) {
                    case 0: {
                        uploadInfoView.setText("上传中" + CommonUtils.formatDecimal(percent) + "%");
                        uploadInfoView.setTextColor(0xff999999);
                        statusIcoView.setVisibility(View.GONE);
                        if (item.getTotalSize() > 0) {
                            // The bar is set only when a total is known, and both values are cast
                            // to int for ProgressBar. Otherwise it keeps whatever it showed
                            // before.
                            uploadProgressView.setMax((int) item.getTotalSize());
                            uploadProgressView.setProgress((int) item.getProgress());
                        }
                    }
                    break;
                    case 1: {
                        uploadInfoView.setText("上传成功");
                        uploadInfoView.setTextColor(0xff999999);
                        statusIcoView.setVisibility(View.VISIBLE);
                        // Success fills the bar by setting max and progress to the same value,
                        // 100, whatever the real sizes were.
                        uploadProgressView.setMax(100);
                        uploadProgressView.setProgress(100);
                        statusIcoView.setImageResource(R.drawable.ic_master_tv_complate);
                    }
                    break;
                    case 2: {
                        // Failure uses red text and the fail icon. It sets no progress values,
                        // unlike the success case.
                        uploadInfoView.setText("上传失败");
                        uploadInfoView.setTextColor(0xffcc3729);
                        statusIcoView.setVisibility(View.VISIBLE);
                        statusIcoView.setImageResource(R.drawable.ic_master_huanke_upload_fail);
                    }
                    break;
                }
            }
            break;
            // The thumbnail is loaded only when video info is present. The cancel click is
            // registered either way.
            case 2: {
                if (item.getVideoInfo() != null) {
                    VideoFileBean videoFileBean = item.getVideoInfo();
                    ImageView thumbView = helper.getView(R.id.thumb);
                    ImageLoader.loadImage(activity, videoFileBean.getThumb(), thumbView);
                }
                helper.addOnClickListener(R.id.btn_cancel);
            }
            break;
        }
    }
}
