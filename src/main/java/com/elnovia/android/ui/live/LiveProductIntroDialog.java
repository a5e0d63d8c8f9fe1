/*
 * Shows a course's details in a full-screen dialog placed at the right edge. onCreate sizes the
 * window and finds the text views. show(LiveClassDataBean) opens the dialog and fills those views
 * from the bean. The fit_people, target and teacher fields go through setText, which hides a view
 * whose text is empty and otherwise draws a dark heading line above a smaller grey body. The
 * description line joins the teacher's username, when a teacher is present, with the start time.
 */
package com.elnovia.android.ui.live;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;

/**
 * 直播课程介绍弹窗
 */
public class LiveProductIntroDialog extends BaseActionDialog {
    private TextView titleView;/*课程标题*/
    private TextView desView;/*课程时间 主讲人*/
    private TextView fit_peopleView;/*适合人群*/
    private TextView class_contentView;/*课程内容*/
    private TextView teacherView;/*讲师介绍*/

    public LiveProductIntroDialog(BaseActivity context) {
        super(context, R.style.loading_dialog);
        // setText and onCreate use this inherited field for resources and screen size.
        this.context = context;
    }

    /*设置课程内容文字属性*/
    private void setText(TextView textView, String preInfo, String info) {
        // The heading covers 0 to preInfo.length and the body covers the last info.length
        // characters, so the newline between them gets no span. For example, a 4-character heading
        // with "abc" makes concat 8 long: heading 0–4, body 5–8.
        if (CommonUtils.isNotEmpty(info)) {
            textView.setVisibility(View.VISIBLE);
            String concat = preInfo + "\n" + info;
            SpannableString spannableStringFit = new SpannableString(concat);
            AbsoluteSizeSpan heightSpannFit16 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp16));
            spannableStringFit.setSpan(heightSpannFit16, 0, preInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpanFit = new ForegroundColorSpan(Color.parseColor("#333333"));
            spannableStringFit.setSpan(colorSpanFit, 0, preInfo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan heightSpann14 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.sp14));
            spannableStringFit.setSpan(heightSpann14, concat.length() - info.length(), concat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#666666"));
            spannableStringFit.setSpan(color, concat.length() - info.length(), concat.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringFit);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the dialog is on screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);//隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Zero padding lets the content fill the width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height both take element 1 of the array that getScreenSize returns.
        int liveClassMainWidth = ScreenUtils.getScreenSize(context)[1];
        params.width = liveClassMainWidth;
        params.height = ScreenUtils.getScreenSize(context)[1];
        // Places the panel against the right edge of the screen.
        params.gravity = Gravity.RIGHT;
        window.setAttributes(params);
        setContentView(R.layout.dialog_liveproductinfo);
        setCanceledOnTouchOutside(true);/*外部点击取消*/
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        titleView = findViewById(R.id.title);
        desView = findViewById(R.id.des);
        fit_peopleView = findViewById(R.id.fit_people);/*适合人群*/
        class_contentView = findViewById(R.id.class_content);/*课程内容*/
        teacherView = findViewById(R.id.teacher);/*讲师介绍*/

    }

    public void show(LiveClassDataBean liveClassDataBean) {
        // Calls show first because the first show runs onCreate, and the text views exist only
        // after findViewById there.
        super.show();
        ProductBean data = liveClassDataBean.getGoods();
        titleView.setText(data.getTitle());
        setText(fit_peopleView, "适合人群", data.getFit_people());
        setText(class_contentView, "课程内容", data.getTarget());
        setText(teacherView, "讲师介绍", data.getTeacher());
        // Built as "主讲人:  name" followed by three spaces and "开播时间:  time". Without a teacher, the
        // text starts with those three spaces.
        String s="";
        if (liveClassDataBean.getTeacher()!=null) {
            String teacher_name = liveClassDataBean.getTeacher().getUsername();
            String t = "主讲人: ";
            s += t + " " + teacher_name;
        }
        String start_time = liveClassDataBean.getStart_time();
        String t2 = "开播时间: ";
        s += "   " + t2 + " " + start_time;
        desView.setText(s);
    }
}
