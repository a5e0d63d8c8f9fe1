/*
 * The base bar shared by the topbars. It pads for the status bar, forces a fixed measured height,
 * shows a note icon that follows playback and turns a double tap into scroll-to-top. The
 * constructor decides immersion, and onMeasure adds the status bar height to height when immersion
 * is on. Subclasses call initPlay with their icon and two drawables, and play and stop then swap
 * between the animated and the still image. A tap on the icon goes to OnMusicClickListener when
 * one is set and otherwise to doPlay.
 */
package com.elnovia.android.ui.self.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.song.list.SongDataBean;
import com.elnovia.android.bean.gson.song.list.SonglistBean;
import com.elnovia.android.player.PlayerCache;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

/**
 * 父类,一些topbar的共用方法
 */

public class Topbar extends LinearLayout {
    private int count;//点击次数
    /**
     * This starts from getDimension truncated to int, and immersion later resets it through
     * getDimensionPixelOffset.
     */
    private int height = (int) getResources().getDimension(R.dimen.p45);
    private long firstClick;//第一次点击时的时间
    private long lastClick;//第二次点击时间
    public ImageView mMusicIcon;//音符
    OnDoubleListener mListener;//双击回调
    RecyclerView mListView;//滑动列表
    Drawable mPlayDrawable;
    Drawable musicimg;
    AnimationDrawable anim;
    OnMusicClickListener mMusicClickListener;
    private boolean isImmersion = false;//是否是沉浸式效果

