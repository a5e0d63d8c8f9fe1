package com.elnovia.android.adapter.song;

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
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.ui.text.TagTitleView;

import java.util.ArrayList;

public class SongAdapterV2 extends BaseQuickAdapter<ContentBean, BaseViewHolder> {
    private Context context;


    String modelId;
    RankView.OnDialogListener dialogListener;
    boolean albumMode;

    ArrayList<ContentBean> albumSongs;
    String albumTitle, albumThumb, albumId, albumUrl;

    SonglistBean scoreList;


    public SongAdapterV2(Context context) {
        super(R.layout.item_song_new);
        this.context = context;
        initClickListener();
    }

    public SongAdapterV2(Context context, String modelid, SonglistBean scorelist, RankView.OnDialogListener dialogListener) {
        super(R.layout.item_song_new);
        this.context = context;
        this.albumMode = false;
        this.modelId = modelid;
        this.scoreList = scorelist;
        this.dialogListener = dialogListener;
        initClickListener();
    }

    public SongAdapterV2(Context context, RankView.OnDialogListener dialogListener, ArrayList<ContentBean> allsongs, String albumtitle, String albumthumb, String albumid, String albumurl) {
        super(R.layout.item_song_new);
        this.context = context;
        this.albumMode = true;
        this.dialogListener = dialogListener;
        this.albumSongs = allsongs;
        this.albumTitle = albumtitle;
        this.albumThumb = albumthumb;
        this.albumId = albumid;
        this.albumUrl = albumurl;
        initClickListener();
    }


    public SongAdapterV2(Context context, RankView.OnDialogListener dialogListener) {
        super(R.layout.item_song_new);
        this.context = context;
        this.albumMode = false;
        this.dialogListener = dialogListener;
        initClickListener();
    }


    /**
     * Turns a 0-based index into a 1-based label, zero-padded below 10: 0 gives "01.", 9 gives
     * "10.", 99 gives "100.", and RecyclerView's NO_POSITION (-1) gives "00.".
     */
    public static String formatNumber(int _number) {
        int number = _number + 1;
        String numberStr;
        if (number < 10) {
            numberStr = "0" + String.valueOf(number) + ".";
        } else {
            numberStr = String.valueOf(number) + ".";
        }
        return numberStr;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow an item when rows are inserted,
        // removed or moved.
        return position;
    }

    private void initClickListener() {

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The tapped position is used as the start index into albumSongs, not into
                // getData(); a null or empty albumSongs makes the tap do nothing.
                if (albumMode) {
                    //播放壹乐集
                    if (albumSongs != null && albumSongs.size() > 0) {
                        MusicPlayHelper.playSongList(context, albumSongs, position, false, albumTitle, albumId, albumThumb, albumUrl);
                    }
                } else {
                    if (scoreList == null) {
                        // Without a score list only the tapped song is played, not the surrounding
                        // rows.
                        MusicPlayHelper.playSong(context, getData().get(position), -1);
                    } else {
                        // The whole current data list is copied into a new ArrayList and played
                        // from the tapped position, with the flag true only when modelId is "20";
                        // modelId is set together with scoreList by the score-list constructor.
                        MusicPlayHelper.playSongList(context, new ArrayList<ContentBean>(getData()), position, modelId.equals("20"), scoreList.getTitle(), scoreList.getId(), scoreList.getThumb(), null);
                    }
                }
            }
        });


    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, ContentBean item) {
        bindItem(helper, item);
    }


    /**
     * Plain holder for the row's views; bindItem builds a new one on every bind rather than
     * caching it.
     */
    public class ItemHolder {
        public TextView position;
        public TagTitleView title;
        public TextView artist;
        public ImageView todo;
        public ImageView video;
        public TextView score;
        public ImageView isdownload;
    }




    public void bindItem(BaseViewHolder holder, ContentBean item) {
        ItemHolder itemHolder = new ItemHolder();
        itemHolder.position = (TextView) holder.getView(R.id.position);
        itemHolder.title = (TagTitleView) holder.getView(R.id.title);
        itemHolder.artist = (TextView) holder.getView(R.id.artist);
        itemHolder.todo = (ImageView) holder.getView(R.id.todo);
        itemHolder.video = (ImageView) holder.getView(R.id.video);
        itemHolder.score = (TextView) holder.getView(R.id.score);
        itemHolder.isdownload = (ImageView) holder.getView(R.id.isdownload);

        // The number column is hidden on every row, though its text is still filled below.
        itemHolder.position.setVisibility(View.GONE);


        // Null items and items whose title CommonUtils.isNotEmpty rejects are shown as blank rows.
        if (item == null || !CommonUtils.isNotEmpty(item.getTitle())) {
            itemHolder.title.setText("");
            itemHolder.title.setTagUrl(null);
            itemHolder.artist.setText("");
            itemHolder.score.setVisibility(View.GONE);
            itemHolder.video.setVisibility(View.INVISIBLE);
            itemHolder.isdownload.setVisibility(View.GONE);
            // Clearing both listeners stops a recycled row from opening the dialog or video of the
            // item it showed before.
            itemHolder.todo.setOnClickListener(null);
            itemHolder.video.setOnClickListener(null);
            return;
        }

        // Rows with a null item or empty title stop above, after clearing what the recycled
        // holder last showed.
        itemHolder.title.setText(item.getTitle());
        itemHolder.title.setTagUrl(item.getGoods_tags());


        // The label comes from the holder's current adapter position, not from any field of the
        // item.
        String position = formatNumber(holder.getBindingAdapterPosition());
        itemHolder.position.setText(position);

        itemHolder.artist.setText(CommonUtils.isNotEmpty(item.getZhengren()) ? item.getZhengren() : "未知");

        itemHolder.score.setVisibility(CommonUtils.toInt(item.getQupuid()) > 0 ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the video icon's layout space when jiemuid is not above zero, while the
        // score and download icons collapse with GONE.
        itemHolder.video.setVisibility(CommonUtils.toInt(item.getJiemuid()) > 0 ? View.VISIBLE : View.INVISIBLE);


        //是否下载完成
        boolean isDownload = item.getDownload_status() == ContentStatusLoader.DOWNLOADED;
        itemHolder.isdownload.setVisibility(isDownload ? View.VISIBLE : View.GONE);


        // The listener captures this bind's item and is replaced on each rebind; the cast requires
        // context to be a BaseActivity. Album mode uses model id "24" and showfromRank, no score
        // list uses "21", and a score list passes modelId with the list's id, uid, songs, title
        // and thumb.
        itemHolder.todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (albumMode) {
                    new DoScoreDialog((BaseActivity) context, "24", item, null, null, albumSongs, albumTitle, albumThumb, albumUrl, dialogListener, null).showfromRank();
                } else {
                    if (scoreList == null) {//显示对话框
                        new DoScoreDialog((BaseActivity) context, "21", item, dialogListener).show();
                    } else {
                        new DoScoreDialog((BaseActivity) context, modelId, item, scoreList.getId(), scoreList.getUid(), scoreList.getLists(), scoreList.getTitle(), scoreList.getThumb(), null, dialogListener, null).show();
                    }
                }

            }
        });

        itemHolder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable through the video icon, which is visible only when jiemuid parses
                // above zero.
                TvActivity.launch(context, item.getJiemuid());
            }
        });

    }
}
