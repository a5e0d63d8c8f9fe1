/*
 * Shows a menu of actions for one score, filled in from the ScoreBean passed to show(). onCreate
 * inflates the layout and initView looks up the rows, wiring most of them to the shared
 * mOnClickListener, which switches on the clicked view id to launch activities, open other
 * dialogs, call the delete API or download pictures, and then usually dismisses. show stores the
 * callback and bean, sets each row's visibility, clickability and shadow overlay from the bean,
 * and calls related(), which asks LockManager for lock state and a count of other versions. Lock
 * results arrive in mOnLockResultListener2 and set iszqLock, istvLock and goodslist, which the
 * audio click reads later. Picture saving starts one thread per image and counts successful
 * downloads through mHandler.
 */
package com.elnovia.android.ui.self.dialog.score;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.activity.ScorelistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.dialog.RelationQuTopicDialog;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.module.download.FileOpenUtil;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.StarView;
import com.elnovia.android.ui.self.action.ScoreActionView;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.ui.self.dialog.DoScoreDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Dialog with the extra actions for a score.
 */
public class ScoreActionDialog extends BaseActionDialog {

    View addLayout;

    View audioLayout;

    View authorLayout;

    View vedioLayout;

    View editLayout;

    View columnLayout;

    View saveLayout;

    View autoScrollLayout;

    View closeLayout;

    View shareLayout;

    View feedbackLayout;

    View hardLayout;

    View introLayout;

    View dxLayout;

    View deleteLayout;

    View otherLayout;

    View quTopicLayout;

    View quTopicShadow;

    StarView hardView;

    TextView titleView;

    TextView authorTitle;

    TextView columnTitle;

    TextView dxTitle;


    private RelationQuTopicDialog relationQuTopicDialog;

    View tvShadow;
    View songShadow;
    View introShadow;
    View authorShadow;
    View otherShadow;
    View tvLockView;
    View songLockView;
    View scrollLockView;

    private ScoreActionView.Callback callback;

    /**
     * Keeps the host as a BaseActivity rather than a plain Context, because click branches launch
     * activities with it, request permissions through it and may finish it after a delete.
     */
    public ScoreActionDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    /**
     * Score being acted on. show() sets it, and every click branch, the lock listener and mHandler
     * read it.
     */
    ScoreBean bean;

    BaseActivity context;

