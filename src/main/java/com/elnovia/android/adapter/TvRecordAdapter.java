package com.elnovia.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.self.dialog.tv.DoProgramDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.util.Calendar;

public class TvRecordAdapter extends BaseQuickAdapter<ProgramBean, BaseViewHolder> {

    /**
     * Used for image loading and cast to BaseActivity when opening the dialog, so it must be an
     * activity of that type.
     */
    public Context context;

    public TvRecordAdapter(Context context) {
        super(R.layout.item_tv_record);
        this.context = context;
    }

    public class TvItemHolder {

        public SelectableRoundedImageView thumbView;
        public TextView titleView;
        public ImageView todoView;
        public TvVipTapView vipTagView;
        public ProgressBar progressBar;
        public TextView progressTextView;
        public TextView lengthView, playTimeView, chapterView;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProgramBean item) {

        // A new holder is built on every bind. It only bundles the view lookups for this call.
        TvItemHolder holder = new TvItemHolder();
        holder.titleView = (TextView) helper.getView(R.id.title);//节目名称
        holder.thumbView = helper.getView(R.id.thumb);
        holder.todoView = (ImageView) helper.getView(R.id.todo);
        holder.vipTagView = (TvVipTapView) helper.getView(R.id.tv_vip);
        holder.progressBar = (ProgressBar) helper.getView(R.id.progress);
        holder.progressTextView = (TextView) helper.getView(R.id.progress_text);
        holder.lengthView = (TextView) helper.getView(R.id.length);
        holder.playTimeView = (TextView) helper.getView(R.id.play_time);
        holder.chapterView = (TextView) helper.getView(R.id.zhang_jie);


        // A null item or an empty id leaves the row's views and listener exactly as the previous
        // binding left them.
        if (item != null && CommonUtils.isNotEmpty(item.getId())) {

            ImageLoader.load(context, item.getThumb(), holder.thumbView);
            holder.titleView.setText(item.getTitle());

            double progress = CommonUtils.toDouble(item.getProgress());
            double length = CommonUtils.toDouble(item.getDuration());
            double value = 0;
            // A zero or unparsable duration would make the division meaningless, so value stays 0
            // and the row reads 0%.
            if (length != 0) {
                value = progress / length * 100;
            }

            holder.lengthView.setText(CommonUtils.formatDuration(CommonUtils.toLong(item.getDuration())));

            // The comparison uses the truncated value. Progress 90 of 120 gives 75.0 and "75%".
            // Progress 119.5 of 120 gives 99.58, which truncates to 99 and still shows the
            // percentage label.
            if ((int) value != 100) {
                holder.progressTextView.setText("播放至" + (int) value + "%");
            } else {
                holder.progressTextView.setText("已看完");
            }

            // Receives the same truncated percentage as the text label.
            holder.progressBar.setProgress((int) value);
            holder.playTimeView.setText(item.getUpdatetime());

            // The chapter text is set only for a non-empty subtitle.
            if (CommonUtils.isNotEmpty(item.getSubtitle())) {
                holder.chapterView.setText(item.getSubtitle());
            }

            holder.todoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The bean carries id, title, uid, zhengquid, qupuid, audio and jiemuid, in
                    // that constructor order.
                    new DoProgramDialog((BaseActivity) context, DoProgramDialog.TYPE_RECORD).show(
                            new ContentBean(item.getId(), item.getTitle(), item.getUid(), item.getZhengquid(),
                                    item.getQupuid(), item.getAudio(), item.getJiemuid()));
                }
            });

            LogUtils.log(item.getVip_flag() + ":最近收看" + item.getGoods_typeid());

            // The VIP tag view loads its image from the program's goods_tags.
            holder.vipTagView.loadImage(item.getGoods_tags());

        }
    }

    /**
     * Compares the calendar year and day of year of the current time with those of the given
     * millisecond time.
     */
    public String formatUpdateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(time);

        // Same year and same day gives the today label followed by HH:mm.
        if (calendar.get(Calendar.YEAR) == temp.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == temp.get(Calendar.DAY_OF_YEAR))
            return "今天 " + CommonUtils.formatTime(time, "HH:mm");
        // Matches only when both fall in the same year, so a time on the last day of the previous
        // year, viewed on the first day of a new year, falls through to the full date format.
        if (calendar.get(Calendar.YEAR) == temp.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) - 1 == temp.get(Calendar.DAY_OF_YEAR))
            return "昨天 " + CommonUtils.formatTime(time, "HH:mm");
        // Any other time in the current year omits the year. Earlier years include it.
        if (calendar.get(Calendar.YEAR) == temp.get(Calendar.YEAR))
            return CommonUtils.formatTime(time, "MM月-dd日 HH:mm");
        else
            return CommonUtils.formatTime(time, "yyyy年-MM月-dd日 HH:mm");
    }

}
