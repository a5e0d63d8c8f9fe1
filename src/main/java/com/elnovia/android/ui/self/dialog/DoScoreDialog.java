/*
 * Shows a bottom action dialog for one ContentBean, offering read or play, download, add to list,
 * related score, song and TV rows, other versions, edit, share, remove and delete. The constructor
 * registers the dialog with its BaseActivity; onCreate binds the views and, by modelid, enters
 * score or song mode through doScore or doSong, both of which end in refresh, which asks
 * LockManager whether the item is locked and wires the download row to match. The caller then uses
 * show, showfromRank or showfromRecord, which set row visibility, notify the listener and call
 * setSize, whose related() starts the related-lock and other-version checks. Shared fields such as
 * isScore, isDLock, current_goods, goodslist and the show and lock flags carry those asynchronous
 * results into mOnClickListener, which dispatches each click by view id.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.data.record.HistoryStats;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoScoreDialog extends BaseActionDialog {
    BaseActivity context;
    View downloadLayout, myLine, addLayout, readLayout, shareLayout, editLayout, audioLayout, scoreLayout, vedioLayout;
    ContentBean bean;
    String modelid;
    TextView titleView, rTitle, downloadTitle, addTitle, removeTitle, editTitle;
    View closeLayout, deleteLayout, removeLayout;
    ImageView rImg, downloadImg;
    RankView.OnDialogListener dialogListener;
    /**
     * List context for the item; only the long constructor fills these, so with the short one they
     * stay null and play() takes its toast branch.
     */
    String listid, listuid, listname, listurl, listhumb;
    /**
     * Play queue handed to MusicPlayHelper.playList; play() finds the current item in it by id.
     */
    ArrayList<ContentBean> lists;
    /**
     * True in score mode (doScore), false in song mode (doSong); it selects the download binding,
     * the locked-download action and which related row setSize shows.
     */
    boolean isScore = true;
    View scoreShadow, tvShadow, songShadow, otherShadow, otherLayout;
    /**
     * Set in related() when the matching related id parses to a positive int; the lock listener
     * reads them to decide clickability.
     */
    private boolean isqpShow, iszqShow, istvShow, isOtherShow;
    public String loginUid;
    /**
     * Computed in show() from loginUid; they control myLine and the remove row.
     */
    public boolean isSelf = false, isSelfColumn = false;
    /**
     * Broadcast actions sent after a successful remove or delete.
     */
    public static final String REMOVE_FROM_SCORELIST = "REMOVE_FROM_SCORELIST";
    public static final String REMOVE_FROM_SONGLIST = "REMOVE_FROM_SONGLIST";
    // 0 = lock state not yet known, 1 = free, 2 = locked
    public int isDLock;
    View downloadLockView, rtdscoreLockView, rtdsongLockView, rtdtvLockView, playLockView;
    /**
     * Set by the related-lock listener; iszqLock is passed as 1 or 0 to playRelatedSong.
     */
    private boolean isqpLock, iszqLock, istvLock;
    /**
     * Product returned by the item lock check when the item is locked; attached to bean before
     * playing model "21".
     */
    private ProductBean current_goods;
    /**
     * Compared with loginUid in show() to set isSelfColumn.
     */
    public String createListUserId;

    /**
     * Used for an item inside a list, so remove, play-list and edit actions have list id, owner,
     * name, thumb and URL to work with.
     */
    public DoScoreDialog(BaseActivity context, String modelid, ContentBean bean, String listid, String listuid, ArrayList<ContentBean> lists, String listname, String listhumb, String listurl, RankView.OnDialogListener onDialogListener, String createListUserId) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.bean = bean;
        this.listid = listid;
        this.listuid = listuid;
        this.lists = lists;
        this.modelid = modelid;
        this.listname = listname;
        this.listhumb = listhumb;
        this.listurl = listurl;
        this.dialogListener = onDialogListener;
        this.createListUserId = createListUserId;
        context.setDialog(this);
    }

    /**
     * Leaves listid and createListUserId null, so show() never sets isSelfColumn and the remove
     * row stays hidden.
     */
    public DoScoreDialog(BaseActivity context, String modelid, ContentBean bean, RankView.OnDialogListener onDialogListener) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.bean = bean;
        this.modelid = modelid;
        this.dialogListener = onDialogListener;
        context.setDialog(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_doscore);
        // A tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        // Runs after setContentView because findViewById needs the inflated layout.
        initView();
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        readLayout = findViewById(R.id.readlayout);
        rTitle = findViewById(R.id.rtext);
        rImg = findViewById(R.id.rimg);
        downloadLayout = findViewById(R.id.downloadlayout);
        downloadTitle = findViewById(R.id.downloadTitle);
        downloadImg = findViewById(R.id.downloadImg);
        // Interim listener: until refresh's lock check resolves, a tap only shows a status toast,
        // throttled by isFastClick; the lock result or DownloadStateHelper later replaces it.
        downloadLayout.setOnClickListener(view -> {
            if (!CommonUtils.isFastClick()) {
                CommonUtils.showToast(context, "获取付费状态中...");
            }
        });
        shareLayout = findViewById(R.id.sharelayout);
        myLine = findViewById(R.id.myLine);
        addLayout = findViewById(R.id.addlayout);
        audioLayout = findViewById(R.id.audiolayout);
        vedioLayout = findViewById(R.id.vediolayout);
        scoreLayout = findViewById(R.id.scorelayout);
        editLayout = findViewById(R.id.editlayout);
        removeLayout = findViewById(R.id.removelayout);
        closeLayout = findViewById(R.id.close);
        deleteLayout = findViewById(R.id.deletelayout);
        otherLayout = findViewById(R.id.otherlayout);

        // Every row shares mOnClickListener, which switches on view id; showfromRecord later swaps
        // the remove row's listener.
        closeLayout.setOnClickListener(mOnClickListener);
        readLayout.setOnClickListener(mOnClickListener);
        addLayout.setOnClickListener(mOnClickListener);
        scoreLayout.setOnClickListener(mOnClickListener);
        audioLayout.setOnClickListener(mOnClickListener);
        vedioLayout.setOnClickListener(mOnClickListener);
        editLayout.setOnClickListener(mOnClickListener);
        removeLayout.setOnClickListener(mOnClickListener);
        shareLayout.setOnClickListener(mOnClickListener);
        deleteLayout.setOnClickListener(mOnClickListener);
        otherLayout.setOnClickListener(mOnClickListener);

        removeTitle = findViewById(R.id.removeTitle);
        addTitle = findViewById(R.id.addtext);
        editTitle = findViewById(R.id.edittext);
        scoreShadow = findViewById(R.id.scoreshadow);
        tvShadow = findViewById(R.id.tvshadow);
        songShadow = findViewById(R.id.songshadow);
        otherShadow = findViewById(R.id.othershadow);
        downloadLockView = findViewById(R.id.lockdownload);
        rtdscoreLockView = findViewById(R.id.lockrelatedscore);
        rtdsongLockView = findViewById(R.id.lockrelatedsong);
        rtdtvLockView = findViewById(R.id.lockrelatedtv);
        playLockView = findViewById(R.id.lockplay);

        // Models "27" and "28" enter score mode with removeStr cleared, "29" enters score mode,
        // and "20" and "24" clear removeStr and fall through to "21", entering song mode. Any
        // other modelid enters neither, so isScore keeps its default true and refresh is not
        // started here.
        switch (modelid) {
            case "27":
            case "28":
                removeStr = "";
                doScore();
                break;
            case "29":
                doScore();
                break;
            case "20":
            case "24":
                removeStr = "";
            case "21":
                doSong();
                break;
        }
        // Applied after the switch so the mode branches can set removeStr first.
        removeTitle.setText(removeStr);
        // Read here so show() can compare it with the item and list owners.
        loginUid = UserManager.getUid(context);
    }

    /**
     * A field initializer, so it is already "" during construction, before initView runs; it also
     * feeds the remove toasts.
     */
    String removeStr = "";

    /**
     * Enters score mode with the query icon, then refresh starts the download lock check.
     */
    private void doScore() {
        isScore = true;
        addTitle.setText("");
        rTitle.setText("");
        rImg.setImageResource(R.drawable.ic_dialog_query);
        editTitle.setText("");
        refresh();
    }

    /**
     * Enters song mode with the play icon, then refresh starts the download lock check.
     */
    private void doSong() {
        isScore = false;
        addTitle.setText("");
        rTitle.setText("");
        rImg.setImageResource(R.drawable.ic_dialog_play);
        editTitle.setText("");
        refresh();
    }

    /**
     * Disables the row and shows its shadow when the related item is absent; the arrow is visible
     * only when it is present. Rows are made clickable again only by the lock listener.
     */
    public static void showAbout(boolean isShow, View layout, View shadow, View arrow) {
        layout.setClickable(false);
        shadow.setVisibility(isShow ? View.GONE : View.VISIBLE);
        arrow.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }

    public static void showAbout(boolean isShow, View layout, View shadow) {
        layout.setClickable(false);
        shadow.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a request bean, tagged "29", "21" or "30", for each related id whose int value is
     * positive; for example qupuid "15" with zhengquid "0" sends only ("29", "15"). The lock check
     * runs only when at least one id qualifies. The local lists hides the field of the same name.
     */
    private void related() {
        ArrayList<ContentBean> lists = new ArrayList<>();
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        if (isqpShow) {
            lists.add(new ContentBean("29", bean.getQupuid()));
        }
        if (iszqShow) {
            lists.add(new ContentBean("21", bean.getZhengquid()));
        }
        if (istvShow) {
            lists.add(new ContentBean("30", bean.getJiemuid()));
        }
        if (lists.size() > 0) {
            LockManager.checkRelatedLocks(context, lists, this, mOnLockResultListener2);
        }

        // Rows are made non-clickable here whatever the flags say; mOnLockResultListener2 restores
        // clickability once the lock map arrives.
        showAbout(isqpShow, scoreLayout, scoreShadow);
        showAbout(iszqShow, audioLayout, songShadow);
        showAbout(istvShow, vedioLayout, tvShadow);
        LogUtils.log("scorela:"+scoreLayout.isClickable());
        // Falls back to the title when the item has no name.
        String name = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() : bean.getTitle();
        // Asynchronous count of other versions; a total above 0 enables the other row and hides
        // its shadow.
        LockManager.loadOtherVersionTotal(context, modelid, name, bean.getId(), new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                isOtherShow = total > 0;
                showAboutClickble(isOtherShow, otherLayout, otherShadow);
            }
        });

    }

    /**
     * Unlike showAbout, this sets clickability from the flag instead of always disabling.
     */
    public static void showAboutClickble(boolean isshow, View layout, View shadow) {
        layout.setClickable(isshow);
        shadow.setVisibility(isshow ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts the related checks, then shows the related song row in score mode or the related
     * score row in song mode, so the item's own kind is never offered as related.
     */
    private void setSize() {
        related();
        scoreLayout.setVisibility(isScore ? View.GONE : View.VISIBLE);
        audioLayout.setVisibility(isScore ? View.VISIBLE : View.GONE);
    }

    /**
     * Queries the lock only while isDLock is 0. Later calls rebind the free download state when it
     * is 1 and do nothing when it is 2, which keeps the locked listener.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (isDLock == 0) {
            if (bean != null) {
                LockManager.checkItemLock(context, bean.getId(), isScore ? "" : "", downloadLockView, this, new LockManager.ItemLockListener() {
                    @Override
                    public void onLockState(final boolean is, final ProductBean goods) {
                        isDLock = is ? 2 : 1;
                        if (is) {
                            // For a locked item the download row opens ScoreActivity in score
                            // mode, or in song mode starts buying the returned goods; either way
                            // the dialog then closes.
                            downloadLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isScore) {
                                        ScoreActivity.startWithId(context, bean.getId());
                                    } else {
                                        MusicPlayHelper.buyGoods(context, goods);
                                    }
                                    dismiss();
                                }
                            });
                            // Shows the play lock, keeps the read row enabled and stores goods for
                            // the "21" read action.
                            playLockView.setVisibility(View.VISIBLE);
                            readLayout.setClickable(true);
                            current_goods = goods;
                        } else {
                            freeDownloadstate();
                        }
                    }
                });
            }
        } else if (isDLock != 2) {
            freeDownloadstate();
        }
    }

    /**
     * Binds the download row through DownloadStateHelper for scores or songs, passing dismiss as
     * the click callback, then hides the play lock and enables the read row.
     */
    private void freeDownloadstate() {
        if (isScore) {
            DownloadStateHelper.bindScoreDownload(downloadImg, downloadTitle, downloadLayout, context, bean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            DownloadStateHelper.bindSongDownload(downloadImg, downloadTitle, downloadLayout, context, bean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        playLockView.setVisibility(View.GONE);
        readLayout.setClickable(true);
    }

    @Override
    public void show() {
        // Runs first because Dialog.show creates the dialog on first use, which calls onCreate and
        // binds titleView and the other views used below.
        super.show();
        titleView.setText(bean.getTitle());
        // isSelf when the logged-in user owns the item; isSelfColumn when that user created the
        // list. A listid of "0" forces isSelfColumn even with no login.
        if (CommonUtils.isNotEmpty(loginUid)) {
            isSelf = loginUid.equals(bean.getUid());
            if (CommonUtils.isNotEmpty(createListUserId)) {
                isSelfColumn = loginUid.equals(createListUserId);
            }
        }

        if (CommonUtils.isNotEmpty(listid) && listid.equals("0")) {
            isSelfColumn = true;
        }
        // The owner line is shown when either ownership flag is set.
        myLine.setVisibility((!isSelfColumn && !isSelf) ? View.GONE : View.VISIBLE);
        // The remove row is offered only for models "24" and "27", and only when the list is the
        // user's own.
        if (modelid.equals("24") || modelid.equals("27")) {
            if (isSelfColumn) {
                removeLayout.setVisibility(View.VISIBLE);
            } else {
                removeLayout.setVisibility(View.GONE);
            }
        } else {
            removeLayout.setVisibility(View.GONE);
        }

        // The listener is told before setSize starts the asynchronous checks.
        if (dialogListener != null) {
            dialogListener.onDialog(this);
        }
        setSize();
    }

    /**
     * Skips the ownership checks; the remove row is hidden and myLine keeps its layout default.
     */
    public void showfromRank() {
        super.show();
        titleView.setText(bean.getTitle());
        removeLayout.setVisibility(View.GONE);
        if (dialogListener != null) {
            dialogListener.onDialog(this);
        }
        setSize();
    }

    /**
     * Reuses the remove row to delete the item from history, replacing the shared listener:
     * remotely when a user is logged in, otherwise locally.
     */
    public void showfromRecord() {
        super.show();
        titleView.setText(bean.getTitle());
        removeTitle.setText("");
        addTitle.setText("");
        removeLayout.setVisibility(View.VISIBLE);
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getUser(context) != null) {
                    HistoryStats.deleteRemote(context, bean.getId());
                } else {
                    HistoryStats.deleteLocal(context, bean.getId(), true);
                }
                dismiss();
            }
        });
        if (dialogListener != null) {
            dialogListener.onDialog(this);
        }
        setSize();
    }


    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                // Scores open ScoreActivity. For "21", isDLock - 1 maps 1 (free) to 0 and 2
                // (locked) to 1, and yields -1 if the lock check has not answered.
                case R.id.readlayout:
                    switch (modelid) {
                        case "27":
                        case "28":
                            ScoreActivity.startWithId(context, bean.getId());
                            break;
                        case "29":
                            ScoreActivity.startWithId(context, bean.getId());
                            break;
                        case "21":
                            if (current_goods != null) {
                                bean.setGoods(current_goods);
                            }
                            MusicPlayHelper.playSong(context, bean, isDLock - 1);
                            break;
                        // "20" plays the list as radio, "24" as a normal list.
                        case "20":
                            play(true);
                            break;
                        case "24":
                            play(false);
                            break;
                    }
                    dismiss();
                    break;

                // Score models add under "29" and song models under "21"; any other model only
                // dismisses.
                case R.id.addlayout:
                    if (modelid.equals("27") || modelid.equals("28") || modelid.equals("29")) {
                        DownloadListHelper.addToList(context, "29", bean.getId(), dialogListener);
                    } else if (modelid.equals("24") || modelid.equals("20") || modelid.equals("21")) {
                        DownloadListHelper.addToList(context, "21", bean.getId(), dialogListener);
                    }
                    dismiss();
                    break;

                case R.id.audiolayout:
                    // Product lookup uses the lock-map key; for zhengquid "88" it reads "88-21".
                    MusicPlayHelper.playRelatedSong(context, bean.getZhengquid(), iszqLock ? 1 : 0, goodslist.get(bean.getZhengquid() + "-21"));
                    dismiss();
                    break;

                case R.id.scorelayout:
                    ScoreActivity.startWithId(context, bean.getQupuid());
                    dismiss();
                    break;

                // "27" and "28" open the score editor prefilled from bean and the list context;
                // "20" shows the developing toast; other models only dismiss.
                case R.id.editlayout:
                    switch (modelid) {
                        case "27":
                        case "28":
                            CreateScoreActivity.start(context, new ScoreBean(bean.getId(), bean.getTitle(), bean.getThumb(), bean.getContent(), bean.getZhengren(), bean.getIs_original(), bean.getPicture()), listid, listname, listhumb);
                            break;
                        case "20":
                            CommonUtils.showToast(context, context.getString(R.string.developing));
                            break;
                    }
                    dismiss();
                    break;
                // Remove and delete do not dismiss here; their confirmation flows dismiss after
                // the server answers.
                case R.id.removelayout:
                    remove();
                    break;
                case R.id.vediolayout:
                    TvActivity.launch(context, bean.getJiemuid());
                    dismiss();
                    break;
                case R.id.deletelayout:
                    delete();
                    break;
                // Maps the model to its family, "29", "30" or "21", before opening
                // OtherVersionActivity.
                case R.id.otherlayout: {
                    String name = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() : bean.getTitle();
                    switch (modelid) {
                        case "27":
                        case "28":
                        case "29":
                            OtherVersionActivity.launch(context, "29", bean.getId(), name);
                            break;
                        case "30":
                        case "31":
                            OtherVersionActivity.launch(context, "30", bean.getId(), name);
                            break;
                        case "24":
                        case "20":
                        case "21":
                            OtherVersionActivity.launch(context, "21", bean.getId(), name);
                            break;
                    }
                    dismiss();
                }
                break;
                case R.id.sharelayout:
                    ShareHelper.share(context, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getContent()));
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Plays from the item's position in lists, or from index 0 if its id is absent; for ids [a, b,
     * c] and bean b the index is 1.
     */
    private void play(boolean isRadio) {
        if (lists != null && lists.size() > 0) {
            int index = 0;
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getId().equals(bean.getId())) {
                    index = i;
                    break;
                }
            }
            MusicPlayHelper.playList(context, lists, index, isRadio, listname, listid, listhumb, listurl);
        } else {
            CommonUtils.showToast(context, "");
        }
    }

    /**
     * Products for the related items, keyed like the lock map; replaced as a whole when the
     * listener gets non-null goods.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();
    // Lock map keys are "<id>-<modelid>"
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        @Override
        public void onLockState(Map<String, Boolean> map, Map<String, ProductBean> goods) {
            // Re-enables the rows whose related item exists, then shows each lock view only when
            // that item is present and locked; for qupuid "15" the key read is "15-29".
            scoreLayout.setClickable(isqpShow);
            audioLayout.setClickable(iszqShow);
            vedioLayout.setClickable(istvShow);
            rtdscoreLockView.setVisibility((isqpLock = isqpShow && map.get(bean.getQupuid() + "-29")) ? View.VISIBLE : View.GONE);
            rtdsongLockView.setVisibility((iszqLock = iszqShow && map.get(bean.getZhengquid() + "-21")) ? View.VISIBLE : View.GONE);
            rtdtvLockView.setVisibility((istvLock = istvShow && map.get(bean.getJiemuid() + "-30")) ? View.VISIBLE : View.GONE);
            if (goods != null) {
                goodslist = goods;
            }
        }

        @Override
        public void onFail() {
            // Failure is passed to LockResultHelper; row clickability stays as related() left it.
            LockResultHelper.handleFail(this);
        }
    };


    /**
     * Asks for confirmation, then removes the item from listid for this modelid; an error value of
     * "0" counts as success.
     */
    private void remove() {
        new AskAgainDialog(context, "是否确认移出？", "", new AskAgainDialog.OnAskListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onSure() {
                AddToScorelistApi.removeFromList(context, modelid, bean.getId(), listid, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(context, removeStr + "");
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        // This local bean hides the field; the item id was already sent with the
                        // request.
                        ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                        if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            // Local flags hide the field isScore. Removing from list "0" with
                            // model "27" or "24" shows the remove_mylove text.
                            boolean isScore = modelid.equals("27");
                            boolean isSong = modelid.equals("24");
                            if ((isScore || isSong) && "0".equals(listid)) {
                                CommonUtils.showToast(context, context.getResources().getString(R.string.remove_mylove));
                            } else {
                                CommonUtils.showToast(context, removeStr + "");
                            }
                            Intent i = null;
                            // Picks the broadcast action by modelid: scorelist for "27" and "28",
                            // songlist for "20" and "24".
                            switch (modelid) {
                                case "27":
                                case "28":
                                    i = new Intent(REMOVE_FROM_SCORELIST);
                                    break;
                                case "20":
                                case "24":
                                    i = new Intent(REMOVE_FROM_SONGLIST);
                                    break;
                            }
                            context.sendBroadcast(i);
                            dismiss();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Deletes by category id and item id after confirmation. Success always broadcasts
     * REMOVE_FROM_SCORELIST, and every outcome dismisses, unlike remove(), which dismisses only on
     * success.
     */
    public void delete() {
        new AskAgainDialog(context, "是否确认移出？", "", new AskAgainDialog.OnAskListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onSure() {
                AddToScorelistApi.deleteItem(context, bean.getCatId(), bean.getId(), new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        CommonUtils.showToast(context, "");
                        dismiss();
                    }

                    @Override
                    public void onResponse(String result) throws Exception {
                        super.onResponse(result);
                        ResultBean bean = new Gson().fromJson(result, ResultBean.class);
                        if (bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            CommonUtils.showToast(context, "");
                            Intent i = new Intent(REMOVE_FROM_SCORELIST);
                            context.sendBroadcast(i);
                            dismiss();
                        } else {
                            CommonUtils.showToast(context, "");
                            dismiss();
                        }
                    }
                });
            }
        }).show();
    }
}
