package com.elnovia.android.adapter.product;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.person.PersonBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.ui.self.dialog.tv.DoProgramDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.lihang.ShadowLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import pl.droidsonroids.gif.GifImageView;

public class ContentAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    private final BaseActivity activity;
    /**
     * While true, getItemCount caps the row count at maxShowNum.
     */
    private boolean limit = true;
    private int maxShowNum = 10;
    /**
     * When true, single_info stays hidden even for items that have a single-purchase goods id.
     */
    private boolean singleCourse = false;

    public ContentAdapter(BaseActivity activity) {
        super(R.layout.adapter_product_content);
        this.activity = activity;
        // The empty view appears when there is no data. getItemCount defers to the base count in
        // that case, so it can still show.
        setEmptyView(LayoutInflater.from(activity).inflate(R.layout.view_product_content_empty, null));
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean item = getData().get(position);
                int vid = view.getId();
                // The video child opens the TV page for the item's jiemuid. Other children are
                // handled by catId: "1" opens the score dialog, "9" opens the program dialog in
                // special-play mode, and any other catId, including null, does nothing.
                if (R.id.video == vid) {
                    TvActivity.launch(activity, item.getJiemuid());
                } else {
                    String catId = item.getCatId();
                    switch (catId == null ? "" : catId) {
                        case "1":
                            new DoScoreDialog(activity, "21", item, new RankView.OnDialogListener() {
                                @Override
                                public void onDialog(AlertDialog alertDialog) {

                                }
                            }).show();
                            break;
                        case "9":
                            new DoProgramDialog(activity, DoProgramDialog.TYPE_SPECIAL_PLAY)
                                    .show(item, new DoProgramDialog.OnPlayListener() {
                                        @Override
                                        public void onPlay() {
                                        }
                                    });
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ContentBean item) {
        // Items that are null or have an empty id are skipped, and their row's views are left as
        // they were.
        if (item == null || !CommonUtils.isNotEmpty(item.getId())) {
            return;
        }
        int position = holder.getBindingAdapterPosition();
        int adapterSize = getItemCount();
        // In this library version, setGone shows a view when the flag is true and sets it GONE
        // otherwise. The divider lines appear only on the last counted row. Because getItemCount
        // may be capped, that is the last shown row: position 9 when 15 items are capped at 10.
        holder.setGone(R.id.line, position != adapterSize - 1);
        holder.setGone(R.id.line1, position != getItemCount() - 1);
        holder.setText(R.id.title, item.getTitle());
        ((TvVipTapView) holder.getView(R.id.tv_vip)).loadImage(item.getGoods_tags());
        ((TvVipTapView) holder.getView(R.id.goods_tag)).loadImage(item.getGoods_tags());
        RoundedImageView thumb = (RoundedImageView) holder.getView(R.id.thumb);
        ShadowLayout thumbBox = (ShadowLayout) holder.getView(R.id.thumb_box);
        if (CommonUtils.isNotEmpty(item.getThumb()))
            ImageLoader.display(activity, item.getThumb(), thumb);
        else
            thumb.setImageDrawable(null);
        holder.setText(R.id.song_title, item.getTitle());
        holder.setText(R.id.s_artist, CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知艺术家");
        // These baseline visibilities apply to every category. The branches below override some of
        // them, such as s_score for songs and duration_box for video rows.
        holder.setGone(R.id.score, CommonUtils.toInt(item.getChartid()) > 0);
        holder.setGone(R.id.s_score, CommonUtils.toInt(item.getChartid()) > 0);
        holder.setGone(R.id.s_video, CommonUtils.toInt(item.getJiemuid()) > 0);
        holder.setGone(R.id.live_state, "119".equals(item.getCatId()));
        holder.setGone(R.id.user_layout, "119".equals(item.getCatId()));
        holder.setGone(R.id.video_info_layout, !"119".equals(item.getCatId()));
        holder.setGone(R.id.des, !"119".equals(item.getCatId()));
        holder.setGone(R.id.chapter, "9".equals(item.getCatId()));
        holder.setGone(R.id.artist, "1".equals(item.getCatId()));
        holder.setGone(R.id.todo, !"203".equals(item.getCatId()));
        // single_price is shown unless s_goods_buy is "1".
        holder.setGone(R.id.single_info, !singleCourse && (CommonUtils.toInt(item.getS_goodsid()) > 0));
        holder.setGone(R.id.single_price, !"1".equals(item.getS_goods_buy()));
        holder.setGone(R.id.duration_box, false);
        holder.setGone(R.id.video_layout, !"1".equals(item.getCatId()));
        holder.setGone(R.id.song_layout, "1".equals(item.getCatId()));
        // Live rows get a 3dp padded frame and 2dp corners. This padding and radius must be set
        // every time, because recycled rows may carry the 6dp settings of the video branch.
        if ("119".equals(item.getCatId())) {
            int res = DensityUtils.dp2px(activity, 3f);
            thumbBox.setPadding(res, res, res, res);
            res = DensityUtils.dp2px(activity, 2f);
            thumb.setCornerRadius(res);
            thumbBox.setCornerRadius(res);

            ((TvVipTapView) holder.getView(R.id.live_tags)).loadImage(item.getLive_tags());
            // The teacher is read from teacher first, then from teacher_info. If both are null,
            // the vip badge, name and avatar are cleared so a recycled row shows nothing stale.
            PersonBean person = item.getTeacher();
            if (person == null) {
                person = item.getTeacher_info();
            }
            if (person != null) {
                ((VipView) holder.getView(R.id.vip)).init(person.getModelid());
                holder.setText(R.id.username, person.getUsername());
                ImageLoader.display(activity, person.getAvatar(), (ImageView) holder.getView(R.id.avatar));
            } else {
                ((VipView) holder.getView(R.id.vip)).init(null);
                holder.setText(R.id.username, "");
                ((ImageView) holder.getView(R.id.avatar)).setImageDrawable(null);
            }
            String state = item.getState();
            GifImageView stateIcon = holder.getView(R.id.state_icon);
            TextView stateText = holder.getView(R.id.state);
            // State "0" and "3" both show the coming-soon text with the start time. "1" shows live
            // and "2" shows playback. Any other value, including null, leaves the text and icon as
            // they were.
            switch (state == null ? "" : state) {
                case "0":
                case "3":
                    stateText.setText("直播即将开始·" + item.getStart_time());
                    stateIcon.setImageResource(R.drawable.icon_coming_soon);
                    break;
                case "1":
                    stateText.setText("正在直播中");
                    stateIcon.setImageResource(R.drawable.icon_state_living);
                    break;
                case "2":
                    stateText.setText("直播正在回放");
                    stateIcon.setImageResource(R.drawable.icon_playback);
                    break;
            }
        } else {
            // Song rows take the score flag from qupuid, replacing the chartid-based value set
            // above. The download mark shows only when the status equals DOWNLOADED.
            if ("1".equals(item.getCatId())) {
                holder.setGone(R.id.s_video, CommonUtils.toInt(item.getJiemuid()) > 0);
                holder.setGone(R.id.isdownload, item.getDownload_status() == ContentStatusLoader.DOWNLOADED);
                holder.setGone(R.id.s_score, CommonUtils.toInt(item.getQupuid()) > 0);
                holder.setGone(R.id.info, holder.getView(R.id.s_video).getVisibility() == View.VISIBLE || holder.getView(R.id.s_score).getVisibility() == View.VISIBLE);
            } else {
                // Video and course rows use no padding and 6dp corners. Their duration box is
                // re-shown at the end of this branch after the baseline hid it.
                thumbBox.setPadding(0, 0, 0, 0);
                int res = DensityUtils.dp2px(activity, 6f);
                thumb.setCornerRadius(res);
                thumbBox.setCornerRadius(res);
                // A duration that is zero or cannot be parsed as positive shows the dashed
                // placeholder.
                if (CommonUtils.toLong(item.getDuration_l()) > 0) {
                    holder.setText(R.id.v_duration, CommonUtils.formatDuration(CommonUtils.toLong(item.getDuration_l())));
                } else {
                    holder.setText(R.id.v_duration,  "--:--");
                }
                // artist is written three times here, and the last write decides the text:
                // zhengren, or the short unknown fallback. Visibility follows only whether
                // zhengren is non-empty.
                if (CommonUtils.isNotEmpty(item.getZhengren())) {
                    holder.setText(R.id.artist, item.getZhengren());
                    holder.setGone(R.id.artist, true);
                } else {
                    holder.setGone(R.id.artist, false);
                }
                holder.setText(R.id.artist, CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知艺术家");
                holder.setText(R.id.des, item.getHits() + "次播放");
                holder.setText(R.id.artist, CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知");
                holder.setText(R.id.chapter, "共" + item.getFilenum() + "章节");
                holder.setGone(R.id.score, CommonUtils.toInt(item.getQupuid()) > 0);
                if (!"1".equals(item.getCatId())) {
                    // A filenum of "0" hides video_info and replaces the play-count line with the
                    // coming-soon text. For example, filenum "12" keeps video_info visible and the
                    // chapter label reads 共12章节.
                    holder.setGone(R.id.video_info, !"0".equals(item.getFilenum()));
                    if ("0".equals(item.getFilenum())) {
                        holder.setText(R.id.des, "即将上线");
                    }
                }
                if (CommonUtils.toInt(item.getS_goodsid()) > 0) {
                    String price = item.getS_goods_price();
                    // A null price still shows the coin suffix on its own.
                    holder.setText(R.id.single_price, (price == null ? "" : price) + "筝币");
                }
                holder.setGone(R.id.duration_box, true);
            }
        }
        holder.addOnClickListener(R.id.todo);
        holder.addOnClickListener(R.id.song_todo);
        holder.addOnClickListener(R.id.video);
        // These summary flags read visibilities set earlier in this method, so they must stay
        // after every setGone above. goods_info is shown if either single_info or the vip tag is
        // not GONE. info is shown if the video or score marker is visible.
        holder.setGone(R.id.goods_info, holder.getView(R.id.single_info).getVisibility() != View.GONE || holder.getView(R.id.tv_vip).getVisibility() != View.GONE);
        holder.setGone(R.id.info, holder.getView(R.id.s_video).getVisibility() == View.VISIBLE || holder.getView(R.id.s_score).getVisibility() == View.VISIBLE);
    }

    public int getMaxShowNum() {
        return maxShowNum;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    // Caps the shown rows at maxShowNum while limiting is on.
    @Override
    public int getItemCount() {
        int dataCount = getData().size();
        if (dataCount == 0) {
            return super.getItemCount();
        }
        if (dataCount >= maxShowNum && limit) {
            return maxShowNum;
        } else {
            return dataCount;
        }
    }

    public void setSingleCourse(boolean singleCourse) {
        this.singleCourse = singleCourse;
    }
}
