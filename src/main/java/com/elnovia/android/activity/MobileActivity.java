/*
 * Shows the user's bound mobile number, formatted by TextStyleUtils, with a button that opens
 * ModifyMobileActivity and passes the number. A broadcast receiver registered in onCreate closes
 * this screen when a MODIFY_MOBILE broadcast arrives, and onDestroy unregisters it.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

public class MobileActivity extends ImmesionThemeActivity {

    MobileActivity activity;
    String mobile;
    TextView mobileText;
    View changeButton;
    BackTitleTopbar topbar;


    /**
     * Closes this screen when the number has been changed elsewhere, so the user does not return
     * to a page showing the old number.
     */
    private BroadcastReceiver modifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "MODIFY_MOBILE" :
                    finish();
                    break;
            }
        }
    };

    private void registerModifyReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MODIFY_MOBILE");
        registerReceiver(modifyReceiver, intentFilter);
    }

    private void readIntentExtras() {
        mobile = getIntent().getStringExtra("mobile");
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.init(activity);
        mobileText = findViewById(R.id.mobile);
        changeButton = findViewById(R.id.change);

        mobileText.setText(TextStyleUtils.formatMobile(mobile));

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyMobileActivity.start(activity, mobile);
            }
        });
    }

    public static void start(Context context, String mobile) {
        final Intent intent = new Intent(context, MobileActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Sets the inherited title field to the text for a bound mobile number before the layout
        // is inflated.
        this.title = "已绑定手机";
        setContentView(R.layout.activity_mobile);
        readIntentExtras();
        initViews();
        registerModifyReceiver();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swallows any exception from unregistering, such as the IllegalArgumentException Android
        // throws for a receiver that is not registered.
        try {
            unregisterReceiver(modifyReceiver);
        } catch (Exception ex){}
    }
}
