/*
 * Shows one ContentBean from a column as a bottom sheet whose buttons call back into the public
 * methods here through data binding. The constructor compares the login uid with the item's uid
 * and the column owner's uid: owning the item shows delete and edit, and owning the column shows
 * remove. It also starts a lock check for the linked music and video items and a separate
 * download-lock check, and binds the download button state. Remove and delete both ask for
 * confirmation, call deleteScore with the column's listid and codes "27" or "28", and broadcast
 * REMOVE_FROM_COLUMN or REMOVE_FROM_SCORE on success.
 */
package com.elnovia.android.ui.self.dialog.column;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.CreateScoreActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.databinding.DialogColumnScoreItemBinding;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 栏目曲谱对话框
 */
public class ScoreItemDialog extends BaseDialog {

    /**
     * Broadcast after delete succeeds. REMOVE_FROM_COLUMN goes out after remove succeeds;
     * receivers must match these exact strings.
     */
    public static final String REMOVE_FROM_SCORE = "REMOVE_FROM_SCORE";
    public static final String REMOVE_FROM_COLUMN = "REMOVE_FROM_COLUMN";
    public BaseActivity mContext;
    public ContentBean bean;
    /**
     * Empty when nobody is logged in, which leaves both ownership flags false.
     */
    public String loginUid;//登录用户ID
    /**
     * listid is the column sent with both deleteScore calls and given to the editor. listuid
     * decides isSelfColumn.
     */
    public String listid;
    public String listuid;
    public DialogColumnScoreItemBinding mBinding;
    public String listname;
    public String listurl;
    public String listhumb;
    /**
     * isSelf gates delete and edit, and isSelfColumn gates remove; the two are set independently.
     */
    public boolean isSelf = false;
    public boolean isSelfColumn = false;
    public String modelid;
    /**
     * Handed to DownloadListHelper.addToScorelist when the item is added to a list.
     */
    public RankView.OnDialogListener dialogListener;


    private boolean istvShow;
    private boolean iszqShow;
    private boolean istvLock;
    private boolean iszqLock;
    private Map<String, ProductBean> goodslist = new HashMap<>();
    /**
     * It is 0 until the download-lock check answers, then 1 for locked and 2 for unlocked; only 2
     * enables the download item.
     */
    public int isDLock;
    /**
     * Same key scheme as the item lock request: "<zhengquid>-21" and "<jiemuid>-30". A key is read
     * only when its show flag is set.
     */
    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {
        @Override
        public void onLockState(Map<String, Boolean> islock, Map<String, ProductBean> goods) {
            iszqLock = iszqShow ? islock.get(bean.getZhengquid() + "-21") : false;
            mBinding.musicLock.setVisibility(iszqLock ? View.VISIBLE : View.GONE);
            istvLock = istvShow ? islock.get(bean.getJiemuid() + "-30") : false;
            mBinding.videoLock.setVisibility(istvLock ? View.VISIBLE : View.GONE);
            if (goods != null) {
                ScoreItemDialog.this.goodslist = goods;
            }
        }

        @Override
        public void onFail() {
            LockResultHelper.handleFail(this);
        }
    };
    /**
     * Set from the constructor argument; init builds its own local list for the lock request and
     * leaves this one untouched.
     */
    ArrayList<ContentBean> lists;


