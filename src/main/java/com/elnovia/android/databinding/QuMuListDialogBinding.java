/*
 * Finds the dialog layout's views and turns a tap on close_dialog into a call to
 * closeWithAnimation on the dialog given through setDialog. The dialog must be set, directly or
 * through setVariable with BR.dialog, before a tap has any effect. Until then, or after it is set
 * back to null, the tap does nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.dialog.QuMuListDialog;

/**
 * Binding for layout/dialog_qu_mu_list.xml: the views its callers read and the variables they set.
 */
public class QuMuListDialogBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final TextView countText;
    public final RecyclerView recyclerView;
    private final LinearLayout headerRow;

    /**
     * Read on each tap rather than captured when the listener is built, so replacing it sends
     * later taps to the new dialog.
     */
    private QuMuListDialog mDialog;

    public QuMuListDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observable fields, which matches onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.rootLayout = root.findViewById(R.id.root_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.countText = root.findViewById(R.id.count_text);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.headerRow = root.findViewById(R.id.header_row);
        // The lookup result is used directly, so a layout without close_dialog makes construction
        // throw NullPointerException.
        root.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.closeWithAnimation();
            }
        });
        setRootTag(root);
    }

    public void setDialog(QuMuListDialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.dialog == variableId) {
            // The cast throws ClassCastException if the value is not a QuMuListDialog; null is
            // accepted and turns the close tap into a no-op.
            setDialog((QuMuListDialog) variable);
        } else {
            // Any other ID returns false, telling the caller this layout has no such variable.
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