    public Topbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
        // isImmersion defaults to true. The musicimg and playDrawable drawables are overwritten
        // when a subclass calls initPlay.
        isImmersion = ta.getBoolean(R.styleable.Topbar_isImmersion, true);
        musicimg = ta.getDrawable(R.styleable.Topbar_musicimg);
        mPlayDrawable = ta.getDrawable(R.styleable.Topbar_playDrawable);
        ta.recycle();
        // Immersion takes effect only on Lollipop and later, even when the attribute asks for it.
        isImmersion = isImmersion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (isImmersion) {
            // onMeasure adds the same status bar height to the measured height, so the content
            // below the padding keeps its full height.
            setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * 设置双击回调
     */
    public void setDoubleClickListener(OnDoubleListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置listview对象,以便tobar双击直接跳转
     */
    public void setListView(RecyclerView listView) {
        this.mListView = listView;
    }

    public void initPlay(ImageView music, int musicimgres, int playimgres) {
        this.mMusicIcon = music;
        mMusicIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMusicClickListener != null) {
                    mMusicClickListener.onMusicClick();
                } else {
                    doPlay();
                }
            }
        });
        // These replace any drawables that the constructor read from the musicimg and playDrawable
        // attributes.
        musicimg = getResources().getDrawable(musicimgres);
        mPlayDrawable = getResources().getDrawable(playimgres);
        if (MyApp.isPlaying) {
            play();
        } else {
            stop();
        }

    }

    public void setMusicClickListener(OnMusicClickListener lis) {
        this.mMusicClickListener = lis;
    }

    public void play() {
        if (mMusicIcon != null) {
            // A non-null anim means the animation is already running, so repeated play() calls do
            // nothing until stop() clears it. The cast requires the play drawable to be an
            // AnimationDrawable. Calling stop() before start() makes it restart from its first
            // frame.
            if (anim == null) {
                mMusicIcon.setImageDrawable(mPlayDrawable);
                anim = (AnimationDrawable) mMusicIcon.getDrawable();
                anim.stop();
                anim.start();
            }
        }

    }

    public void stop() {
        if (mMusicIcon != null) {
            if (anim != null) {
                anim.stop();
                anim = null;
            }

            mMusicIcon.setImageDrawable(musicimg);
        }
    }

    public void doPlay() {
        // There are three paths. With no current song, the bar resumes the cached playlist, or it
        // fetches a list when the cache is empty; with a current song, it opens the player screen.
        if (MyApp.currentSong == null) {
            PlayerCache player = new PlayerCache(getContext());
            SongBean s = player.getPlayingSong();
            ArrayList<SongBean> list = player.getPlayList();
            if (s != null && list != null && list.size() > 0) {
                boolean casual = player.isCasual();
                String title = player.getTitle();
                String id = player.getId();
                String thumb = player.getThumb();
                String cid = player.getExtra();
                int position = -1;
                // This finds the cached playing song in the cached list by id. If it is not found,
                // position stays -1 and nothing plays.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(s.getId())) {
                        position = i;
                        break;
                    }
                }
                if (position != -1)
                    MusicPlayHelper.play((BaseActivity) getContext(), list, position, casual, title, id, thumb, cid);

            } else {
                String url = ApiUrls.getBaseUrl() + "&modelid=20&id=268&flag=casual";
                OkgoUtils.requestGet(getContext(), url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String s) throws Exception {
                        Gson gson = new Gson();
                        SongDataBean bean = gson.fromJson(s, SongDataBean.class);
                        // Only a response whose error is "0" and whose list is non-empty starts
                        // playback, from index 0. Any other response is dropped without feedback.
                        if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            SonglistBean data = bean.getData();
                            if (data != null) {
                                ArrayList<ContentBean> list = data.getLists();
                                if (list != null && list.size() > 0) {
                                    String id = data.getId();
                                    String modelid = data.getModelid();
                                    String title = data.getTitle();
                                    String thumb = data.getThumb();
                                    // The constant-first equals keeps a null modelid from
                                    // throwing, and the casual flag is true only when modelid is
                                    // "20".
                                    MusicPlayHelper.playSongList((BaseActivity) getContext(), list, 0, ("20").equals(modelid), title, id, thumb, null);
                                }

                            }

                        }

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }, CacheMode.REQUEST_FAILED_READ_CACHE, "suibian");
            }
        } else {
            MusicShowActivity.launchMusicShow(getContext());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored, and the method returns true for every event, so the bar
        // consumes all touches.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //双击滑动到顶部
            if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
                count = 0;
            }

            count++;
            if (count == 1) {
                firstClick = System.currentTimeMillis();
            } else if (count == 2) {
                lastClick = System.currentTimeMillis();
                //两次点击小于300ms 也就是连续点击
                if (lastClick - firstClick < 300) {
                    //双击事件
                    if (mListener != null) {
                        // A set listener takes precedence over scrolling mListView to position 0.
                        mListener.onSlipeToTop();
                    } else if (mListView != null) {
                        mListView.scrollToPosition(0);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 设置是否是沉浸式效果
     */
    public void immersion(boolean isImmersion) {
        // For example, immersion(true) before Lollipop leaves this.isImmersion false but takes the
        // inner true branch, giving no padding and height p45. immersion(false) gives top padding
        // p10 and height p45 plus p10.
        if (isImmersion) {
            this.isImmersion = isImmersion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        } else {
            this.isImmersion = false;
        }

        if (this.isImmersion) {
            setPadding(0, getStatusBarHeight(), 0, 0);
            height = getResources().getDimensionPixelOffset(R.dimen.p45);
        } else {
            if (isImmersion) {
                setPadding(0, 0, 0, 0);
                height = getResources().getDimensionPixelOffset(R.dimen.p45);
            } else {
                setPadding(0, getResources().getDimensionPixelOffset(R.dimen.p10), 0, 0);
                height = getResources().getDimensionPixelOffset(R.dimen.p45)
                        + getResources().getDimensionPixelOffset(R.dimen.p10);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = height;
        // With immersion on, the bar measures at height plus the status bar height. EXACTLY then
        // makes that height win over whatever the parent offered.
        h = isImmersion ? h + getStatusBarHeight() : h;
        h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, h);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // This reads the platform's status_bar_height dimen and returns 0 when the resource is not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 双击时回调
     */
    public interface OnDoubleListener {
        /**
         * Called on a double tap instead of scrolling mListView.
         */
        void onSlipeToTop();
    }

    public interface OnMusicClickListener {
        /**
         * Called on an icon tap instead of doPlay.
         */
        void onMusicClick();
    }
}
