/*
 * A menu dialog of actions for one song, opened from MusicShowActivity. The constructor keeps the
 * activity and an AppSettings. onCreate inflates the layout and initView binds every row to the
 * shared mOnClickListener. Each show(bean) stores the song, fills the rows and calls related(),
 * whose lock check and other-version count come back later through listeners that enable rows and
 * show lock icons. Clicks dispatch on the view id: most open an activity or another dialog and
 * then close this one, and updateTime shows the remaining timer in the timer row.
 */
package com.elnovia.android.ui.self.dialog.song;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.dialog.RelationQuTopicDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.cache.ProductHelper;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.moudle.music.MusicService;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseTimeDialog;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.ui.self.dialog.TimingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SongActionDialog extends BaseTimeDialog {

    /**
     * Kept as MusicShowActivity rather than a plain Context because the timer action calls
     * attachTimeDialog on it.
     */
    MusicShowActivity context;


    TextView titleView;
    View addLayout;
    View introLayout;
    View authorLayout;
    View vedioLayout;
    View otherLayout;
    View radioLayout;
    View quTopicLayout;
    View scoreLayout;
    View closeLayout;
    TextView authorTitle, columnTitle;
    View scoreShadow, introShadow, tvShadow, authorShadow, otherShadow, quTopicShadow;
    View openNetView;
    View timeLayout;
    TextView timeText;
    View scoreLockView, tvLockView;
    /**
     * One listener serves every row bound in initView and switches on the clicked view's id. Most
     * branches close this dialog only while the activity is neither finishing nor destroyed.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.timelayout:
                    // Any earlier timer dialog is dismissed and dropped first, so this field holds
                    // at most one live TimingDialog before it is handed to the activity.
                    if (mTimingDialog != null) {
                        mTimingDialog.dismiss();
                        mTimingDialog = null;
                    }
                    mTimingDialog = new TimingDialog(context);
                    mTimingDialog.show();
                    context.attachTimeDialog(mTimingDialog);
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.addlayout:
                    // Uses the same "21" type code that the other-version lookup uses for this
                    // song id.
                    DownloadListHelper.add(context, "21", bean.getId(), null);
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.sharelayout:
                    // The product thumbnail is shared when one is found; a null file falls back to
                    // the bundled default_box drawable.
                    File thum = ProductHelper.getThumbnailFile(context, bean.getId());
                    ShareHelper.ShareInfo2 info;
                    if (thum == null) {
                        info = new ShareHelper.ShareInfo2(bean.getUrl(),
                                bean.getId(), R.drawable.default_box, bean.getTitle(), bean.getContent());
                    } else {
                        info = new ShareHelper.ShareInfo2(bean.getUrl(),
                                bean.getId(), thum, bean.getTitle(), bean.getContent());
                    }
                    ShareHelper.share(context, info);
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.introlayout:
                    IntroduceDialog dialog = new IntroduceDialog(context);
                    dialog.show(bean.getTitle(), bean.getContent());
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.vediolayout:
                    // Unlike most rows, the video and score rows open their screens without
                    // dismissing this dialog.
                    TvActivity.launch(context, bean.getJiemuid());
                    break;
                case R.id.radiolayout:
                    // The radio row does nothing unless the song has a radio entry with a
                    // non-empty id, which is the same test show() uses to make the row visible.
                    if (bean.getDiantai() != null && CommonUtils.isNotEmpty(bean.getDiantai().getId())) {
                        SonglistActivity.start(context, "20", bean.getDiantai().getTitle(), bean.getDiantai().getId());
                        if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                            dismiss();
                        }
                    }
                    break;
                case R.id.qu_topic_layout:
                    // Needs a positive total and at least one row. With exactly one topic, its
                    // detail screen opens directly, provided the row is non-null. With more, the
                    // relation dialog lists them. If the total is positive but rows is null or
                    // empty, nothing happens and this dialog stays open.
                    if (bean.getEntrylist() != null && bean.getEntrylist().getTotal() > 0) {
                        if (bean.getEntrylist().getRows() != null && bean.getEntrylist().getRows().size() > 0) {
                            if (bean.getEntrylist().getRows().size() == 1) {
                                if (bean.getEntrylist().getRows().get(0) != null) {
                                    QuTopicDetailActivity.launch(context, bean.getEntrylist().getRows().get(0).getId());
                                }
                            } else {
                                relationQuTopicDialog.showTopics(bean.getEntrylist());
                            }
                            dismiss();
                        }
                    }
                    break;
                case R.id.close:
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.otherlayout:
                    String keyword;
                    // The search keyword prefers the song's name and falls back to its title.
                    // related() uses the same rule, so the count it loads matches the search
                    // launched here.
                    if (CommonUtils.isNotEmpty(bean.getName())) {
                        keyword = bean.getName();
                    } else {
                        keyword = bean.getTitle();
                    }
                    OtherVersionActivity.launch(context, "21", bean.getId(), keyword);
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
                case R.id.scorelayout:
                    ScoreActivity.startWithId(context, bean.getQupuid());
                    break;
                case R.id.netopen:
                    // Flips the stored network setting to the opposite of the view's current
                    // selected state. The value is written before MusicService is notified, so it
                    // is already stored when the notice goes out.
                    boolean isSelected = openNetView.isSelected();
                    settings.setNetOpen(!isSelected);
                    MusicService.sendNetSettingChanged(context);
                    openNetView.setSelected(!isSelected);
                    break;
                case R.id.feedbacklayout:
                    FeedBackActivity.start(context, bean.getUrl());
                    if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                        dismiss();
                    }
                    break;
            }

        }
    };
    /**
     * Only this dialog keeps a reference to the current timer dialog. The timer branch replaces
     * it.
     */
    TimingDialog mTimingDialog;
    /**
     * The song being shown. It is set only by show(bean) with a non-null argument, and every click
     * branch reads it.
     */
    SongBean bean;

    /**
     * AppSettings is created here because initView, which runs in onCreate, reads it to set the
     * network toggle's initial state.
     */
    public SongActionDialog(MusicShowActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        settings = new AppSettings(context);
    }

    View shareLayout;

    View feedbackLayout;
    private AppSettings settings;

    /**
     * Binds views from dialog_song_more and attaches the shared click listener. The author row is
     * left out here because show() gives it its own listener.
     */
    private void initView() {
        titleView = findViewById(R.id.title);
        addLayout = findViewById(R.id.addlayout);
        introLayout = findViewById(R.id.introlayout);
        authorLayout = findViewById(R.id.authorlayout);
        vedioLayout = findViewById(R.id.vediolayout);
        radioLayout = findViewById(R.id.radiolayout);
        scoreLayout = findViewById(R.id.scorelayout);
        closeLayout = findViewById(R.id.close);
        authorTitle = findViewById(R.id.author);
        columnTitle = findViewById(R.id.radio);
        otherLayout = findViewById(R.id.otherlayout);
        quTopicLayout = findViewById(R.id.qu_topic_layout);
        quTopicShadow = findViewById(R.id.qu_topic_shadow);

        closeLayout.setOnClickListener(mOnClickListener);
        addLayout.setOnClickListener(mOnClickListener);
        introLayout.setOnClickListener(mOnClickListener);
        scoreLayout.setOnClickListener(mOnClickListener);
        vedioLayout.setOnClickListener(mOnClickListener);
        radioLayout.setOnClickListener(mOnClickListener);
        otherLayout.setOnClickListener(mOnClickListener);
        quTopicLayout.setOnClickListener(mOnClickListener);
        scoreShadow = findViewById(R.id.scoreshadow);
        tvShadow = findViewById(R.id.tvshadow);
        introShadow = findViewById(R.id.introshadow);
        authorShadow = findViewById(R.id.authorshadow);
        otherShadow = findViewById(R.id.othershadow);
        openNetView = findViewById(R.id.netopen);
        // The toggle's selected state mirrors the stored network setting each time the views are
        // bound.
        openNetView.setSelected(settings.isNetOpen());
        relationQuTopicDialog = new RelationQuTopicDialog(context);

        timeLayout = findViewById(R.id.timelayout);
        timeLayout.setOnClickListener(mOnClickListener);
        timeText = findViewById(R.id.timetext);

        scoreLockView = findViewById(R.id.lockscore);
        tvLockView = findViewById(R.id.locktv);

        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);

        shareLayout.setOnClickListener(mOnClickListener);
        feedbackLayout.setOnClickListener(mOnClickListener);

        openNetView.setOnClickListener(mOnClickListener);
    }

    /**
     * These flags are written by related() and by the lock callback, which reads the show flags to
     * decide clickability and lock icons.
     */
    private boolean isqpShow, istvShow;
    private boolean isqpLock, istvLock;
    private boolean isOtherShow;

    /**
     * Shows the score and TV rows only when their ids convert to a positive number. Those ids are
     * then sent to LockManager with type codes "29" and "30". The lock check runs only if at least
     * one id qualifies. The other-version row stays disabled until the asynchronous total reports
     * more than zero.
     */
    private void related() {
        ArrayList<ContentBean> beans = new ArrayList<>();
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        if (isqpShow) {
            beans.add(new ContentBean("29", bean.getQupuid()));
        }
        if (istvShow) {
            beans.add(new ContentBean("30", bean.getJiemuid()));
        }
        if (beans.size() > 0) {
            LockManager.checkLock(context, beans, this, mOnLockResultListener2);
        }
        DoScoreDialog.showAbout(isqpShow, scoreLayout, scoreShadow);
        DoScoreDialog.showAbout(istvShow, vedioLayout, tvShadow);

        String keyword;
        if (CommonUtils.isNotEmpty(bean.getName())) {
            keyword = bean.getName();
        } else {
            keyword = bean.getTitle();
        }
        LockManager.loadOtherVersionTotal(context, "21", keyword, bean.getId(), new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                isOtherShow = total > 0;
                DoScoreDialog.showAboutClickble(isOtherShow, otherLayout, otherShadow);
            }
        });
    }

    /**
     * Product data from the latest lock result. A null map leaves the previous contents in place.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();
    /**
     * Lock keys take the form id plus "-" plus type code. For example, a qupuid of "123" is looked
     * up as "123-29". Boolean.TRUE.equals treats a missing key or a null value as unlocked, and a
     * row never counts as locked unless it is also shown.
     */
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {

        @Override
        public void onLockState(Map<String, Boolean> lockState, Map<String, ProductBean> productBeanMap) {
            scoreLayout.setClickable(isqpShow);
            vedioLayout.setClickable(istvShow);
            isqpLock = isqpShow && Boolean.TRUE.equals(lockState.get(bean.getQupuid() +
                    "-29"));
            istvLock = istvShow && Boolean.TRUE.equals(lockState.get(bean.getJiemuid() +
                    "-30"));
            scoreLockView.setVisibility(isqpLock ? View.VISIBLE : View.GONE);
            tvLockView.setVisibility(istvLock ? View.VISIBLE : View.GONE);
            if (productBeanMap != null) {
                goodslist = productBeanMap;
            }
        }

        @Override
        public void onFail() {
            // The failure is handed to LockResultHelper along with this listener, and no view is
            // changed here.
            LockResultHelper.handleFail(this);
        }
    };

    private RelationQuTopicDialog relationQuTopicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads from it.
        setContentView(R.layout.dialog_song_more);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * super.show() comes first because, on the platform Dialog, the first show runs onCreate,
     * which binds the views filled below. A null bean shows the dialog with whatever the previous
     * call left in place.
     */
    @Override
    public void show(final SongBean bean) {
        super.show();
        if (bean != null) {
            this.bean = bean;
            titleView.setText(bean.getTitle());
            // The intro row is enabled only when there is description text. A visible shadow marks
            // a row as disabled.
            if (CommonUtils.isNotEmpty(bean.getContent())) {
                introLayout.setClickable(true);
                introShadow.setVisibility(View.GONE);
            } else {
                introLayout.setClickable(false);
                introShadow.setVisibility(View.VISIBLE);
            }
            // The artist label is always set, with a fixed "unknown" text when the artist is
            // empty. The row opens the artist screen only if the artist id also converts to a
            // value above zero.
            authorTitle.setText(CommonUtils.isNotEmpty(bean.getZhengren()) ? "艺术家: " + bean.getZhengren() : "艺术家: 未知");
            if (CommonUtils.isNotEmpty(bean.getZhengren())) {
                authorLayout.setVisibility(View.VISIBLE);
                authorLayout.setClickable(true);
                authorShadow.setVisibility(View.GONE);
                if (CommonUtils.toLong(bean.getZhengrenid()) > 0) {
                    authorLayout.setClickable(true);
                    // A new listener is attached on each show and captures that call's bean. The
                    // fast-click check drops repeated taps.
                    authorLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!CommonUtils.isFastClick()) {
                                ZhengrenActivity.start(getContext(), bean.getZhengrenid());
                            }
                        }
                    });
                } else {
                    authorLayout.setClickable(false);
                    authorShadow.setVisibility(View.VISIBLE);
                }
            } else {
                authorLayout.setClickable(false);
                authorShadow.setVisibility(View.VISIBLE);
            }
            related();
            // The radio row is hidden entirely, rather than shaded, when the song has no radio
            // entry with an id.
            if (bean.getDiantai() != null && CommonUtils.isNotEmpty(bean.getDiantai().getId())) {
                radioLayout.setVisibility(View.VISIBLE);
                columnTitle.setText("所属曲专栏:" + bean.getDiantai().getTitle());
            } else {
                radioLayout.setVisibility(View.GONE);
            }
            UserBean userBean = UserManager.getUser(context);
            if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid()) && userBean.getUid().equals(bean.getUid())) {
                //本人上传
            }
            // Only the total is checked here. The click branch also requires the row list to be
            // non-empty before it acts.
            if (bean.getEntrylist() != null && bean.getEntrylist().getTotal() > 0) {
                quTopicShadow.setVisibility(View.GONE);
            } else {
                quTopicShadow.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Keeps the base class behaviour and then relabels the timer row. An empty time shows only
     * "定时关闭". A value such as "05:00" becomes "定时关闭(05:00)".
     */
    @Override
    public void updateTime(String time) {
        super.updateTime(time);
        if (CommonUtils.isNotEmpty(time)) {
            timeText.setText("定时关闭(" + time + ")");
        } else {
            timeText.setText("定时关闭");
        }
    }
}
