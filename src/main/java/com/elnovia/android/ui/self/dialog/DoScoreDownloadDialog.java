/*
 * Shows a bottom action dialog for one downloaded record, which is either a song (typeId "21") or
 * a score (any other typeId). The constructor parses the record's JSON content into a SongBean or
 * ScoreBean and keeps its id, title and related ids. onCreate inflates the layout and points every
 * action row at one shared click listener. show() sets the labels and calls related(), which asks
 * LockManager for lock states and for a count of other versions. The lock callback stores lock
 * flags and a goods map that the audio row reads later, so until it arrives that row passes an
 * unlocked flag and no product.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.module.download.DownloadStats;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.RankView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoScoreDownloadDialog extends BaseActionDialog {

    RelativeLayout downloadLayout;
    View readLayout, closeLayout, addLayout, shareLayout, audioLayout, vedioLayout, scoreLayout, deleteLayout, versionlayout, versionShadow;
    DownloadStats.DownloadRecord data;
    String title, id;
    /**
     * Set only in initData: a record whose typeId is "21" makes this false, and every other typeId
     * makes it true.
     */
    boolean isScore = true; // true 为曲谱，false 为曲子
    ImageView downloadImg, openImg;
    TextView addTitle, openText, downloadTitle, titleView;
    BaseActivity context;
    SongBean song;
    ScoreBean score;
    RankView.OnDialogListener dialogListener;
    View scoreShadow, songShadow, tvShadow;
    View rtdscoreLockView, rtdsongLockView, rtdtvLockView;
    /**
     * Each flag is true when the matching related id has a count above zero in related(), and it
     * decides whether that related row is clickable.
     */
    private boolean isqpShow, iszqShow, istvShow;
    /**
     * These stay false until the lock callback runs, and each one is true only if its row is shown
     * and the lock result marks it locked.
     */
    private boolean isqpLock, iszqLock, istvLock;
    private boolean isOtherShow;// 其他版本是否显示
    View playLockView, downloadLockView;

    /**
     * A song record fills qupuid and jiemuid, and a score record fills zhengquid and jiemuid; any
     * id that is not filled stays null.
     */
    String qupuid, zhengquid, jiemuid;
    /**
     * Start index for MusicPlayHelper.playList within the list from queryRecords, so the right
     * song plays only if position matches this record's place in that query.
     */
    int position;

    /**
     * Parsing runs here so title and ids are ready before show(); the views do not exist until
     * onCreate runs.
     */
    public DoScoreDownloadDialog(BaseActivity context, DownloadStats.DownloadRecord data, int position,
                                 RankView.OnDialogListener dialogListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.data = data;
        this.dialogListener = dialogListener;
        this.position = position;
        initData();
    }

    /**
     * Binds the download row to the score or song state helper, chosen by isScore, with a listener
     * that closes the dialog, then hides the play lock and makes the read row clickable again.
     */
    private void freeDownloadstate() {
        if (isScore) {
            ContentBean mContentBean = new ContentBean("27", score.getId());
            DownloadStateHelper.bindScoreState(downloadImg, downloadTitle, downloadLayout, context, mContentBean,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        } else {
            ContentBean mContentBean = new ContentBean("24", score.getId());
            DownloadStateHelper.bindSongState(downloadImg, downloadTitle, downloadLayout, context, mContentBean,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        }

        playLockView.setVisibility(View.GONE);
        readLayout.setClickable(true);
    }


    /**
     * If Gson returns null for the content, id, title and the related ids all stay null, while
     * isScore is still set by typeId.
     */
    private void initData() {
        if (data.getTypeId().equals("21")) {
            isScore = false;
            song = new Gson().fromJson(data.getContent(),
                    SongBean.class);
            if (song != null) {
                id = song.getId();
                title = song.getTitle();
                qupuid = song.getQupuid();
                jiemuid = song.getJiemuid();
            }
        } else {
            isScore = true;
            score = new Gson().fromJson(data.getContent(),
                    ScoreBean.class);
            if (score != null) {
                id = score.getId();
                title = score.getTitle();
                zhengquid = score.getZhengquid();
                jiemuid = score.getJiemuid();
            }
        }

    }

    /**
     * Must run after setContentView in onCreate, because every findViewById here reads the
     * inflated dialog layout.
     */
    private void initView() {
        titleView = (TextView) this.findViewById(R.id.title);
        readLayout = this.findViewById(R.id.readlayout);
        openImg = (ImageView) this.findViewById(R.id.openimg);
        openText = (TextView) this.findViewById(R.id.opentext);
        downloadLayout = (RelativeLayout) this.findViewById(R.id.downloadlayout);
        downloadTitle = (TextView) this.findViewById(R.id.downloadTitle);
        downloadImg = (ImageView) this.findViewById(R.id.downloadImg);

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the pay state is still loading, a tap only shows a toast; once it has
                // loaded, this listener does nothing.
                if (!CommonUtils.isPayStateLoaded()) {
                    CommonUtils.showToast(context, "获取付费状态中...");
                }
            }
        });

        addLayout = this.findViewById(R.id.addlayout);
        addTitle = (TextView) this.findViewById(R.id.addtext);

        audioLayout = this.findViewById(R.id.audiolayout);
        scoreLayout = this.findViewById(R.id.scorelayout);
        vedioLayout = this.findViewById(R.id.vediolayout);
        closeLayout = this.findViewById(R.id.close);
        deleteLayout = this.findViewById(R.id.deletelayout);
        shareLayout = this.findViewById(R.id.sharelayout);
        versionlayout = this.findViewById(R.id.versionlayout);
        versionShadow = findViewById(R.id.versionshadow);
        // Every row shares mOnClickListener, which dispatches on the view id.
        closeLayout.setOnClickListener(mOnClickListener);
        readLayout.setOnClickListener(mOnClickListener);
        addLayout.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        vedioLayout.setOnClickListener(mOnClickListener);
        deleteLayout.setOnClickListener(mOnClickListener);
        scoreLayout.setOnClickListener(mOnClickListener);
        shareLayout.setOnClickListener(mOnClickListener);
        versionlayout.setOnClickListener(mOnClickListener);

        // Shadows and lock overlays are toggled later by related() and by the lock callback.
        scoreShadow = this.findViewById(R.id.scoreshadow);
        tvShadow = this.findViewById(R.id.tvshadow);
        songShadow = this.findViewById(R.id.songshadow);
        rtdscoreLockView = this.findViewById(R.id.lockrelatedscore);
        rtdsongLockView = this.findViewById(R.id.lockrelatedsong);
        rtdtvLockView = this.findViewById(R.id.lockrelatedtv);

        downloadLockView = this.findViewById(R.id.downloadLockView);
        playLockView = this.findViewById(R.id.playLockView);

    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.readlayout: {
                    // Song records rebuild the full list of downloaded songs, parsing each record
                    // into a SongBean, so that playback can continue through the queue from
                    // position.
                    if (data.getTypeId().equals("21")) {
                        ArrayList<DownloadStats.DownloadRecord> list = DownloadStats
                                .queryRecords(context, 3, "21");
                        // If the query returns null, nothing plays, but the dialog still closes.
                        if (list != null) {
                            ArrayList<SongBean> cardlist = new ArrayList<>();
                            for (DownloadStats.DownloadRecord record : list) {
                                cardlist.add(new Gson().fromJson(record.getContent(),
                                        SongBean.class));
                            }
                            MusicPlayHelper.playList(context,
                                    cardlist, position, false,
                                    "我的下载");
                        }
                    } else {
                        // Any other typeId opens the score viewer with the record itself.
                        ScoreActivity.startWithData(context,
                                data);
                    }
                    dismiss();
                }
                break;
                case R.id.versionlayout: {
                    // 点击其他版本
                    switch (data.getTypeId()) {
                        case "20":
                        case "21":
                        case "24":
                            OtherVersionActivity.launch(context,
                                    "21", id, otherVersionName());
                            break;
                        case "27":
                        case "28":
                        case "29":
                            // An empty score name falls back to the score's title.
                            String scoreName = CommonUtils.isNotEmpty(score
                                    .getName()) ? score.getName() : score
                                    .getTitle();
                            OtherVersionActivity.launch(
                                    context, "29", score.getId(),
                                    scoreName);
                            break;
                    }
                    dismiss();
                }
                break;
                case R.id.audiolayout:
                    // Passes the lock flag as 1 or 0 and looks up the product under the key
                    // zhengquid + "-21"; before the lock callback arrives the flag is 0 and the
                    // map is empty, so the product is null.
                    MusicPlayHelper.playWithProduct(context,
                            zhengquid, iszqLock ? 1 : 0, goodslist.get(zhengquid + "-21"));
                    dismiss();
                    break;
                case R.id.vediolayout:
                    TvActivity.launch(context, jiemuid);
                    dismiss();
                    break;
                case R.id.scorelayout:
                    ScoreActivity.startWithId(context, qupuid);
                    dismiss();
                    break;
                case R.id.deletelayout:
                    // Deletion is keyed by both the content id and the record's typeId.
                    ContentStatusLoader.delete(context, id, data.getTypeId());
                    dismiss();
                    break;
                case R.id.addlayout:
                    DownloadListHelper.addToDownloadList(context, data.getTypeId(),
                            id, dialogListener);
                    dismiss();
                    break;
                case R.id.sharelayout:
                    // Shares whichever bean initData parsed, which isScore selects.
                    if (isScore) {
                        ShareHelper.share(context, new ShareHelper.ShareInfo2(
                                score.getUrl(), score.getThumb(), score
                                .getTitle(), score.getContent()));
                    } else {
                        ShareHelper.share(context, new ShareHelper.ShareInfo2(
                                song.getUrl(), song.getThumb(), song.getTitle(),
                                song.getContent()));
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaced by the goods map from the lock callback whenever that map is non-null; keys have
     * the form id + "-" + type code, as the audio lookup shows.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();

    /**
     * Receives the result of LockManager.checkLocks; on failure it only releases itself through
     * LockResultHelper, so the lock flags keep their false defaults.
     */
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {

        @Override
        public void onFail() {
            LockResultHelper.release(this);
        }

        @Override
        public void onLockState(Map<String, Boolean> resultMap, Map<String, ProductBean> goods) {
            // A related row accepts taps only when its related id exists.
            scoreLayout.setClickable(isqpShow);
            audioLayout.setClickable(iszqShow);
            vedioLayout.setClickable(istvShow);
            // Result keys join an id and a type code, matching the ContentBean pairs built in
            // related(); for example qupuid "123" is looked up as "123-29". The && skips the
            // lookup for rows that are not shown.
            isqpLock = isqpShow && resultMap.get(qupuid + "-29");
            rtdscoreLockView.setVisibility(isqpLock ? View.VISIBLE : View.GONE);
            iszqLock = iszqShow && resultMap.get(zhengquid + "-21");
            rtdsongLockView.setVisibility(iszqLock ? View.VISIBLE : View.GONE);
            istvLock = istvShow && resultMap.get(jiemuid + "-30");
            rtdtvLockView.setVisibility(istvLock ? View.VISIBLE : View.GONE);

            // A null goods map keeps the previous map rather than clearing it.
            if (goods != null) {
                goodslist = goods;
            }
        }
    };

    /**
     * Builds the lock query with the item itself first, as "29" for a score or "21" for a song,
     * then each present related id with its code. A song with a qupuid and a jiemuid gives [("21",
     * id), ("29", qupuid), ("30", jiemuid)]. The list always holds at least the item itself, so
     * the size check passes.
     */
    private void related() {
        ArrayList<ContentBean> contentlist2 = new ArrayList<>();

        // A related id counts as present only when CommonUtils.countOf returns more than zero.
        isqpShow = CommonUtils.countOf(qupuid) > 0;
        iszqShow = CommonUtils.countOf(zhengquid) > 0;
        istvShow = CommonUtils.countOf(jiemuid) > 0;

        contentlist2.add(new ContentBean(isScore ? "29"
                : "21", id));

        if (isqpShow) {
            contentlist2.add(new ContentBean("29", qupuid));
        }
        if (iszqShow) {
            contentlist2.add(new ContentBean("21", zhengquid));
        }
        if (istvShow) {
            contentlist2.add(new ContentBean("30", jiemuid));
        }

        if (contentlist2.size() > 0) {
            LockManager.checkLocks(context, contentlist2, this,
                    mOnLockResultListener2);
        }

        DoScoreDialog.showAbout(isqpShow, scoreLayout, scoreShadow);
        DoScoreDialog.showAbout(iszqShow, audioLayout, songShadow);
        DoScoreDialog.showAbout(istvShow, vedioLayout, tvShadow);

        // Other versions are counted asynchronously, and the version row is shown and clickable
        // only when the total is above zero.
        LockManager.checkOtherVersions(context, data.getTypeId(), otherVersionName(), id,
                new LockManager.TotalResultListener() {

                    @Override
                    public void onTotalResult(int totalNum) {
                        isOtherShow = totalNum > 0;
                        DoScoreDialog.showAboutClickble(isOtherShow, versionlayout, versionShadow);
                    }
                });
    }

    /** The score's or song's name for its other versions; an empty name falls back to the title. */
    private String otherVersionName() {
        String name = isScore ? score.getName() : song.getName();
        if (!CommonUtils.isNotEmpty(name)) {
            name = title;
        }
        return name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doscoredownload);
        // A tap outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    @Override
    public void show() {
        // super.show() comes first because a Dialog creates itself, and so runs onCreate and
        // initView, on its first show; the views are null before that.
        super.show();

        titleView.setText(title);

        if (dialogListener != null) {
            dialogListener.onDialog(this);
        }

        // Labels follow the same typeId test as initData: "21" gets the play wording and icon, and
        // every other typeId gets the view wording.
        if (data.getTypeId().equals("21")) {
            addTitle.setText("加入曲单");
            openText.setText("播放");
            openImg.setImageResource(R.drawable.ic_dialog_play);
        } else {
            addTitle.setText("加入谱单");
            openText.setText("查看");
            openImg.setImageResource(R.drawable.ic_dialog_query);
        }

        // related() runs on every show(), so lock and version checks are repeated each time the
        // dialog opens.
        related();

        // These run after related() and are the last visibility settings here, so a score shows
        // only the related-audio row and a song shows only the related-score row.
        scoreLayout.setVisibility(isScore ? View.GONE : View.VISIBLE);
        audioLayout.setVisibility(isScore ? View.VISIBLE : View.GONE);
    }
}
