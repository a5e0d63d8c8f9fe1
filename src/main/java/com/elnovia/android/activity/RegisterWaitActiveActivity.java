/*
 * Tells the user that an activation mail was sent to the given address, and offers to resend it,
 * open a web mailbox for that address, or read a help page. start passes the address as the
 * "email" extra, and setupViews reads it during onCreate. A successful resend starts a 60-second
 * countdown: a main-thread Handler posts tickRunnable once a second, and updateCountdown reposts
 * it until zero, then resetResendButton restores the button. onDestroy removes any pending tick.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.databinding.RegisterWaitActiveBinding;
import com.elnovia.android.tools.MailboxUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.LinkedHashMap;

public class RegisterWaitActiveActivity extends ImmesionThemeActivity {
    private RegisterWaitActiveBinding binding;

    public static void start(BaseActivity context, String email) {
        Intent intent=new Intent(context,RegisterWaitActiveActivity.class);
        intent.putExtra("email",email);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        binding= DataBindingUtil.setContentView(activity,R.layout.activity_register_wait_active);
        binding.titleBar.post(new Runnable() {
            @Override
            public void run() {
                binding.titleBar.setPadding(0,getStatusBarHeight(),0,0);
            }
        });
        setupViews();
    }

    @Override
    protected void onResume() {
        // The mailbox and help buttons disable themselves when tapped, so the same page cannot be
        // launched twice. They are enabled again here when the user comes back.
        super.onResume();
        binding.btnOpenMailbox.setClickable(true);
        binding.btnHelp.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from updating views after the page is
        // destroyed.
        handler.removeCallbacks(tickRunnable);
        super.onDestroy();
    }

    private void setupViews(){
        email=getIntent().getStringExtra("email");
        binding.tvEmailTip.setText("激活链接已发送至邮箱 "+email);
        binding.setActivity(this);
    }
    private String email;

    public void exitWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void closePage() {
        finish();
    }

    public void openHelpPage() {
        binding.btnHelp.setClickable(false);
        WebViewActivity.start(activity,"https://m.musicsite.example/news/wzzl/293379.html","收不到邮件");
    }
    /**
     * Seconds left before another resend is allowed. It is reset to 60 after each successful
     * resend.
     */
    private int countdown=60;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * ticks run on the main thread and can touch views.
     */
    private final Handler handler=new Handler();
    private final Runnable tickRunnable=new Runnable() {
        @Override
        public void run() {
            countdown--;
            updateCountdown();
        }
    };
    /**
     * The resend control stays disabled while the request runs. A failure or a non-zero error
     * enables it again, and a parse exception goes through onFailure.
     */
    public void resendEmail() {
        binding.layoutResend.setClickable(false);
        binding.loadingView.show("正在发送邮件");
        LinkedHashMap<String,String> params=new LinkedHashMap<>();
        params.put("email",email);
        requestWithParams(ApiUrls.withCommonParams(activity,ApiUrls.getResendActivationUrl()), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                binding.layoutResend.setClickable(true);
                binding.loadingView.dismiss();
                CommonUtils.showToast(activity,"邮件发送失败，"+e.getMessage());
            }

            @Override
            public void onResponse(String result) {
                try {
                    binding.loadingView.dismiss();
                    Response response=new Gson().fromJson(result,Response.class);
                    if (response.getError()==0){
                        CommonUtils.showToast(activity,"邮件已发送成功");
                        countdown=60;
                        startCountdown();
                    }else {
                        CommonUtils.showToast(activity,"邮件发送失败,"+response.getMessage());
                        binding.layoutResend.setClickable(true);
                    }
                }catch (Exception e){
                    onFailure(e);
                }
            }
        },params);
    }

    /**
     * Greys out the control and shows the starting count, then leaves the control unclickable. The
     * first tick after 1000 ms brings the count from 60 to 59.
     */
    private void startCountdown() {
        binding.layoutResend.setClickable(true);
        binding.layoutResend.setLayoutBackground(0xFFDCDCDC);
        binding.layoutResend.setStrokeColor(0xFFDCDCDC);
        binding.tvResend.setTextColor(0xFFFFFFFF);
        binding.tvResend.setText(countdown+"s后重新发送邮件");
        binding.layoutResend.setClickable(false);
        handler.postDelayed(tickRunnable,1000);
    }
    /**
     * The text shows 60 down to 1. The tick that brings the count to 0 calls resetResendButton
     * instead of reposting, about 60 seconds after the start.
     */
    private void updateCountdown(){
        if (countdown>0) {
            binding.tvResend.setText(countdown+"s后重新发送邮件");
            handler.postDelayed(tickRunnable,1000);
        }else {
            resetResendButton();
        }
    }
    private void resetResendButton(){
        binding.layoutResend.setClickable(true);
        binding.layoutResend.setLayoutBackground(0xFFFFFFFF);
        binding.layoutResend.setStrokeColor(0xFFCC3729);
        binding.tvResend.setText("重新发送");
        binding.tvResend.setTextColor(0xFFCC3729);
    }

    /**
     * The mailbox URL is built from the email address and opened in the in-app web view.
     */
    public void openMailbox() {
        binding.btnOpenMailbox.setClickable(false);
        String url= MailboxUtils.getMailboxUrl(email);
        WebViewActivity.start(activity,url,"邮箱收件");
    }
}
