/*
 * Renders a fixed-height bar with a subscribe-or-collect toggle and a share button for one content
 * item. The four-argument init stores the item's id and model id, wires both buttons and draws the
 * toggle, while the one-argument init hides the toggle and wires only sharing. When a user with a
 * uid is signed in, tapping the toggle calls FollowApi to add or cancel, and on success broadcasts
 * ADD_COLLECT or DELETE_COLLECT. The toggle's own look changes only through updateCollect. Sharing
 * works only after update has supplied a url.
 */
package com.elnovia.android.ui.self.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.share.ShareHelper.ShareInfo2;
import com.elnovia.android.util.okgo.OkGoHelper.ResponseCallback;

public class ActionView extends LinearLayout {

    View mSubView;
    ImageView mIconsubView;
    TextView mDosubtextView;

    View mShareView;
    /**
     * Current toggle state; it picks which FollowApi call a tap makes and which icon and label
     * changeSubView shows, and it is set only by updateCollect.
     */
    boolean isCollect = false;

    /**
     * Item data: id and modelid come from the four-argument init, url, thumb and des only from
     * update, and title from whichever of the two ran last.
     */
    String id;
    String modelid;
    String title;
    String url;
    String thumb;
    String des;

    /**
     * Held as BaseActivity because the FollowApi calls and share need one; init casts the passed
     * Activity, so any other Activity type fails there with ClassCastException.
     */
    BaseActivity activity;

    public ActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated with no parent and then added as the only child, so the layout_ attributes on
        // the inflated root are dropped.
        View v = LayoutInflater.from(context).inflate(R.layout.view_action, null);
        initView(v);
        addView(v);
    }

    // models 24 and 27 are collected, all others are subscribed
    private void changeSubView(){
        mSubView.setSelected(isCollect);
        // Needs modelid to be set; e.g. modelid 24 with isCollect true shows icon_collect and 已收藏,
        // while modelid 5 with isCollect false shows icon_sub_un and +订阅.
        mIconsubView.setImageResource(isCollect?(modelid.equals("27")||modelid.equals("24")?R.drawable.icon_collect:R.drawable.icon_sub):(modelid.equals("27")||modelid.equals("24")?R.drawable.icon_collect_un:R.drawable.icon_sub_un));
        mDosubtextView.setText(isCollect?(modelid.equals("27")||modelid.equals("24")?"已收藏":"已订阅"):(modelid.equals("27")||modelid.equals("24")?"+收藏":"+订阅"));
    }

    private void initView(View root){
        mSubView = root.findViewById(R.id.dosub);
        mIconsubView = root.findViewById(R.id.iconsub);
        mDosubtextView = root.findViewById(R.id.dosubtext);
        mShareView = root.findViewById(R.id.doshare);

    }

    public void init(final Activity activity){
        this.activity = (BaseActivity)activity;
        // This variant never sets modelid, so the toggle is hidden and changeSubView is not run.
        mSubView.setVisibility(GONE);
        mShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void init(final Activity activity, final String id, final String modelid, String title){
        this.activity = (BaseActivity)activity;
        this.title = title;
        this.id = id;
        this.modelid = modelid;

        mSubView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = UserManager.getUser(activity);
                // Signed-out users, or users without a uid, are sent to login instead.
                if(userBean != null && CommonUtils.isNotEmpty(userBean.getUid())){
                    // Disabled until a callback arrives, so a second tap cannot send a duplicate
                    // request; both callbacks of each request turn it back on.
                    mSubView.setEnabled(false);
                    final String finalText = modelid.equals("24")|| modelid.equals("27")?"收藏":"订阅";
                    if(isCollect){
                        FollowApi.cancelCollect((BaseActivity)activity, id, modelid, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                mSubView.setEnabled(true);
                                // A failure whose message equals the R.string.cancle text shows no
                                // toast; any other failure, including one with a null message,
                                // shows the failure toast.
                                if(e.getMessage() != null && e.getMessage().equals(activity.getResources().getString(R.string.cancle))){

                                }else{
                                    CommonUtils.showToast(activity, "取消"+finalText+"失败~");
                                }
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                mSubView.setEnabled(true);
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                // Only error "0" counts as success. isCollect is left as it is, so
                                // the toggle changes only when updateCollect is called. A non-zero
                                // error with an empty msg shows nothing.
                                if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){

                                    Intent intent = new Intent("DELETE_COLLECT");
                                    intent.putExtra("id", id);
                                    intent.putExtra("modelid", modelid);
                                    activity.sendBroadcast(intent);

                                }else if(bean!= null && CommonUtils.isNotEmpty(bean.getMsg())){
                                    CommonUtils.showToast(activity, "取消"+finalText+"失败:"+bean.getMsg());
                                }
                            }
                        });
                    }else{
                        FollowApi.addCollect((BaseActivity)activity, id, modelid, new ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                mSubView.setEnabled(true);
                                CommonUtils.showToast(activity, finalText+"失败~");
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                mSubView.setEnabled(true);
                                ResultBean bean = new Gson().fromJson(response, ResultBean.class);
                                if(bean != null && CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){
                                    Intent intent = new Intent("ADD_COLLECT");
                                    intent.putExtra("id", id);
                                    intent.putExtra("modelid", modelid);
                                    activity.sendBroadcast(intent);
                                }else if(bean!= null && CommonUtils.isNotEmpty(bean.getMsg())){
                                    CommonUtils.showToast(activity, finalText+"失败:"+bean.getMsg());
                                }
                            }
                        });
                    }
                }else{
                    LoginActivityV1.start((BaseActivity) activity);
                }
            }
        });
        mShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        changeSubView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the p45 dimension whatever the parent asks, and the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.p45), MeasureSpec.EXACTLY));
    }

    /**
     * Replaces the share data, including the title given to init.
     */
    public void update(String url, String thumb, String title, String des){
        this.url = url;
        this.thumb = thumb;
        this.title = title;
        this.des = des;
    }

    public void updateCollect(boolean isCollect){
        this.isCollect = isCollect;
        changeSubView();
    }


    private void share(){
        // Without a url nothing is shared, and the nodatacantdo string is shown as a toast
        // instead.
        if(CommonUtils.isNotEmpty(url)){
            ShareInfo2 shareInfo2 = new ShareHelper.ShareInfo2(url, thumb, title, des);
            ShareHelper.share(activity, shareInfo2);
        }else{
            CommonUtils.showToast(activity, activity.getString(R.string.nodatacantdo));
        }
    }

}
