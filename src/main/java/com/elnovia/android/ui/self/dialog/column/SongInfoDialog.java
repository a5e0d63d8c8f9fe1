/*
 * Shows a bottom-anchored action sheet for one song (SongBean) opened from MusicShowActivity.
 * While building the view, it masks and disables entries whose data is missing. The column entry
 * appears only when the song has a column with an id. It also asks LockManager about the linked
 * score (type "29") and video (type "30"). The answer arrives through mOnLockResultListener2,
 * which shows lock icons and keeps the returned goods map. scoreFunction dispatches the numbered
 * actions, the open* methods navigate to related screens, and updateTime writes a timer label into
 * the sheet.
 */
package com.elnovia.android.ui.self.dialog.column;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.MusicShowActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.SonglistActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.song.content.SongBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.DialogColumnSongInfoBinding;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.helper.cache.ProductHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;
import com.elnovia.android.ui.self.dialog.TimingDialog;
import com.elnovia.android.user.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SongInfoDialog extends BaseDialog {

    public MusicShowActivity mContext;
    public DialogColumnSongInfoBinding mBinding;
    public UserBean currentUser; //当前登录用户信息
    public SongBean bean;
    public String modelid;
    /**
     * Replaced by the goods map from the lock query when that map is non-null; empty until then.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();//作品列表
    /**
     * Kept so that a second timer request can dismiss the previous timer dialog before creating a
     * new one.
     */
    TimingDialog mTimingDialog;
    /**
     * Set in initView when the matching id parses above zero; these flags decide which lock
     * queries are sent and which items are enabled.
     */
    private boolean istvShow;//是否显示视频介绍
    private boolean isqpShow;//是否显示播放
    /**
     * True only if the item is shown and the lock query reported it locked; false until the query
     * answers.
     */
    private boolean istvLock;
    private boolean isqpLock;

    public SongInfoDialog(@NonNull MusicShowActivity context, SongBean bean, String modelid) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.bean = bean;
        this.modelid = modelid;
        initView();
    }

    public void initView() {
        // 得到LayoutInflater用于把布局文件解析成View
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_column_song_info, null, false);
        mBinding.setDialog(this);
        currentUser = UserManager.getCurrentUser(mContext);
        mBinding.setTitle(bean.getTitle());
        mBinding.setArtist(CommonUtils.isNotEmpty(bean.getZhengren())?bean.getZhengren():"");
        // Each mask is VISIBLE when its data is missing and INVISIBLE otherwise, and the matching
        // item is disabled in the same case. An empty content string, for example, masks and
        // disables the description entry.
        mBinding.descriptionMask.setVisibility(CommonUtils.isNotEmpty(bean.getContent())?View.INVISIBLE:View.VISIBLE);
        mBinding.artistMask.setVisibility(CommonUtils.isNotEmpty(bean.getZhengren())?View.INVISIBLE:View.VISIBLE);
        mBinding.descriptionItem.setEnabled(CommonUtils.isNotEmpty(bean.getContent()));
        mBinding.artistItem.setEnabled(CommonUtils.isNotEmpty(bean.getZhengren()));
        // The column item is shown only when the song has a column with a non-empty id, which
        // openInfoColumn relies on.
        if(bean.getDiantai() != null &&  CommonUtils.isNotEmpty(bean.getDiantai().getId())) {
            mBinding.setColumnTitle(bean.getDiantai().getTitle());
            mBinding.columnItem.setVisibility(View.VISIBLE);
        }else{
            mBinding.columnItem.setVisibility(View.GONE);
        }
        //播放，视频接口查询
        ArrayList<ContentBean> mQueryList = new ArrayList<>();
        // An id such as "12" counts as present, while "0" does not, since only values above zero
        // pass.
        isqpShow = CommonUtils.parseInt(bean.getQupuid())>0;
        istvShow = CommonUtils.parseInt(bean.getJiemuid())>0;
        if(isqpShow) {
            // Type code "29" pairs with the "-29" key suffix read back in the lock listener; "30"
            // below pairs with "-30".
            mQueryList.add(new ContentBean("29",bean.getQupuid()));
        }
        if(istvShow) {
            mQueryList.add(new ContentBean("30",bean.getJiemuid()));
        }
        // No query is made when neither id is present, so the listener never runs and both lock
        // flags stay false.
        if(mQueryList.size()>0) {
            LockManager.queryLock(mContext, mQueryList, this,mOnLockResultListener2 );
        }
        mBinding.videoMask.setVisibility(istvShow?View.INVISIBLE:View.VISIBLE);
        mBinding.scoreMask.setVisibility(isqpShow?View.INVISIBLE:View.VISIBLE);
        mBinding.videoItem.setEnabled(istvShow);
        mBinding.scoreItem.setEnabled(isqpShow);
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
     * 操作函数执行
     *
     * 1 加入歌单, 2 定时关闭, 3 分享, 4 纠错反馈
     */

    public void scoreFunction(int pos) {
        // Values other than 1 to 4 match no case and only dismiss the sheet, because dismiss()
        // follows the switch.
        switch (pos) {
            case 1:
                DownloadListHelper.addToList(mContext, "21", bean.getId(), null);
                break;
            case 2:
                // Closing any earlier timer dialog first keeps only one timer dialog open from
                // this sheet.
                if (mTimingDialog != null) {
                    mTimingDialog.dismiss();
                    mTimingDialog = null;
                }
                mTimingDialog = new TimingDialog(mContext);
                mTimingDialog.show();
                break;
            case 3:
                File file = ProductHelper.getProductFile(mContext, bean.getId());
                ShareHelper.ShareInfo2 shareInfo;
                // Without a local product file, the share uses the default_box drawable as its
                // image; otherwise it uses the file itself.
                if(file == null) {
                    shareInfo = new ShareHelper.ShareInfo2(bean.getUrl(),bean.getId(),R.drawable.default_box,bean.getTitle(),bean.getContent());
                }else{
                    shareInfo = new ShareHelper.ShareInfo2(bean.getUrl(),bean.getId(),file,bean.getTitle(),bean.getContent());
                }
                ShareHelper.share(mContext, shareInfo);
                break;
            case 4:
                // 跳转到意见反馈页面
                FeedBackActivity.start(mContext, bean.getUrl());
                break;
        }
        dismiss();
    }

    public void openInfoOtherVersion() {
    }

    /**
     * 进入作者
     */
    public void openArtist() {
        // With no artist id nothing happens and the sheet stays open.
        if(CommonUtils.isNotEmpty(bean.getZhengrenid())) {
            ZhengrenActivity.start(mContext, bean.getZhengrenid());
            dismiss();
        }

    }

    /**
     * 跳转到简介
     */
    public void openDescription() {
        IntroduceDialog mIntroDialog = new IntroduceDialog(mContext);
        mIntroDialog.show(bean.getTitle(),bean.getContent());
        dismiss();
    }

    /**
     * 视频介绍
     */
    public void openInfoVideo() {
        TvActivity.launch(mContext, bean.getJiemuid());
        dismiss();
    }

    /**
     * 播放
     */
    public void openInfoScore() {
        // Does not dismiss the sheet; openInfoColumn below behaves the same way.
        ScoreActivity.startWithId(mContext, bean.getQupuid());
    }

    /**
     * 专辑介绍
     */
    public void openInfoColumn() {
        // Assumes getDiantai() is non-null, which holds whenever initView made the column item
        // visible.
        SonglistActivity.start(mContext, "20", bean.getDiantai().getTitle(), bean.getDiantai().getId());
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
            // Keys are the id plus the type suffix; for example, qupuid "15" is read as "15-29".
            // When the item is not shown, && skips the lookup and the flag stays false.
            isqpLock = isqpShow && lockStatusMap.get(bean.getQupuid() + "-29");
            mBinding.scoreLock.setVisibility(isqpLock?View.VISIBLE:View.GONE);
            istvLock = istvShow && lockStatusMap.get(bean.getJiemuid() + "-30");
            mBinding.videoLock.setVisibility(istvLock?View.VISIBLE:View.GONE);
            // A null goods map keeps the previous goodslist.
            if(goodsStatusMap != null) {
                goodslist = goodsStatusMap;
            }
        }

        @Override
        public void onFail() {
            // Failure is handed to LockResultHelper with this listener; the lock flags keep their
            // earlier values.
            LockResultHelper.handleFailure(this);
        }
    };

    public void updateTime(String result) {
        if(CommonUtils.isNotEmpty(result)) {
            // A non-empty result is shown followed by a closing parenthesis; null or empty clears
            // the label.
            mBinding.timingText.setText(""+result+")");
        }else{
            mBinding.timingText.setText("");
        }
    }
}
