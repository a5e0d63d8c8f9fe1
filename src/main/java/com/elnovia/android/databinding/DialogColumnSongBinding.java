/*
 * Connects the song column dialog layout to a SongColumnDialog. The constructor finds ownerLayout
 * and the title view and wires six action buttons to dialog methods, each of which checks for a
 * set dialog when tapped. Callers set the dialog and title directly or through setVariable by BR
 * id.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.ui.self.dialog.column.SongColumnDialog;

/**
 * Binding for layout/dialog_column_song.xml: the views its callers read and the variables they set.
 */
public class DialogColumnSongBinding extends ViewDataBinding {
    /**
     * Left public for callers; this class neither writes to it nor attaches a listener.
     */
    public final LinearLayout ownerLayout;
    private final TextView titleText;

    /**
     * Null until setDialog; while null, all six buttons ignore taps.
     */
    private SongColumnDialog mDialog;
    private String mTitle;

    public DialogColumnSongBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ownerLayout = root.findViewById(R.id.owner_layout);
        this.titleText = root.findViewById(R.id.title_text);
        // A missing button id makes findViewById return null and the constructor throw
        // NullPointerException here, so the layout must define each one.
        root.findViewById(R.id.share_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.share();
            }
        });
        root.findViewById(R.id.feedback_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.feedback();
            }
        });
        root.findViewById(R.id.description_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.description();
            }
        });
        root.findViewById(R.id.edit_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.edit();
            }
        });
        root.findViewById(R.id.sort_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.sort();
            }
        });
        root.findViewById(R.id.delete_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.delete();
            }
        });
        // Ties the root view to this binding so the binding can be found from the view.
        setRootTag(root);
    }

    public void setDialog(SongColumnDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Writes straight to titleText; the adapter skips equal text and clears the view on null.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.dialog == variableId) {
            setDialog((SongColumnDialog) variable);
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
