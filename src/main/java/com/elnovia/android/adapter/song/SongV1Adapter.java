package com.elnovia.android.adapter.song;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;

import java.util.ArrayList;
import java.util.List;

public class SongV1Adapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private final BaseActivity activity;

    private RankView.OnDialogListener dialogListener;
    private SonglistBean scoreList;
    private String modelId;

    public String userId;

    public SongV1Adapter(BaseActivity activity) {
        super(R.layout.adapter_song_v1);
        this.activity = activity;
        initListeners();

    }

    private void initListeners() {
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the library's child-click dispatch, so it indexes the
                // current data list.
                ContentBean bean = getData().get(position);
                switch (view.getId()) {
                    case R.id.todo:
                        // Without a score list the plain dialog with model id "21" opens. With
                        // one, modelId and the list's id, uid, songs, title and thumb are passed,
                        // and the uid is also given as the last argument.
                        if (scoreList == null) {//显示对话框
                            new DoScoreDialog(activity, "21", bean, dialogListener).show();
                        } else {
                            new DoScoreDialog(activity, modelId, bean, scoreList.getId(), scoreList.getUid(), scoreList.getLists(), scoreList.getTitle(), scoreList.getThumb(), null, dialogListener, scoreList.getUid()).show();
                        }
                        break;
                    case R.id.video:
                        TvActivity.launch(activity, bean.getJiemuid());
                        break;
                }
            }
        });

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (scoreList == null) {
                    // Without a score list only the tapped song is played, not the surrounding
                    // rows.
                    MusicPlayHelper.playSong(activity, getData().get(position), -1);
                } else {

                    List<ContentBean> datas = getData();

                    // modelId may be unset when scoreList came from setScoreList.
                    MusicPlayHelper.playSongList(activity, new ArrayList<ContentBean>(datas), position, "20".equals(modelId), scoreList.getTitle(), scoreList.getId(), scoreList.getThumb(), null);
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean contentBean) {

        TvVipTapView tvVipTapView = (TvVipTapView) holder.getView(R.id.goods_tag);
        tvVipTapView.loadImage(contentBean.getGoods_tags());
        holder.setText(R.id.title, contentBean.getTitle());
        holder.setText(R.id.artist, CommonUtils.isNotEmpty(contentBean.getZhengren()) ? contentBean.getZhengren() : "未知艺术家");

        // In this adapter library setGone(id, true) makes the view visible, so the download icon
        // shows only for downloaded items, score only for a qupuid above zero and video only for a
        // jiemuid above zero.
        holder.setGone(R.id.isdownload, contentBean.getDownload_status() == ContentStatusLoader.DOWNLOADED);
        holder.setGone(R.id.score, CommonUtils.toInt(contentBean.getQupuid()) > 0);
        holder.setGone(R.id.video, CommonUtils.toInt(contentBean.getJiemuid()) > 0);

        // This must run after the score and video lines because it reads the visibility they just
        // set; the info view shows only when at least one of them is visible.
        holder.setGone(R.id.info, holder.getView(R.id.video).getVisibility() == View.VISIBLE || holder.getView(R.id.score).getVisibility() == View.VISIBLE);


        holder.addOnClickListener(R.id.todo, R.id.video);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * A non-null list switches both tap handlers to playlist and list-dialog mode, while modelId
     * keeps whatever a constructor set, null by default.
     */
    public void setScoreList(SonglistBean scorelist) {
        this.scoreList = scorelist;
    }

    public SongV1Adapter(BaseActivity activity, RankView.OnDialogListener dialogListener) {
        super(R.layout.adapter_song_v1);
        this.activity = activity;
        this.dialogListener = dialogListener;
        initListeners();
    }

    public SongV1Adapter(BaseActivity activity, String modelid, SonglistBean scorelist, RankView.OnDialogListener dialogListener) {
        super(R.layout.adapter_song_v1);
        this.activity = activity;
        this.scoreList = scorelist;
        this.modelId = modelid;
        this.dialogListener = dialogListener;
        initListeners();
    }


}
