/*
 * Binds each record as a row whose name and avatar come from the current user, not from the
 * record. The row shows the record's time, an optional note, an unread marker and a reply count. A
 * nested three-column grid lists the record's video files, and a rating label follows. The label's
 * wording depends on a flag set through setTaskComplete.
 */
package com.elnovia.android.bean.gson.master;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterHuankeVideoAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.text.DecimalFormat;

public class MasterTvHuankeHistoryAdapter extends BaseQuickAdapter<MasterTvColumnInfoBean.DataBean.RecordsBean, BaseViewHolder> {
    /**
     * Passed as the context for the nested grid's layout manager and for each per-row video
     * adapter.
     */
    private final BaseActivity activity;

    public MasterTvHuankeHistoryAdapter(BaseActivity activity) {
        super(R.layout.adapter_master_tv_huanke_history);
        this.activity = activity;
    }

    /**
     * Only affects rows rated 0. The setter just assigns the field, so rows already on screen
     * change only when they are bound again.
     */
    private boolean isTaskComplete = false;
    public void setTaskComplete(boolean taskComplete) {
        isTaskComplete = taskComplete;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MasterTvColumnInfoBean.DataBean.RecordsBean item) {
        // Reads the signed-in user's name and avatar rather than fields of item, so every row
        // shows the same person.
        helper.setText(R.id.name, ApiUrls.getUserName(mContext));
        ImageLoader.display(mContext,ApiUrls.getUserAvatar(mContext), (ImageView) helper.getView(R.id.avatar));

        helper.setText(R.id.time,  item.getInputtime() + "· 还课");
        if (CommonUtils.isNotEmpty(item.getContent())) {
            helper.setText(R.id.comment, "#还课说明# " + item.getContent());
            helper.getView(R.id.comment).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.comment).setVisibility(View.GONE);
        }

        // With this library's setGone, true makes the view visible and false hides it (GONE), so
        // the marker shows only when unread_status equals 1.
        helper.setGone(R.id.read_status, 1 == item.getUnread_status());
        helper.setText(R.id.reply_count, item.getReply_total() + "条评论");

        RecyclerView videoList = helper.getView(R.id.video_list);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        // recycled holders already carry the decoration
        if (videoList.getItemDecorationCount() == 0) {
            videoList.addItemDecoration(new PicItemDecoration(mContext, 3, 8, false));
        }
        videoList.setLayoutManager(layoutManager);
        // A fresh adapter is built on every bind, so a recycled row never keeps the previous
        // record's files. When getVideo_files() is null the new adapter just stays empty.
        BaseQuickAdapter<VideoFileBean, BaseViewHolder>
                videoFileAdapter = new MasterHuankeVideoAdapter(activity);
        videoList.setAdapter(videoFileAdapter);
        if (item.getVideo_files() != null) {
            videoFileAdapter.setNewData(item.getVideo_files());
        }

        // Negative values are clamped to 0, so they fall into the same "not yet rated" branch as a
        // 0 rating.
        int rating = CommonUtils.toInt(item.getStar());
        if (rating < 0) rating = 0;

        String starStr = "评分";
        if (rating > 0) {
            // The int is formatted with one decimal, so a star value of "4" gives "评分4.0".
            starStr += new DecimalFormat("######0.0").format(rating);
        } else {
            starStr += "--";
        }
        // A rating of 0 picks its suffix from isTaskComplete, 1–2 picks "（未通过）" and 3 or more
        // picks "（通过）". For example, 4 yields "评分4.0（通过）".
        if(rating==0){
            if(isTaskComplete){
                starStr += "（未评分）";
            }else {
                starStr += "（待评分）";
            }
        }else if(rating<3){
            starStr +="（未通过）";
        }else {
            starStr +="（通过）";
        }

        helper.setText(R.id.star, starStr);
        // Shown only for ratings of 3 or more, the same threshold as the "（通过）" suffix above.
        helper.setGone(R.id.status_ok, rating > 2);
    }
}
