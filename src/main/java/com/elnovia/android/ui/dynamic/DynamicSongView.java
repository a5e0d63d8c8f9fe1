/*
 * Renders one song entry of a dynamic feed: cover, a faded copy of the cover behind it, type
 * label, title, description and a play/pause control. setData binds an ObjectBean and must run
 * before taps do anything, since both click handlers ignore input while data is null. Tapping the
 * cover either pauses the song if it is the one playing or asks MusicPlayHelper to play it. A
 * java.util.Timer then polls the shared MyApp.isPlaying and MyApp.currentSong every loading_delay
 * ms. Timer tasks run off the UI thread, so they only post messages to mHandler, which swaps the
 * spinner and the play/pause icon; loadingtimer holds the view's one live polling timer.
 */
package com.elnovia.android.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.bean.gson.dynamic.ObjectBean;
import com.elnovia.android.helper.format.DynamicTypeFormatter;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.support.util.DrawableUtils;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.moudle.music.callback.FreeSongCallback;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.util.Timer;
import java.util.TimerTask;

public class DynamicSongView extends LinearLayout {

    public Activity context;
    public View bglayout;
    public SelectableRoundedImageView thumb,bg_thumb;
    public TextView title;
    public TextView des;
    public TextView tip;
    public View thumblayout;
    public ImageView icon_state;
    /////////////////////////////////

    private ObjectBean data;