    /**
     * Shared by most rows. Each case dismisses the dialog after acting, except where a guard below
     * says otherwise.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qu_topic_layout:
                    // One related topic opens its detail page directly, while several go to
                    // relationQuTopicDialog. If the total is positive but the rows list is empty,
                    // nothing happens and the dialog stays open.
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
                case R.id.auto_scroll_layout:
                    if (bean != null) {
                        // A score needs buying when is_buy parses to 1 and bought parses to 0. For
                        // example, is_buy "1" with bought "0" gives a toast instead of the
                        // auto-scroll callback.
                        boolean needBuy = CommonUtils.toInt(bean.getIs_buy()) == 1 && CommonUtils.toInt(bean.getBought()) ==
                                0;
                        if (!needBuy) {
                            if (callback != null) {
                                callback.onAutoScroll();
                            }
                        } else {
                            CommonUtils.showToast(context, "请先购买曲谱");
                        }
                    }

                    // Dismisses whether or not scrolling started, including when bean is null.
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    break;
                case R.id.addlayout:
                    // Adds this score's id to the download list under type code "29".
                    DownloadListHelper.addToList(context, "29", bean.getId(), null);
                    dismiss();
                    break;
                case R.id.audiolayout:
                    // The lock flag and product come from the last lock result. Before that result
                    // arrives, iszqLock is false and goodslist is empty, so the product passed is
                    // null. The lookup key is zhengquid plus "-21".
                    MusicPlayHelper.play(context, bean.getZhengquid(), iszqLock ? 1 : 0, goodslist.get(bean.getZhengquid
                            () + "-21"));
                    dismiss();
                    break;
                case R.id.columnlayout:
                    // Navigates and dismisses only when the column has a non-empty id, matching
                    // the rule show() uses to make this row visible.
                    if (bean.getZhuanlan() != null && CommonUtils.isNotEmpty(bean.getZhuanlan().getId())) {
                        ScorelistActivity.launch(context, "28", bean.getZhuanlan().getTitle(), bean.getZhuanlan().getId());
                        dismiss();
                    }

                    break;
                case R.id.deletelayout:
                    // The delete request is sent only after the user confirms in onSure.
                    new AskAgainDialog(context, "是否确认删除？", "确认", new AskAgainDialog
                            .OnAskListener() {
                        @Override
                        public void onSure() {
                            AddToScorelistApi.delete(context, bean.getCatid(), bean.getId(), new OkGoHelper
                                    .ResponseCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    super.onFailure(e);
                                }

                                @Override
                                public void onResponse(String json) throws Exception {
                                    super.onResponse(json);
                                    // This local ResultBean named bean hides the score field
                                    // inside the callback.
                                    ResultBean bean = new Gson().fromJson(json, ResultBean.class);
                                    // Success means the error field equals "0". The broadcast lets
                                    // listeners drop the score from their lists, and the host
                                    // activity is finished because it shows the deleted score.
                                    if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                                        CommonUtils.showToast(context, "删除成功！");
                                        Intent intent = new Intent("REMOVE_FROM_SCORELIST");
                                        context.sendBroadcast(intent);
                                        context.finish();
                                        dismiss();
                                    } else {
                                        CommonUtils.showToast(context, "删除失败！");
                                        dismiss();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancle() {
                        }
                    }).show();
                    break;
                case R.id.editlayout:
                    // Editing requires a logged-in user with a uid, otherwise the login screen
                    // opens. The column's id, title and thumb are passed when the score belongs to
                    // one, otherwise all three are null.
                    UserBean self = UserManager.getUser(context);
                    if (self != null && CommonUtils.isNotEmpty(self.getUid())) {
                        ScorelistBean column = bean.getZhuanlan();
                        if (column != null) {
                            CreateScoreActivity.start(context, bean, column.getId(), column.getTitle(),
                                    column.getThumb());
                        } else {
                            CreateScoreActivity.start(context, bean, null, null, null);
                        }
                    } else {
                        LoginActivityV1.start(context);
                    }
                    dismiss();
                    break;
                case R.id.sharelayout:
                    ShareHelper.share(context, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean
                            .getTitle(), bean.getContent()));
                    dismiss();
                    break;
                case R.id.otherlayout:
                    // Falls back to the title when name is empty. related() uses the same rule for
                    // LockManager.getTotal, so the shown count and the opened list use the same
                    // name.
                    String name = "";
                    if (CommonUtils.isNotEmpty(bean.getName())) {
                        name = bean.getName();
                    } else {
                        name = bean.getTitle();
                    }
                    OtherVersionActivity.launch(context, "29", bean.getId(), name);
                    dismiss();
                    break;
                case R.id.feedbacklayout:
                    FeedBackActivity.start(context, bean.getUrl());
                    dismiss();
                    break;
                case R.id.vediolayout:
                    TvActivity.launch(context, bean.getJiemuid());
                    dismiss();
                    break;
                case R.id.introlayout:
                    new IntroduceDialog(context).show(bean.getTitle(), bean.getContent());
                    dismiss();
                    break;
                case R.id.savelayout:
                    // Same purchase rule as auto scroll. When the score is locked, the locked_save
                    // message is shown and the dialog stays open.
                    boolean needBuy = CommonUtils.toInt(bean.getIs_buy()) == 1 && CommonUtils.toInt(bean.getBought()) ==
                            0;
                    if (!needBuy) {
                        String[] pics = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .READ_EXTERNAL_STORAGE};
                        // Without both storage permissions, this click saves nothing. It shows a
                        // toast and requests them with code 10007, and the result goes to the host
                        // activity.
                        if (!EasyPermissions.hasPermissions(context, pics)) {
                            Toast.makeText(context, "您未开启[储存权限]，保存失败", Toast.LENGTH_SHORT).show();
                            EasyPermissions.requestPermissions(new PermissionRequest.Builder(context,
                                    10007, pics)
                                    .setRationale("保存到相册需要使用存储权限")
                                    .setPositiveButtonText("确认").setNegativeButtonText("返回")
                                    .build());

                        } else {
                            // Resets the completion counter before any thread starts. Each
                            // successful download then posts one message with what = 1 to
                            // mHandler.
                            length = 0;
                            for (final PicBean pic : bean.getPicture()) {
                                final String img = pic.getUrl();
                                // One background thread per picture. Each thread downloads into
                                // the "/ElnoViaNet/pic/" folder under the app root dir, using a
                                // file name DownloadStateHelper derives from that path and the
                                // image URL.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        final String path = "/ElnoViaNet/pic/";
                                        final String fileName = DownloadStateHelper.getFileName
                                                (path, img);
                                        OkGoHelper.download(context, img, new File(CommonUtils.getRootDir(context), path),
                                                fileName, new OkGoHelper.ResponseCallback() {
                                                    @Override
                                                    public void onProgress(float
                                                                                   progress, long size) {

                                                    }

                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        super.onFailure(e);
                                                        // A failed download is reported through
                                                        // MobclickAgent and posts no message. The counter
                                                        // then never reaches the picture count, so neither
                                                        // the completion toast nor the dismiss happens.
                                                        MobclickAgent.reportError(context, e);
                                                    }

                                                    @Override
                                                    public void onResponse(String json) throws Exception {
                                                        // The callback's string is treated as the saved
                                                        // file's path and handed to FileOpenUtil.scanFile
                                                        // before success is signalled.
                                                        File file = new File(json);
                                                        FileOpenUtil
                                                                .scanFile(context, file);
                                                        Message message = Message.obtain();
                                                        message.what = 1;
                                                        mHandler.sendMessage(message);
                                                    }
                                                }, img);
                                    }
                                }.start();

                            }
                        }
                    } else {
                        CommonUtils.showToast(context, context.getResources().getString(R.string.locked_save));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called once from onCreate. authorLayout, hardLayout, dxLayout, the shadows and the lock
     * icons get no shared listener here; the author row gets its own listener in show().
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.title);
        addLayout = findViewById(R.id.addlayout);
        introLayout = findViewById(R.id.introlayout);
        authorLayout = findViewById(R.id.authorlayout);
        hardLayout = findViewById(R.id.hardlayout);
        dxLayout = findViewById(R.id.dxlayout);
        audioLayout = findViewById(R.id.audiolayout);
        vedioLayout = findViewById(R.id.vediolayout);
        columnLayout = findViewById(R.id.columnlayout);
        editLayout = findViewById(R.id.editlayout);
        closeLayout = findViewById(R.id.close);
        otherLayout = findViewById(R.id.otherlayout);
        authorTitle = (TextView) findViewById(R.id.author);
        dxTitle = (TextView) findViewById(R.id.dx);
        columnTitle = (TextView) findViewById(R.id.column);
        hardView = (StarView) findViewById(R.id.star);
        quTopicLayout = findViewById(R.id.qu_topic_layout);
        quTopicShadow = findViewById(R.id.qu_topic_shadow);

        // Created once and reused whenever a score has more than one related topic.
        relationQuTopicDialog = new RelationQuTopicDialog(context);

        closeLayout.setOnClickListener(mOnClickListener);
        addLayout.setOnClickListener(mOnClickListener);
        introLayout.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        vedioLayout.setOnClickListener(mOnClickListener);
        columnLayout.setOnClickListener(mOnClickListener);
        editLayout.setOnClickListener(mOnClickListener);
        otherLayout.setOnClickListener(mOnClickListener);

        tvShadow = findViewById(R.id.tvshadow);
        songShadow = findViewById(R.id.songshadow);
        introShadow = findViewById(R.id.introshadow);
        authorShadow = findViewById(R.id.authorshadow);
        otherShadow = findViewById(R.id.othershadow);
        deleteLayout = findViewById(R.id.deletelayout);
        autoScrollLayout = findViewById(R.id.auto_scroll_layout);
        scrollLockView = findViewById(R.id.lock_auto_scroll);

        songLockView = findViewById(R.id.locksong);
        tvLockView = findViewById(R.id.locktv);

        saveLayout = findViewById(R.id.savelayout);
        saveLayout.setOnClickListener(mOnClickListener);

        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);

        deleteLayout.setOnClickListener(mOnClickListener);
        shareLayout.setOnClickListener(mOnClickListener);
        feedbackLayout.setOnClickListener(mOnClickListener);
        autoScrollLayout.setOnClickListener(mOnClickListener);
        quTopicLayout.setOnClickListener(mOnClickListener);

        // The auto-scroll row is always shown. Its lock icon and the click branch decide whether
        // scrolling is allowed.
        autoScrollLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set by related() from the bean's ids and by the getTotal callback. They decide which related
     * rows are usable.
     */
    private boolean iszqShow;
    private boolean istvShow;
    private boolean isOtherShow;