    /**
     * All views are filled in init during construction, so bean must be non-null.
     */
    public ScoreItemDialog(BaseActivity context, String modelid, ContentBean bean, String listid, String listuid, ArrayList<ContentBean> lists, String listname, String listhumb, String listurl, RankView.OnDialogListener listener) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.bean = bean;
        this.listid = listid;
        this.listuid = listuid;
        this.lists = lists;
        this.modelid = modelid;
        this.listname = listname;
        this.listhumb = listhumb;
        this.listurl = listurl;
        this.dialogListener = listener;
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_score_item, null, false);
        mBinding.setDialog(this);
        mBinding.setTitle(bean.getTitle());
        loginUid = UserManager.getLoginUid(mContext);
        if (CommonUtils.isNotEmpty(loginUid)) {
            isSelf = loginUid.equals(bean.getUid());//是否是自己添加的
            isSelfColumn = loginUid.equals(listuid);//是否是自己栏目的
        }
        mBinding.deleteItem.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        mBinding.editItem.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        mBinding.removeItem.setVisibility(isSelfColumn ? View.VISIBLE : View.GONE);


        //加锁
        ArrayList<ContentBean> lists = new ArrayList<>();
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        if (iszqShow) {
            lists.add(new ContentBean("21", bean.getZhengquid()));
        }
        if (istvShow) {
            lists.add(new ContentBean("30", bean.getJiemuid()));
        }
        if (lists.size() > 0) {
            LockManager.checkLock(mContext, lists, ScoreItemDialog.this, mOnLockResultListener2);
        }

        // Unlinked items keep the grey mask and are disabled; linked ones hide the mask with
        // INVISIBLE.
        mBinding.musicMask.setVisibility(iszqShow ? View.INVISIBLE : View.VISIBLE);//电台音乐不显示时显示灰色
        mBinding.videoMask.setVisibility(istvShow ? View.INVISIBLE : View.VISIBLE);//电视频音不显示时显示灰色

        mBinding.musicItem.setEnabled(iszqShow);   //电台音乐不显示时不能点击
        mBinding.videoItem.setEnabled(istvShow); //电视频音不显示时不能点击

        //下载
        LockManager.checkDownloadLock(mContext,bean.getId(),"", mBinding.downloadLock, ScoreItemDialog.this, new LockManager.ItemLockListener() {
            @Override
            public void onLockState(boolean islock, ProductBean goodsbean) {
                isDLock = islock ? 1 : 2;
                mBinding.downloadItem.setEnabled(isDLock == 2);
            }
        });
        // A tap handled by the download buttons also closes this dialog.
        DownloadStateHelper.bindDownloadButtons(mBinding.downloadIcon,mBinding.downloadState, mBinding.downloadItem,mContext,bean,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });


        View inflate = mBinding.getRoot();
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            //获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);//外部点击取消
        //设置要显示的View
        setContentView(inflate);
    }


    /**
     * Re-applies full width and bottom gravity after super.show, with zero decor padding so the
     * sheet reaches both edges.
     */
    @Override
    public void show() {
        super.show();
        /**
         * 设置宽度全屏
         */
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);

    }


    public void openInfoOtherVersion() {
    }


    public void openInfoMusic() {
        // Sends 1 when locked and 0 otherwise, with the goods entry for "<zhengquid>-21", which is
        // null until the lock check has answered.
        MusicPlayHelper.play(mContext, bean.getZhengquid(), iszqLock ? 1 : 0, goodslist.get(bean.getZhengquid() + "-21"));
        dismiss();
    }

    public void openInfoVideo() {
        TvActivity.launch(mContext, bean.getJiemuid());
        dismiss();
    }

    public void queryScore() {
        // Opens the full score screen by the item's id only.
        ScoreActivity.startWithId(mContext,bean.getId());
        dismiss();
    }

    public void share() {
        ShareHelper.share(mContext, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getContent()));
        dismiss();
    }

    public void addScoreList() {
        // Unlike ScoreInfoDialog, this passes dialogListener on so the caller can react to the
        // add.
        DownloadListHelper.addToScorelist(mContext,"29",bean.getId(), dialogListener);
        dismiss();
    }

    public void edit() {
        // Builds a ScoreBean from the item's id, title, thumb, content, zhengren, is_original and
        // picture, and gives the current column as the target. The dialog is not dismissed.
        CreateScoreActivity.start(mContext,
                new ScoreBean(bean.getId(),bean.getTitle(),bean.getThumb(),bean.getContent(),bean.getZhengren(),bean.getIs_original(),bean.getPicture()),
                listid, listname, listhumb);
    }

    /**
     * Sends code "27" with the item id and listid. Only a reply with error "0" shows the toast,
     * broadcasts REMOVE_FROM_COLUMN and dismisses; any other reply leaves the dialog open.
     */
    public void remove() {
        new AskAgainDialog(mContext, "是否确认移除?", "",
                new AskAgainDialog.OnAskListener() {
                    @Override
                    public void onSure() {
                        AddToScorelistApi.deleteScore(mContext,"27",bean.getId(),listid, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(mContext,"");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                // This local bean shadows the field inside the callback.
                                ResultBean bean = new Gson().fromJson(response,ResultBean.class);
                                if(bean!=null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){
                                    CommonUtils.showToast(mContext,"移除曲谱成功~");
                                    Intent intent = new Intent(REMOVE_FROM_COLUMN);
                                    mContext.sendBroadcast(intent);
                                    dismiss();
                                }
                            }
                        });

                    }


                    @Override
                    public void onCancle() {

                    }
                }).show();
    }

    /**
     * Same flow as remove, but with code "28", and success broadcasts REMOVE_FROM_SCORE.
     */
    public void delete() {
        new AskAgainDialog(mContext, "是否确认删除?", "",
                new AskAgainDialog.OnAskListener() {
                    @Override
                    public void onSure() {
                        AddToScorelistApi.deleteScore(mContext, "28",bean.getId(),listid, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(mContext,"");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                // Success again requires error to equal "0"; a null or unparsed
                                // reply does nothing.
                                ResultBean bean = new Gson().fromJson(response,ResultBean.class);
                                if(bean!=null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){
                                    CommonUtils.showToast(mContext,"删除曲谱成功~");
                                    Intent intent = new Intent(REMOVE_FROM_SCORE);
                                    mContext.sendBroadcast(intent);
                                    dismiss();
                                }
                            }
                        });

                    }


                    @Override
                    public void onCancle() {

                    }
                }).show();
    }
}
