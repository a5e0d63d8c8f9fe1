/*
 * Runs the daily sign-in screen, which shows the user's point total, the sign-in streak, a
 * timeline of daily rewards and today's sign-in button. `start` opens the screen only when a login
 * token exists and otherwise sends the user to login. `onCreate` binds the views with the main
 * layout hidden, then fetches the timeline. A successful response is parsed with Gson and drawn by
 * `showSignLine`, which also stores the point total in `points`. A share broadcast later adds to
 * that total locally, while a successful sign-in tap fetches the whole timeline again.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.points.PointsBean;
import com.elnovia.android.bean.gson.points.PointsLineBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.module.signin.ShareRewardHelper;
import com.elnovia.android.ui.points.SignLineView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SigninActivity extends ImmesionThemeActivity implements View.OnClickListener {

    TextView pointsText;
    TextView continueDaysText;
    TextView dateText;
    TextView ruleText;
    View toMallView;
    SignLineView signLineView;
    View signLayout;
    private View mainLayout;
    View daysignView;
    TextView stateText;
    TextView pointText;
    SigninActivity activity;
    private long points;

    /**
     * Opens this screen only when a non-empty token is stored; otherwise it hands off to the login
     * screen.
     */
    public static void start(Context context) {

        String token = UserManager.getToken(context);
        if (CommonUtils.isNotEmpty(token)) {
            context.startActivity(new Intent(context, SigninActivity.class));
        } else {

            // Without a token the caller's context must be a BaseActivity, otherwise this cast
            // throws ClassCastException.
            BaseActivity baseActivity = (BaseActivity) context;
            LoginActivityV1.start(baseActivity);
        }

    }

    private void setupViews() {

        BackTitleTopbar topbar = findViewById(R.id.topbar);
        topbar.init(activity);

        pointsText = findViewById(R.id.points);
        continueDaysText = findViewById(R.id.continuedays);
        dateText = findViewById(R.id.date);
        ruleText = findViewById(R.id.rule);
        stateText = findViewById(R.id.t_state);
        pointText = findViewById(R.id.t_point);
        toMallView = findViewById(R.id.to_mall);
        signLayout = findViewById(R.id.signlayout);
        signLineView = findViewById(R.id.signline);
        signLayout.setOnClickListener(this);
        toMallView.setOnClickListener(this);
        daysignView = findViewById(R.id.daysign);
        daysignView.setOnClickListener(this);
        mainLayout = findViewById(R.id.mainlayout);
        // Stays hidden until the first successful timeline response reaches showSignLine, so
        // half-filled widgets are never shown.
        mainLayout.setVisibility(View.INVISIBLE);
    }

    private void loadSignLine() {
        // The sign-line address gets the shared query parameters added through ApiUrls before the
        // request is made.
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getSignLineUrl());
        LogUtils.log("url：" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取签到时间线失败！");
            }

            @Override
            public void onResponse(String response) throws Exception {
                PointsLineBean linebean = new Gson().fromJson(response, PointsLineBean.class);
                // An error value of "0" is the only success case; any other value shows the
                // server's msg when present, or a generic failure toast when it is absent.
                if (linebean != null && "0".equals(linebean.getError())) {
                    showSignLine(linebean);

                } else {
                    if (linebean != null && CommonUtils.isNotEmpty(linebean.getMsg())) {
                        CommonUtils.showToast(activity, "获取签到时间线失败:"+linebean.getMsg());

                    }else{
                        CommonUtils.showToast(activity, "获取签到时间线失败！");
                    }
                }
            }
        });
    }

    private void showSignLine(PointsLineBean linebean) {


        // Once made visible, the layout stays visible on later reloads, such as the one after
        // signing in.
        mainLayout.setVisibility(View.VISIBLE);

        if (linebean.getUser() != null) {
            pointsText.setText("我的积分: " + linebean.getUser().getPoint());
            // The parsed total is the base that shareReceiver adds to; it is only updated when a
            // user object is present, so otherwise the earlier value (0 at first) is kept.
            points = CommonUtils.toLong(linebean.getUser().getPoint());
        }

        continueDaysText.setText(CommonUtils.toLong(linebean.getContinuity()) + "天");
        // The date shown comes from the device clock in this pattern, not from the server
        // response.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日");
        String todayDate = formater.format(System.currentTimeMillis());
        dateText.setText(todayDate);


        ArrayList<PointsBean> datas = linebean.getLists();
        if (datas != null && datas.size() > 0) {
            // The rule text uses the list length and the last entry's reward; for example, 7
            // entries whose last point is "10" give "连续签到7天后每天得10分".
            PointsBean lastEntry = datas.get(datas.size() - 1);
            ruleText.setText("连续签到" + datas.size() + "天后每天得" + lastEntry.getPoint() + "分");
            signLineView.setDataSource(datas);
        }

        // The today value is used both as a number that must be positive and as the string matched
        // against each entry's day.
        long todayPoints = CommonUtils.toLong(linebean.getToday());
        // Show the sign-in state of today's entry in the timeline
        if (todayPoints > 0 && datas != null) {

            for (PointsBean pointsBean : datas) {
                if (linebean.getToday().equals(pointsBean.getDay())) {
                    signLayout.setVisibility(View.VISIBLE);
                    // Only a signin value of "1" counts as signed in; the button is then shown
                    // selected and made unclickable, so a repeat sign-in tap does nothing.
                    boolean signin = "1".equals(pointsBean.getSignin());
                    signLayout.setSelected(signin);
                    signLayout.setClickable(!signin);
                    stateText.setText(signin ? "已签到" : "点击签到");
                    // The reward is passed through toInt, so an entry point of "5" is shown as
                    // "+5积分".
                    pointText.setText("+" + CommonUtils.toInt(pointsBean.getPoint()) + "积分");
                    break;
                }

            }


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned before setupViews, because topbar.init and every callback read the
        // activity field.
        activity = this;
        setContentView(R.layout.activity_signin);
        setupViews();
        loadSignLine();
        registerReceivers();

        title = "每日签到";
    }


    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_DIARY_SUCCESS");
        // In-app broadcast, the channel DaysignActivity sends SHARE_DIARY_SUCCESS on.
        registerReceiver(shareReceiver, filter);
    }

    /**
     * Adds the broadcast's "points" extra to the stored total without fetching again; for example,
     * a total of 120 and an extra of "5" display 125.
     */
    BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "SHARE_DIARY_SUCCESS":
                    int addedPoints = CommonUtils.toInt(intent.getStringExtra("points"));
                    points += addedPoints;
                    pointsText.setText("我的积分: " + points);
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failure to unregister is caught and printed, so onDestroy always completes.
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.signlayout:
                // signLayout is handed to the helper along with the callback; on success the
                // timeline is fetched again so the button turns to its signed state, and the
                // reward is shown through DaysignActivity.
                ShareRewardHelper.signIn(activity, new ShareRewardHelper.RewardCallback() {
                    @Override
                    public void onSuccess(int plus_point) {
                        loadSignLine();
                        DaysignActivity.startWithToast(activity, "积分+" + plus_point);
                    }
                }, signLayout);

                break;
            case R.id.to_mall:
                PointsMarketActivity.start(activity);
                break;

            case R.id.daysign:
                DaysignActivity.start(activity);
                break;
        }
    }


}
