/*
 * Waiting screen shown before a live class starts. It wraps an InteractLiveWaitStartView, a start
 * button and a countdown. showWait binds the class data to the inner wait view, starts the
 * countdown when a start timestamp exists, and then requests host messages through the activity's
 * cached request. Each fetched message is typed as hosts, teacher or common by comparing its uid
 * with the class's admin and teacher uids, and the list is handed to the wait view. Back presses
 * from the wait view and taps on the start button are forwarded to the listeners set on this view.
 */
package com.elnovia.android.module.live.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageBean;
import com.elnovia.android.bean.gson.live.message.CustomMessageInfo;
import com.elnovia.android.bean.gson.live.message.HistoryHistBean;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.module.live.interaction.view.InteractLiveWaitStartView;
import com.elnovia.android.module.live.interaction.view.RealNameEditDialogView;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.live.SimpleCountdownView;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class LiveWaitView extends FrameLayout {

    public InteractLiveWaitStartView waitView;
    public TextView startButton;
    public BackListener backListener;
    public SimpleCountdownView countdownView;
    private StartClickListener startClickListener;

    public LiveWaitView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The auth token is appended only after logUrl has been built, so the logged URL does not
     * contain the token. The fixed query values mid=0 and type=4 are sent with every request.
     */
    private void loadHostMessages(BaseActivity activity,String roomId,LiveClassDataBean liveClassDataBean){
        String logUrl = ApiUrls.getHostMessageUrl()+"&mid=0&id="+roomId+"&type=4";
        String url = logUrl+"&auth="+ UserManager.getAuthToken(activity);
        LogUtils.log("管理员消息",logUrl);
        activity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                // A failed request shows a toast. A response that arrives but is not a success
                // shows nothing.
                CommonUtils.showToast(activity,"加载主持人消息失败");
            }

            @Override
            public void onResponse(String result) {
                ArrayList<CustomMessageBean> customMessageBeans = new ArrayList<>();
                HistoryHistBean bean = new Gson().fromJson(result,HistoryHistBean.class);
                if(bean != null){
                    // Only an error field equal to "0" counts as success. A missing, empty or
                    // other error value leaves the wait view's messages unchanged.
                    if(CommonUtils.isNotEmpty(bean.getError()) && bean.getError().equals("0")){
                        ArrayList<CustomMessageInfo> list = bean.getData();
                        ArrayList<CustomMessageBean> customList = new ArrayList<>();
                        if(list != null){
                            for (CustomMessageInfo customMessageInfo : list) {
                                CustomMessageBean customMessageBean = new CustomMessageBean(customMessageInfo.getContent(), customMessageInfo.getAvatar(), customMessageInfo.getUsername());
                                // The admin and teacher uids are read from the class data again
                                // for each message. A message whose uid is null would make equals
                                // throw when the matching uid is non-empty.
                                String admin_uid = liveClassDataBean.getAdmin_uid();
                                String teacher_uid = liveClassDataBean.getTeacher_uid();
                                // Every message is added. An empty admin uid or teacher uid is
                                // simply not matched against the sender.
                                // The admin uid is checked before the teacher uid, so a uid
                                // equal to both is typed as hosts. Any other sender is common.
                                if (CommonUtils.isNotEmpty(admin_uid) && customMessageInfo.getUid().equals(admin_uid )){
                                    customMessageBean.setType(CustomMessageBean.MessageType.hosts);
                                }else if (CommonUtils.isNotEmpty(teacher_uid) && customMessageInfo.getUid().equals(teacher_uid)) {
                                    customMessageBean.setType(CustomMessageBean.MessageType.teacher);
                                }else {
                                    customMessageBean.setType(CustomMessageBean.MessageType.common);
                                }
                                customList.add(customMessageBean);
                                customMessageBeans.add(customMessageBean);
                            }
                            // The wait view is updated only when the data list is non-null. An
                            // empty list passes an empty message list and clears nothing beyond
                            // what setWaitStatusMessages does.
                            waitView.setWaitStatusMessages(customMessageBeans);
                        }
                    }
                }
            }
        });
    }

    public LiveWaitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveWaitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Delegates directly to the inner wait view.
     */
    public void resetWait(){
        waitView.reset();
    }

    /**
     * This is public and is called by every constructor. The inflated root is added with
     * match-parent params, so a second call would add another copy of the layout.
     */
    public void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_live_wait,null);
        addView(root, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        waitView = (InteractLiveWaitStartView)root.findViewById(R.id.wait_view);
        startButton = (TextView)root.findViewById(R.id.start_btn);
        countdownView = root.findViewById(R.id.count_down);

        waitView.setBackListener(new InteractLiveWaitStartView.BackListener() {
            @Override
            public void onBack() {
                // backListener is called without a null check, so setBackListener must have been
                // called before the wait view fires its back event.
                backListener.onBack();
            }
        });
        waitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the views below
            }
        });
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the start button are ignored until setStartClickListener has been
                // called.
                if(startClickListener != null){
                    startClickListener.onClick();
                }
            }
        });
    }

    /**
     * The wait view is bound first, so it holds the class data before the countdown and the
     * host-message request start. The countdown is skipped when the start timestamp is null or
     * empty.
     */
    public void showWait(BaseActivity activity, String roomId, LiveClassDataBean liveClassDataBean) {
        waitView.bindLiveData(liveClassDataBean,false);

        String timestamp = liveClassDataBean.getStart_timestamp();
        if (CommonUtils.isNotEmpty(timestamp)) {
            countdownView.start(timestamp);
        }
        loadHostMessages(activity,roomId,liveClassDataBean);
    }

    /**
     * These setters forward straight to the inner wait view and keep no state here.
     */
    public void setHostInfo(String hostAvatar, String hostName) {
        waitView.setUserInfo(hostAvatar, hostName);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setRealNameEditDialogView(RealNameEditDialogView realNameEditDialogView) {
        waitView.setRealNameEditDialogView(realNameEditDialogView);
    }

    public void setRoomId(String roomId) {
        waitView.setRoomid(roomId);
    }

    public interface BackListener {
        public void onBack();
    }

    public interface StartClickListener{
        public void onClick();
    }

    public void setStartClickListener(StartClickListener startClickListener){
        this.startClickListener = startClickListener;
    }
}
