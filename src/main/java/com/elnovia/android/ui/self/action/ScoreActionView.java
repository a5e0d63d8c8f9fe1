/*
 * Runs the fixed-height action bar under a score, with sign, add, comment, download, auto scroll
 * and more buttons. setBean stores the score and its activity and refreshes the download button
 * through DownloadStateHelper. onClick then dispatches taps, but refuses all of them until a score
 * with an id is set. Signing and adding need a signed-in user, and auto scroll is gated on
 * purchase. Comment and auto scroll are handed back to the caller through ActionPressListener and
 * Callback.
 */
package com.elnovia.android.ui.self.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.helper.action.ActionPressListener;
import com.elnovia.android.helper.scorelist.DownloadListHelper;
import com.elnovia.android.module.download.DownloadStateHelper;
import com.elnovia.android.ui.self.dialog.score.ScoreActionDialog;
import com.elnovia.android.ui.self.dialog.score.SignasDialog;

public class ScoreActionView extends LinearLayout implements View.OnClickListener {

    View signLayout;
    View addLayout;
    View commentLayout;
    View downloadLayout;
    View autoScrollLayout;
    View moreLayout;
    TextView commentcountView;
    TextView mDownloadTitle;
    ImageView mDownloadImg;

    ActionPressListener mOnActionPressListener;

    public ScoreActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Replaced by the activity in setBean; the BaseActivity casts in onClick assume that has
        // happened.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_score_action, null);
        initView(v);
        addView(v);
    }

    private void initView(View root){
        signLayout = root.findViewById(R.id.signlayout);
        addLayout = root.findViewById(R.id.addlayout);
        commentLayout = root.findViewById(R.id.commentlayout);
        downloadLayout = root.findViewById(R.id.downloadlayout);
        moreLayout = root.findViewById(R.id.morelayout);
        autoScrollLayout = root.findViewById(R.id.auto_scroll);
        // downloadLayout is the one button not given this class as its listener; it is only passed
        // to DownloadStateHelper.refreshState.
        autoScrollLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        mDownloadTitle = root.findViewById(R.id.downloadTitle);
        mDownloadImg = root.findViewById(R.id.downloadImg);
        moreLayout.setOnClickListener(this);
        commentcountView = root.findViewById(R.id.commentcount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.p50), MeasureSpec.EXACTLY));
    }

    public void setComments(String commentcount){
        // E.g. "3" shows 评论(3), while a count that parseLong turns into 0 or less shows just 评论.
        if(CommonUtils.parseLong(commentcount)>0){
            commentcountView.setText("评论("+commentcount+")");
        }else{
            commentcountView.setText("评论");
        }
    }
    Context context;

    @Override
    public void onClick(View v) {
        if(bean == null || !CommonUtils.isNotEmpty(bean.getId())){
            CommonUtils.showToast(context, "数据缺失，暂不可操作");
            return;
        }
        UserBean userBean = UserManager.getUser(context);
        boolean noAccount = userBean == null || !CommonUtils.isNotEmpty(userBean.getUid());
        switch (v.getId()){
            case R.id.signlayout:
                if(noAccount){
                    LoginActivityV1.start((BaseActivity) context);
                }else{
                    new SignasDialog((BaseActivity)context, bean.getId()).show();
                }
                break;
            case R.id.addlayout:
                if(noAccount){
                    LoginActivityV1.start((BaseActivity) context);
                }else{
                    // Passes the score's current favorite_status and no callback, so this bar
                    // shows no result of the change itself.
                    DownloadListHelper.updateFavorite((BaseActivity)context, "29", bean.getId(), bean.getFavorite_status(), null);
                }
                break;
            case R.id.commentlayout:
                if(mOnActionPressListener != null){
                    mOnActionPressListener.onActionPress();
                }
                break;
            case R.id.auto_scroll:
                if(bean != null){
                    // a paid score must be bought before it can auto scroll
                    boolean tip = (CommonUtils.parseInt(bean.getIs_buy()) == 1 && CommonUtils.parseInt(bean.getBought()) == 0);
                    // Example: is_buy "1" with bought "0" is blocked with a toast; bought "1", or
                    // an is_buy other than 1, calls onAutoScroll when a callback is set.
                    if(tip){
                        CommonUtils.showToast(context, "请先购买曲谱");
                    }else if(callback != null){
                        callback.onAutoScroll();
                    }
                }
                break;
            case R.id.morelayout:
                // The dialog gets the same Callback, which is null if setCallback was never
                // called.
                new ScoreActionDialog((BaseActivity)context).show(bean, callback);
                break;
        }
    }

    ScoreBean bean;

    public void setBean(final BaseActivity activity, final ScoreBean bean){
        this.context = activity;
        this.bean = bean;
        resfresh();
    }

    public void resfresh(){
        if(bean != null){
            // Redraws the download icon, title and button from the score's state; with a null bean
            // this is skipped, so setBean must come first.
            DownloadStateHelper.refreshState(mDownloadImg, mDownloadTitle, downloadLayout, (BaseActivity) context, bean, null);
        }
    }

    public void onPermissionsGranted(){
        // callOnClick runs whatever listener downloadLayout holds, and does nothing if it holds
        // none.
        downloadLayout.callOnClick();
    }

    public void setOnActionPressListener(ActionPressListener listener){
        this.mOnActionPressListener = listener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    public interface Callback{
        void onAutoScroll();
    }

}
