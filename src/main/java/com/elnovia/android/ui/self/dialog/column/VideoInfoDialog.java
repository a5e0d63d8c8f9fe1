/*
 * Builds a bottom sheet for one ProgramBean that shows its title and artist and offers buttons for
 * the linked video, score, music, accompaniment audio, column, description, artist page, related
 * topics and other versions. initView runs once from the constructor. It marks each linked item as
 * present when its id parses above zero, enables those buttons and unmasks them, and then asks
 * LockManager for lock states and for a count of other versions. The lock reply arrives in
 * mOnLockResultListener2, which shows lock icons and stores the product map that the music and
 * accompaniment actions read later. Most actions dismiss the dialog after starting their target,
 * but openArtist and openInfoQuTopic leave it open when their guard fails.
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
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.activity.OtherVersionActivity;
import com.elnovia.android.activity.QuTopicDetailActivity;
import com.elnovia.android.activity.ScoreActivity;
import com.elnovia.android.activity.TvActivity;
import com.elnovia.android.activity.TvcolumnActivity;
import com.elnovia.android.activity.ZhengrenActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.databinding.DialogColumnVideoInfoBinding;
import com.elnovia.android.dialog.RelationQuTopicDialog;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.helper.lock.LockManager;
import com.elnovia.android.helper.lock.LockResultHelper;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.moudle.music.MusicPlayHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.dialog.BaseDialog;
import com.elnovia.android.ui.self.dialog.IntroduceDialog;

import java.util.ArrayList;
import java.util.Map;

public class VideoInfoDialog extends BaseDialog {

    public ProgramBean bean;

    public DialogColumnVideoInfoBinding mBinding;
    public UserBean currentUser;

    /**
     * Lock flags are written only by onLockState and stay false until it runs. The music and
     * accompaniment actions pass them on as 1 when locked and 0 otherwise.
     */
    private boolean isbzLock;
    private boolean istvLock;
    private boolean isqpLock;
    private boolean iszqLock;
    /**
     * Show flags are set in initView. They decide whether each button is enabled and unmasked, and
     * whether onLockState may show its lock icon.
     */
    private boolean isbzShow;
    private boolean istvShow;
    private boolean isqpShow;
    private boolean iszqShow;
    private RelationQuTopicDialog relationQuTopicDialog;
    /**
     * Product map from the lock reply, keyed by id plus "-" plus type code, e.g. "15-21". It stays
     * null until a reply arrives with a non-null map.
     */
    private Map<String, ProductBean> goodslist;
    public BaseActivity mContext;
    public String modelid;

    public VideoInfoDialog(BaseActivity _mContext, ProgramBean _bean, String _modelid) {
        super(_mContext, R.style.BottomDialog);
        bean = _bean;
        modelid = _modelid;
        mContext = _mContext;
        initView();
    }

    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_column_video_info, null, false);
        mBinding.setDialog(VideoInfoDialog.this);
        currentUser = UserManager.getCurrentUser(mContext);

        mBinding.setTitle(bean.getTitle());

        // Falls back to fixed placeholder text when the artist name is empty.
        mBinding.setZhengren(CommonUtils.isNotEmpty(bean.getZhengren()) ? bean.getZhengren() : "未知");
        // The column row is shown only when the program has a video object with a non-empty id.
        // openInfoColumn dereferences that object.
        if (bean.getVideo() != null && CommonUtils.isNotEmpty(bean.getVideo().getId())) {
            mBinding.setColumnTitle(bean.getVideo().getTitle());
            mBinding.columnLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.columnLayout.setVisibility(View.GONE);
        }
        ArrayList<ContentBean> list = new ArrayList<>();
        // Only ids that toInt turns into a value above zero count as linked. For example, a Qupuid
        // of "0" leaves the score button disabled and masked.
        isqpShow = CommonUtils.toInt(bean.getQupuid()) > 0;
        iszqShow = CommonUtils.toInt(bean.getZhengquid()) > 0;
        istvShow = CommonUtils.toInt(bean.getJiemuid()) > 0;
        isbzShow = CommonUtils.toInt(bean.getAudio()) > 0;
        // Each linked item is queued as a type code and id. Zhengquid and Audio both use code
        // "21", so their lock and product keys differ only by id.
        if (isqpShow) list.add(new ContentBean("29", bean.getQupuid()));
        if (iszqShow) list.add(new ContentBean("21", bean.getZhengquid()));
        if (istvShow) list.add(new ContentBean("30", bean.getJiemuid()));
        if (isbzShow) list.add(new ContentBean("21", bean.getAudio()));
        // With nothing linked, no request is made, so the lock icons keep their layout state and
        // goodslist stays null.
        if (list.size() > 0) LockManager.requestLockState(mContext, list, VideoInfoDialog.this, mOnLockResultListener2);
        // A linked item gets an INVISIBLE mask rather than GONE, so the mask still holds its place
        // in the layout.
        mBinding.videoMask.setVisibility(istvShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.scoreMask.setVisibility(isqpShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.musicMask.setVisibility(iszqShow ? View.INVISIBLE : View.VISIBLE);
        mBinding.banzouMask.setVisibility(isbzShow ? View.INVISIBLE : View.VISIBLE);

        mBinding.descriptionMask.setVisibility(CommonUtils.isNotEmpty(bean.getContent()) ? View.GONE : View.VISIBLE);
        // The artist entry needs both a positive Zhengrenid and a non-empty name. The same test
        // enables artistButton below.
        mBinding.artistMask.setVisibility(CommonUtils.toInt(bean.getZhengrenid()) > 0 && CommonUtils.isNotEmpty(bean.getZhengren()) ? View.GONE : View.VISIBLE);

        mBinding.videoButton.setEnabled(istvShow);
        mBinding.scoreButton.setEnabled(isqpShow);
        mBinding.musicButton.setEnabled(iszqShow);
        mBinding.banzouButton.setEnabled(isbzShow);

        mBinding.descriptionButton.setEnabled(CommonUtils.isNotEmpty(bean.getContent()));
        mBinding.artistButton.setEnabled(CommonUtils.toInt(bean.getZhengrenid()) > 0 && CommonUtils.isNotEmpty(bean.getZhengren()));

        // The topic mask is hidden only when the entry list reports a positive total.
        // openInfoQuTopic repeats this check before acting.
        if (bean.getEntrylist() != null && bean.getEntrylist().getTotal() > 0) {
            mBinding.quTopicMask.setVisibility(View.GONE);
        } else {
            mBinding.quTopicMask.setVisibility(View.VISIBLE);
        }

        // The name falls back to the title. openInfoOtherVersion uses the same rule, so the count
        // and the opened list query the same name.
        String nameString = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() : bean.getTitle();
        // The other-version count comes back through the listener. A total of 0 keeps the button
        // disabled and its mask visible.
        LockManager.requestTotal(mContext, "30", nameString, bean.getId(), new LockManager.TotalResultListener() {
            @Override
            public void onTotalResult(int total) {
                mBinding.otherVersionButton.setEnabled(total > 0);
                mBinding.otherVersionMask.setVisibility(total > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Created up front so openInfoQuTopic can show it just before this dialog is dismissed.
        relationQuTopicDialog = new RelationQuTopicDialog(mContext);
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
     * 打开说明
     */
    public void openDescription() {
        // The introduce dialog is built on the activity, so it stays up after this dialog is
        // dismissed.
        new IntroduceDialog(mContext).show(bean.getTitle(), bean.getContent());
        dismiss();
    }

    public void openArtist() {
        // Only checks for a non-empty id, not a positive one as initView does. With an empty id
        // nothing opens and the dialog stays open.
        if (CommonUtils.isNotEmpty(bean.getZhengrenid())) {
            ZhengrenActivity.start(mContext, bean.getZhengrenid());
            dismiss();
        }
    }

    public void openInfoVideo() {
        TvActivity.launch(mContext, bean.getJiemuid());
        dismiss();
    }

    public void openInfoMusic() {
        if (goodslist != null) {
            // Looks up the product by Zhengquid + "-21", matching the key used in the lock
            // request. If no product map has arrived yet, nothing plays but the dialog still
            // closes.
            MusicPlayHelper.play(mContext, bean.getZhengquid(), iszqLock ? 1 : 0, goodslist.get(bean.getZhengquid() + "-21"));
        }
        dismiss();
    }

    public void openInfoColumn() {
        // Relies on getVideo() being non-null, which holds whenever columnLayout was made visible
        // in initView.
        TvcolumnActivity.start(mContext, bean.getVideo().getTitle(), bean.getVideo().getId());
        dismiss();
    }

    public void openInfoScore() {
        ScoreActivity.startWithId(mContext, bean.getQupuid());
        dismiss();
    }

    public void openInfoQuTopic() {
        // Needs a positive total and a non-empty rows list. One row opens its detail directly,
        // several rows open relationQuTopicDialog, and otherwise the dialog stays open.
        if (bean.getEntrylist() != null && bean.getEntrylist().getTotal() > 0
                && bean.getEntrylist().getRows() != null && bean.getEntrylist().getRows().size() > 0) {
            if (bean.getEntrylist().getRows().size() == 1) {
                // A single null row still dismisses the dialog without opening anything.
                if (bean.getEntrylist().getRows().get(0) != null) {
                    QuTopicDetailActivity.launch(mContext, bean.getEntrylist().getRows().get(0).getId());

                }
            } else {
                relationQuTopicDialog.showEntries(bean.getEntrylist());
            }
            dismiss();
        }
    }

    /**
     * 打开其他版本
     */
    public void openInfoOtherVersion() {
        String nameString = CommonUtils.isNotEmpty(bean.getName()) ? bean.getName() : bean.getTitle();
        OtherVersionActivity.launch(mContext, "30", bean.getId(), nameString);
        dismiss();
    }

    /**
     * Tab 1 shares the program's url, thumbnail, title and content. Tab 2 opens feedback for its
     * url. Any other value only dismisses.
     */
    public void scoreFunction(int tab) {
        switch (tab) {
            case 1:
                ShareHelper.share(mContext, new ShareHelper.ShareInfo2(bean.getUrl(), bean.getThumb(),
                        bean.getTitle(), bean.getContent()));
                break;
            case 2:
                FeedBackActivity.start(mContext, bean.getUrl());
                break;
        }
        dismiss();
    }

    public void openInfoBanzou() {
        if (goodslist != null) {
            // Same flow as openInfoMusic, keyed by Audio + "-21".
            MusicPlayHelper.play(mContext, bean.getAudio(), isbzLock ? 1 : 0, goodslist.get(bean.getAudio() + "-21"));
        }
        dismiss();
    }

    @Override
    public void show() {
        // After super.show(), the width, height and gravity are applied again and the decor view
        // padding is cleared, so the sheet spans the full width at the bottom.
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
            // Each flag is true only when the item is linked and the reply maps its key to true,
            // e.g. key "7-29" for a Qupuid of "7". The && skips the map lookup for unlinked items.
            // Assigning inside the condition stores the flag that later actions read.
            mBinding.scoreLock.setVisibility((isqpLock = isqpShow && map.get(bean.getQupuid() + "-29")) ? View.VISIBLE : View.GONE);
            mBinding.musicLock.setVisibility((iszqLock = iszqShow && map.get(bean.getZhengquid() + "-21")) ? View.VISIBLE : View.GONE);
            mBinding.videoLock.setVisibility((istvLock = istvShow && map.get(bean.getJiemuid() + "-30")) ? View.VISIBLE : View.GONE);
            mBinding.banzouLock.setVisibility((isbzLock = isbzShow && map.get(bean.getAudio() + "-21")) ? View.VISIBLE : View.GONE);
            // A null product map keeps whatever goodslist already held.
            if (productBeanMap != null) {
                goodslist = productBeanMap;
            }
        }

        @Override
        public void onFail() {
            // Failure handling is delegated along with this listener. The lock flags stay false
            // and goodslist is unchanged.
            LockResultHelper.handleFail(this);
        }
    };
}