    /**
     * Set by the lock listener. They stay false until a lock result arrives.
     */
    private boolean iszqLock;
    private boolean istvLock;

    /**
     * Builds the lock-check list: type "21" with zhengquid when it parses above 0, and type "30"
     * with jiemuid when it parses above 0. For example, zhengquid "15" with jiemuid "0" checks
     * only ("21", "15"). No check is sent when the list is empty.
     */
    private void related() {
        ArrayList<ContentBean> list = new ArrayList();
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;

        if (iszqShow) {
            list.add(new ContentBean("21", bean.getZhengquid()));
        }
        if (istvShow) {
            list.add(new ContentBean("30", bean.getJiemuid()));
        }

        if (list.size() > 0) {
            LockManager.checkLock(context, list, this, mOnLockResultListener2);
        }

        // Applies the show flags to each row and its shadow through DoScoreDialog.showAbout right
        // away, without waiting for the lock result.
        DoScoreDialog.showAbout(iszqShow, audioLayout, songShadow);
        DoScoreDialog.showAbout(istvShow, vedioLayout, tvShadow);

        String name = "";
        if (CommonUtils.isNotEmpty(bean.getName())) {
            name = bean.getName();
        } else {
            name = bean.getTitle();
        }

        // The count of other versions arrives asynchronously. The "other" row becomes clickable
        // only when the total is above 0.
        LockManager.getTotal(context, "29", name, bean.getId(), new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                isOtherShow = total > 0;
                DoScoreDialog.showAboutClickble(isOtherShow, otherLayout, otherShadow);
            }
        });

    }

    // Lock states are keyed by "<id>-<type>"
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        // Clickability follows the show flags again once the lock result is in.
        @Override
        public void onLockState(Map<String, Boolean> map, Map<String, ProductBean> goods) {
            audioLayout.setClickable(iszqShow);
            vedioLayout.setClickable(istvShow);
            // Looks up lock state with keys such as "15-21". A row counts as locked only when it
            // is shown and the map marks its key true.
            iszqLock = iszqShow && map.get(bean.getZhengquid() + "-21");
            songLockView.setVisibility(iszqLock ? View.VISIBLE : View.GONE);
            istvLock = istvShow && map.get(bean.getJiemuid() + "-30");
            tvLockView.setVisibility(istvLock ? View.VISIBLE : View.GONE);
            // A null goods map keeps the previous goodslist rather than clearing it.
            if (goods != null) {
                goodslist = goods;
            }
        }

        @Override
        public void onFail() {
            // Failure handling is passed to LockResultHelper with this listener.
            LockResultHelper.handleFail(this);
        }


    };



    /**
     * Product info from the last lock result, keyed like the lock map. It starts empty, so lookups
     * made before a result return null.
     */
    private Map<String, ProductBean> goodslist = new HashMap();


    /**
     * Dialog.show() runs this on the first show, so every view field is null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score_more);
        // A touch outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Must be called instead of a bare show() so the bean and callback are set before any row can
     * be clicked.
     */
    public void show(final ScoreBean bean, ScoreActionView.Callback callback) {
        this.callback = callback;
        // super.show() comes first because it triggers onCreate and initView on the first call.
        // Setting views before that would hit null fields.
        super.show();

        this.bean = bean;

        if (this.bean != null) {
            titleView.setText(bean.getTitle());

            // The intro row works only when there is content. Otherwise its shadow covers it and
            // clicks are disabled.
            if (CommonUtils.isNotEmpty(bean.getContent())) {
                introShadow.setVisibility(View.GONE);
                introLayout.setClickable(true);
            } else {
                introShadow.setVisibility(View.VISIBLE);
                introLayout.setClickable(false);
            }

            authorTitle.setText(CommonUtils.isNotEmpty(bean.getZhengren()) ? "艺术家: " + bean.getZhengren() : "艺术家: 未知");

            if (CommonUtils.isNotEmpty(bean.getZhengren())) {
                // The artist row opens only when zhengrenid parses above 0. A new listener
                // replaces the previous one on each show, and isFastClick drops rapid repeat taps.
                if (CommonUtils.toLong(bean.getZhengrenid()) > 0) {
                    authorLayout.setClickable(true);
                    authorShadow.setVisibility(View.GONE);
                    authorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!CommonUtils.isFastClick()) {
                                ZhengrenActivity.start(getContext(), bean.getZhengrenid());
                            }
                        }
                    });
                } else {
                    authorShadow.setVisibility(View.VISIBLE);
                    authorLayout.setClickable(false);
                }
            } else {
                authorShadow.setVisibility(View.VISIBLE);
                authorLayout.setClickable(false);
            }

            // Difficulty shows as stars only when nandu parses above 0. For example, nandu "3"
            // shows the row with three stars, while "0" or an empty value hides it.
            if (CommonUtils.toInt(bean.getNandu()) > 0) {
                hardLayout.setVisibility(View.VISIBLE);
                hardView.setStar(CommonUtils.toInt(bean.getNandu()));
            } else {
                hardLayout.setVisibility(View.GONE);
            }

            // The key row appears only when diaoshi is non-empty.
            if (CommonUtils.isNotEmpty(bean.getDiaoshi())) {
                dxLayout.setVisibility(View.VISIBLE);
                dxTitle.setText("调: " + bean.getDiaoshi());
            } else {
                dxLayout.setVisibility(View.GONE);
            }



            // Runs after the basic fields are set and starts the asynchronous lock and count
            // requests, which may finish after show() returns.
            related();

            if (bean.getZhuanlan() != null && CommonUtils.isNotEmpty(bean.getZhuanlan().getId())) {
                columnLayout.setVisibility(View.VISIBLE);
                columnTitle.setText("所属曲谱专栏: " + bean.getZhuanlan().getTitle());
            } else {
                columnLayout.setVisibility(View.GONE);
            }

            UserBean self = UserManager.getUser(context);
            // Edit and delete are shown only when the logged-in uid equals the score's uid.
            if (self != null && CommonUtils.isNotEmpty(self.getUid()) && self.getUid().equals(bean.getUid())) {
                editLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.GONE);
            }

            // The lock icon on auto scroll uses the same is_buy and bought rule as the click
            // branches.
            if (CommonUtils.toInt(this.bean.getIs_buy()) == 1 && CommonUtils.toInt(this.bean.getBought()) == 0) {
                scrollLockView.setVisibility(View.VISIBLE);
            } else {
                scrollLockView.setVisibility(View.GONE);
            }
            // Only the shadow changes here. The row keeps its listener, and the click branch
            // repeats the entry-list check.
            if (bean.getEntrylist() != null && bean.getEntrylist().getTotal() > 0) {
                quTopicShadow.setVisibility(View.GONE);
            } else {
                quTopicShadow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Number of pictures saved so far in the current save. It is reset on each save click.
     */
    int length = 0;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the dialog. Download threads post to it rather than touching the UI directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                length++;
                // Completes when the count equals the picture count. With three pictures, the
                // third message shows the toast with the score title and closes the dialog.
                if (length == bean.getPicture().size()) {
                    CommonUtils.showToast(context, "\"" + bean.getTitle() + "\"保存完成");
                    dismiss();
                }
            }

        }
    };
}
