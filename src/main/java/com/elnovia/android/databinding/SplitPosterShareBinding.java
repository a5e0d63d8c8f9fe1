/*
 * Binds the poster share screen and keeps two-way text for the share message: a watcher installed
 * in the constructor copies every edit of shareContentEdit into mShareContent, and setShareContent
 * pushes a value the other way. getShareContent returns that mirrored text, so it reflects what
 * the user typed. Both share views call SplitPosterShareActivity.shareWithPermission, differing
 * only in the boolean, and do nothing while no activity is set.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterShareActivity;

/**
 * Binding for layout/activity_split_poster_share.xml: the views its callers read and the variables they set.
 */
public class SplitPosterShareBinding extends ViewDataBinding {
    public final LinearLayout loadingLayout;
    public final ProgressBar progressBar;
    public final LinearLayout bannerLayout;
    public final LinearLayout posterLayout;
    public final ImageView posterImage;
    public final ImageView avatarImage;
    public final TextView nicknameText;
    public final ImageView qrCodeImage;
    public final TextView hintText;
    public final LinearLayout bitmapLayout;
    public final ImageView bitmapImage;
    /**
     * Kept private so its text is changed through this binding only by setShareContent, which
     * keeps mShareContent and the view in step.
     */
    private final EditText shareContentEdit;
    private final TextView shareButton;

    private String mShareContent;
    private SplitPosterShareActivity mActivity;
    private String mButtonText;

    public SplitPosterShareBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.loadingLayout = root.findViewById(R.id.loading_layout);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.bannerLayout = root.findViewById(R.id.banner_layout);
        this.posterLayout = root.findViewById(R.id.poster_layout);
        this.posterImage = root.findViewById(R.id.poster_image);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.nicknameText = root.findViewById(R.id.nickname_text);
        this.qrCodeImage = root.findViewById(R.id.qr_code_image);
        this.hintText = root.findViewById(R.id.hint_text);
        this.bitmapLayout = root.findViewById(R.id.bitmap_layout);
        this.bitmapImage = root.findViewById(R.id.bitmap_image);
        this.shareContentEdit = root.findViewById(R.id.share_content_edit);
        this.shareButton = root.findViewById(R.id.share_button);
        // Only the InverseBindingListener is supplied; the null arguments leave the before-, on-
        // and after-change hooks unset, and the library calls onChange as the text changes.
        TextViewBindingAdapter.setTextWatcher(this.shareContentEdit, null, null, null, new InverseBindingListener() {
            @Override
            public void onChange() {
                // Also runs for changes made by setShareContent, so after such a change the field
                // holds the edit's text as a String: setting null on a non-empty edit leaves an
                // empty string here rather than null.
                mShareContent = TextViewBindingAdapter.getTextString(shareContentEdit);
            }
        });
        root.findViewById(R.id.copy_and_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // copy_and_share passes true and share_button passes false; the share_button view
                // is the same one held in shareButton.
                if (mActivity != null) mActivity.shareWithPermission(true);
            }
        });
        root.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareWithPermission(false);
            }
        });
        setRootTag(root);
    }

    public void setShareContent(String shareContent) {
        this.mShareContent = shareContent;
        // TextViewBindingAdapter.setText returns without touching the view when the new text has
        // the same contents, so repeating an unchanged message causes no watcher callback.
        TextViewBindingAdapter.setText(this.shareContentEdit, shareContent);
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setActivity(SplitPosterShareActivity activity) {
        this.mActivity = activity;
    }

    public void setButtonText(String buttonText) {
        this.mButtonText = buttonText;
        // Only the button label changes; the click behaviour set in the constructor stays the
        // same.
        TextViewBindingAdapter.setText(this.shareButton, buttonText);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.shareContent == variableId) {
            setShareContent((String) variable);
        } else if (BR.activity == variableId) {
            setActivity((SplitPosterShareActivity) variable);
        } else if (BR.buttonText == variableId) {
            setButtonText((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
