/*
 * Builds a bottom-anchored action sheet for one item, with rows to close, share, send feedback,
 * sort and toggle a shield. The constructors only store their arguments. onCreate sizes the
 * window, inflates the layout and then calls initView. initView looks up the views, uses forbidden
 * and modelid to choose which rows show and what they say, and attaches a click listener to each
 * row. Every row action ends by dismissing the dialog, except feedback when no share info was
 * given. The shield row hands its decision to the Callback.
 */
package com.elnovia.android.ui.self.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.activity.DragSortActivity;
import com.elnovia.android.activity.FeedBackActivity;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.module.share.ShareHelper.ShareInfo2;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;

public class DoMoreDialog extends BaseActionDialog {
    View closeLayout;
    View shareLayout;
    View feedbackLayout;
    TextView titleView;
    View myLine;

    TextView sortTitle;
    View sortLayout;
    View cancelShieldLayout;

    ImageView shieldIcon;
    TextView shieldText;
    BaseActivity context;
    ShareInfo2 toShareBean;
    String title;
    private int forbidden = -100;// -100 隐藏屏蔽项，1 显示解除屏蔽，其余显示屏蔽
    private Callback callback;
    String modelid;
    ArrayList<ContentBean> llists;
    /**
     * 初始化对话框
     */
    public DoMoreDialog(BaseActivity context, String title, ShareInfo2 toShareBean, String modelid,
                        int forbidden, Callback callback, ArrayList<ContentBean> llists) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.toShareBean=toShareBean;
        this.title=title;
        this.modelid=modelid;
        this.llists=llists;
        this.forbidden = forbidden;
        this.callback = callback;
    }
    /**
     * Leaves forbidden at -100 and callback null, so the shield row is hidden and no shield
     * callback can fire.
     */
    public DoMoreDialog(BaseActivity context, String title, ShareInfo2 toShareBean, String modelid,
                        ArrayList<ContentBean> llists) {
        super(context, R.style.loading_dialog);
        this.context=context;
        this.toShareBean=toShareBean;
        this.title=title;
        this.modelid=modelid;
        this.llists=llists;
    }

    private void initView() {
        cancelShieldLayout = findViewById(R.id.cancel_shield);
        shieldIcon = (ImageView) findViewById(R.id.shield_icon);
        shieldText = (TextView) findViewById(R.id.shield_text);
        if (-100 == this.forbidden) {
            this.cancelShieldLayout.setVisibility(View.GONE);
        } else if (1 == this.forbidden) {
            shieldIcon.setImageResource(R.drawable.ic_del_shield);
            shieldText.setText("解除屏蔽");
        } else {
            shieldIcon.setImageResource(R.drawable.ic_dynamic_shield);
            shieldText.setText("屏蔽TA");
        }
        sortLayout = findViewById(R.id.sortlayout);
        sortTitle = (TextView) findViewById(R.id.sorttitle);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        myLine=findViewById(R.id.myLine);
        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareLayout = findViewById(R.id.sharelayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareHelper.share(context, toShareBean);
                dismiss();
            }
        });
        feedbackLayout = findViewById(R.id.feedbacklayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastDoubleClick reports a repeat tap for this view id, the
                // click is ignored, so the feedback screen is not started twice.
                if (CommonUtils.isFastDoubleClick(v.getId())) {
                    return;
                }
                // Without share info there is no URL to report, so nothing starts and the dialog
                // stays open.
                if (toShareBean != null) {
                    FeedBackActivity.start(context, toShareBean.getUrl());
                    dismiss();
                }
            }
        });
        // A modelid of "-1" hides both the sort row and its divider line; any other id shows both.
        if (modelid.equals("-1")){
            sortLayout.setVisibility(View.GONE);
            myLine.setVisibility(View.GONE);
        }else{
            myLine.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.VISIBLE);
            // Only ids 24, 27 and 31 get their label set here; other ids, such as 28, keep
            // whatever text the layout gives.
            switch (modelid) {
                case "24":
                    sortTitle.setText("更改排序");
                    break;
                case "27":
                    sortTitle.setText("更改排序");
                    break;
                case "31":
                    sortTitle.setText("更改排序");
                    break;
            }
        }
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 28, 31, 27 and 24 open the drag-sort screen with "0", the item list and the
                // id. Any other visible id, for example 30, only shows the developing toast.
                // Either way the dialog closes afterwards.
                if(modelid.equals("28")||modelid.equals("31")||modelid.equals("27")||modelid.equals("24")) {
                    DragSortActivity.start(context,"0",llists,modelid);
                }else{
                    CommonUtils.showToast(context,context.getString(R.string.developing));
                }
                dismiss();
            }
        });

        cancelShieldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes back the stored forbidden value, not a toggled one, so the receiver
                // decides from it: 1 means unshield and anything else means shield.
                if (callback != null) {
                    callback.onShield(forbidden);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full width, zero decor padding and bottom gravity together make the dialog sit as a
        // sheet along the lower screen edge.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
        window.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 对话框高度自适应
        lp.gravity = Gravity.BOTTOM; // 设置重力
        window.setAttributes(lp);

        setContentView(R.layout.dialog_doperson);
        setCanceledOnTouchOutside(true); // 外部点击取消
        // initView must run after setContentView, since every findViewById in it reads the
        // inflated dialog_doperson layout.
        initView();
    }

    /**
     * Implemented by the caller to act on the shield row. It is invoked once per click on that
     * row, and only when a callback was passed to the full constructor.
     */
    public interface Callback {
        /**
         * 屏蔽
         * @param status 1表示解除屏蔽 其余则是屏蔽
         */
        void onShield(int status);
    }
}
