/*
 * Connects the score item dialog layout to a ScoreItemDialog. The constructor finds each view
 * once, exposes most of them as public fields for callers, keeps the title and label views
 * private, and wires the action views to dialog methods. Only the dialog and the title are
 * settable, either directly or by BR id through setVariable. Every listener checks for a set
 * dialog at click time, so taps before setDialog are ignored.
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
import com.elnovia.android.ui.self.dialog.column.ScoreItemDialog;

/**
 * Binding for layout/dialog_column_score_item.xml: the views its callers read and the variables they set.
 */
public class DialogColumnScoreItemBinding extends ViewDataBinding {
    /**
     * Public fields, including the download views, are left for callers to change; this class
     * writes text only into titleText.
     */
    public final FrameLayout musicItem;
    public final ImageView musicLock;
    public final View musicMask;
    public final FrameLayout videoItem;
    public final ImageView videoLock;
    public final View videoMask;
    public final LinearLayout downloadItem;
    public final ImageView downloadIcon;
    public final TextView downloadState;
    public final ImageView downloadLock;
    public final TextView editItem;
    public final TextView removeItem;
    public final TextView deleteItem;
    private final TextView titleText;
    private final TextView musicLabel;
    private final TextView videoLabel;

    /**
     * Read by each listener when tapped; null makes every tap a no-op.
     */
    private ScoreItemDialog mDialog;
    private String mTitle;

    public DialogColumnScoreItemBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observed fields, so the binding watches no observable data.
        super(bindingComponent, root, 0);
        // A missing id yields a null field; for the views given listeners below, the constructor
        // then fails with NullPointerException.
        this.musicItem = root.findViewById(R.id.music_item);
        this.musicLock = root.findViewById(R.id.music_lock);
        this.musicMask = root.findViewById(R.id.music_mask);
        this.videoItem = root.findViewById(R.id.video_item);
        this.videoLock = root.findViewById(R.id.video_lock);
        this.videoMask = root.findViewById(R.id.video_mask);
        this.downloadItem = root.findViewById(R.id.download_item);
        this.downloadIcon = root.findViewById(R.id.download_icon);
        this.downloadState = root.findViewById(R.id.download_state);
        this.downloadLock = root.findViewById(R.id.download_lock);
        this.editItem = root.findViewById(R.id.edit_item);
        this.removeItem = root.findViewById(R.id.remove_item);
        this.deleteItem = root.findViewById(R.id.delete_item);
        this.titleText = root.findViewById(R.id.title_text);
        this.musicLabel = root.findViewById(R.id.music_label);
        this.videoLabel = root.findViewById(R.id.video_label);
        // Unlike the score info dialog, each action here calls its own dialog method instead of a
        // shared one that takes a code.
        root.findViewById(R.id.other_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        root.findViewById(R.id.query_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.queryScore();
            }
        });
        root.findViewById(R.id.share_score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.share();
            }
        });
        root.findViewById(R.id.add_score_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.addScoreList();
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
        // These three are public fields too; their clicks still route only through mDialog.
        this.editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.edit();
            }
        });
        this.removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.remove();
            }
        });
        this.deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.delete();
            }
        });
        // Links the root view to this binding so it can be retrieved from the view later.
        setRootTag(root);
    }

    /**
     * Just records the dialog; the listeners read it on the next tap.
     */
    public void setDialog(ScoreItemDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Writes the title at once; with the library adapter, an equal string leaves the view
     * untouched and null clears it.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.dialog == variableId) {
            setDialog((ScoreItemDialog) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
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
