/*
 * Presents a full-width panel pinned to the bottom of the screen that hosts a LiveEditView. The
 * static start method packs state, admin uid, uuid, room id, teacher id and a serializable share
 * bean into extras. onCreate reads those extras back under the same keys and passes them to the
 * view in one setData call. A receiver registered at creation closes the panel when a
 * "SEND_LOCAL_MSG" broadcast arrives, and onDestroy unregisters it.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.self.live.LiveEditView;

public class SendLiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.dialog_sendlive);
        // readIntent fills the fields that initViews hands to setData, so it must run first; in
        // the reverse order the view would get nulls.
        readIntent();
        initViews();
        registerLocalReceiver();
    }

    private  void readIntent() {
        // Keys here must match those written in start; any extra that is missing leaves its field
        // null.
        state = getIntent().getStringExtra("state");
        adminUid = getIntent().getStringExtra("admin_uid");
        roomid = getIntent().getStringExtra("roomid");
        teacherId = getIntent().getStringExtra("teacherid");
        uuid = getIntent().getStringExtra("uuid");
        shareBean = (ShareHelper.ShareInfo2) getIntent().getSerializableExtra("shareBean");
    }

    LiveEditView liveEdit;
    private void initViews() {
        liveEdit = findViewById(R.id.liveedit);
        liveEdit.setData(state, adminUid,uuid,roomid,teacherId, shareBean);
    }

    String state;
    String adminUid;
    String uuid;
    String roomid;
    String teacherId;
    ShareHelper.ShareInfo2 shareBean;
    /**
     * Each extra key written here is read back by readIntent, and the argument order matches the
     * order setData expects.
     */
    public static void start(final BaseActivity content, String state, String adminUid, String uuid, String roomid, String teacherId
    , ShareHelper.ShareInfo2 shareBean) {

        Intent intent = new Intent(content, SendLiveActivity.class);
        intent.putExtra("state",state);
        intent.putExtra("admin_uid",adminUid);
        intent.putExtra("roomid",roomid);
        intent.putExtra("teacherid",teacherId);
        intent.putExtra("shareBean",shareBean);
        intent.putExtra("uuid",uuid);
        content.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources suppresses the default close transition after finishing.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        View decorView = this.getWindow().getDecorView();
        // The decor view's layout params exist only once the window is attached, which is why the
        // resizing happens here and not in onCreate.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With full width and wrap-content height, bottom gravity makes the window sit on the
        // lower edge like a sheet.
        params.gravity = Gravity.BOTTOM;
        getWindowManager().updateViewLayout(decorView, params);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "SEND_LOCAL_MSG" is acted on; it closes this panel through the overridden
            // finish, so the no-animation exit applies.
            switch(action) {
                case "SEND_LOCAL_MSG":
                    finish();
                    break;
            }
        }
    };


    private void registerLocalReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SEND_LOCAL_MSG");
        // From Android 13 a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so destruction still completes.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
