/*
 * Centered loading indicator with a line of text, kept as one process-wide instance in the static
 * mDialog. showDialog first closes and forgets any existing instance, then builds a new one
 * through Builder and shows it; hideDialog closes and clears it. Builder.create inflates the
 * data-bound layout, sets the text and the outside-touch rule, and returns a dialog that is not
 * yet shown. show re-applies wrap-content size and centering once the window is visible.
 */
package com.elnovia.android.ui.self.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.elnovia.android.R;
import com.elnovia.android.databinding.LoadingDialogBinding;

public class LoadingDialog extends BaseDialog {

    /**
     * Holds at most one dialog at a time: each showDialog replaces it and hideDialog sets it to
     * null.
     */
    public static LoadingDialog mDialog;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void showDialog(Context context,String text, boolean isTouchClose) {
        if (null != mDialog) {
            try {
                if (mDialog.isShowing()) {
                    // The alive check uses the new context, not the one the old dialog was built
                    // with; with a non-Activity context the old dialog is always dismissed.
                    if (context instanceof Activity) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            mDialog.dismiss();
                        }
                    } else {
                        mDialog.dismiss();
                    }
                }
                mDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally clears the reference even if dismiss throws, so a fresh dialog is always
                // built below.
                mDialog = null;
            }
        }
        // isTouchClose decides whether a tap outside the loader closes it.
        mDialog = new Builder(context).setContent(text).setTouchClose(isTouchClose).create();

        mDialog.show();
    }

    public static void hideDialog() {
        if(mDialog!=null) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // As in showDialog, the reference is dropped even when dismiss fails, so a second
                // hideDialog does nothing.
                mDialog = null;
            }
        }
    }

    @Override
    public void show() {
        // The attributes are set after super.show, once the window exists, and they override the
        // size and gravity from the theme.
        super.show();
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(localLayoutParams);
        getWindow().setGravity(Gravity.CENTER);
    }

    public static class Builder {

        private Context mContext;
        public String loadingContent;
        public boolean isTouchClose = false;

        public Builder(Context context) {
            this.mContext = context;
        }

        public LoadingDialog.Builder setContent(String loadingContent) {
            this.loadingContent = loadingContent;
            return this;
        }

        public LoadingDialog.Builder setTouchClose(boolean isTouchClose) {
            this.isTouchClose = isTouchClose;
            return this;
        }


        public LoadingDialog create() {

            // Inflated without a parent, so the root gets explicit wrap-content layout params
            // below.
            LoadingDialogBinding mLoadingDialogBinding = DataBindingUtil.inflate(
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    R.layout.dialog_loading, null, false);

            LoadingDialog dialog = new LoadingDialog(mContext, R.style.CenterDialog);

            mLoadingDialogBinding.loadingText.setText(loadingContent);

            View layout = mLoadingDialogBinding.getRoot();

            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window=dialog.getWindow();
            if(window!=null) {

                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(localLayoutParams);
            }

            dialog.setContentView(layout);
            // isTouchClose defaults to false, so without setTouchClose(true) outside taps do not
            // close the loader.
            dialog.setCanceledOnTouchOutside(isTouchClose);

            return dialog;
        }
    }

}
