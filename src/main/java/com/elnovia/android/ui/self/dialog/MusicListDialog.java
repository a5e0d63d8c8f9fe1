/*
 * Playlist sheet over the shared MyApp.songList. On create it titles the sheet, binds the list to
 * a quick adapter, passes a height computed from the song count to limitHeight and scrolls to
 * MyApp.currentSong. How rows are drawn depends on cSong, the highlighted song matched by id, and
 * cState, playing or paused; show, updateSong and updateState change these and then ask the
 * adapter to redraw. Tapping a row asks MusicPlayHelper whether the song is free, and only the
 * onFree callback makes it current and sends it to MusicService. mAdapter exists only after
 * onCreate, so updateSong and updateState need the dialog to have been shown once.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.text.TagTitleView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Playlist sheet showing MyApp.songList with the current song highlighted. The STATE_ constants select
 * how a row is drawn.
 */
public class MusicListDialog extends BaseActionDialog implements Serializable {


    public static final int STATE_UNPLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PLAYPAUSE = 2;
    RecyclerView mListView;

    MusicListAdapter mAdapter;

    TextView mTitleView;

    View closeLayout;

    /**
     * The previous value of cSong, saved by updateSong whenever the current song changes.
     */
    SongBean pSong;

    /**
     * The song drawn as current; it stays null until the first updateSong, so no row is
     * highlighted before that.
     */
    SongBean cSong;

    /**
     * true draws the current row as playing, false as paused; it starts as false.
     */
    boolean cState;

    ArrayList<SongBean> mPrograms = new ArrayList<>();

    BaseActivity context;

