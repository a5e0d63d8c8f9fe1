/*
 * Shows the song currently loaded in the music box screen: its title, artist, ad, love state,
 * download state, playback speed and comment count, and routes button taps to the hosting
 * MusicShowActivity. The song arrives through setSong, but refreshSong only fills the views while
 * the fragment is resumed and the song id differs from the last one drawn, so onResume repeats the
 * call. Love state is read and changed through FollowApi with model id "21". The flag kept in
 * loved is shared by checkLoveState, toggleLove's broadcasts and handleBroadcast. EventBus
 * subscribers keep the cover in step with play state, open or sync the speed dialog, and update
 * the comment label.
 */
package com.elnovia.android.fragment.musicbox;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.SplitPosterShareActivity;
import com.elnovia.android.bean.gson.DataBean;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.song.content.MusicSpeedBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.dialog.PointDialog;
import com.elnovia.android.helper.cover.CoverImageLoader;
import com.elnovia.android.moudle.music.MusicEvent;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.ad.ContentAdView;
import com.elnovia.android.ui.self.dialog.song.MusicSpeedDialog;
import com.elnovia.android.ui.self.dialog.song.SongActionDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.event.CommentCountEvent;
import com.elnovia.android.helper.toast.IconToast;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class SongFragment extends MusicBoxBaseFragment {

    private TextView nameView, authorView, speedText, downloadText, commentText;
    private CircleImageView thumbView;
    private View loveLayout, downloadLayout, commentLayout, moreLayout, speedLayout;
    private ImageView loveImg, downloadImg, speedImg;
    private ContentAdView contentAd;
    private SongActionDialog songActionDialog;
    private MusicSpeedDialog musicSpeedDialog;
    private CoverImageLoader coverLoader;

    private SongBean song;

    /**
     * Taps are ignored unless the host is a MusicShowActivity, since the comment list and the
     * action dialog need that type. initViews attaches this listener to the love, comment, more
     * and speed layouts.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null || !(activity instanceof MusicShowActivity)) return;
            MusicShowActivity act = (MusicShowActivity) activity;
            switch (v.getId()) {
                case R.id.lovelayout:
                    toggleLove();
                    break;
                case R.id.commentlayout:
                    act.showComments();
                    break;
                case R.id.morelayout:
                    if (song != null) {
                        // Any earlier action dialog is dismissed and dropped before a new one is
                        // built, so this fragment keeps at most one open.
                        if (songActionDialog != null) {
                            songActionDialog.dismiss();
                            songActionDialog = null;
                        }

                        songActionDialog = new SongActionDialog((MusicShowActivity) activity);
                        songActionDialog.show(song);
                    }
                    break;
                case R.id.speedlayout:
                    // The speed dialog itself is opened only in musicSpeedChange, when an event
                    // with flag 1 arrives.
                    MusicPlayHelper.requestSpeedChange(activity, true);
                    break;
            }
        }
    };

    /**
     * resumed gates refreshSong. lastSongId starts null, so the first non-null song always passes
     * the id check and a repeat of the same id is skipped.
     */
    private boolean resumed = false;
    private String lastSongId = null;

    /**
     * Last play state seen in doMusic, starting as "idle"; doMusic compares each event against it
     * to detect a change.
     */
    private String musicState = "idle";

    private void updateLoveIcon() {
        // Reads the shared loved flag, so callers set loved first and then call this.
        loveImg.setImageResource(loved ? R.drawable.icon_loved_play : R.drawable.icon_love_play);
    }

    private void updateDownloadIcon() {
        // Hands the views, the current song and the two white download drawables to the helper,
        // which picks the look for this song's download state.
        DownloadStateHelper.updateDownloadView(downloadImg, downloadText, downloadLayout, activity, song, null, R.drawable.ic_download_ed_white, R.drawable.ic_download_white);
    }

    /**
     * Skipped when no user with a non-empty uid is logged in. On a reply, the first array element
     * decides the flag: "[1]" gives loved = true and "[0]" gives false. A failed request only
     * shows a toast and leaves loved as it was.
     */
    private void checkLoveState() {
        if (song != null) {
            UserBean userBean = UserManager.getUser(activity);
            if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                FollowApi.getFollowState(activity, song.getId(), "21", new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(activity, "获取曲收藏状态失败~");
                    }

                    @Override
                    public void onResponse(String str) throws Exception {
                        JSONArray array = new JSONArray(str);
                        int unFollowStatus = array.getInt(0);
                        loved = unFollowStatus == 1;

                        updateLoveIcon();
                    }
                });
            }
        }
    }

    private void refreshSong() {
        // equals is called on song.getId(), so a loaded song needs a non-null id. Example: song
        // "a" is shown, lastSongId = "a"; setSong with "a" again redraws nothing, while "b"
        // redraws and re-queries love and download state.
        if (resumed && song != null && !song.getId().equals(lastSongId)) {
            lastSongId = song.getId();
            nameView.setText(song.getTitle());
            authorView.setText("艺术家：" + (CommonUtils.isNotEmpty(song.getZhengren()) ? song.getZhengren() : "未知"));
            // The ad is only replaced when the new song has a non-empty list, so without one the
            // previous song's ad stays in place.
            if (song.getAds() != null && song.getAds().size() > 0) {
                contentAd.setData(song.getAds(), song.getAds_timeout());
            }

            checkLoveState();
            updateDownloadIcon();
        }
    }

    /**
     * True when the current song is in the user's loves. checkLoveState and handleBroadcast set
     * it, and toggleLove reads it to choose between remove and add.
     */
    boolean loved = false;

    private void initViews() {
        authorView = rootView.findViewById(R.id.author);
        nameView = rootView.findViewById(R.id.name);
        thumbView = rootView.findViewById(R.id.thumb);

        // The loader is bound to the round thumbnail view, and doMusic drives it with play-state
        // updates.
        coverLoader = new CoverImageLoader(activity, thumbView);

        loveLayout = rootView.findViewById(R.id.lovelayout);
        downloadLayout = rootView.findViewById(R.id.downloadlayout);
        commentLayout = rootView.findViewById(R.id.commentlayout);
        moreLayout = rootView.findViewById(R.id.morelayout);
        speedLayout = rootView.findViewById(R.id.speedlayout);

        loveImg = rootView.findViewById(R.id.loveimg);
        downloadImg = rootView.findViewById(R.id.downloadimg);
        speedImg = rootView.findViewById(R.id.speedimg);

        speedText = rootView.findViewById(R.id.speedtext);
        downloadText = rootView.findViewById(R.id.downloadtext);
        commentText = rootView.findViewById(R.id.commenttext);

        contentAd = rootView.findViewById(R.id.content_ad);
        contentAd.setDimensionRatio("h,1:1");
        contentAd.setType(0);

        loveLayout.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);
        speedLayout.setOnClickListener(clickListener);
    }

    public static SongFragment newInstance() {

        Bundle args = new Bundle();

        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is created again, but
        // initViews still runs each time and finds the views and sets the listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_music_box_song, container, false);
        }

        initViews();

        return rootView;
    }

    /**
     * Not logged in opens the login screen instead. The love layout is disabled until the request
     * answers, so repeated taps cannot send overlapping requests; both callbacks of each request
     * enable it again. loved is not flipped here: handleBroadcast flips it when it gets an
     * ADD_COLLECT or DELETE_COLLECT intent with this id and model "21".
     */
    public void toggleLove() {
        if (song != null) {
            String songId = song.getId();
            UserBean userBean = UserManager.getUser(activity);
            if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                loveLayout.setEnabled(false);
                if (loved) { // 取消喜欢
                    FollowApi.removeFollow(activity, songId, "21", new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            loveLayout.setEnabled(true);
                            // A failure whose message contains the cancel string shows no toast;
                            // any other failure shows one.
                            if (e.getMessage() != null && e.getMessage().contains(getString(R.string.cancle))) return;
                            CommonUtils.showToast(activity, "取消喜欢失败~");
                        }

                        @Override
                        public void onResponse(String str) throws Exception {
                            loveLayout.setEnabled(true);
                            ResultBean resultBean = new Gson().fromJson(str, ResultBean.class);
                            // Success means a non-empty error field equal to "0". Any other reply
                            // shows its msg in a toast, and a reply with no msg fails silently.
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                Intent intent = new Intent("DELETE_COLLECT");
                                intent.putExtra("id", songId);
                                intent.putExtra("modelid", "21");
                                activity.sendBroadcast(intent);
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(activity, "取消喜欢失败:" + resultBean.getMsg());
                            }
                        }
                    });
                } else {
                    FollowApi.addFollow(activity, songId, "21", new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            loveLayout.setEnabled(true);
                            CommonUtils.showToast(activity, "添加喜欢失败~");
                        }

                        @Override
                        public void onResponse(String str) throws Exception {
                            loveLayout.setEnabled(true);
                            ResultBean resultBean = new Gson().fromJson(str, ResultBean.class);
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                Intent intent = new Intent("ADD_COLLECT");
                                intent.putExtra("id", songId);
                                intent.putExtra("modelid", "21");
                                activity.sendBroadcast(intent);
                                // A points hook with a value above zero first posts a "like" share
                                // event and then schedules the points dialog with that value.
                                if (resultBean.getData() != null && resultBean.getData().getExtra_hook() != null) {
                                    final DataBean.ExtraHook extra_hook = resultBean.getData().getExtra_hook();
                                    if (extra_hook != null && extra_hook.getPoint() != null && extra_hook.getPoint().getValue() > 0) {
                                        EventBus.getDefault().post(new SplitPosterShareActivity.ShareFinishedEvent("like"));
                                        // The dialog is posted 2050 ms later rather than shown at
                                        // once, and only if the screen is still open by then.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!activity.isFinishing() && !activity.isDestroyed()) {
                                                    new PointDialog(activity, extra_hook.getPoint().getValue()).show();
                                                }
                                            }
                                        }, 2050);
                                    }
                                }
                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(activity, "添加喜欢失败:" + resultBean.getMsg());
                            }
                        }
                    });
                }
            } else {
                LoginActivityV1.start(activity);
            }
        }

    }

    @Override
    public void onPause() {
        // Cleared before super so that a setSong call while paused does not draw; onResume draws
        // it later.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Picks up any song set while the fragment was paused, since refreshSong did nothing then.
        refreshSong();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(MusicEvent songVO) {
        // The cover is updated whenever the state changes. With the same state it is updated only
        // while idle and only for a different song id. Example: idle to playing updates; playing
        // to playing does nothing; idle to idle with another id updates.
        if (!musicState.equals(songVO.getState())) {
            musicState = songVO.getState();

            coverLoader.updateState(musicState, songVO.getSongId());
        } else if (musicState.equals("idle")) { // 非播放状态切换歌曲
            if (song != null && !song.getId().equals(songVO.getSongId())) {
                coverLoader.updateState(musicState, songVO.getSongId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void musicSpeedChange(MusicSpeedBean change) { // 设置播放速度
        // Flag 1 opens the speed dialog, on API 23 and up only; flag 2 just syncs the label with
        // the current speed; any other flag means playback has not started.
        if (change.getFlag() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                musicSpeedDialog = new MusicSpeedDialog(change.getSpeed(), (MusicShowActivity) activity);
                musicSpeedDialog.setCallBack(new MusicSpeedDialog.OnSpeedChangeCallBack() {
                    @Override
                    public boolean onSpeedChange(float speed) {
                        // The label shows the plain speed text at 1 and the number otherwise, e.g.
                        // 1.5 becomes "1.5X".
                        if (speed == 1) {
                            speedText.setText("倍速");
                        } else {
                            speedText.setText(speed + "X");
                        }
                        // The chosen speed is applied to playback and confirmed in a toast;
                        // returning true accepts the choice.
                        MusicPlayHelper.setSpeed(activity, speed);
                        CommonUtils.showToast(activity, "已设置速度为:" + speed + "X");
                        return true;
                    }
                });
                musicSpeedDialog.show();
            }else {
                CommonUtils.showToast(activity,"Android 版本过低不支持变速播放");
            }
        } else if (change.getFlag() == 2) {
            float speed = change.getSpeed();
            String str = speed + "X";
            if (speed == 1) {
                speedText.setText("倍速");
            } else {
                speedText.setText(speed + "X");
            }
        } else {
            CommonUtils.showToast(activity, "尚未开始播放，请开始播放后再进行变速");
        }
    }

    @Override
    public void handleBroadcast(Intent intent) {
        switch (intent.getAction()) {
            case "LOGIN_SUCCESS":
            case "USER_EXIST":
            // These actions only cause the love state to be queried again for the current song.
            case "ADDTO_SONG":
                checkLoveState();
                break;
            // 添加了喜欢
            case "ADD_COLLECT": {
                String id = intent.getStringExtra("id");
                String modelid = intent.getStringExtra("modelid");
                if (song != null) {
                    String songId = song.getId();
                    // Only an intent with the current song's id and model "21" changes the flag,
                    // so events for other songs or models are ignored.
                    if (CommonUtils.isNotEmpty(songId) && songId.equals(id) && "21".equals(modelid)) {
                        loved = true;
                        updateLoveIcon();
                        IconToast.show(activity, R.drawable.icon_loved_my, getString(R.string.add_mysong_love));
                    }
                }
            }
            break;
            // 取消了喜欢
            case "DELETE_COLLECT": {
                String id = intent.getStringExtra("id");
                String modelid = intent.getStringExtra("modelid");
                if (song != null) {
                    String songId = song.getId();
                    if (CommonUtils.isNotEmpty(songId) && songId.equals(id) && "21".equals(modelid)) {
                        loved = false;
                        // The toast is shown before the icon is redrawn; both follow setting loved
                        // to false.
                        CommonUtils.showToast(activity, activity.getResources().getString(R.string.remove_mylove));
                        updateLoveIcon();
                    }
                }
            }
            break;

            case "DOWNLOAD_ADD":
            case "DOWNLOAD_SUCCESS":
                if (song != null) {
                    String id = intent.getStringExtra("id");
                    String modelid = intent.getStringExtra("modelid");
                    // Both extras must be present; the icon is refreshed only for the current song
                    // with model "21".
                    if (modelid != null && id != null) {
                        if (modelid.equals("21") && id.equals(song.getId())) {
                            // The icon is left as it is while the fragment is hidden.
                            if (!hidden)
                                updateDownloadIcon();
                        }
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCommentCount(CommentCountEvent event) {
        // Events with no id are dropped before the comparison with the song id.
        if (event.getId() == null) return;
        if (song != null && event.getId().equals(song.getId())) {
            if (commentText != null) {
                // A count above zero is shown in brackets, e.g. 5 gives "评论(5)"; zero or less
                // shows the bare label.
                if (event.getCount() > 0) {
                    commentText.setText("评论(" + event.getCount() + ")");
                } else {
                    commentText.setText("评论");
                }
            }
        }
    }


    @Override
    public void setSong(SongBean song) {
        // The song is stored at once even if nothing is drawn yet; refreshSong draws it now or on
        // the next onResume.
        this.song = song;

        refreshSong();
    }
}
