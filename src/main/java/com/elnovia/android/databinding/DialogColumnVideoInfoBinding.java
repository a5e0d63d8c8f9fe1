/*
 * Holds the views of a video info dialog layout and connects its taps and text to a
 * VideoInfoDialog. The constructor looks up each view by id once and attaches click listeners that
 * forward a tap to a method on whichever dialog was last given through setDialog or setVariable.
 * Taps are dropped while no dialog is set. The three string setters write their value straight
 * into a TextView, so no binding pass is ever deferred and the framework hooks at the end do
 * nothing. Callers may set the dialog and the strings in any order after construction.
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
import com.elnovia.android.ui.self.dialog.column.VideoInfoDialog;

/**
 * Binding for layout/dialog_column_video_info.xml: the views its callers read and the variables they set.
 */
public class DialogColumnVideoInfoBinding extends ViewDataBinding {
    /**
     * Exposed so callers can change these buttons, lock icons and mask views directly. This class
     * only attaches click listeners to the buttons and never changes their visibility or content.
     */
    public final FrameLayout artistButton;
    public final View artistMask;
    public final FrameLayout columnLayout;
    public final FrameLayout descriptionButton;
    public final View descriptionMask;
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
    public final FrameLayout otherVersionButton;
    public final View otherVersionMask;
    public final View quTopicMask;
    /**
     * Reachable only inside this class; the three string setters write titleText, zhengrenText and
     * columnTitleText.
     */
    private final TextView titleText;
    private final TextView zhengrenText;
    private final TextView columnTitleText;
    private final TextView descriptionText;
    private final TextView videoText;
    private final TextView musicText;
    private final TextView scoreText;
    private final TextView banzouText;
    private final TextView otherVersionText;
    private final FrameLayout quTopicButton;
    private final TextView quTopicText;

    /**
     * Last values handed to the setters. mDialog is read on every tap, so replacing it redirects
     * later taps without reattaching any listener.
     */
    private String mColumnTitle;
    private VideoInfoDialog mDialog;
    private String mTitle;
    private String mZhengren;

    /**
     * Requires a root view whose layout holds each id looked up here. If an id that gets a
     * listener is missing, findViewById returns null and the constructor throws
     * NullPointerException.
     */
    public DialogColumnVideoInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The zero is the count of observable local fields, which matches onFieldChange never
        // having a field to react to.
        super(bindingComponent, root, 0);
        this.artistButton = root.findViewById(R.id.artist_button);
        this.artistMask = root.findViewById(R.id.artist_mask);
        this.columnLayout = root.findViewById(R.id.column_layout);
        this.descriptionButton = root.findViewById(R.id.description_button);
        this.descriptionMask = root.findViewById(R.id.description_mask);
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
        this.otherVersionButton = root.findViewById(R.id.other_version_button);
        this.otherVersionMask = root.findViewById(R.id.other_version_mask);
        this.quTopicMask = root.findViewById(R.id.qu_topic_mask);
        this.titleText = root.findViewById(R.id.title_text);
        this.zhengrenText = root.findViewById(R.id.zhengren_text);
        this.columnTitleText = root.findViewById(R.id.column_title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.videoText = root.findViewById(R.id.video_text);
        this.musicText = root.findViewById(R.id.music_text);
        this.scoreText = root.findViewById(R.id.score_text);
        this.banzouText = root.findViewById(R.id.banzou_text);
        this.otherVersionText = root.findViewById(R.id.other_version_text);
        this.quTopicButton = root.findViewById(R.id.qu_topic_button);
        this.quTopicText = root.findViewById(R.id.qu_topic_text);
        // The share, feedback and qu_topic views are looked up only to attach a listener; the
        // share and feedback views are not kept as fields.
        root.findViewById(R.id.share_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener checks mDialog at tap time, not at construction, so a tap that
                // comes before setDialog does nothing.
                if (mDialog != null) mDialog.scoreFunction(1);
            }
        });
        root.findViewById(R.id.feedback_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the same dialog method as the share tap, told apart only by passing 2
                // instead of 1.
                if (mDialog != null) mDialog.scoreFunction(2);
            }
        });
        // The remaining listeners each map one view to one dialog method, with the same null
        // check.
        this.artistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openArtist();
            }
        });
        this.columnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoColumn();
            }
        });
        this.descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openDescription();
            }
        });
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
        this.otherVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        // quTopicButton already holds this view; this second lookup finds the same view, so the
        // listener lands on it.
        root.findViewById(R.id.qu_topic_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoQuTopic();
            }
        });
        // Tags the root with this binding so the binding can be found again from the view. This
        // runs last, after every listener is in place.
        setRootTag(root);
    }

    /**
     * Stores the value and shows it at once in columnTitleText; a null value is passed on to
     * TextViewBindingAdapter unchanged.
     */
    public void setColumnTitle(String columnTitle) {
        this.mColumnTitle = columnTitle;
        TextViewBindingAdapter.setText(this.columnTitleText, columnTitle);
    }

    /**
     * Only stores the reference, so it has no effect until the next tap; passing null makes every
     * listener ignore taps again.
     */
    public void setDialog(VideoInfoDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Same pattern as setColumnTitle, but it writes titleText.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    /**
     * Same pattern as setColumnTitle, but it writes zhengrenText.
     */
    public void setZhengren(String zhengren) {
        this.mZhengren = zhengren;
        TextViewBindingAdapter.setText(this.zhengrenText, zhengren);
    }

    /**
     * Routes a generated BR id to its typed setter and returns true when the id is one of the four
     * handled. For example, setVariable(BR.title, "Intro") calls setTitle, titleText shows Intro,
     * and the call returns true. A value of the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.columnTitle == variableId) {
            setColumnTitle((String) variable);
        } else if (BR.dialog == variableId) {
            setDialog((VideoInfoDialog) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.zhengren == variableId) {
            setZhengren((String) variable);
        } else {
            // An unknown id changes nothing and returns false, so the caller can tell the variable
            // is not part of this layout.
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    /**
     * No observable fields are registered, so a change notification never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The setters update their views immediately, so there is never queued work to report.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * There is nothing to redo, because the views already show the last values passed to the
     * setters. Calling this neither clears nor reapplies them.
     */
    @Override
    public void invalidateAll() {
    }
}
