/*
 * Shows a bottom-anchored dialog that asks the server for a room's live threshold and, on confirm,
 * sends it into the IM room or the live channel. start packs the room and event into the Intent,
 * onCreate reads them back and wires the confirm and cancel views, and refreshThreshold makes the
 * request and hands the result to LiveChatApi. The refreshing flag is shared by the request
 * callback, the send callback and finish: while it is true, finish only shows a wait toast, so the
 * dialog stays until the request or send ends.
 */
package com.elnovia.android.module.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.live.group.GroupMemberBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DoRefreshThresholdActivity extends ImmesionTransActivity {

    ArrayList<GroupMemberBean> userList = new ArrayList<>();
    String event, roomId, adminId, teacherId;
    TextView sureView;
    View cancelView;
    /**
     * Holds this for use as the Context inside the anonymous callbacks.
     */
    DoRefreshThresholdActivity activity;
    /**
     * True from the start of a request until a failure, an error reply or a send result; blocks
     * finish meanwhile.
     */
    boolean refreshing;

    private void bindViews() {
        sureView = (TextView) findViewById(R.id.sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshThreshold();
            }
        });

        cancelView = findViewById(R.id.cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is overridden, so cancel does nothing but toast while refreshing.
                finish();
            }
        });
    }

    /**
     * 启动
     *
     * @param ctx
     * @param event
     * @param roomId
     * @param adminId
     * @param teacherId
     * @param isAllowmsg
     * @param userList
     */
    public static void start(BaseActivity ctx, String event, String roomId, String adminId, String teacherId, boolean isAllowmsg, ArrayList<GroupMemberBean> userList) {
        Intent intent = new Intent(ctx, DoRefreshThresholdActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("roomid", roomId);
        intent.putExtra("isAllowmsg", isAllowmsg);
        intent.putExtra("userlist", userList);
        intent.putExtra("adminid", adminId);
        intent.putExtra("teacherid", teacherId);
        // Slides in from the bottom; finish slides out the same way.
        ctx.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void refreshThreshold() {
        String url = ApiUrls.getThresholdUrl(activity, ApiUrls.getUserToken());
        // The room id is appended as a query parameter to the URL built by ApiUrls.
        url += "&id=" + roomId;
        refreshing = true;
        LogUtils.logDebug("url:" + url);
        requestInternal(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                refreshing = false;
            }

            @Override
            public void onResponse(String s) throws Exception {
                LogUtils.logDebug("result:" + s);
                JSONTokener jsonParse = new JSONTokener(s);
                JSONObject jsonObject = (JSONObject) jsonParse.nextValue();
                String error = jsonObject.optString("error");
                String msg = jsonObject.optString("msg");
                // Success is error "0"; a live_threshold of 50 then becomes SYNCMSG_PERSONS_50.
                if ("0".equals(error)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String threshold = "SYNCMSG_PERSONS_" + data.optString("live_threshold");
                    // refreshing stays true until thresholdCallback reports back.
                    showLoadingView();
                    // EVENT_IM sends to the room by id; any other event goes through the live
                    // channel.
                    if (event.equals("EVENT_IM")) {
                        LiveChatApi.sendImMessage(roomId, threshold, thresholdCallback);
                    } else {
                        LiveChatApi.sendLiveMessage(activity, threshold, thresholdCallback);
                    }
                } else {
                    // On the error path refreshing is cleared before finish, so the dialog really
                    // closes.
                    if (CommonUtils.isNotEmpty(msg)) {
                        CommonUtils.showToast(activity, msg);
                    }
                    refreshing = false;
                    finish();
                }
            }
        }, null, CacheMode.NO_CACHE, null, false);
    }

    @Override
    public void finish() {
        // While refreshing, back or cancel cannot close the dialog.
        if (refreshing) {
            CommonUtils.showToast(activity, "正在刷新，请稍等~");
        } else {
            super.finishWithAnim(R.anim.out_from_bottom);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.dialog_do_refreshthreshold);
        readExtras();
        bindViews();
        title = "刷新用户人数";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press above the bottom strip closes the dialog; the strip is two p50 heights plus
            // one p05 tall, measured up from the screen height.
            if (event.getY() < (ScreenUtils.getScreenSize(activity)[1]
                    - getResources().getDimensionPixelOffset(R.dimen.p50) * 2
                    - getResources().getDimensionPixelOffset(R.dimen.p05))) {// 获取Y坐标

                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void readExtras() {
        event = getIntent().getStringExtra("event");
        roomId = getIntent().getStringExtra("roomid");
        adminId = getIntent().getStringExtra("adminid");
        teacherId = getIntent().getStringExtra("teacherid");
        userList = (ArrayList<GroupMemberBean>) getIntent().getSerializableExtra("userlist");
    }


    /**
     * Both outcomes hide the loader and clear refreshing before finish, so the dialog closes
     * either way.
     */
    private LiveChatApi.SendCallback thresholdCallback = new LiveChatApi.SendCallback() {

        @Override
        public void onFaile(int errorcode, String msg) {
            hideLoadingView();
            refreshing = false;
            finish();
            LogUtils.logInfo("dy", "errorcode:" + errorcode + "=========errormsg:" + msg);
        }

        @Override
        public void onSuccess(String data) {
            hideLoadingView();
            // The returned data is rebroadcast as SEND_LOCAL_MSG under extra action for local
            // receivers.
            Intent updatePuase = new Intent("SEND_LOCAL_MSG");
            updatePuase.putExtra("action", data);
            sendBroadcast(updatePuase);
            refreshing = false;
            finish();
            CommonUtils.showToast(activity, "已刷新课堂人数");
            LogUtils.logInfo("dy", "data:" + data);
        }
    };
}
