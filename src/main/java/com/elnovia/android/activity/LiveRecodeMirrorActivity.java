/*
 * Casts a recorded live class to a TV and turns the phone into a remote with a seek bar, quality
 * picker and status text. onCreate reads the recording id and starts two requests: loadLiveInfo
 * picks the video id and mode, and loadRecodeList builds the whiteboard's timeline. When the
 * LivePlayer reports its qualities, restorePosition casts from the saved play-history position.
 * Cast events come back as Messages to PlayerMessageHandler, which moves the seek bar, switches
 * status text and the isPlaying/isStopped flags, saves progress, and in live mode keeps the
 * whiteboard in step. Positions are kept in seconds, but the whiteboard is given milliseconds.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.live.LiveClassBean;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.recode.RecodeBean;
import com.elnovia.android.bean.gson.live.recode.RecodeTaskBean;
import com.elnovia.android.bean.gson.live.recode.RecodeVideoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.LiveRecodeMirrorBinding;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.module.live.LivePlayer;
import com.elnovia.android.module.live.WhiteboardPlayer;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.module.tv.MirrorCast;
import com.elnovia.android.ui.self.dialog.LiveIntroDialog;
import com.elnovia.android.ui.self.dialog.MirrorDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LiveRecodeMirrorActivity extends ImmesionTransActivity {
    public LiveRecodeMirrorBinding binding;

    private LivePlayer player;
    private LiveIntroDialog introDialog;
    private PlayerMessageHandler messageHandler;
    private WhiteboardPlayer whiteboard;
    private String recodeId,videoId;
    /**
     * isStopped starts true so resumePlayback can cast before any event arrives; isSyncStarted
     * makes the handler restart the whiteboard only once per play run.
     */
    private boolean isPlaying,isContinuePlay,isStopped=true,isSyncStarted=false;
    private LiveClassDataBean recodeData;
    /**
     * Set from the recording's mode in loadLiveInfo; it picks which status and failure views the
     * handler drives and whether the whiteboard follows the TV.
     */
    private boolean isLiveMode=false;
    /**
     * Set by the player's quality list or by the user's pick; restorePosition does nothing while
     * this is null, so no cast happens before a quality is known.
     */
    private TCVideoQulity currentQuality;
    /**
     * Holds only videos of type 2, in timeline order with play times already offset;
     * loadRecodeList refills it and hands it to the whiteboard.
     */
    ArrayList<RecodeVideoBean> videoList=new ArrayList<>();
    /**
     * Starts true, so the first courseware tap opens the intro dialog directly; only a failed
     * courseware check sets it false, which makes the next tap ask the server first.
     */
    private boolean isIntroAvailable=true;
    private TCPointSeekBar.OnSeekBarChangeListener seekBarListener=new TCPointSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(TCPointSeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(TCPointSeekBar seekBar) {

            // Progress is in seconds, because the handler sets the bar's max and progress from the
            // TV's Duration and Position.
            int pos=seekBar.getProgress();

            // The whiteboard takes milliseconds, so 90 on the bar becomes 90000. The TV takes
            // seconds.
            whiteboard.seekTo(pos * 1000);
            MirrorCast.seekTo(pos);

        }
        @Override
        public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {

            // formatTime is given milliseconds here, so a progress of 75 is shown from 75000.
            binding.currentTimeText.setText(CommonUtils.formatTime(progress * 1000));

            // Only drags change position; programmatic updates come from the progress event, which
            // sets position itself after comparing it.
            if(fromUser) {
                position=progress;
            }

        }
    };

    /**
     * Playback position in seconds, shared by the seek bar, the handler, resumePlayback and
     * restorePosition.
     */
    long position=0;
    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static void start(Context context,String recodeId,boolean isContinuePlay) {

        Intent intent = new Intent(context, LiveRecodeMirrorActivity.class);
        intent.putExtra("RecodeId", recodeId);
        intent.putExtra("IsContinuePlay", isContinuePlay);

        context.startActivity(intent);

    }


    private LivePlayer.PlayerListener playerListener=new LivePlayer.PlayerListener() {
        @Override
        public void onMessage(String msg) {
            // The toast is posted to the UI thread, so it works whatever thread the player reports
            // from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(context,msg);
                }
            });

        }

        @Override
        public void onQualityList(TCVideoQulity qulity, ArrayList<TCVideoQulity> qulityList) {

            currentQuality=qulity;

            binding.qualityView.setVideoQualityList(qulityList);

            // Marks the entry whose name matches the current quality. Null items or names are
            // skipped; if nothing matches, no default is selected.
            for(int i = 0; i< qulityList.size(); ++i) {
                TCVideoQulity item = qulityList.get(i);

                if (item == null || item.name == null) continue;

                if (item.name.equals(currentQuality.name)) {
                    binding.qualityView.setDefaultSelectedQuality(i);
                    break;
                }
            }

            // Each new quality list triggers a fresh cast from the saved position.
            restorePosition();
        }
    };

    public TCVodQualityView.QualityListener qualityListener=new TCVodQualityView.QualityListener() {
        @Override
        public void onUnbuyHD() {

        }

        @Override
        public void onQualitySelect(TCVideoQulity quality) {

            // Hides the picker and recasts in the chosen quality, starting from the position in
            // play history.
            binding.qualityView.setVisibility(View.GONE);
            currentQuality=quality;

            restorePosition();

        }

    };

    public WhiteboardPlayer.WhiteboardListener whiteboardListener=new WhiteboardPlayer.WhiteboardListener() {
        @Override
        public void onPlayFinish() {

        }

        @Override
        public void onCheck(boolean isLimit) {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, so it comes before super.onCreate
        // and the data binding.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        binding=DataBindingUtil.setContentView(this,R.layout.activity_live_recode_mirror);
        binding.setActivity(this);
        binding.setIsLive(false);
        player=new LivePlayer(context);
        messageHandler=new PlayerMessageHandler();

        recodeId=getIntent().getStringExtra("RecodeId");
        isContinuePlay=getIntent().getBooleanExtra("IsContinuePlay",false);
        // Play history stays switched off while this screen is open; onDestroy switches it back
        // on.
        PlayHistoryManager.setEnabled(false);

        binding.seekBar.setOnSeekBarChangeListener(seekBarListener);

        player.setPlayerListener(playerListener);
        binding.qualityView.setCallback(qualityListener);

        // The whiteboard is created before the loads start, because loadRecodeList's callback
        // hands it the video list.
        whiteboard=new WhiteboardPlayer("白板集：",binding.whiteboardView,whiteboardListener);

        // The two requests run independently. Nothing is cast until playerListener reports a
        // quality.
        loadLiveInfo();
        loadRecodeList();

        registerNetworkReceiver();

    }


    /**
     * Created in onCreate with no Looper argument, so it is bound to the main thread's looper and
     * may touch views directly.
     */
    class PlayerMessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Every event first hides the failure layout and shows the status text, so a failure
            // notice clears on the next event. Case 9 shows it again through showCastFailed.
            if (isLiveMode) {
                binding.liveFailLayout.setVisibility(View.GONE);
                binding.liveStatusText.setVisibility(View.VISIBLE);
            } else {
                binding.recodeFailLayout.setVisibility(View.GONE);
                binding.recodeStatusText.setVisibility(View.VISIBLE);
            }

            // arg1 carries the cast player's event code
            switch (msg.arg1) {
                // Event 1 shows the casting status. In live mode the whiteboard is told the
                // position in milliseconds, e.g. position 90 gives 90000.
                case 1:

                    if (isLiveMode) {
                        binding.liveStatusText.setText("投屏中...");
                    } else {
                        binding.recodeStatusText.setText("投屏中...");
                    }

                    if (isLiveMode) {
                        int pos = (int) (position * 1000);

                        whiteboard.syncLoadState(false, pos);

                        whiteboard.seekTo(pos);
                    }


                    break;

                // Event 2 means playing: flags, pause icon and status are set, and any failure
                // icon is removed from the fail text.
                case 2:

                    isPlaying = true;
                    isStopped = false;

                    binding.playStateIcon.setImageResource(R.drawable.icon_tv_pause);

                    if (isLiveMode) {
                        binding.liveStatusText.setText("正在播放");
                        binding.liveFailText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        binding.recodeStatusText.setText("正在播放");
                        binding.recodeFailText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }

                    if (isLiveMode) {
                        int pos = (int) (position * 1000);

                        whiteboard.syncLoadState(true, pos);

                        // The whiteboard is restarted only on the first play event of a run;
                        // resumePlayback clears the flag for the next run.
                        if (!isSyncStarted) {
                            whiteboard.restart();
                            isSyncStarted = true;
                        }
                    }

                    break;

                // Event 11 carries a HashMap with "Duration" and "Position" in seconds; the casts
                // to long need both to be Long values.
                case 11:

                    HashMap evtObj = (HashMap) msg.obj;

                    long totalTime = (long) evtObj.get("Duration");

                    long progress = (long) evtObj.get("Position");

                    LogUtils.debug("投屏进度", "播放进度：" + progress + ",总进度：" + totalTime);

                    binding.seekBar.setMax((int) totalTime);

                    binding.seekBar.setProgress((int) progress);

                    binding.currentTimeText.setText(CommonUtils.formatTime((int) (1000L * progress)));

                    binding.totalTimeText.setText(CommonUtils.formatTime((int) totalTime * 1000));

                    // A changed position means the TV is advancing, so the state is forced to
                    // playing even if event 2 never arrived. The progress is saved when a video id
                    // is known. An unchanged position leaves the state as it was.
                    if (position != progress) {

                        binding.playStateIcon.setImageResource(R.drawable.icon_tv_pause);

                        if (isLiveMode) {
                            binding.liveStatusText.setText("正在播放");
                        } else {
                            binding.recodeStatusText.setText("正在播放");
                        }

                        isPlaying = true;
                        isStopped = false;

                        if (videoId != null)
                            PlayHistoryManager.savePosition(activity, videoId, (int) progress, (int) totalTime);
                    }

                    // Keeps position equal to the TV's last reported second, which seekBarListener
                    // and restorePosition build on.
                    position = progress;

                    break;

                case 4:

                    // Stopped, unlike paused (case 3), lets resumePlayback cast again.
                    isPlaying = false;
                    isStopped = true;

                    binding.playStateIcon.setImageResource(R.drawable.icon_tv_refresh);

                    if (isLiveMode) whiteboard.pause();

                    break;

                // Event 3 is a pause: isStopped is left as it was, so resumePlayback does nothing
                // after a pause.
                case 3:
                    binding.playStateIcon.setImageResource(R.drawable.icon_tv_play);

                    isPlaying = false;

                    if (isLiveMode) whiteboard.pause();

                    break;

                // Event 9 is an error, with the code in arg2 and the event in what; onPlayerError
                // uses only the code.
                case 9:
                    onPlayerError(msg.arg2, msg.what);
                    break;
            }

        }
    };

    /**
     * Logs the code and then shows the same failure state for every error code.
     */
    private void onPlayerError(int code, int event) {

        LogUtils.error("乐播云错误事件回调", "发生错误，错误代码：" + code);

        showCastFailed();

    }

    /**
     * Sets isStopped so that resumePlayback will cast again.
     */
    private void showCastFailed() {

        isPlaying = false;
        isStopped = true;

        binding.playStateIcon.setImageResource(R.drawable.icon_tv_refresh);

        // Only the recording layout gets the warning icon; event 2 clears it from both fail texts.
        if (isLiveMode) {
            binding.liveFailText.setText("投屏失败");
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.icon_warning_r);
            binding.recodeFailText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            binding.recodeFailText.setText("投屏失败");
        }

        if (isLiveMode) {
            binding.liveStatusText.setVisibility(View.GONE);
            binding.liveFailLayout.setVisibility(View.VISIBLE);
        } else {
            binding.recodeStatusText.setVisibility(View.GONE);
            binding.recodeFailLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the class details with the recording id appended as a query parameter. The response
     * is used only when error is "0" and data is present.
     */
    private void loadLiveInfo() {
        String url= ApiUrls.buildUrl(activity,ApiUrls.recodeInfoUrl())+"&id="+recodeId;

        LogUtils.info("url:"+url);

        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);

                LiveClassBean liveClassBean=new Gson().fromJson(result, LiveClassBean.class);

                if(liveClassBean!=null&&liveClassBean.getError().equals("0")&&liveClassBean.getData()!=null) {

                    recodeData=liveClassBean.getData();

                    if(CommonUtils.isNotEmpty(recodeData.getVideoid())) {

                        // The video id field may hold a comma-separated list; the last entry is
                        // used, e.g. "a,b,c" gives "c", and a single value is used as is.
                        String[] tmpList = recodeData.getVideoid().split(",");

                        if (tmpList.length > 1) {
                            videoId = tmpList[tmpList.length - 1];
                        } else {
                            videoId = tmpList[0];
                        }

                    }else{
                        // An empty video id only brings up the failure toast. The rest of the
                        // block still runs and videoId keeps its earlier value.
                        onFailure(new Exception("暂无视频信息"));
                    }

                    // isBought is always true here, so the quality view treats every quality as
                    // bought.
                    boolean isBought=true;

                    binding.qualityView.setBought(isBought);

                    binding.titleText.setText(recodeData.getTitle());

                    player.setVideoId(videoId);

                    // Mode "0" selects live mode, which changes the bound layout and the handler's
                    // behaviour.
                    isLiveMode=recodeData.getMode().equals("0");

                    binding.setIsLive(isLiveMode);

                    binding.liveInfoView.setData("2", 0, recodeId, recodeData.getAdmin_uid(), recodeData.getTeacher_uid(), recodeData.getWelfare_title(), recodeData.getGoods_recommend_count(), recodeData.getStart_timestamp(), true);

                    // The goods button appears only when the recommend count is above zero; the
                    // courseware button appears only for non-blank courseware text.
                    binding.goodsButton.setVisibility(recodeData.getGoods_recommend_count()>0?View.VISIBLE:View.GONE);

                    if(recodeData.getCourseware()!=null&&recodeData.getCourseware().trim().length()>0) {
                        binding.coursewareButton.setVisibility(View.VISIBLE);
                    }else {
                        binding.coursewareButton.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(context,"直播回放信息加载失败");
            }
        });
    }

    /**
     * Builds one timeline across all segments. Tasks are sorted by start time, and each video's
     * play time is shifted by the total time of the earlier tasks that have videos. For example,
     * with a first task of 600 total, a 30 in the second task becomes 630. Only videos of type 2
     * are kept.
     */
    private void loadRecodeList() {

        String url = ApiUrls.buildUrl(activity, ApiUrls.recodeListUrl()) + "&id=" + recodeId;

        LogUtils.info("url:" + url);

        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {

                RecodeBean data = new Gson().fromJson(result, RecodeBean.class);
                if (data != null && "0".equals(data.getError())) {

                    final ArrayList<RecodeTaskBean> list = data.getData();
                    if (list == null || list.size() == 0) return;

                    videoList.clear();
                    ArrayList<RecodeTaskBean> sorted = new ArrayList<>(list);


                    Collections.sort(sorted, new Comparator<RecodeTaskBean>() {
                        @Override
                        public int compare(RecodeTaskBean v1, RecodeTaskBean v2) {
                            // Start times are compared as strings, and a null start time sorts
                            // first.
                            if (v1.getStart_time() == null) {
                                return -1;
                            } else if (v2.getStart_time() == null) {
                                return 1;
                            } else {
                                return v1.getStart_time().compareTo(v2.getStart_time());
                            }
                        }
                    });
                    ArrayList<RecodeVideoBean> arrDest = new ArrayList<>();
                    long offsetTemp = 0;
                    for (RecodeTaskBean item : sorted) {
                        final ArrayList<RecodeVideoBean> it = item.getVideo_info();
                        if (it == null || it.size() <= 0) continue;
                        for (RecodeVideoBean videoItem : it) {
                            // This rewrites the play time on the response's own beans, so the
                            // offset is part of each stored value.
                            videoItem.setVideo_play_time(String.valueOf(CommonUtils.parseLong(videoItem.getVideo_play_time()) + offsetTemp));
                        }
                        ArrayList<RecodeVideoBean> s = new ArrayList<>(it);

                        Collections.sort(s, new Comparator<RecodeVideoBean>() {
                            @Override
                            public int compare(RecodeVideoBean v1, RecodeVideoBean v2) {
                                if (v1.getVideo_play_time() == null) {
                                    return -1;
                                } else if (v2.getVideo_play_time() == null) {
                                    return 1;
                                } else {
                                    // Play times are compared by their parsed long values, and the
                                    // difference is cast to int.
                                    return (int) (CommonUtils.parseLong(v1.getVideo_play_time()) - CommonUtils.parseLong(v2.getVideo_play_time()));
                                }
                            }
                        });

                        arrDest.addAll(s);
                        // The offset grows only for tasks that have videos, because tasks without
                        // any are skipped by the continue above.
                        offsetTemp += CommonUtils.parseLong(item.getTotal_time());
                    }
                    if (arrDest.size() <= 0) return;
                    for (RecodeVideoBean videoItemDest : arrDest) {
                        if (videoItemDest.getVideo_type() == 2) {
                            videoList.add(videoItemDest);
                        }
                    }

                    // A new list resets the position to the start of the timeline.
                    position=0;

                    if(videoList.size()>0) {
                        whiteboard.setVideoList(videoList);
                    }

                }

            }

            // A failed list load is ignored, so the whiteboard keeps whatever list it had before.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }


    /**
     * Non-null only while the exit dialog is showing, which makes confirmExitRoom work as a
     * toggle.
     */
    MirrorDialog exitDialog =null;

    /**
     * A second back press while the dialog is open dismisses it rather than opening another one.
     */
    public void confirmExitRoom() {

        if(exitDialog !=null) {
            exitDialog.dismiss();
            exitDialog =null;
        }else {
            exitDialog =new MirrorDialog(this, "是否退出直播间？", new MirrorDialog.OnAskListener() {
                @Override
                public void onCancle() {
                    exitDialog =null;
                }

                @Override
                public void onSure() {
                    // Confirming also finishes every open LiveRecode1HalfActivity before closing
                    // this screen.
                    ActivityStack.finishAllOf(LiveRecode1HalfActivity.class);
                    finish();
                }
            });

            exitDialog.show();
        }

    }

    public void onPlayerStateUpdate() {
    }

    /**
     * The volume keys are consumed so they have no effect here, and back opens the exit
     * confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;

            case KeyEvent.KEYCODE_BACK:
                confirmExitRoom();
                return true;

            default:return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * Acts only when CommonUtils.isLoggedIn returns false, and needs recodeData from loadLiveInfo.
     * Any earlier intro dialog is dismissed before a new one opens.
     */
    public void showCourseware() {
        if(!CommonUtils.isLoggedIn()) {
            if(isIntroAvailable) {
                if(introDialog !=null) {
                    introDialog.dismiss();
                    introDialog =null;
                }

                introDialog =new LiveIntroDialog(activity);
                introDialog.show(recodeData.getId());
            }else {
                //判断课件是否可用
                String url=ApiUrls.buildUrl(activity,ApiUrls.coursewareUrl())+"&id="+recodeData.getId();

                LogUtils.info("url:"+url);

                OkgoUtils.requestGet(activity, url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String result) throws Exception {

                        LogUtils.info("result:"+result);

                        ResultBean resultBean=new Gson().fromJson(result,ResultBean.class);
                        // Error "0" means courseware exists and opens the intro dialog. Any other
                        // value records it as unavailable, so later taps ask again.
                        if(("0".equals(resultBean.getError()))) {

                            isIntroAvailable =true;

                            if(introDialog !=null) {
                                introDialog.dismiss();
                                introDialog =null;
                            }

                            introDialog =new LiveIntroDialog(activity);
                            introDialog.show(recodeData.getId());
                        }else {
                            isIntroAvailable =false;

                            CommonUtils.showToast(activity,"暂无课件");
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.error("课件请求失败", "" + e);
                        CommonUtils.showToast(activity,"加载失败");
                    }
                }, CacheMode.NO_CACHE,null);

            }
        }

    }

    /**
     * Confirming only finishes this activity; cleanup of the cast happens in onDestroy.
     */
    public void confirmStopCast() {
        MirrorDialog dialog = new MirrorDialog(activity, "你正在进行投屏,是否确认退出？", "确定", new MirrorDialog.OnAskListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onSure() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Only acts after a stop or failure. It rewinds to zero, or for a known video to where play
     * history has it (zero after it ended), and re-arms the whiteboard sync for the next play
     * event.
     */
    public void resumePlayback() {
        if(isStopped) {
            position=0;
            isSyncStarted=false;
            binding.seekBar.setProgress(0);
            restorePosition();
        }
    }

    /**
     * Both connectivity changes and the app's "UPDATE_NETLIMIT" broadcast make the whiteboard
     * recheck the network, but only in live mode.
     */
    BroadcastReceiver networkReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "UPDATE_NETLIMIT":
                    if(isLiveMode)whiteboard.checkNetwork();

                    break;
            }
        }
    };


    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("UPDATE_NETLIMIT");
        registerReceiver(networkReceiver, filter);

    }

    public void openRecommendProducts() {
        RecommendProductListActivity.start(((BaseActivity)context),recodeData.getId(),0,recodeData.getWelfare_title(),"4");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result for request 220 that carries data recasts from the saved position.
        if (requestCode == 220) {
            if (data != null) restorePosition();
        }

    }

    /**
     * The top bar's visibility decides the new state, and the bottom bar always follows it.
     */
    public void toggleControls() {

        if (binding.topBar.getVisibility() == View.VISIBLE) {
            binding.topBar.setVisibility(View.GONE);
            binding.bottomBar.setVisibility(View.GONE);
        } else {
            binding.topBar.setVisibility(View.VISIBLE);
            binding.bottomBar.setVisibility(View.VISIBLE);
        }

    }

    public void toggleQualityView() {

        if (binding.qualityView.getVisibility() == View.VISIBLE) {
            binding.qualityView.setVisibility(View.GONE);
        } else {
            binding.qualityView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs a quality; with a video id the position comes from play history in seconds, as saved
     * by the handler. The recording is then sent to the TV from that position.
     */
    public void restorePosition() {

        // Without a video id, the current in-memory position is used as is.
        if (currentQuality == null) return;

        if (videoId != null) {
            position=PlayHistoryManager.getSavedPosition(this, videoId);
        }
        player.cast(currentQuality, (int) position, messageHandler);
    }

    /**
     * The picker is always hidden, but the bars are toggled, so hidden bars come back.
     */
    public void hideControlsAndQuality() {

        binding.qualityView.setVisibility(View.GONE);

        toggleControls();

    }

    /**
     * Has the same effect as restorePosition: a recast from the saved position once a quality is
     * known.
     */
    public void refreshPosition() {

        restorePosition();

    }

    /**
     * Switches play history back on and releases the cast for this handler. Unregistering is
     * wrapped so that an exception from it is ignored, and the whiteboard view's playback is
     * stopped last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayHistoryManager.setEnabled(true);
        LogUtils.debug("recodeplayer", "onDestroy()===============");
        MirrorCast.release(messageHandler);
        try {
            unregisterReceiver(networkReceiver);
        }catch (Exception e) {
            ;
        }

        binding.whiteboardView.stopPlayback();
    }
}
