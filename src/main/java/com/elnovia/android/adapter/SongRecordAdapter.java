package com.elnovia.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;

import java.util.ArrayList;

public class SongRecordAdapter extends BaseQuickAdapter<SongBean, BaseViewHolder> {

    /**
     * Used both as the activity for DoScoreDialog and as the launch context for TvActivity.
     */
    Context context;
    /**
     * Passed unchanged to each DoScoreDialog opened from a row.
     */
    RankView.OnDialogListener dialogListener;

    public SongRecordAdapter(Context context, RankView.OnDialogListener dialogListener) {
        // Starts with an empty backing list, so rows appear only after data is added to the
        // adapter.
        super(R.layout.adapter_song_v1, new ArrayList<>());
        this.context = context;
        this.dialogListener = dialogListener;

    }

    /**
     * A new instance is created on every convert call. It only groups the view lookups and is not
     * cached between bindings.
     */
    public class SongItemHolder {
        public TextView titleView;
        public TextView artistView;
        public ImageView todoView;
        public TextView scoreView;
        public TextView videoView;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SongBean song) {

        SongItemHolder holder = new SongItemHolder();
        holder.titleView = (TextView) helper.getView(R.id.title);
        holder.artistView = (TextView) helper.getView(R.id.artist);
        holder.todoView = (ImageView) helper.getView(R.id.todo);
        holder.scoreView = (TextView) helper.getView(R.id.score);
        holder.videoView = (TextView) helper.getView(R.id.video);

        // A null song or an empty title skips all text, badge and listener setup for the row.
        if (song != null && CommonUtils.isNotEmpty(song.getTitle())) {

            holder.titleView.setText(song.getTitle());
            holder.artistView.setText(CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知艺术家");

            // The badge is shown for any qupuid that converts to a value above zero, so a value
            // such as "0" hides it.
            holder.scoreView.setVisibility(CommonUtils.toInt(song.getQupuid()) > 0 ? View.VISIBLE : View.GONE);
            holder.videoView.setVisibility(CommonUtils.toInt(song.getJiemuid()) > 0 ? View.VISIBLE : View.GONE);

            holder.todoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only the id, title, duration, jiemuid and qupuid of the tapped song reach
                    // the dialog.
                    ContentBean bean = new ContentBean(song.getId(), song.getTitle(), song.getDuration());
                    bean.setJiemuid(song.getJiemuid());
                    bean.setQupuid(song.getQupuid());

                    // toRecordList() supplies every row in adapter order, so the dialog receives
                    // the full history along with the tapped entry.
                    new DoScoreDialog((BaseActivity) context,
                            "24", bean, null, null, toRecordList(),
                            "最近播放", null, null, dialogListener, null).showfromRecord();

                }
            });

            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvActivity.launch(context, song.getJiemuid());
                }
            });

        }

        // The download marker shows only for a downloaded song.
        helper.setGone(R.id.isdownload, song.getDownload_status() == ContentStatusLoader.DOWNLOADED);
        // setGone shows the info view when its flag is true, so info is visible only if at least
        // one badge is visible. It must run after the badge visibilities above are set.
        helper.setGone(R.id.info, helper.getView(R.id.video).getVisibility() == View.VISIBLE || helper.getView(R.id.score).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a fresh list on each call that copies only id, title and duration, so jiemuid and
     * qupuid are not carried over. An empty adapter yields an empty list.
     */
    private ArrayList<ContentBean> toRecordList() {
        ArrayList<ContentBean> list = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            SongBean bean = getData().get(i);
            list.add(new ContentBean(bean.getId(), bean.getTitle(), bean.getDuration()));
        }
        return list;
    }

    public static String formatIndex(int index) {

        // Shifts the zero-based index to one-based before padding: 0 gives "01.", 8 gives "09.", 9
        // gives "10." and 12 gives "13.".
        index++;
        if (index < 10) {
            return "0" + String.valueOf(index) + ".";
        }

        return String.valueOf(index) + ".";
    }
}
