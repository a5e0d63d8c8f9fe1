/*
 * Shows a menu of actions for one program: intro, guest, linked score, song, TV program and
 * accompaniment, its video column, share and feedback. After construction, callers use show(bean),
 * which calls show() first so that onCreate has inflated the layout and run initView before any
 * view is touched; it then fills the rows from the bean and sizes the dialog. related() decides
 * which linked rows are available and asks LockManager for their lock state. The answer arrives in
 * mOnLockResultListener2, which sets the lock flags and the goods map that the click listener
 * reads when it starts audio.
 */
package com.elnovia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgramActionDialog extends BaseActionDialog {

    BaseActivity context;
    TextView titleView;
    View introLayout, authorLayout, columnLayout, editLayout, closeLayout, shareLayout, feedbackLayout;
    View scoreLayout, audioLayout, accompanimentLayout, tvLayout;
    TextView authorTitle, columnTitle;
    View authorArrow;
    /**
     * Set by show() and read by the click branches and the lock callback; it stays null until
     * show() receives a non-null bean.
     */
    ProgramBean bean;

    public ProgramActionDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        introLayout = findViewById(R.id.introlayout);
        authorLayout = findViewById(R.id.authorlayout);
        audioLayout = findViewById(R.id.audiolayout);
        scoreLayout = findViewById(R.id.scorelayout);
        columnLayout = findViewById(R.id.columnlayout);
        editLayout = findViewById(R.id.editlayout);
        closeLayout = findViewById(R.id.close);
        accompanimentLayout = findViewById(R.id.accompanimentlayout);
        tvLayout = findViewById(R.id.tvlayout);


        authorTitle = findViewById(R.id.author);
        authorArrow = findViewById(R.id.authorarrow);
        columnTitle = findViewById(R.id.column);

        closeLayout.setOnClickListener(mOnClickListener);
        introLayout.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        scoreLayout.setOnClickListener(mOnClickListener);
        accompanimentLayout.setOnClickListener(mOnClickListener);
        tvLayout.setOnClickListener(mOnClickListener);
        columnLayout.setOnClickListener(mOnClickListener);
        editLayout.setOnClickListener(mOnClickListener);


        scoreShadow = findViewById(R.id.scoreshadow);
        songShadow = findViewById(R.id.songshadow);
        shadow_accompaniment = findViewById(R.id.shadow_accompaniment);
        shadow_tv = findViewById(R.id.shadow_tv);
        accompanimentArrow = findViewById(R.id.arrow_accompaniment);
        tvArrow = findViewById(R.id.arrow_tv);
        scoreArrow = findViewById(R.id.arrow_score);
        songArrow = findViewById(R.id.arrow_song);
        lock_score = findViewById(R.id.lockview_score);
        lock_song = findViewById(R.id.lockview_song);
        lock_tv = findViewById(R.id.lockview_tv);
        lock_bz = findViewById(R.id.lockview_accompaniment);

        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(mOnClickListener);
        feedbackLayout.setOnClickListener(mOnClickListener);
    }

    View scoreShadow, songShadow, shadow_tv, shadow_accompaniment;
    View scoreArrow, songArrow, tvArrow, accompanimentArrow;
    View lock_score, lock_song, lock_bz, lock_tv;

    /**
     * These lock flags start false and are set only in onLockState, so a tap that comes before the
     * lock answer plays audio as unlocked (flag 0).
     */
    private boolean isqpLock, iszqLock, istvLock, isbzLock;
    /**
     * A row counts as available when its id parses to an int above zero; related() recomputes
     * these flags on each show().
     */
    private boolean isqpShow, iszqShow, istvShow, isbzShow;//是否可点击

    /**
     * Builds the list of linked items with positive ids, each paired with a type code. The
     * accompaniment reuses the song code "21", so its lock and goods entries are keyed as audio id
     * + "-21", the same shape as the song key. With an empty list no lock check starts, so the
     * lock views and goods map keep their earlier state.
     */
    private void related() {
        ArrayList<ContentBean> mList = new ArrayList<>();
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        isbzShow = CommonUtils.toInt(bean.getAudio()) > 0;
        if (isqpShow)
            mList.add(new ContentBean("29", bean.getQupuid()));
        if (iszqShow)
            mList.add(new ContentBean("21", bean.getZhengquid()));
        if (istvShow)
            mList.add(new ContentBean("30", bean.getJiemuid()));
        if (isbzShow)
            mList.add(new ContentBean("21", bean.getAudio()));//伴奏也复用了正曲的接口

        if (mList.size() > 0)//有可支付的关联才进行判断
            LockManager.checkLock(context, mList, this, mOnLockResultListener2);

        // showAbout applies each availability flag to its row, shadow and arrow, and it runs
        // whether or not a lock check was started.
        DoScoreDialog.showAbout(isqpShow, scoreLayout, scoreShadow, scoreArrow);
        DoScoreDialog.showAbout(iszqShow, audioLayout, songShadow, songArrow);
        DoScoreDialog.showAbout(istvShow, tvLayout, shadow_tv, tvArrow);
        DoScoreDialog.showAbout(isbzShow, accompanimentLayout, shadow_accompaniment, accompanimentArrow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_program_more);
        setCanceledOnTouchOutside(true);

        // initView must come after setContentView because it looks up views in this layout.
        initView();

    }

    public void show(final ProgramBean bean) {
        // Dialog.show() runs onCreate on the first call, so views exist before the fields below
        // are set. A null bean still shows the dialog but leaves every row as it was.
        show();
        if (bean == null)
            return;
        this.bean = bean;

        int mbase = context.getResources().getDimensionPixelOffset(R.dimen.p50);
        // mcount starts at 10 and drops by one for each hidden row among intro, author, column and
        // edit.
        int mcount = 10;

        titleView.setText(bean.getTitle());

        if (CommonUtils.isNotEmpty(bean.getContent())) {
            introLayout.setVisibility(View.VISIBLE);
        } else {
            introLayout.setVisibility(View.GONE);
            mcount--;
        }
        if (CommonUtils.isNotEmpty(bean.getZhengren())) {
            authorLayout.setVisibility(View.VISIBLE);
            authorTitle.setText("嘉宾:" + bean.getZhengren());
            //如果有关联嘉宾则显示箭头
            if (CommonUtils.toLong(bean.getZhengrenid()) > 0) {
                authorArrow.setVisibility(View.VISIBLE);
                authorLayout.setClickable(true);
                // A new listener is attached on each show, so it always opens the guest id of the
                // bean passed to this call.
                authorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!CommonUtils.isFastClick())
                            ZhengrenActivity.start(getContext(), bean.getZhengrenid());
                    }
                });
            } else {
                authorArrow.setVisibility(View.GONE);
                // Without a guest id the row stays visible as plain text, with no arrow.
                authorLayout.setClickable(false);
            }
        } else {
            authorLayout.setVisibility(View.GONE);
            mcount--;
        }
        related();//处理与谱子/音频的关联

        // The column row needs both a video object and a non-empty video id; the click branch
        // checks the same condition again before opening the column.
        if (bean.getVideo() != null && CommonUtils.isNotEmpty(bean.getVideo().getId())) {
            columnLayout.setVisibility(View.VISIBLE);
            columnTitle.setText("所属视频栏目:" + bean.getVideo().getTitle());
        } else {
            columnLayout.setVisibility(View.GONE);
            mcount--;
        }

        UserBean user = UserManager.getUser(context);
        if (user != null && CommonUtils.isNotEmpty(user.getUid())) {
            user.getUid().equals(bean.getUid());
        }
        // The edit row is hidden on every show, so it always takes one off the row count.
        editLayout.setVisibility(View.GONE);
        mcount--;
        // Example: with content and a guest but no video column, mcount = 10 - 1 (column) - 1
        // (edit) = 8, and limitHeight gets mbase * 9.
        limitHeight(mbase + mbase * mcount);
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each known branch dismisses after acting, except the column branch, which dismisses
            // only when the video id is present.
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.introlayout:
                    new IntroduceDialog(context).show(bean.getTitle(), bean.getContent());
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // The song plays with lock flag 1 when onLockState marked it locked, and with
                    // the goods entry under song id + "-21". Before the lock answer arrives,
                    // goodslist is empty and get yields null.
                    MusicPlayHelper.play(context, bean.getZhengquid(), iszqLock ? 1 : 0,goodslist.get(bean.getZhengquid()+"-21"));
                    dismiss();
                    break;
                case R.id.scorelayout://查看谱子
                    ScoreActivity.startWithId(context, bean.getQupuid());
                    dismiss();
                    break;
                case R.id.tvlayout: //电视
                    TvActivity.launch(context, bean.getJiemuid());
                    dismiss();
                    break;
                case R.id.accompanimentlayout: //伴奏
                    // The accompaniment looks up its goods under audio id + "-21", the same key it
                    // was checked with in related().
                    MusicPlayHelper.play(context, bean.getAudio(), isbzLock ? 1 : 0,goodslist.get(bean.getAudio()+"-21"));
                    dismiss();
                    break;
                case R.id.columnlayout: //视频栏目
                    if (bean.getVideo() != null && CommonUtils.isNotEmpty(bean.getVideo().getId())) {
                        TvcolumnActivity.start(context, bean.getVideo().getTitle(), bean.getVideo().getId());
                        dismiss();
                    }
                    break;
                case R.id.editlayout:
                    // Signed-out users are sent to login, and signed-in users get the developing
                    // toast; show() keeps this row hidden.
                    UserBean user = UserManager.getUser(context);
                    if (user == null || !CommonUtils.isNotEmpty(user.getUid()))
                        LoginActivityV1.start(context);
                    else
                        CommonUtils.showToast(context, context.getString(R.string.developing));
                    dismiss();
                    break;
                case R.id.sharelayout: //分享
                    ShareHelper.share(context, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getContent()));
                    dismiss();
                    break;
                case R.id.feedbacklayout: //反馈
                    FeedBackActivity.start(context, bean.getUrl());
                    dismiss();
                    break;
            }
        }
    };

    /**
     * onLockState replaces this map whole when it carries goods. Keys join an item id and its type
     * code; for example song id 12 gives "12-21".
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();

    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        @Override
        public void onFail() {
            // The failure goes to LockResultHelper together with this listener, and the lock flags
            // and goods stay unchanged.
            LockResultHelper.handleFail(this);
        }

        @Override
        public void onLockState(Map<String, Boolean> isLock, Map<String, ProductBean> goods) {
            // Rows become clickable only for items whose id was positive when related() last ran.
            scoreLayout.setClickable(isqpShow);
            audioLayout.setClickable(iszqShow);
            tvLayout.setClickable(istvShow);
            accompanimentLayout.setClickable(isbzShow);

            // Each assignment stores the lock flag for the click handler and shows the lock icon
            // only when the item is available and its key maps to true. An unavailable item is
            // never marked locked, because && stops before the map lookup.
            lock_score.setVisibility((isqpLock = isqpShow && (isLock.get(bean.getQupuid() + "-29"))) ? View.VISIBLE : View.GONE);
            lock_song.setVisibility((iszqLock = iszqShow && (isLock.get(bean.getZhengquid() + "-21"))) ? View.VISIBLE : View.GONE);
            lock_tv.setVisibility((istvLock = istvShow && (isLock.get(bean.getJiemuid() + "-30"))) ? View.VISIBLE : View.GONE);
            lock_bz.setVisibility((isbzLock = isbzShow && (isLock.get(bean.getAudio() + "-21"))) ? View.VISIBLE : View.GONE);
            //这里处理锁
            if (goods != null) {
                // A null goods map keeps the previous entries.
                goodslist = goods;
            }
        }
    };
}
