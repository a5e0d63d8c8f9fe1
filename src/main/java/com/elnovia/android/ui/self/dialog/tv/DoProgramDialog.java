/*
 * Shows a menu of actions for one program item (ContentBean): play, its related score, song audio,
 * accompaniment and TV item, share, other versions, and remove. show(ContentBean) stores the bean
 * and sets the title. It then calls related(), which decides from the related ids which rows apply
 * and asks LockManager for lock states and an other-version count. The type value picks which of
 * the divider, edit and remove rows appear. Lock results arrive asynchronously in
 * mOnLockResultListener2, which sets the lock flags and the goodslist map that the audio and
 * accompaniment clicks later hand to MusicPlayHelper.
 */
package com.elnovia.android.ui.self.dialog.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.data.record.PlayHistoryManager;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoProgramDialog extends BaseActionDialog {
    /**
     * Mode values kept in type. TYPE_RANK hides the divider, edit and remove rows; TYPE_RECORD
     * always offers remove; TYPE_FAVORITE offers it only to the matching space owner; the other
     * modes hide it.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_RANK = 1;
    public final static int TYPE_RECORD = 2;
    public final static int TYPE_FAVORITE = 4;
    //有直接播放按钮
    public final static int TYPE_SPECIAL_PLAY = 5;
    /**
     * Used for launching screens, toasts, user lookups and broadcasts.
     */
    BaseActivity context;

    int type;
    TextView titleView;
    View playLayout;
    View audioLayout, scoreLayout, accompanimentLayout;
    View editLayout, deleteLayout, shareLayout;
    View tvLayout;
    /**
     * Set only by show, and left unchanged when the passed item has a null id; the click branches
     * dereference it, so they rely on an earlier successful show.
     */
    public ContentBean bean;
    View closeLayout;
    TextView removeTitle;
    View myLine, scoreShadow, songShadow, otherShadow, accompanimentShadow, tvShadow;
    View lock_score, lock_song, lock_tv, lock_bz, lock_play;
    View otherLayout;

    public DoProgramDialog(BaseActivity context, int type) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.type = type;
    }

    /**
     * Shared by every clickable row wired in initView; each branch performs its action and then
     * dismisses the dialog.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.playlayout:
                    // TYPE_SPECIAL_PLAY: play goes to the caller's listener instead of
                    // opening TvActivity, and does nothing if no listener was passed.
                    if (type == TYPE_SPECIAL_PLAY) {
                        if (listener != null) {
                            listener.onPlay();
                        }
                    } else {
                        TvActivity.launch(context, bean.getId());
                    }
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // The song row plays the zhengqu id with lock flag 1 or 0 and the product
                    // stored under "<id>-21", the same key format the lock callback uses. Until
                    // that callback runs, iszqLock is false and goodslist has no entry.
                    MusicPlayHelper.playMusic(context, bean.getZhengquid(), (iszqLock?1:0),goodslist.get(bean.getZhengquid() + "-21"));
                    dismiss();
                    break;
                case R.id.scorelayout:
                    ScoreActivity.startWithId(context, bean.getQupuid());
                    dismiss();
                    break;
                case R.id.accompanimentlayout:
                    // Same as the song row but for the accompaniment id, which is also checked
                    // under model 21 in related().
                    MusicPlayHelper.playMusic(context, bean.getAudio(), (isbzLock?1:0),goodslist.get(bean.getAudio() + "-21"));
                    dismiss();
                    break;
                case R.id.editlayout:
                    developing();
                    dismiss();
                    break;
                // Remove depends on the mode: TYPE_NORMAL shows the developing or login path,
                // TYPE_RECORD deletes play history, and TYPE_FAVORITE cancels the favorite. Other
                // modes do nothing. The dialog dismisses at once, without waiting for the
                // asynchronous favorite result.
                case R.id.removelayout:
                    switch (type) {
                        case TYPE_NORMAL:
                            developing();
                            break;
                        case TYPE_RECORD:
                            // A logged-in user's history goes through the server-backed removal;
                            // otherwise only the local record is removed.
                            if (UserManager.getUser(context) != null) {
                                PlayHistoryManager.removeRecord(context, bean.getId());
                            } else {
                                PlayHistoryManager.removeLocalRecord(context, bean.getId(), true);
                            }
                            break;
                        case TYPE_FAVORITE:
                            FollowApi.cancelFavorite(context, bean.getId(),
                                    new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            // A failure whose message contains the R.string.cancle
                                            // text is ignored silently; any other failure shows a
                                            // toast.
                                            if (e.getMessage() != null && e.getMessage().contains(context.getResources().getString(R.string.cancle)))
                                                return;
                                            CommonUtils.showToast(context, "取消喜欢失败~");
                                        }

                                        @Override
                                        public void onResponse(String response) throws Exception {
                                            ResultBean resultBean = new Gson().fromJson(response, ResultBean.class);
                                            // Success means the response's error field is exactly
                                            // "0". Only then does a DELETE_COLLECT broadcast carry
                                            // the item id and model "30", so receivers can drop
                                            // the item from their lists.
                                            if (bean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                                CommonUtils.showToast(context, context.getResources().getString(R.string.remove_mylove));
                                                //移除“喜欢”
                                                Intent intent = new Intent("DELETE_COLLECT");
                                                intent.putExtra("id", bean.getId());
                                                intent.putExtra("modelid", "30");
                                                context.sendBroadcast(intent);
                                            } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                                CommonUtils.showToast(context, "取消喜欢失败:" + resultBean.getMsg());
                                            }
                                        }
                                    });
                            break;
                    }
                    dismiss();
                    break;
                case R.id.tvlayout:
                    // Unlike the play row, which launches with the item's own id, this opens the
                    // related TV item by its jiemu id.
                    TvActivity.launch(context, bean.getJiemuid());
                    dismiss();
                    break;
                case R.id.sharelayout:
                    ShareHelper.share(context, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getContent()));
                    dismiss();
                    break;
                case R.id.otherlayout:
                    // Prefers the name and falls back to the title when the name is empty;
                    // related() uses the same fallback when counting other versions.
                    String title = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() : bean.getTitle();
                    OtherVersionActivity.launch(context, "30", bean.getId(), title);
                    dismiss();
                    break;
            }
        }

    };

    /**
     * A user with a non-empty uid sees the developing toast; a missing user or an empty uid goes
     * to the login screen instead.
     */
    private void developing() {
        UserBean mUser = UserManager.getUser(context);
        if (mUser != null && CommonUtils.isNotEmpty(mUser.getUid())) {
            CommonUtils.showToast(context, context.getString(R.string.developing));
        } else {
            LoginActivityV1.start(context);
        }
    }

    /**
     * Must run after setContentView in onCreate. Only the action rows get mOnClickListener; the
     * shadow, lock badge and divider views are kept only to toggle their state and visibility.
     */
    private void initView() {

        titleView = (TextView) findViewById(R.id.title);
        playLayout = findViewById(R.id.playlayout);
        audioLayout = findViewById(R.id.audiolayout);
        scoreLayout = findViewById(R.id.scorelayout);
        editLayout = findViewById(R.id.editlayout);
        deleteLayout = findViewById(R.id.removelayout);
        closeLayout = findViewById(R.id.close);
        shareLayout = findViewById(R.id.sharelayout);
        otherLayout = findViewById(R.id.otherlayout);
        removeTitle = (TextView) findViewById(R.id.removeTitle);
        accompanimentLayout = findViewById(R.id.accompanimentlayout);
        tvLayout = findViewById(R.id.tvlayout);

        closeLayout.setOnClickListener(mOnClickListener);
        playLayout.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        scoreLayout.setOnClickListener(mOnClickListener);
        editLayout.setOnClickListener(mOnClickListener);
        deleteLayout.setOnClickListener(mOnClickListener);
        accompanimentLayout.setOnClickListener(mOnClickListener);
        tvLayout.setOnClickListener(mOnClickListener);
        shareLayout.setOnClickListener(mOnClickListener);
        otherLayout.setOnClickListener(mOnClickListener);

        accompanimentShadow = findViewById(R.id.shadow_accompaniment);
        tvShadow = findViewById(R.id.shadow_tv);
        scoreShadow = findViewById(R.id.scoreshadow);
        songShadow = findViewById(R.id.songshadow);
        otherShadow = findViewById(R.id.othershadow);

        lock_score = findViewById(R.id.lockview_score);
        lock_song = findViewById(R.id.lockview_song);
        lock_tv = findViewById(R.id.lockview_tv);
        lock_bz = findViewById(R.id.lockview_accompaniment);
        lock_play = findViewById(R.id.lockplay);

        myLine = findViewById(R.id.myLine);
    }

    /**
     * Set only through show(ContentBean, OnPlayListener) and read by the play row in
     * TYPE_SPECIAL_PLAY.
     */
    OnPlayListener listener;

    /**
     * The Show flags come from related(); the Lock flags stay false until onLockState assigns
     * them.
     */
    private boolean isqpLock, iszqLock, istvLock, isbzLock;
    private boolean isqpShow, iszqShow, istvShow, isbzShow, isOtherShow;

    /**
     * A related item counts as present when its id converts to an int above zero. The lock query
     * lists (model, id) pairs: the item itself as "30", score "29", song "21", TV "30" and
     * accompaniment "21". Example: qupuid "12" with the other ids "0" gives [30:id, 29:12].
     */
    private void related() {
        final ArrayList<ContentBean> contentList = new ArrayList<>();
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        isbzShow = CommonUtils.toInt(bean.getAudio()) > 0;
        contentList.add(new ContentBean("30", bean.getId()));
        if (isqpShow)
            contentList.add(new ContentBean("29", bean.getQupuid()));
        if (iszqShow)
            contentList.add(new ContentBean("21", bean.getZhengquid()));
        if (istvShow)
            contentList.add(new ContentBean("30", bean.getJiemuid()));
        if (isbzShow)
            contentList.add(new ContentBean("21", bean.getAudio()));
        if (contentList.size() > 0)
            LockManager.checkLockState(context, contentList, this, mOnLockResultListener2);
        //设置是否可点
        DoScoreDialog.showAbout(isqpShow, scoreLayout, scoreShadow);
        DoScoreDialog.showAbout(iszqShow, audioLayout, songShadow);
        DoScoreDialog.showAbout(istvShow, tvLayout, tvShadow);
        DoScoreDialog.showAbout(isbzShow, accompanimentLayout, accompanimentShadow);
        final String name = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() :
                bean.getTitle();
        // Asynchronous: the other-versions row is enabled only once the returned total is above
        // zero, so a total of 0 leaves isOtherShow false.
        LockManager.queryOtherVersionTotal(context, "30", name, bean.getId(), new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                isOtherShow = total > 0;
                DoScoreDialog.showAboutClickble(isOtherShow, otherLayout, otherShadow);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_program_do);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * The listener is stored after the inner show returns, which is still before any row can be
     * clicked.
     */
    public void show(ContentBean contentBean, OnPlayListener listener) {
        this.show(contentBean);
        this.listener = listener;
    }

    public void show(ContentBean contentBean) {
        // Called first so onCreate has bound the views. A null id returns here with the dialog
        // visible but without a title or related-row setup.
        super.show();
        if (contentBean.getId() == null) {
            return;
        }
        bean = contentBean;
        String title = contentBean.getTitle();
        titleView.setText(title);
        related();
        // Ranking mode hides the personal rows and skips the ownership logic below.
        if (type == TYPE_RANK) {
            myLine.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            return;
        }
        String mIfUser = UserManager.getUid(context);
        if (CommonUtils.isNotEmpty(mIfUser)) {
            mIfUser.equals(contentBean.getUid());
        }

        // Starts with the divider and edit row hidden; the mode switch re-shows the divider only
        // for record and favorite modes, and the edit row stays hidden.
        myLine.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        switch (type) {
            case TYPE_RECORD:
                myLine.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
                removeTitle.setText("移出");
                break;
            case TYPE_FAVORITE:
                // The remove row appears only when the logged-in uid equals the spaceid from the
                // second constructor. The int constructor never sets spaceid, so this comparison
                // is false there.
                if (CommonUtils.isNotEmpty(mIfUser) && mIfUser.equals(spaceid)) {
                    myLine.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    removeTitle.setText("移出");
                } else {
                    myLine.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                }
                break;
            case TYPE_NORMAL:
            case TYPE_SPECIAL_PLAY:
            default:
                myLine.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Keyed like the lock map ("<id>-<model>"). It is replaced as a whole by the callback's
     * product map when that map is non-null.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();

    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        @Override
        public void onFail() {
            LockResultHelper.handleLockFail(this);
        }

        @Override
        public void onLockState(Map<String, Boolean> lockStateMap, Map<String, ProductBean> productBeanMap) {
            //有关联的才可点击
            scoreLayout.setClickable(isqpShow);
            audioLayout.setClickable(iszqShow);
            tvLayout.setClickable(istvShow);
            accompanimentLayout.setClickable(isbzShow);
            // Keys are built as id plus "-" plus model number; for example, qupuid "12" is looked
            // up as "12-29".
            lock_play.setVisibility(lockStateMap.get(bean.getId() + "-" + 30) ? View.VISIBLE : View.GONE);
            // Thanks to the short-circuit &&, absent related items skip the map lookup and keep
            // their lock flag false; the assigned flag also drives the badge visibility.
            lock_score.setVisibility((isqpLock = isqpShow && lockStateMap.get(bean.getQupuid() + "-" + 29)) ? View.VISIBLE : View.GONE);
            lock_song.setVisibility((iszqLock = iszqShow && lockStateMap.get(bean.getZhengquid() + "-" + 21)) ? View.VISIBLE : View.GONE);
            lock_tv.setVisibility((istvLock = istvShow && lockStateMap.get(bean.getJiemuid() + "-" + 30)) ? View.VISIBLE : View.GONE);
            lock_bz.setVisibility((isbzLock = isbzShow && lockStateMap.get(bean.getAudio() + "-" + 21)) ? View.VISIBLE : View.GONE);
            if (productBeanMap != null)
                goodslist = productBeanMap;
        }
    };

    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * Always builds a favorite-mode dialog and keeps spaceid for the ownership check in show.
     */
    public DoProgramDialog(BaseActivity context, String spaceid) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.type = TYPE_FAVORITE;
        this.spaceid = spaceid;
    }

    String spaceid;
}