    /**
     * The context is cast to Activity, so building this view from any other Context, such as an
     * application context, throws ClassCastException. The layout is inflated without a parent and
     * then added as a child of this LinearLayout.
     */
    public DynamicSongView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = (Activity) context;
        LayoutInflater inflater=LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dynamic_song, null);
        initView(v);
        this.addView(v);
    }

    private void initView(final View view) {
        thumb = view.findViewById(R.id.thumb);
        icon_state = view.findViewById(R.id.icon_state);
        title = view.findViewById(R.id.title);
        des = view.findViewById(R.id.des);
        tip = view.findViewById(R.id.tip);
        bg_thumb = view.findViewById(R.id.bg_thumb);
        bglayout = view.findViewById(R.id.bglayout);
        loadingView =view.findViewById(R.id.icon_load);
        thumblayout = view.findViewById(R.id.thumblayout);
        thumblayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    // The pause branch is taken only when the global player is playing and its
                    // current song has this item's id; in every other case, including a different
                    // song playing or nothing playing, the tap starts this item.
                    if (MyApp.isPlaying && MyApp.currentSong != null && data.getId().equals(MyApp.currentSong.getId())) {
                        MusicService.pausePlayback(context);
                        // Restarting cancels any earlier poll on this view before message 1 shows
                        // the spinner.
                        final Timer timer = restartLoadingTimer();
                        mHandler.sendEmptyMessage(1);
                        // The first run is immediate, then one every 200 ms; this poll has no
                        // limit and ends only once MyApp.isPlaying turns false, when message 0
                        // redraws the icon from the current state.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                if (MyApp.isPlaying) { //播放中
                                    return;
                                }

                                mHandler.sendEmptyMessage(0);
                                stopLoadingTimer(timer);

                            }
                        }, 0, loading_delay);


                    } else {
                        // The poll begins only in onFree, after super.onFree has run, so no
                        // spinner appears unless the callback reaches that path.
                        MusicPlayHelper.playSong(context, data.getId(), new FreeSongCallback(context, data.getId(), false) {
                            @Override
                            public void onFree(boolean isdownload) {
                                super.onFree(isdownload);
                                //开始执行加载状态的定时器
                                final Timer timer = restartLoadingTimer();
                                mHandler.sendEmptyMessage(1);
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    // Worked count: runs fire at 0, 200, 400 ms and so on; the
                                    // check decrements before comparing, so polls reaches -1 on
                                    // the 51st run, at 50 × 200 = 10000 ms.
                                    int polls = loading_polls;

                                    @Override
                                    public void run() {
                                        // This poll stops once this song is reported as playing,
                                        // the view is bound to another item, or loading_polls polls
                                        // have passed, as a song that fails to load never plays;
                                        // until then the spinner stays and polling goes on.
                                        if (!songId.equals(data.getId()) || --polls < 0) {
                                            mHandler.sendEmptyMessage(0);
                                            stopLoadingTimer(timer);
                                            return;
                                        }
                                        // On success, message 0 restores the icon, which then
                                        // shows the pause image because the handler repeats this
                                        // same play check.
                                        if (MyApp.isPlaying && MyApp.currentSong != null && data.getId().equals(MyApp.currentSong.getId())) { //播放中
                                            mHandler.sendEmptyMessage(0);
                                            stopLoadingTimer(timer);
                                        }

                                    }
                                }, 0, loading_delay);


                            }
                        });
                    }


                }
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    ContentNavigator.openDetail(context, data.getModelid(), data.getTitle(), data.getId());
                }
            }
        });
    }


    private Timer loadingtimer;

    /**
     * Synchronized with stopLoadingTimer because the UI thread starts timers while timer threads
     * stop them; cancelling the old timer keeps two polls from fighting over the spinner.
     */
    private synchronized Timer restartLoadingTimer() {
        if (loadingtimer != null) {
            loadingtimer.cancel();
        }
        loadingtimer = new Timer();
        return loadingtimer;
    }

    /**
     * The field is cleared only if it still holds this timer, so a stale poll finishing late
     * cannot drop the reference to a newer one, which setData relies on to tell whether a load is
     * in progress.
     */
    private synchronized void stopLoadingTimer(Timer timer) {
        timer.cancel();
        if (loadingtimer == timer) {
            loadingtimer = null;
        }
    }
    private static final int loading_delay = 200;//loading 图片时间
    /**
     * Polls before the play poll gives up on a song that does not start: 10 s, past the player's
     * 8 s load timeout.
     */
    private static final int loading_polls = 50;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so messages
     * posted from timer threads are handled there, where views may be touched. What 1 shows the
     * spinner; any other value hides it and shows the play or pause image for data's current
     * state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    {
                        loadingView.setVisibility(View.VISIBLE);
                        icon_state.setVisibility(View.GONE);
                        break;
                    }

                default:
                    {
                        loadingView.setVisibility(View.GONE);
                        ImageView playbutton = icon_state;
                        boolean isPlaying = false;
                                // data is non-null here because messages are only sent from click
                                // paths that checked it.
                                if (MyApp.isPlaying && MyApp.currentSong != null && data.getId().equals(MyApp.currentSong.getId())) {
                                    isPlaying = true;
                                }
                        playbutton.setImageResource(isPlaying ? R.drawable.d_song_pause : R.drawable.d_song);
                        icon_state.setVisibility(View.VISIBLE);

                        break;
                    }
            }
        }
    };
    private ProgressBar loadingView ;

    /**
     * data must not be null; its model id, description, id and thumb are read straight away.
     */
    public void setData(final ObjectBean data) {
        this.data = data;


        tip.setText(DynamicTypeFormatter.getTypeName(data.getModelid()));

        if (CommonUtils.isNotEmpty(data.getDescription())) {
            des.setText(data.getDescription());
            des.setVisibility(View.VISIBLE);
        } else {
            des.setVisibility(View.GONE);
        }

        // While a poll timer is live the spinner is left as it is and the poll decides when to
        // hide it; otherwise the view is reset to show the icon.
        if (loadingtimer==null) {
            loadingView.setVisibility(View.GONE);
            icon_state.setVisibility(View.VISIBLE);
        }


        boolean isPlaying = false;
        // The icon is picked at bind time from the same global check the handler uses, so a view
        // bound to the playing song shows pause at once.
        if (MyApp.isPlaying && MyApp.currentSong != null && data.getId().equals(MyApp.currentSong.getId())) {
            isPlaying = true;
        }
        icon_state.setImageResource(isPlaying ? R.drawable.d_song_pause : R.drawable.d_song);


        // 配图
        String thumb = data.getThumb();
        // An item without its own thumb falls back to the thumb of the object from getBelong, if
        // there is one; the result may still be empty.
        if (!CommonUtils.isNotEmpty(thumb)) {
            if (data.getBelong() != null) {
                thumb = data.getBelong().getThumb();
            }
        }
        bg_thumb.setScaleType(ImageView.ScaleType.MATRIX);
        // The foreground cover goes through ImageLoader with the square placeholder, while the
        // faded background is loaded separately with Glide.
        ImageLoader.load(context, thumb, this.thumb, R.drawable.default_squre, null);
        if (CommonUtils.isNotEmpty(thumb)) {
            Glide.with(context)
                    .load(thumb)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Glide may deliver after the view has been rebound; comparing the
                            // captured data with the current field by reference drops such late
                            // images, so another item's cover never appears.
                            if (data != DynamicSongView.this.data) {
                                return;
                            }
                            DrawableUtils.applyDrawable(bg_thumb,resource);
                        }
                    });
        } else {
            // 图片为空
            DrawableUtils.applyDrawable(bg_thumb,ContextCompat.getDrawable(context, R.drawable.default_squre));
        }
        // The background is drawn at 20 % opacity behind the foreground content.
        bg_thumb.setAlpha(.2f);

        // 设置标题
        TextStyleUtils.setTitle(context, tip, title, data.getTitle());

    }



}
