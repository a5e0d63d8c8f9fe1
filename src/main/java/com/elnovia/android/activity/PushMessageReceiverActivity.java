/*
 * Handles a tap on a push notification. It loads account info if none is cached, parses the
 * message from the intent, and makes sure `IndexActivity` is on the stack. If a message was
 * parsed, it opens the target content through `ContentNavigator` by type, subtype, target and
 * extra, then reports the click. The screen finishes as soon as that report succeeds or fails;
 * with no message, it finishes at once.
 */
package com.elnovia.android.activity;

import android.os.Bundle;

import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.manager.ActivityStack;
import com.elnovia.android.feature.navigation.ContentNavigator;
import com.elnovia.android.module.push.PushMessage;
import com.elnovia.android.module.push.PushHelper;
import com.elnovia.android.util.okgo.OkGoHelper;

/**
 * 点击推送通知之后的处理。
 */
public class PushMessageReceiverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp myApp = (MyApp) getApplication();
        if (MyApp.accountInfo == null) {
            fetchAccountInfo(null);
        }

        setContentView(R.layout.activity_push_message_recive);
        // 从点击通知的Intent中解析推送消息
        PushMessage pushMessage = PushHelper.parseMessage(getIntent());
        // Starts the main screen first when it is not on the stack, so leaving the opened content
        // has a screen to return to.
        if (!ActivityStack.contains(IndexActivity.class)) {
            IndexActivity.start(PushMessageReceiverActivity.this);
        }
        if (pushMessage != null && pushMessage.getMessageId() != null) {
            // For type 37 with subtype 161 and a target id, user info is loaded if it is not yet
            // held.
            if ("37".equals(pushMessage.getType()) && "161".equals(pushMessage.getSubType())) {
                if (pushMessage.getTargetId() != null && myApp.getUserInfo() == null) {
                    myApp.loadUserInfo();
                }
            }
        }
        if (pushMessage == null) {
            finish();
            return;
        }
        ContentNavigator.open(this, pushMessage.getType(), pushMessage.getSubType(), pushMessage.getTargetId(), pushMessage.getExtra());

        // The click report uses the app's client id and the message id. The activity stays open
        // until the report returns, whatever the outcome.
        PushHelper.reportClick(PushMessageReceiverActivity.this, PushHelper.getClientId(myApp), pushMessage.getMessageId(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                finish();
            }

            @Override
            public void onResponse(String s) throws Exception {
                finish();
            }
        });
    }
}
