/*
 * Runs a bar of four buttons for a TV program: like, comment, share and more. setBean stores the
 * program and, for a signed-in user, asks FollowApi for its collect status under model id 30 to
 * set the heart icon. Every tap goes through onClick, which refuses to act until a program with an
 * id is set. Liking also requires sign-in, and on success it broadcasts ADD_COLLECT or
 * DELETE_COLLECT and may award points. The comment button defers to an ActionPressListener, and
 * resfresh is the entry point for applying a new like state with a toast.
 */
package com.elnovia.android.ui.self.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.activity.LoginActivityV1;
import com.elnovia.android.activity.SplitPosterShareActivity;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.DataBean;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.tv.program.ProgramBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.dialog.PointDialog;
import com.elnovia.android.helper.action.ActionPressListener;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.helper.toast.IconToast;
import com.elnovia.android.ui.self.dialog.column.VideoInfoDialog;
import com.elnovia.android.util.okgo.OkGoHelper.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ProgramActionView extends LinearLayout implements View.OnClickListener {

    View collectLayout;
    View commentLayout;
    View shareLayout;
    View moreLayout;
    TextView commentcountView;

    /**
     * Optional; when it is null the comment button does nothing.
     */
    ActionPressListener mOnActionPressListener;

    public ProgramActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Kept only until setBean replaces it with the activity; the casts in onClick and resfresh
        // need it to be a BaseActivity or Activity.
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.view_program_action, null);
        initView(v);
        addView(v);
    }

    private void initView(View root){
        collectLayout = root.findViewById(R.id.collectlayout);
        commentLayout = root.findViewById(R.id.commentlayout);
        shareLayout = root.findViewById(R.id.sharelayout);
        moreLayout = root.findViewById(R.id.morelayout);
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        mCollectImg = root.findViewById(R.id.collectimg);
        commentcountView = root.findViewById(R.id.commentcount);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.p50), MeasureSpec.EXACTLY));
    }

    public void setComments(String commentcount){
        // For example "12" gives 评论(12); "0", or anything parseLong turns into 0 or less, gives a
        // plain 评论.
        if(CommonUtils.parseLong(commentcount)>0){
            commentcountView.setText("评论("+commentcount+")");
        }else{
            commentcountView.setText("评论");
        }
    }
    Context context;

    @Override
    public void onClick(View v) {
        // Guards all four buttons, not just like, so sharing and the more dialog never see a null
        // program or an empty id.
        if(pbean == null || !CommonUtils.isNotEmpty(pbean.getId())){
            CommonUtils.showToast(context, "数据缺失，暂不可操作");
            return;
        }
        UserBean userBean = UserManager.getUser(context);
        // Only the like button checks this; comment, share and more work for signed-out users.
        boolean noAccount = userBean == null || !CommonUtils.isNotEmpty(userBean.getUid());
        switch (v.getId()){
            case R.id.collectlayout:
                if(noAccount){
                    LoginActivityV1.start((BaseActivity) context);
                }else{
                    // programs are collected under model id 30
                    collectLayout.setEnabled(false);
                    // isCollect here is whatever setBean's status fetch or resfresh set last.
                    if(isCollect){
                        FollowApi.cancelCollect((BaseActivity)context, pbean.getId(), "30", new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                collectLayout.setEnabled(true);
                                // Uses contains rather than equals, so any failure message that
                                // includes the R.string.cancle text stays silent.
                                if(e.getMessage() != null && e.getMessage().contains(context.getResources().getString(R.string.cancle))){

                                }else{
                                    CommonUtils.showToast(context, "取消喜欢失败~");
                                }
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                collectLayout.setEnabled(true);
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                // As in the add path, only error "0" is success; the icon is left
                                // unchanged here and only changes through resfresh or a later
                                // setBean.
                                if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){

                                    Intent intent = new Intent("DELETE_COLLECT");
                                    intent.putExtra("id", pbean.getId());
                                    intent.putExtra("modelid", "30");
                                    context.sendBroadcast(intent);
                                }else if(bean!= null && CommonUtils.isNotEmpty(bean.getMsg())){
                                    CommonUtils.showToast(context, "取消喜欢失败:"+bean.getMsg());
                                }
                            }
                        });
                    }else{
                        FollowApi.addCollect((BaseActivity)context, pbean.getId(), "30", new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                collectLayout.setEnabled(true);
                                CommonUtils.showToast(context, "添加到喜欢失败~");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                collectLayout.setEnabled(true);
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){

                                    Intent intent = new Intent("ADD_COLLECT");
                                    intent.putExtra("id", pbean.getId());
                                    intent.putExtra("modelid", "30");
                                    context.sendBroadcast(intent);
                                    // Point reward: only a positive point value on data.extra_hook
                                    // triggers the event and the dialog, and a missing hook or a
                                    // value of 0 skips both.
                                    if(bean.getData()!= null && bean.getData().getExtra_hook() != null){
                                        final DataBean.ExtraHook extraHook = bean.getData().getExtra_hook();
                                        if(extraHook != null && extraHook.getPoint() != null && extraHook.getPoint().getValue() > 0){
                                            // The event is posted at once, and the dialog follows
                                            // 2050 ms later if the screen is still open by then.
                                            EventBus.getDefault().post(new SplitPosterShareActivity.ShareFinishedEvent("collect"));
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The cast assumes context is an Activity, which
                                                    // setBean ensures by storing a BaseActivity.
                                                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                                                        new PointDialog(context, extraHook.getPoint().getValue()).show();
                                                    }
                                                }
                                            }, 2050);
                                        }
                                    }
                                }else if(bean!= null && CommonUtils.isNotEmpty(bean.getMsg())){
                                    CommonUtils.showToast(context, "添加到喜欢失败:"+bean.getMsg());
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.commentlayout:
                if(mOnActionPressListener != null){
                    mOnActionPressListener.onActionPress();
                }
                break;
            case R.id.sharelayout:
                // Shares straight from the program's url, thumb, title and content, with no check
                // for an empty url.
                ShareHelper.share(context, new ShareHelper.ShareInfo2(pbean.getUrl(), pbean.getThumb(), pbean.getTitle(), pbean.getContent()));
                break;
            case R.id.morelayout:
                // Opens VideoInfoDialog on the current program, passing "31" through as it is.
                new VideoInfoDialog((BaseActivity) context, pbean, "31").show();
                break;
        }
    }

    /**
     * Set by setBean; onClick reads its id and share fields on every tap.
     */
    ProgramBean pbean;
    /**
     * False until the status fetch or resfresh sets it.
     */
    boolean isCollect = false;

    ImageView mCollectImg;

    private void changeCollectView(){
        mCollectImg.setImageResource(isCollect?R.drawable.icon_loved_tv:R.drawable.icon_love_tv);
    }

    /**
     * Applies a new like state and reports it: true shows an icon toast with add_mytv_love, false
     * shows a plain toast with remove_mylove, and then the heart is redrawn.
     */
    public void resfresh(boolean isCollect1){
        isCollect = isCollect1;
        if(isCollect){
                IconToast.show((Activity) context, R.drawable.icon_loved_my, context.getResources().getString(R.string.add_mytv_love));
        }else{
            CommonUtils.showToast(context, context.getResources().getString(R.string.remove_mylove));
        }
        changeCollectView();
    }
    public void setBean(final BaseActivity activity, final ProgramBean bean){
        this.context = activity;
        this.pbean = bean;
        UserBean userBean = UserManager.getUser(activity);
        if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())){
            // Skipped for signed-out users, which leaves isCollect false and the icon as it was.
            FollowApi.getCollectStatus(activity, bean.getId(), "30", new ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    CommonUtils.showToast(activity, "获取喜欢状态失败~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    // The response must be a JSON array whose first element is the status: 1 means
                    // liked and any other int means not liked, while a non-array response throws
                    // JSONException out of onResponse.
                    JSONArray data = new JSONArray(response);
                    int status = data.getInt(0);
                    isCollect = status == 1;
                    changeCollectView();
                }
            });
        }
    }

    public void setOnActionPressListener(ActionPressListener listener){
        this.mOnActionPressListener = listener;
    }
}