    public MusicListDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        cState = false;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_musiclist);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mListView = (RecyclerView) findViewById(R.id.listview);
        mTitleView = (TextView) findViewById(R.id.title);

        // Falls back to the fixed title when MyApp.title is empty.
        mTitleView.setText(CommonUtils.isNotEmpty(MyApp.title) ? MyApp.title : "列表(1)");

        closeLayout = findViewById(R.id.close);

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only while the owning activity is still alive.
                if(context!=null&&!context.isFinishing()&&!context.isDestroyed()){
                    dismiss();
                }
            }
        });

        // Assigns the shared list itself, not a copy, so changes to MyApp.songList show up after the next
        // notify.
        this.mPrograms = MyApp.songList;

        mAdapter = new MusicListAdapter(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        mListView.setItemAnimator(new DefaultItemAnimator());

        mAdapter.bindToRecyclerView(mListView);
        mListView.setAdapter(mAdapter);
        mAdapter.setNewData(mPrograms);
        // Header height plus one row height per song
        int dpth = context.getResources().getDimensionPixelOffset(R.dimen.p50);
        int dpt = context.getResources().getDimensionPixelOffset(R.dimen.p70);
        if (mPrograms != null) {
            // For example, if p50 resolves to 150 px and p70 to 210 px, three songs give 150 + 3 ×
            // 210 = 780 px for limitHeight.
            dpth = dpth + dpt * mPrograms.size();
        }
        limitHeight(dpth);

        // The list sits below headlayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.headlayout);
        mListView.setLayoutParams(layoutParams);


        // With no songs, or no current song in MyApp.currentSong, there is nothing to scroll to.
        if(mPrograms == null || mPrograms.isEmpty() || MyApp.currentSong == null)
        {
            return;
        }

        // Stays 0 when MyApp.currentSong is not in the list, so the list shows from the top.
        int p = 0;
        // Matches by id and stops at the first hit; with the current song at index 4 the list
        // scrolls to row 4.
        for(int i = 0; i < mPrograms.size(); i++){
            if(mPrograms.get(i).getId().equals(MyApp.currentSong.getId()))
            {
                p = i;
                break;
            }
        }

        mListView.scrollToPosition(p);
    }

    /**
     * Row adapter over mPrograms; each row's look comes from the dialog's itemView, based on cSong
     * and cState.
     */
    class MusicListAdapter extends BaseQuickAdapter<SongBean, BaseViewHolder> {

        public Context mContext;
        ArrayList<SongBean> beans;

        public MusicListAdapter(Context context) {
            super(R.layout.item_music);
            this.mContext = context;
        }

        public void notifyDataSetChanged(ArrayList<SongBean> beans){
            this.beans = beans;
            super.notifyDataSetChanged();
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, final SongBean songBean) {

            helper.setText(R.id.duration, songBean.getDuration());

            TagTitleView titleView = (TagTitleView)helper.getView(R.id.title);
            TextView playImg = (TextView)helper.getView(R.id.playimg);
            TextView durationView = (TextView)helper.getView(R.id.duration);
            LinearLayout itemLayout = (LinearLayout)helper.getView(R.id.item_music);


            titleView.setText(songBean.getTitle());
            titleView.setTagUrl(songBean.getGoods_tags());
            durationView.setText(songBean.getDuration());

            itemView(titleView,playImg,durationView,songBean);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing changes unless onFree is called; updateSong runs first, so the row
                    // is current before the service is asked to play.
                    MusicPlayHelper.checkFreeSong(context, songBean.getId(), new FreeSongCallback(context, songBean.getId()) {
                        @Override
                        public void onFree(boolean becauseDownloaded) {
                            updateSong(songBean);
                            MusicService.sendPlaySong(context,songBean);
                        }
                    });
                }
            });
        }
    }


    /**
     * Returns the index of the first song whose id equals program's id, or -1 for a null program,
     * a null list or no match.
     */
    public int position(SongBean program){
        if(program == null  || mPrograms == null)
        {
            return -1;
        }

        for(int i = 0;i<  mPrograms.size();i++){
            if(mPrograms.get(i).getId().equals(program.getId()))
            {
                return i;
            }

        }

        return -1;
    }

    /**
     * cState is updated before super.show, so rows bound on the first show already use it.
     * super.show also creates the view on the first call, which makes mAdapter ready for
     * updateSong. A redraw for the state alone happens only when the state changed; a new song is
     * redrawn by updateSong.
     */
    public void show(SongBean cProgram, boolean state) {
        boolean stateChanged = state != cState;
        cState = state;
        super.show();

        updateSong(cProgram);
        if (stateChanged) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateSong(SongBean song) {

        // song must not be null, since its id is read. The rows are redrawn only when the id
        // differs from cSong's, so passing the same song again does nothing.
        if(cSong == null || !song.getId().equals(cSong.getId()))
        {
            pSong = cSong;
            cSong = song;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateState(boolean state) {

        // Notifies before cState is stored; RecyclerView rebinds the rows on its next layout pass,
        // which reads the new value.
        if(state != cState)
        {
            mAdapter.notifyDataSetChanged(mPrograms);
        }
        cState = state;

    }


    public void itemView(TagTitleView titleView, TextView playImg, TextView durationView, SongBean program) {
        // Picks the row state: the current song while playing gives STATE_PLAYING, the current
        // song while paused gives STATE_PLAYPAUSE, and any other song gives STATE_UNPLAY.
        if (cSong != null && cSong.getId().equals(program.getId())) {
            if (cState) {
                itemView(titleView,playImg,durationView,STATE_PLAYING);
            } else {
                itemView(titleView,playImg,durationView,STATE_PLAYPAUSE);
            }
        } else {
            itemView(titleView,playImg,durationView,STATE_UNPLAY);
        }
    }

    /**
     * Applies one of the STATE_ constants to a row's views; any other value leaves the views as
     * they are.
     */
    public void itemView(TagTitleView titleView, TextView playImg, TextView durationView, int state) {
        switch (state) {
            case STATE_PLAYING:
                playImg.setBackgroundResource(R.drawable.mr);
                // The cast requires drawable mr to be an AnimationDrawable; calling stop and then
                // start restarts its frames from the beginning on each bind.
                AnimationDrawable animationDrawable = (AnimationDrawable)playImg.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.start();
                }
                playImg.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
                titleView.setTextColor(Color.parseColor("#CC3729"));
                break;
            case STATE_PLAYPAUSE:
                playImg.setBackgroundResource(R.drawable.m1);
                playImg.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.GONE);
                titleView.setTextColor(Color.parseColor("#666666"));
                break;
            // Rows that are not current hide the play indicator and show the duration in its
            // place.
            case STATE_UNPLAY:
                playImg.setBackgroundResource(R.color.translate);
                playImg.setVisibility(View.GONE);
                durationView.setVisibility(View.VISIBLE);
                titleView.setTextColor(Color.parseColor("#666666"));
                break;
        }
    }
}
