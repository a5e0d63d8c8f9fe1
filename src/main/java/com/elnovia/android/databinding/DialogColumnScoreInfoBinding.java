/*
 * Connects the score info dialog layout to a ScoreInfoDialog. The constructor looks up each view
 * once, keeps some public for callers and the text views private, and wires the action views to
 * dialog methods. Callers then pass the dialog and four strings, either through the typed setters
 * or through setVariable keyed by BR ids. Each string setter writes its text view at once, so no
 * later binding pass is needed. Clicks do nothing until a dialog has been set.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.StarView;
import com.elnovia.android.ui.self.dialog.column.ScoreInfoDialog;

/**
 * Binding for layout/dialog_column_score_info.xml: the views its callers read and the variables they set.
 */
public class DialogColumnScoreInfoBinding extends ViewDataBinding {
    /**
     * Public views are left for callers to drive; this class writes text only into the private
     * text views below.
     */
    public final LinearLayout difficultyLayout;
    public final StarView difficultyStars;
    public final LinearLayout zhengrenLayout;
    public final LinearLayout diaoshiLayout;
    public final LinearLayout columnLayout;
    public final LinearLayout descriptionLayout;
    public final FrameLayout musicItem;
    public final ImageView musicLock;
    public final View musicMask;
    public final FrameLayout videoItem;
    public final ImageView videoLock;
    public final View videoMask;
    public final LinearLayout ownerActionsLayout;
    /**
     * Private text views receive text only through the matching setters, so callers go through
     * setTitle and its siblings rather than the views.
     */
    private final TextView titleText;
    private final TextView zhengrenText;
    private final TextView diaoshiText;
    private final TextView columnTitleText;
    private final TextView descriptionLabel;
    private final TextView musicLabel;
    private final TextView videoLabel;

    /**
     * Last values passed to the setters; the text views already show them, so these fields only
     * record what was set.
     */
    private String mColumnTitle;
    /**
     * Target of every click listener; while null, taps are ignored rather than failing.
     */
    private ScoreInfoDialog mDialog;
    private String mDiaoshi;
    private String mTitle;
    private String mZhengren;

    public DialogColumnScoreInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields: nothing in this layout is watched for changes, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0);
        // Each id must exist in the layout: a missing one leaves its field null, and for views
        // that get a listener below, the constructor then throws NullPointerException.
        this.difficultyLayout = root.findViewById(R.id.difficulty_layout);
        this.difficultyStars = root.findViewById(R.id.difficulty_stars);
        this.zhengrenLayout = root.findViewById(R.id.zhengren_layout);
        this.diaoshiLayout = root.findViewById(R.id.diaoshi_layout);
        this.columnLayout = root.findViewById(R.id.column_layout);
        this.descriptionLayout = root.findViewById(R.id.description_layout);
        this.musicItem = root.findViewById(R.id.music_item);
        this.musicLock = root.findViewById(R.id.music_lock);
        this.musicMask = root.findViewById(R.id.music_mask);
        this.videoItem = root.findViewById(R.id.video_item);
        this.videoLock = root.findViewById(R.id.video_lock);
        this.videoMask = root.findViewById(R.id.video_mask);
        this.ownerActionsLayout = root.findViewById(R.id.owner_actions_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.zhengrenText = root.findViewById(R.id.zhengren_text);
        this.diaoshiText = root.findViewById(R.id.diaoshi_text);
        this.columnTitleText = root.findViewById(R.id.column_title_text);
        this.descriptionLabel = root.findViewById(R.id.description_label);
        this.musicLabel = root.findViewById(R.id.music_label);
        this.videoLabel = root.findViewById(R.id.video_label);
        // The listeners read mDialog when clicked, not when attached, so a dialog set after
        // construction still receives taps; before setDialog, a tap on other_version does nothing.
        root.findViewById(R.id.other_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        root.findViewById(R.id.add_to_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add_to_list, share_score and feedback share one entry, scoreFunction, each
                // passing a distinct integer (1, 3 and 4) to the same dialog method.
                if (mDialog != null) mDialog.scoreFunction(1);
            }
        });
        root.findViewById(R.id.share_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.scoreFunction(3);
            }
        });
        root.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.scoreFunction(4);
            }
        });
        root.findViewById(R.id.edit_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.edit();
            }
        });
        root.findViewById(R.id.delete_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.delete();
            }
        });
        // These listeners reuse the public fields found above instead of looking the views up
        // again.
        this.zhengrenLayout.setOnClickListener(new View.OnClickListener() {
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
        this.descriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openDescription();
            }
        });
        this.musicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoMusic();
            }
        });
        this.videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoVideo();
            }
        });
        // Tags the root with this binding so the view can later be mapped back to it.
        setRootTag(root);
    }

    /**
     * Stores the title and writes it straight to columnTitleText; the library adapter skips the
     * write when the view already shows equal text, and a null value clears it.
     */
    public void setColumnTitle(String columnTitle) {
        this.mColumnTitle = columnTitle;
        TextViewBindingAdapter.setText(this.columnTitleText, columnTitle);
    }

    /**
     * Only stores the dialog; listeners pick it up on the next click, and passing null turns all
     * taps back into no-ops.
     */
    public void setDialog(ScoreInfoDialog dialog) {
        this.mDialog = dialog;
    }

    public void setDiaoshi(String diaoshi) {
        this.mDiaoshi = diaoshi;
        TextViewBindingAdapter.setText(this.diaoshiText, diaoshi);
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    public void setZhengren(String zhengren) {
        this.mZhengren = zhengren;
        TextViewBindingAdapter.setText(this.zhengrenText, zhengren);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.columnTitle == variableId) {
            setColumnTitle((String) variable);
        } else if (BR.dialog == variableId) {
            setDialog((ScoreInfoDialog) variable);
        } else if (BR.diaoshi == variableId) {
            setDiaoshi((String) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.zhengren == variableId) {
            setZhengren((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    /**
     * Always false: with no observed fields, no change notification concerns this binding.
     */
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
