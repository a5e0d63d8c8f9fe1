/*
 * Connects the song info dialog layout to a SongInfoDialog. The constructor finds each view once,
 * exposes the item, mask, lock and timing views publicly, keeps the text views private, and wires
 * the action views to dialog methods. The dialog, artist, column title and title are set directly
 * or through setVariable by BR id, and each string is written to its text view at once. Listeners
 * look up the dialog on every tap, so none act before setDialog.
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
import com.elnovia.android.ui.self.dialog.column.SongInfoDialog;

/**
 * Binding for layout/dialog_column_song_info.xml: the views its callers read and the variables they set.
 */
public class DialogColumnSongInfoBinding extends ViewDataBinding {
    /**
     * Callers drive these public views, including timingText; this class writes text only into
     * artistText, columnTitleText and titleText.
     */
    public final FrameLayout artistItem;
    public final View artistMask;
    public final FrameLayout columnItem;
    public final FrameLayout descriptionItem;
    public final View descriptionMask;
    public final FrameLayout scoreItem;
    public final ImageView scoreLock;
    public final View scoreMask;
    public final FrameLayout videoItem;
    public final ImageView videoLock;
    public final View videoMask;
    public final TextView timingText;
    private final TextView titleText;
    private final TextView artistText;
    private final TextView columnTitleText;
    private final TextView descriptionText;
    private final TextView scoreText;
    private final TextView videoText;

    /**
     * Record the last strings set; the text views already show them.
     */
    private String mArtist;
    private String mColumnTitle;
    /**
     * Shared by every listener; null makes taps no-ops.
     */
    private SongInfoDialog mDialog;
    private String mTitle;

    public DialogColumnSongInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, so the binding tracks no observable data.
        super(bindingComponent, root, 0);
        // Each id must be in the layout: a missing one leaves the field null and, for views wired
        // below, makes the constructor throw NullPointerException.
        this.artistItem = root.findViewById(R.id.artist_item);
        this.artistMask = root.findViewById(R.id.artist_mask);
        this.columnItem = root.findViewById(R.id.column_item);
        this.descriptionItem = root.findViewById(R.id.description_item);
        this.descriptionMask = root.findViewById(R.id.description_mask);
        this.scoreItem = root.findViewById(R.id.score_item);
        this.scoreLock = root.findViewById(R.id.score_lock);
        this.scoreMask = root.findViewById(R.id.score_mask);
        this.videoItem = root.findViewById(R.id.video_item);
        this.videoLock = root.findViewById(R.id.video_lock);
        this.videoMask = root.findViewById(R.id.video_mask);
        this.timingText = root.findViewById(R.id.timing_text);
        this.titleText = root.findViewById(R.id.title_text);
        this.artistText = root.findViewById(R.id.artist_text);
        this.columnTitleText = root.findViewById(R.id.column_title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.scoreText = root.findViewById(R.id.score_text);
        this.videoText = root.findViewById(R.id.video_text);
        root.findViewById(R.id.other_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoOtherVersion();
            }
        });
        root.findViewById(R.id.add_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add_song_list, timing, share_song and feedback_song all go through
                // scoreFunction, passing 1, 2, 3 and 4 in that order, so the integer is the only
                // thing that tells the four taps apart.
                if (mDialog != null) mDialog.scoreFunction(1);
            }
        });
        root.findViewById(R.id.timing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.scoreFunction(2);
            }
        });
        root.findViewById(R.id.share_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.scoreFunction(3);
            }
        });
        root.findViewById(R.id.feedback_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.scoreFunction(4);
            }
        });
        // Item views reuse the public fields found above rather than a second lookup.
        this.artistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openArtist();
            }
        });
        this.columnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openInfoColumn();
            }
        });
        this.descriptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openDescription();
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
        // Tags the root with this binding so it can be recovered from the view.
        setRootTag(root);
    }

    /**
     * Writes artistText at once; the adapter skips the write for equal text, and null clears the
     * view.
     */
    public void setArtist(String artist) {
        this.mArtist = artist;
        TextViewBindingAdapter.setText(this.artistText, artist);
    }

    /**
     * Same immediate write as setArtist, into columnTitleText.
     */
    public void setColumnTitle(String columnTitle) {
        this.mColumnTitle = columnTitle;
        TextViewBindingAdapter.setText(this.columnTitleText, columnTitle);
    }

    /**
     * Stores the dialog only; the next tap reads it.
     */
    public void setDialog(SongInfoDialog dialog) {
        this.mDialog = dialog;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.artist == variableId) {
            setArtist((String) variable);
        } else if (BR.columnTitle == variableId) {
            setColumnTitle((String) variable);
        } else if (BR.dialog == variableId) {
            setDialog((SongInfoDialog) variable);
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
