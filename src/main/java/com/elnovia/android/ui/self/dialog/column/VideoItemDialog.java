/*
 * Builds a bottom sheet for one ContentBean with play and share actions and buttons for its linked
 * video, score, music and accompaniment audio. Either constructor runs initView. initView marks
 * items as linked when their ids parse above zero, enables and unmasks those buttons, and requests
 * lock states from LockManager. mOnLockResultListener2 then shows lock icons and replaces
 * goodslist with the returned product map, which the music and accompaniment actions read. The
 * type set at construction decides whether play hands off to the OnPlayListener or opens
 * TvActivity.
 */
package com.elnovia.android.ui.self.dialog.column;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.databinding.DialogColumnVideoItemBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoItemDialog extends BaseDialog {

    /**
     * Display modes for the first constructor. Only TYPE_SPECIAL_PLAY changes behaviour in this
     * class, and the second constructor always sets TYPE_FAVORITE.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RANK = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_SPECIAL_PLAY = 5;
    public static final int TYPE_FAVORITE = 4;

    public UserBean currentUser;
    public DialogColumnVideoItemBinding mBinding;

    public ContentBean bean;
    int type;
    /**
     * Set only by the second constructor and null otherwise.
     */
    String spaceid;
    private boolean isbzLock;
    private boolean istvLock;
    private boolean isqpLock;
    private boolean iszqLock;
    private boolean isbzShow;
    private boolean istvShow;
    private boolean isqpShow;
    private boolean iszqShow;
    /**
     * Starts as an empty map, so before a lock reply the music and accompaniment lookups return
     * null products and playback is still attempted.
     */
    private Map<String, ProductBean> goodslist = new HashMap<>();
    public BaseActivity mContext;
    /**
     * Called only by play() in TYPE_SPECIAL_PLAY mode, and may be null.
     */
    OnPlayListener listener;

    public VideoItemDialog(BaseActivity _mContext, int type, ContentBean _bean, OnPlayListener listener) {
        super(_mContext, R.style.BottomDialog);
        mContext = _mContext;
        this.type = type;
        bean = _bean;
        this.listener = listener;
        initView();
    }

    /**
     * Favourite variant: it fixes type to TYPE_FAVORITE and records spaceid before building the
     * view.
     */
    public VideoItemDialog(BaseActivity _mContext, String spaceid, ContentBean _bean, OnPlayListener listener) {
        super(_mContext, R.style.BottomDialog);
        mContext = _mContext;
        this.type = TYPE_FAVORITE;
        this.spaceid = spaceid;
        bean = _bean;
        this.listener = listener;
        initView();
    }

    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_column_video_item, null, false);
        mBinding.setDialog(VideoItemDialog.this);
        currentUser = UserManager.getCurrentUser(mContext);

        mBinding.setTitle(bean.getTitle());

        ArrayList<ContentBean> list = new ArrayList<>();
        // Only ids that toInt turns into a value above zero count as linked. For example, a
        // Jiemuid of "0" leaves the video button disabled with its mask visible.
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        isbzShow = CommonUtils.toInt(bean.getAudio()) > 0;
        // Zhengquid and Audio share code "21", so their lock and product keys differ only by id.
        if (isqpShow) list.add(new ContentBean("29", bean.getQupuid()));
        if (iszqShow) list.add(new ContentBean("21", bean.getZhengquid()));
        if (istvShow) list.add(new ContentBean("30", bean.getJiemuid()));
        if (isbzShow) list.add(new ContentBean("21", bean.getAudio()));
        // No request is made when no item is linked, so lock icons keep their layout default and
        // goodslist stays empty.
        if (list.size() > 0) LockManager.requestLockState(mContext, list, VideoItemDialog.this, mOnLockResultListener2);

        // A linked item gets an INVISIBLE mask instead of GONE, so the mask keeps its place in the
        // layout.
        mBinding.videoMask.setVisibility(istvShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.scoreMask.setVisibility(isqpShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.musicMask.setVisibility(iszqShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.banzouMask.setVisibility(isbzShow ? View.INVISIBLE : View.VISIBLE);

        mBinding.videoButton.setEnabled(istvShow);
        mBinding.scoreButton.setEnabled(isqpShow);
        mBinding.musicButton.setEnabled(iszqShow);
        mBinding.banzouButton.setEnabled(isbzShow);

        View dialogView = mBinding.getRoot();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogView.setLayoutParams(layoutParams);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        setCanceledOnTouchOutside(true);

        setContentView(dialogView);
    }

    /**
     * Lets the caller take over playback when the dialog was created with TYPE_SPECIAL_PLAY.
     */
    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * 分享欣赏
     */
    public void share() {
        ShareHelper.share(mContext, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(),
                bean.getTitle(), bean.getContent()));
        dismiss();
    }

    public void play() {
        // In special-play mode with a null listener nothing opens, but the dialog still closes.
        // Every other mode opens TvActivity with the bean's own id, not its Jiemuid.
        if (type == TYPE_SPECIAL_PLAY) {
            if (listener != null) listener.onPlay();
        } else {
            TvActivity.launch(mContext, bean.getId());
        }
        dismiss();
    }


    public void openInfoVideo() {
        TvActivity.launch(mContext, bean.getJiemuid());
        dismiss();
    }

    public void openInfoMusic() {
        // Looks up the product by Zhengquid + "-21", the same key the lock request produces. The
        // lock state is passed as 1 when locked and 0 otherwise.
        MusicPlayHelper.play(mContext, bean.getZhengquid(), iszqLock ? 1 : 0, goodslist.get(bean.getZhengquid() + "-21"));
        dismiss();
    }

    public void openInfoScore() {
        ScoreActivity.startWithId(mContext, bean.getQupuid());
        dismiss();
    }

    public void openInfoOtherVersion() {

    }

    public void openInfoBanzou() {
        // Same flow as openInfoMusic, keyed by Audio + "-21" and using isbzLock.
        MusicPlayHelper.play(mContext, bean.getAudio(), isbzLock ? 1 : 0, goodslist.get(bean.getAudio() + "-21"));
        dismiss();
    }


    @Override
    public void show() {
        // After super.show(), the size and gravity are reapplied and the decor view padding is
        // cleared, so the sheet fills the width at the bottom.
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    private LockManager.LockResultListener mOnLockResultListener2 = new LockManager.LockResultListener() {

        @Override
        public void onLockState(Map<String, Boolean> map, Map<String, ProductBean> productBeanMap) {
            // Each flag is true only when the item is linked and the reply maps id + "-" + code to
            // true, e.g. "7-29" for a Qupuid of "7". The && skips lookups for unlinked items, and
            // the assignment keeps the flag for the play actions.
            mBinding.scoreLock.setVisibility((isqpLock = isqpShow && map.get(bean.getQupuid() + "-29")) ? View.VISIBLE : View.GONE);
            mBinding.musicLock.setVisibility((iszqLock = iszqShow && map.get(bean.getZhengquid() + "-21")) ? View.VISIBLE : View.GONE);
            mBinding.videoLock.setVisibility((istvLock = istvShow && map.get(bean.getJiemuid() + "-30")) ? View.VISIBLE : View.GONE);
            mBinding.banzouLock.setVisibility((isbzLock = isbzShow && map.get(bean.getAudio() + "-21")) ? View.VISIBLE : View.GONE);
            // A null product map keeps the previous map, which starts empty.
            if (productBeanMap != null) goodslist = productBeanMap;
        }

        @Override
        public void onFail() {
            // Failure handling is delegated along with this listener. The lock flags stay false
            // and goodslist is unchanged.
            LockResultHelper.handleFail(this);
        }
    };

}
