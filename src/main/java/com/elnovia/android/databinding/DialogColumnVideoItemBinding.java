/*
 * Binds a video item dialog layout to a VideoItemDialog. The constructor finds the views once and
 * attaches listeners that forward taps on play, other version, share and the four info buttons to
 * the dialog that was set most recently. setTitle is the only setter that touches a view, and it
 * writes titleText immediately, so the binding never holds pending work. The dialog and the title
 * may be set in either order after construction; until a dialog is set, every tap is ignored.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.dialog.column.VideoItemDialog;

/**
 * Binding for layout/dialog_column_video_item.xml: the views its callers read and the variables they set.
 */
public class DialogColumnVideoItemBinding extends ViewDataBinding {
    /**
     * Exposed so callers can change the buttons, lock icons and masks themselves. This class only
     * hangs click listeners on the four buttons.
     */
    public final FrameLayout videoButton;
    public final ImageView videoLock;
    public final View videoMask;
    public final FrameLayout musicButton;
    public final ImageView musicLock;
    public final View musicMask;
    public final FrameLayout scoreButton;
    public final ImageView scoreLock;
    public final View scoreMask;
    public final FrameLayout banzouButton;
    public final ImageView banzouLock;
    public final View banzouMask;
    /**
     * Private views; setTitle writes titleText.
     */
    private final TextView titleText;
    private final TextView videoText;
    private final TextView musicText;
    private final TextView scoreText;
    private final TextView banzouText;

    /**
     * mDialog is read on each tap, so swapping it later redirects every listener at once.
     */
    private VideoItemDialog mDialog;
    private String mTitle;

    /**
     * The layout must contain each id given a listener here, including play_video, other_version
     * and share_video. Otherwise findViewById returns null and construction fails with
     * NullPointerException.
     */
    public DialogColumnVideoItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.videoButton = root.findViewById(R.id.video_button);
        this.videoLock = root.findViewById(R.id.video_lock);
        this.videoMask = root.findViewById(R.id.video_mask);
        this.musicButton = root.findViewById(R.id.music_button);
        this.musicLock = root.findViewById(R.id.music_lock);
        this.musicMask = root.findViewById(R.id.music_mask);
        this.scoreButton = root.findViewById(R.id.score_button);
        this.scoreLock = root.findViewById(R.id.score_lock);
        this.scoreMask = root.findViewById(R.id.score_mask);
        this.banzouButton = root.findViewById(R.id.banzou_button);
        this.banzouLock = root.findViewById(R.id.banzou_lock);
        this.banzouMask = root.findViewById(R.id.banzou_mask);
        this.titleText = root.findViewById(R.id.title_text);
        this.videoText = root.findViewById(R.id.video_text);
        this.musicText = root.findViewById(R.id.music_text);
        this.scoreText = root.findViewById(R.id.score_text);
        this.banzouText = root.findViewById(R.id.banzou_text);
        // These three views are found only to attach listeners and are not stored.
        root.findViewById(R.id.play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null check at tap time means taps made before setDialog are silently dropped.
                if (mDialog != null) mDialog.play();
            }
        });
        // Opens the other-version info through the dialog; this layout has no separate
        // other-version button field.
        root.findViewById(R.id.other_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        // Unlike the info dialog, share here calls a dedicated share method rather than a numbered
        // one.
        root.findViewById(R.id.share_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.share();
            }
        });
        // Each info button maps to exactly one dialog method, guarded by the same null check.
        this.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoVideo();
            }
        });
        this.musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoMusic();
            }
        });
        this.scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoScore();
            }
        });
        this.banzouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoBanzou();
            }
        });
        // Called after all listeners are attached, so the binding can be found again from its root
        // view.
        setRootTag(root);
    }

    /**
     * Only stores the reference, with no view update; null turns every listener back into a no-op.
     */
    public void setDialog(VideoItemDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Stores the title and pushes it into titleText at once.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    /**
     * Dispatches the dialog and title ids to their setters and returns true only for those two.
     * For example, setVariable(BR.dialog, d) stores d, so the next tap on play calls d.play(). A
     * value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.dialog == variableId) {
            setDialog((VideoItemDialog) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else {
            // Any other id is left untouched and reported as not handled.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    /**
     * No observable fields exist, matching the zero given to the superclass constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Views are already current after each setter, so nothing is pending.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * There is nothing to re-run; views keep the last values that were set.
     */
    @Override
    public void invalidateAll() {
    }
}
