/*
 * Base for full-width action dialogs anchored to the bottom of the screen, holding a reference to
 * the owning BaseActivity. onCreate sets window placement but no layout, so subclasses call
 * super.onCreate before setContentView. show and dismiss check the activity's state first and
 * swallow any exception. limitHeight can cap the window at half the screen height, and subclasses
 * may override refresh and reuse the lazily inflated loading view.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.ScreenUtils;

/**
 * 操作弹窗基类，便于刷新数据
 */
public class BaseActionDialog extends BaseAlertDialog {
    public BaseActivity context;

    /**
     * 减小窗口大小，方便键盘输入
     */
    public int maxHeight;
    /**
     * 加载、提交时显示的控件
     */
    View loadding;

    protected BaseActionDialog(BaseActivity context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 最大高度为屏幕高度的一半
        maxHeight = ScreenUtils.getScreenSize(context)[1] * 1 / 2;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    // 由子类实现刷新
    public void refresh() {
    }

    /**
     * Acts only when the given height is above maxHeight. With maxHeight 960, keyHeight 1000 fixes
     * the window at 960 pixels, while 800 keeps the wrap-content height.
     */
    public void limitHeight(int keyHeight) {
        if (keyHeight > maxHeight) {
            Window window = getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 窗口高度限制为屏幕高度的一半
            maxHeight = ScreenUtils.getScreenSize(context)[1] * 1 / 2;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = maxHeight;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void show() {
        try {
            // Showing is skipped over a finishing or destroyed activity, so no window is attached
            // to an activity that is going away.
            if (null != context && !context.isFinishing() && !context.isDestroyed()) {
                super.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // A similar guard applies here: once the activity is destroyed, the dialog is not
            // dismissed through this call. A finishing activity still dismisses it.
            if (null != context && !context.isDestroyed()) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first call inflates the ViewStub with id loadding, and inflating makes it visible; later
     * calls only toggle visibility. If the layout has no such stub, nothing happens.
     */
    public void showLoadding() {
        if (null != loadding) {
            loadding.setVisibility(View.VISIBLE);
        } else {
            ViewStub stub = findViewById(R.id.loadding);
            if (null != stub) {
                loadding = stub.inflate();
            }
        }
    }

    public void hideLoadding() {
        if (null != loadding) {
            loadding.setVisibility(View.GONE);
        }
    }
}
