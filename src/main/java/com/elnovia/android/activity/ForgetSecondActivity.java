/*
 * Second step: shows the recovery routes found by the first step, lets the user pick mobile or
 * email, and passes the choice on. initData reads the FindWayBean and account from the launching
 * Intent. initViews uses that account, so initData must run first. The way field holds the choice:
 * 0 means none, otherwise WAY_MOBILE or WAY_EMAIL. selectWay keeps both rows' highlight and icons
 * in line with it. submit maps the choice to ForgetThirdActivity's type string and sends the
 * bean's token, the chosen address and the account on to the third step.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.forget.FindWayBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;

/**
 * 第二步：找回密码的方式
 * 邮箱或者手机号二选一
 */
public class ForgetSecondActivity extends ImmesionThemeActivity {

    View mobileLayout, emailLayout;
    View mobileTip, emailLabel;
    ImageView mobileIcon, emailIcon;
    TextView mobileText, emailText;
    TextView commitView;
    BackTitleTopbar topbar;
    /**
     * Read from the "bean" extra; onCreate checks it for null before showing any route.
     */
    FindWayBean findWayBean;
    ForgetSecondActivity activity;
    TextView desAccount;
    /**
     * Replaced in initData by the "account" extra.
     */
    String account = "";

    private void initViews() {
        mobileLayout = findViewById(R.id.mobilelayout);
        mobileText = findViewById(R.id.mobiletext);
        emailLayout = findViewById(R.id.emaillayout);
        emailText = findViewById(R.id.emailtext);

        mobileLayout.setOnClickListener(clickListener);
        emailLayout.setOnClickListener(clickListener);

        commitView = findViewById(R.id.commit);
        commitView.setOnClickListener(clickListener);

        topbar = findViewById(R.id.topbar);
        topbar.init(activity);


        desAccount = findViewById(R.id.des_account);
        if (CommonUtils.isNotEmpty(account)) {
            SpannableString spannableString = new SpannableString("您正在为帐号" + account + "找回密码");
            // The prefix "您正在为帐号" is 6 characters, so the account covers [6, 6 + length). For
            // account "abc" the red span is 6 to 9.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#CC3729")), 6, account.length() + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            desAccount.setText(spannableString);
        }

        emailIcon = findViewById(R.id.emailimg);
        mobileIcon = findViewById(R.id.mobileimg);
        // Looks up the same view id as emailText, so selecting email toggles the selected state of
        // the address text itself.
        emailLabel = findViewById(R.id.emailtext);
        mobileTip = findViewById(R.id.mobiletip);
    }

    private void initData() {
        findWayBean = (FindWayBean) getIntent().getSerializableExtra("bean");
        account = getIntent().getStringExtra("account");
        title = "找回密码2";
    }

    /**
     * The bean goes in as a Serializable extra under "bean", matching the getSerializableExtra
     * call in initData.
     */
    public static void start(BaseActivity baseActivity, FindWayBean bean, String account) {
        Intent i = new Intent(baseActivity, ForgetSecondActivity.class);
        i.putExtra("bean", bean);
        i.putExtra("account", account);
        baseActivity.startActivity(i);
    }

    private void submit() {
        // way stays 0 until selectWay runs, so a tap with no route shown does nothing.
        if (way == 0) {
            return;
        }
        // WAY_MOBILE maps to TYPE_MOBILE, and any other value to TYPE_EMAIL; curText is the shown
        // address, which the third step displays as its hint.
        String curType = way == ForgetSecondActivity.WAY_MOBILE ? ForgetThirdActivity.TYPE_MOBILE : ForgetThirdActivity.TYPE_EMAIL;
        String curText = way == WAY_MOBILE ? findWayBean.getMobile() : findWayBean.getEmail();
        ForgetThirdActivity.start(activity, findWayBean.getToken(), curType, curText, account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2);
        activity = this;
        initData();
        initViews();
        String find_email = findWayBean != null ? findWayBean.getEmail() : null;
        String find_mobile = findWayBean != null ? findWayBean.getMobile() : null;
        // The rows are shown only when the bean exists and has at least one route; otherwise a
        // toast appears and both rows and the button are hidden, so submit cannot be reached.
        if (findWayBean != null && (CommonUtils.isNotEmpty(find_email) || CommonUtils.isNotEmpty(find_mobile))) {

            if (CommonUtils.isNotEmpty(findWayBean.getMobile())) {
                mobileText.setText(findWayBean.getMobile());
                mobileLayout.setVisibility(View.VISIBLE);
                selectWay(ForgetSecondActivity.WAY_MOBILE);
            }

            if (CommonUtils.isNotEmpty(findWayBean.getEmail())) {
                emailText.setText(findWayBean.getEmail());
                emailLayout.setVisibility(View.VISIBLE);
                // Mobile is the default. With both routes, mobile is selected above and this check
                // skips email; with email only, way is still 0 and email is selected.
                if (way != WAY_MOBILE) {
                    selectWay(ForgetSecondActivity.WAY_EMAIL);
                }
            }
        } else {
            CommonUtils.showToast(activity, getString(R.string.error));
            mobileLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            commitView.setVisibility(View.GONE);
        }
    }


    /**
     * 0 is kept free to mean that nothing is selected.
     */
    public static final int WAY_MOBILE = 1;
    public static final int WAY_EMAIL = 2;
    int way;

    /**
     * Every call sets both rows, so exactly one is highlighted; each icon switches between its
     * coloured drawable and its _g drawable.
     */
    public void selectWay(int way) {
        this.way = way;
        boolean isMobile = way == WAY_MOBILE;
        mobileLayout.setSelected(isMobile);
        mobileTip.setSelected(isMobile);
        mobileIcon.setImageResource(isMobile ? R.drawable.icon_mobile : R.drawable.icon_mobile_g);

        emailLayout.setSelected(way == WAY_EMAIL);
        emailLabel.setSelected(way == WAY_EMAIL);
        emailIcon.setImageResource(way == WAY_EMAIL ? R.drawable.icon_email : R.drawable.icon_email_g);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.commit:
                    submit();
                    break;
                case R.id.mobilelayout:
                    selectWay(ForgetSecondActivity.WAY_MOBILE);
                    break;
                case R.id.emaillayout:
                    selectWay(ForgetSecondActivity.WAY_EMAIL);
                    break;
            }
        }
    };
}
