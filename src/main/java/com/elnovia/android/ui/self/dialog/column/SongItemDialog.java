/*
 * Shows a bottom-anchored action sheet for one song inside a score list, holding both the song
 * (bean) and the list it belongs to. During construction it compares the login uid with listuid to
 * decide whether the remove entry is shown. It also queries LockManager for the linked score and
 * video, queries the song's own lock to gate downloading, and binds the download state to the
 * download controls. The action methods play the list starting from this song, add the song to a
 * list, share it, or open its score or video. Remove asks for confirmation, calls the server, and
 * broadcasts REMOVE_FROM_COLUMN on success.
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
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.DialogColumnSongItemBinding;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;
import java.util.Map;

public class SongItemDialog extends BaseDialog {

    public BaseActivity mContext;
    public DialogColumnSongItemBinding mBinding;
    public ContentBean bean;
    public String listid;  //谱单id
    public String listuid; //谱单创建者id
    ArrayList<ContentBean> lists; //谱单列表

    /**
     * True when the login uid equals the song's uid; stays false when no one is logged in.
     */
    public boolean isSelf = false;
    /**
     * True when the login uid equals listuid; only then is the remove entry visible.
     */
    public boolean isSelfColumn = false;
    public String loginUid;
    private boolean istvShow;//是否显示视频介绍
    private boolean isqpShow;//是否显示播放
    private boolean istvLock;
    private boolean isqpLock;
    /**
     * 0 until the item lock query answers, then 1 if locked or 2 if unlocked; the download item is
     * enabled only at 2.
     */
    public int isDLock;
    /**
     * Set only from a non-null goods map returned by the lock query; null before that.
     */
    private Map<String, ProductBean> goodslist;
    public String modelid;
    public String listurl;
    public String listhumb;
    public String listname;
    /**
     * Passed through to DownloadListHelper when the song is added to a list.
     */
    RankView.OnDialogListener dialogListener;
    public static final String REMOVE_FROM_COLUMN = "REMOVE_FROM_COLUMN"; //从谱单里删除谱
    public static final String REMOVE_FROM_SCORE = "REMOVE_FROM_SONG"; //从谱单里删除谱

    public SongItemDialog(BaseActivity context,String modelid, ContentBean bean, String listid, String listuid, ArrayList<ContentBean> lists,String listname,String listthumb,String listurl,RankView.OnDialogListener dialogListener) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.bean = bean;
        this.listid = listid;
        this.listuid = listuid;
        this.lists = lists;
        this.modelid = modelid;
        this.listname = listname;
        this.listhumb = listthumb;
        this.listurl = listurl;
        this.dialogListener = dialogListener;
        // init runs after all fields are set, since it reads bean, listuid and the list fields.
        init();
    }


    private void init() {
        // 得到LayoutInflater用于把布局文件解析成View
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_song_item, null, false);
        mBinding.setDialog(this);
        mBinding.setTitle(bean.getTitle());
        loginUid = UserManager.getLoginUid(mContext);
        if(CommonUtils.isNotEmpty(loginUid)) {
            isSelf = loginUid.equals(bean.getUid());
            isSelfColumn = loginUid.equals(listuid); //从歌单删除
        }
        mBinding.removeItem.setVisibility(isSelfColumn?View.VISIBLE:View.GONE);
        //播放，视频接口查询
        ArrayList<ContentBean> mQueryList = new ArrayList<>();
        // An id counts as present only when it parses above zero; these flags decide which lock
        // queries are sent and which items are enabled.
        isqpShow = CommonUtils.parseInt(bean.getQupuid())>0;
        istvShow = CommonUtils.parseInt(bean.getJiemuid())>0;
        if(isqpShow) {
            mQueryList.add(new ContentBean("29",bean.getQupuid()));
        }
        if(istvShow) {
            mQueryList.add(new ContentBean("30",bean.getJiemuid()));
        }
        // Skipped when neither id is present, so the listener never runs and both lock flags stay
        // false.
        if(mQueryList.size()>0) {
            LockManager.queryLock(mContext, mQueryList, this,mOnLockResultListener2 );
        }
        mBinding.scoreMask.setVisibility(isqpShow?View.INVISIBLE:View.VISIBLE);
        mBinding.videoMask.setVisibility(istvShow?View.INVISIBLE:View.VISIBLE);
        mBinding.scoreItem.setEnabled(isqpShow);
        mBinding.videoItem.setEnabled(istvShow);
        //乐谱详情查询查询
        LockManager.queryItemLock(mContext, bean.getId(), "", mBinding.downloadLock, this, new LockManager.ItemLockListener() {
            @Override
            public void onLockState(boolean sLock, ProductBean resultBean) {
                isDLock = sLock?1:2; //true 需要解锁，false 需已解锁
                // Download is allowed only when the song is reported unlocked.
                mBinding.downloadItem.setEnabled(isDLock == 2);
            }
        });

        //下载状态查询
        DownloadStateHelper.bindDownloadState(mBinding.downloadIcon,mBinding.downloadText,mBinding.downloadItem,mContext,bean, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置window布局
        View layout = mBinding.getRoot();
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        setContentView(layout);
    }

    /**
     * 播放 ,音频
     */
    public void play() {
        // Starts playback of the whole list at this song's position, found by matching ids. If no
        // id matches, playback starts at index 0. For ids [a, b, c] and this song b, current is 1.
        if(lists != null && lists.size()>0) {
            int current = 0;
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getId().equals(bean.getId())) {
                    current = i;
                    break;
                }
            }
            MusicPlayHelper.play(mContext,lists,current,false,listname,listid,listhumb,listurl);
        }else{
            // A null or empty list shows a toast instead; the sheet is dismissed in both cases.
            CommonUtils.showToast(mContext,"");
        }
        dismiss();
    }

    /**
     * 加入歌单
     */
    public void addSongList() {
        // Adds with type "21" and the song id; unlike SongInfoDialog, which passes null, this
        // passes dialogListener through.
        DownloadListHelper.addToList(mContext, "21", bean.getId(),dialogListener);
        dismiss();
    }

    /**
     * 分享乐谱
     */
    public void share() {
        ShareHelper.ShareInfo2 shareInfo = new ShareHelper.ShareInfo2(bean.getUrl(),bean.getThumb(),bean.getTitle(),bean.getContent());
        ShareHelper.share(mContext, shareInfo);
        dismiss();

    }

    /**
     * 进入视频介绍
     */
    public void openInfoVideo() {
        TvActivity.launch(mContext, bean.getJiemuid());
        dismiss();
    }

    /**
     * 进入乐谱
     */
    public void openInfoScore() {
        ScoreActivity.startWithId(mContext, bean.getQupuid());
        dismiss();
    }

    /**
     * 更多版本
     */
    public void openInfoOtherVersion() {

    }


    /**
     * 修改谱单 删除当前单曲
     */
    public void remove() {
        AskAgainDialog mAskAgainDialog = new AskAgainDialog(mContext, "是否确认移除?", "", new AskAgainDialog.OnAskListener() {
            @Override
            public void onSure() {
                // Runs only after the user confirms; type "24" asks to remove this song id from
                // the list listid.
                AddToScorelistApi.removeFromList(mContext, "24", bean.getId(), listid, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        CommonUtils.showToast(mContext, "");
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        // This local ResultBean shadows the field bean inside the callback.
                        ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                        // Only error "0" counts as success. On success a toast is shown,
                        // REMOVE_FROM_COLUMN is broadcast without extras, and the sheet is
                        // dismissed. Any other reply leaves the sheet open without a message.
                        if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            CommonUtils.showToast(mContext, "移除筝曲成功~");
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
        });
        mAskAgainDialog.show();
    }

    @Override
    public void show() {
        // Window attributes are applied again after super.show(), and the decor view's padding is
        // cleared so the content can fill the matched width at the bottom.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {

        @Override
        public void onLockState(Map<String, Boolean> lockStatusMap, Map<String, ProductBean> goodsStatusMap) {
            // Keys are the id plus the type suffix sent in init; for example, jiemuid "8" is read
            // as "8-30". When the item is hidden, && skips the lookup and the flag stays false.
            isqpLock = isqpShow && lockStatusMap.get(bean.getQupuid() + "-29");
            mBinding.scoreLock.setVisibility(isqpLock?View.VISIBLE:View.GONE);
            istvLock = istvShow && lockStatusMap.get(bean.getJiemuid() + "-30");
            mBinding.videoLock.setVisibility(istvLock?View.VISIBLE:View.GONE);
            // A null goods map leaves goodslist as it was.
            if(goodsStatusMap != null) {
                goodslist = goodsStatusMap;
            }
        }

        @Override
        public void onFail() {
            // Failure goes to LockResultHelper with this listener; the lock flags keep their
            // earlier values.
            LockResultHelper.handleFailure(this);
        }
    };

}
