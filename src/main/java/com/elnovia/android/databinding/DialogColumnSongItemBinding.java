/*
 * Connects the song item dialog layout to a SongItemDialog. The constructor finds each view once,
 * exposes the score, video, download and remove views publicly, keeps the text views private, and
 * attaches listeners that forward taps to the dialog. Only the dialog and the title are settable,
 * directly or through setVariable by BR id, and the title is written to its view at once. A tap
 * before setDialog does nothing.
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
import com.elnovia.android.ui.self.dialog.column.SongItemDialog;

/**
 * Binding for layout/dialog_column_song_item.xml: the views its callers read and the variables they set.
 */
public class DialogColumnSongItemBinding extends ViewDataBinding {
    /**
     * Public views left for callers to change; this class writes text only into titleText.
     */
    public final FrameLayout scoreItem;
    public final ImageView scoreLock;
    public final View scoreMask;
    public final FrameLayout videoItem;
    public final ImageView videoLock;
    public final View videoMask;
    public final LinearLayout downloadItem;
    public final ImageView downloadIcon;
    public final TextView downloadText;
    public final ImageView downloadLock;
    public final TextView removeItem;
    private final TextView titleText;
    private final TextView scoreText;
    private final TextView videoText;

    /**
     * Read by each listener at tap time; null leaves all seven actions inert.
     */
    private SongItemDialog mDialog;
    private String mTitle;

    public DialogColumnSongItemBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed fields: nothing here is watched for changes.
        super(bindingComponent, root, 0);
        // Missing ids leave fields null; for views given listeners below, the constructor then
        // throws NullPointerException.
        this.scoreItem = root.findViewById(R.id.score_item);
        this.scoreLock = root.findViewById(R.id.score_lock);
        this.scoreMask = root.findViewById(R.id.score_mask);
        this.videoItem = root.findViewById(R.id.video_item);
        this.videoLock = root.findViewById(R.id.video_lock);
        this.videoMask = root.findViewById(R.id.video_mask);
        this.downloadItem = root.findViewById(R.id.download_item);
        this.downloadIcon = root.findViewById(R.id.download_icon);
        this.downloadText = root.findViewById(R.id.download_text);
        this.downloadLock = root.findViewById(R.id.download_lock);
        this.removeItem = root.findViewById(R.id.remove_item);
        this.titleText = root.findViewById(R.id.title_text);
        this.scoreText = root.findViewById(R.id.score_text);
        this.videoText = root.findViewById(R.id.video_text);
        // Each action calls its own dialog method, with no shared code-based entry point.
        root.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.play();
            }
        });
        root.findViewById(R.id.add_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.addSongList();
            }
        });
        root.findViewById(R.id.share_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.share();
            }
        });
        root.findViewById(R.id.other_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        this.scoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoScore();
            }
        });
        this.videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoVideo();
            }
        });
        // removeItem is public, but its tap still goes only through mDialog.
        this.removeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.remove();
            }
        });
        // Registers this binding on the root view so it can be found from the view later.
        setRootTag(root);
    }

    /**
     * Only stores the reference; listeners read it on their next tap.
     */
    public void setDialog(SongItemDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Writes titleText at once; the library adapter skips equal text and clears the view for null.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.dialog == variableId) {
            setDialog((SongItemDialog) variable);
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
