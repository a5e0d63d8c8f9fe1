/*
 * Shows the bound email address in formatted form and offers a button that opens
 * ModifyEmailActivity with the same address. A receiver for MODIFY_EMAIL closes this screen, so it
 * does not stay open showing the old address once a change succeeds.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.common.utils.TextStyleUtils;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

public class EmailActivity extends ImmesionThemeActivity {

    EmailActivity activity;

    BackTitleTopbar topbar;

    TextView emailText;

    View changeButton;

    String email;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()){
                case "MODIFY_EMAIL":
                    //邮箱修改成功后，finish
                    finish();
                    break;
            }
        }
    };

    private void registerEmailReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MODIFY_EMAIL");
        // Not exported: the screen's own registerReceiver, which gets the app's in-process broadcasts.
        registerReceiver(receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void readEmail() {
        email = getIntent().getStringExtra("email");
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        emailText = (TextView) findViewById(R.id.email);
        changeButton = findViewById(R.id.change);
        // The display goes through formatEmail, while the change button below hands over the raw
        // address read from the intent.
        emailText.setText(TextStyleUtils.formatEmail(email));
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyEmailActivity.start(activity, email);
            }
        });
    }

    /**
     * The email travels as the "email" extra that readEmail reads back.
     */
    public static void start(Context context, String email) {
        Intent intent = new Intent(context, EmailActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        title = "已绑定邮箱";
        setContentView(R.layout.activity_email);
        // The address must be read before initViews, which displays it and gives it to the change
        // button.
        readEmail();
        initViews();
        registerEmailReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception while unregistering is swallowed so destruction continues.
        try{
            unregisterReceiver(receiver);
        }catch ( Exception e ){}
    }
}
