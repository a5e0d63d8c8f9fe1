/*
 * Runs the sign-up screen, which has two tabs: a mobile fragment and an email fragment. initViews
 * finds the tab views, builds both fragments in a SearchPagerAdapter and shows the mobile tab,
 * since emailSelected starts false. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy reacts to two actions. It shows a send-email dialog for an email address, or
 * forwards an image-check result to both fragments.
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
import androidx.fragment.app.Fragment;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.fragment.registe.EmailFragment;
import com.elnovia.android.fragment.registe.MobileFragment;
import com.elnovia.android.module.search.SearchPagerAdapter;
import com.elnovia.android.ui.self.dialog.SendEmailDialog;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

public class RegisteActivity extends ImmesionThemeActivity {

    /**
     * Set to this in onCreate before the receiver is registered, so the receiver can build dialogs
     * with it.
     */
    RegisteActivity activity;
    BackTitleTopbar topbar;
    View mobileLayout;
    View emailLayout;
    TextView mobileTitle;
    TextView emailTitle;
    View mobileLine;
    View emailLine;

    /**
     * Tracks the visible tab. Its starting false value makes initViews open the mobile tab first.
     */
    boolean emailSelected = false;

    SearchPagerAdapter pagerAdapter;

    /**
     * Index 0 is the mobile fragment and index 1 the email fragment, matching the page numbers
     * switchTab selects.
     */
    Fragment[] fragments;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent filter admits only these two actions, so action is never null here.
            switch (action){
                case "EMAIL_NEED_MASK": {
                    String email = intent.getStringExtra("email");
                    if (CommonUtils.isNotEmpty(email)) {

                        // Any dialog already shown is dismissed first, so repeated broadcasts
                        // leave only one open.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }

                        dialog = new SendEmailDialog(activity, email, 1);
                        dialog.show();
                    }
                }
                break;
                case "IMG_CHECK_SUCCESS":
                    // Every fragment is cast to BaseFragment and given the intent; each decides
                    // for itself whether the check result is relevant.
                    for (Fragment fragment1 : fragments) {
                        ((BaseFragment)fragment1).onNewIntent(intent);
                    }
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mobilelayout:
                    switchTab(false);
                    break;
                case R.id.emaillayout:
                    switchTab(true);
                    break;
            }
        }
    };

    /**
     * Keeps the titles, the red underline and the pager page in step. For example, true selects
     * the email title, underlines it in red and shows page 1.
     */
    private void switchTab(boolean open){
        this.emailSelected = open;
        mobileTitle.setSelected(!open);
        emailTitle.setSelected(open);
        emailLine.setBackgroundResource(open ? R.color.red : R.color.translate);
        mobileLine.setBackgroundResource(open ? R.color.translate : R.color.red);

        pagerAdapter.selectPage(open ? 1 : 0);
    }

    private void initViews(){
        topbar = findViewById(R.id.topbar);
        topbar.init(this);

        mobileLayout = findViewById(R.id.mobilelayout);
        emailLayout = findViewById(R.id.emaillayout);

        mobileLayout.setOnClickListener(clickListener);
        emailLayout.setOnClickListener(clickListener);

        mobileTitle = findViewById(R.id.title1);
        emailTitle = findViewById(R.id.title2);

        mobileLine = findViewById(R.id.line1);
        emailLine = findViewById(R.id.line2);

        // Fragments and the adapter must exist before switchTab, which calls
        // pagerAdapter.selectPage.
        fragments = new Fragment[]{MobileFragment.newInstance(), EmailFragment.newInstance()};
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments);
        switchTab(emailSelected);
    }

    public static void start(BaseActivity activity){
        activity.startActivity(new Intent(activity, RegisteActivity.class));
    }

    private void registerActionReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EMAIL_NEED_MASK");
        intentFilter.addAction("IMG_CHECK_SUCCESS");
        // The receiver is registered as not exported, through the screen's own registerReceiver, so
        // the app's in-process broadcasts (SetAccountActivity's EMAIL_NEED_MASK) reach it.
        registerReceiver(receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe);
        activity = this;
        initViews();
        pageTitle = "用户注册";
        // Registered after initViews, so a broadcast for IMG_CHECK_SUCCESS always finds the
        // fragments array filled.
        registerActionReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from unregistering, such as for a receiver that is not registered, is
        // ignored so that onDestroy still completes.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){

        }
    }
}
