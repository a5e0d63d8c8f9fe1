/*
 * Bottom-sheet action menu for one dynamic post, offering delete, follow or unfollow, block and
 * report rows. The constructor stores the post id, whether the viewer is the author and the
 * current follow state. onCreate builds the sheet, uses isSelf to choose between the self and
 * no_self row groups, and sets the follow label. The author's uid is supplied only through
 * show(String uid), and the follow and block actions read that field at click time. Follow changes
 * go back through Callback, and a confirmed delete is announced with a DELETE_DYNAMIC broadcast
 * carrying the post id.
 */
package com.elnovia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.api.FollowApi;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

public class DoDynamicDialog extends BaseActionDialog {
    /**
     * Broadcast action sent after the server confirms deletion, with the post id under "id".
     */
    public static final String DELETE_DYNAMIC="DELETE_DYNAMIC";
    BaseActivity context;
    String id;
    View  closeLayout,shieldView,feedbackView,deleteLayout,followView,selfView,noSlefView;
    TextView followTextView;
    ImageView followIconView;
    boolean isSelf=false;
    /**
     * 0 means not following; any other value counts as following, both for the label and for which
     * request the follow row sends.
     */
    int isFollow=0;
    private Callback  callback;
    /**
     * callback must be non-null, because follow and unfollow success call it without checking.
     */
    public DoDynamicDialog(BaseActivity context, String id, boolean isSelf, int isFollow, Callback callback) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.id=id;
        this.isSelf=isSelf;
        this.isFollow=isFollow;
        this.callback=callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height  = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_dodynamic);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Runs once from onCreate, so the follow label and icon show isFollow as passed in at
     * construction. Each follow request dismisses the dialog instead of redrawing it.
     */
    private void initView() {
        selfView=findViewById(R.id.self);
        noSlefView=findViewById(R.id.no_self);
        followView=findViewById(R.id.follow);
        shieldView=findViewById(R.id.shield);
        feedbackView=findViewById(R.id.feed_back);
        followTextView= (TextView) findViewById(R.id.follow_text);
        followIconView= (ImageView) findViewById(R.id.follow_icon);
        if (isSelf){
            selfView.setVisibility(View.VISIBLE);
            noSlefView.setVisibility(View.GONE);
        }else {
            selfView.setVisibility(View.GONE);
            noSlefView.setVisibility(View.VISIBLE);
        }
        if (isFollow==0){
            followTextView.setText("关注TA");
            followIconView.setImageResource(R.drawable.ic_dynamic_follow);
        }else {
            followTextView.setText("取消关注");
            followIconView.setImageResource(R.drawable.ic_dynamic_del_follow);
        }

        closeLayout=findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        deleteLayout=findViewById(R.id.deletelayout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signUrl is applied to the base delete URL first, and the id parameter is
                // appended to the signed result.
                String  url = ApiUrls.signUrl(context, ApiUrls.getDynamicDeleteUrl())
                        +"&id="+id;
                context.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(context,"删除动态失败~");
                    }

                    @Override
                    public void onResponse(String responseStr) throws Exception {
                        // The dialog closes on any server reply. Only error "0" broadcasts the
                        // deletion; otherwise the server's msg is shown if present.
                        dismiss();
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(responseStr, ResultBean.class);
                        if (null != resultBean && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                            Intent intent=new Intent(DELETE_DYNAMIC);
                            intent.putExtra("id",id);
                            context.sendBroadcast(intent);
                        } else {
                            if (null != resultBean && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                CommonUtils.showToast(context, resultBean.getMsg());
                            }
                        }
                    }
                });
            }
        });

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when uid is empty; show(String uid) is the only place it is set.
                if (CommonUtils.isNotEmpty(uid)){
                    if (isFollow==0){
                        FollowApi.follow(context, uid, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(context,"关注失败");
                            }

                            @Override
                            public void onResponse(String responseStr) throws Exception {
                                // Any successful reply counts as followed, and the body is not
                                // parsed. The new state goes to callback before the dialog closes.
                                isFollow=1;
                                callback.onIsFollowChanged(isFollow);
                                CommonUtils.showToast(context,"已关注");
                                dismiss();
                            }
                        });
                    }else {
                        FollowApi.unfollow(context, uid, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                CommonUtils.showToast(context,"取消关注失败");
                            }

                            @Override
                            public void onResponse(String responseStr) throws Exception {
                                isFollow=0;
                                callback.onIsFollowChanged(isFollow);
                                CommonUtils.showToast(context,"已取消关注");
                                dismiss();
                            }
                        });
                    }
                }
            }
        });

        shieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the block request with forbidden=1 for the author's uid, then signs the
                // full URL, unlike delete, which appends after signing.
                String  url = ApiUrls.getForbidUrl()
                        +"&forbidden_uid="+uid
                        +"&forbidden="+1;

                String  shieldUrl = ApiUrls.signUrl(context, url);

                context.requestWithCache(shieldUrl, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        CommonUtils.showToast(context,"请求服务器失败");
                    }

                    @Override
                    public void onResponse(String responseStr) throws Exception {
                        Gson gson=new Gson();
                        ResultV2Bean resultV2Bean= gson.fromJson(responseStr,ResultV2Bean.class);
                        // ResultV2Bean carries a numeric error. 0 confirms and closes the dialog;
                        // anything else shows the server's message and leaves the dialog open.
                        if (resultV2Bean.getError()==0){
                            CommonUtils.showToast(context,"已屏蔽");
                            dismiss();
                        }else {
                            CommonUtils.showToast(context,resultV2Bean.getMsg());
                        }
                    }
                });

            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens feedback with an in-app page reference built from the post id. This row
                // does not close the dialog.
                FeedBackActivity.start(context,"page://app/dynamic/"+id);
            }
        });
    }


    /**
     * Set only by show(String uid); the follow and block requests read it when their row is
     * clicked.
     */
    private String uid;
    /**
     * Stores uid before super.show(), which on first use runs onCreate. The listeners read uid
     * later, so it must be set before any click.
     */
    public void show(String uid) {
        this.uid=uid;
        super.show();
    }

    /**
     * Reports the follow state after a successful follow (1) or unfollow (0).
     */
    public interface Callback{
       void onIsFollowChanged(int isFollow);
    }
}
