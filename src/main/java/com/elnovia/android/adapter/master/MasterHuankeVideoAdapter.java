/*
 * Shows video thumbnails with a formatted duration and opens a video preview on tap when the
 * video's status is "1"; any other status only shows a toast.
 */
package com.elnovia.android.adapter.master;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.VideoPreviewActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.master.VideoFileBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

public class MasterHuankeVideoAdapter extends BaseQuickAdapter<VideoFileBean, BaseViewHolder> {

    private final BaseActivity activity;

    public MasterHuankeVideoAdapter(BaseActivity activity) {
        super(R.layout.adapter_master_huanke_video);
        this.activity = activity;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoFileBean videoFileBean = getData().get(position);
                // The status is compared as a string, so null and every value other than "1" take
                // the toast branch.
                if (videoFileBean.getStatus() != null && "1".equals(videoFileBean.getStatus())) {
                    VideoPreviewActivity.start(activity, videoFileBean.getFileid());
                } else {
                    CommonUtils.showToast(activity, "视频转码中，请稍候再试");
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoFileBean item) {
        // Loads with the base adapter's mContext rather than the activity field, showing the
        // empty-video drawable as the placeholder.
        ImageLoader.loadWithPlaceholder(mContext, item.getThumb(), (ImageView) helper.getView(R.id.thumb), R.drawable.img_master_video_empty, null);
        // Duration arrives as a string and is parsed as long; null or non-numeric text throws
        // NumberFormatException.
        helper.setText(R.id.duration, CommonUtils.formatDuration(Long.parseLong(item.getDuration())));
    }
}
