/*
 * Binds a dialog of column actions with six clickable rows and a title. The rows are share,
 * feedback, description, edit, sort and delete, and each forwards to the method of the same name
 * on the ScoreColumnDialog set as handler. setTitle writes the title string straight into
 * titleText. Both variables can arrive through their own setters or through setVariable keyed by
 * BR id. Callers can reach only moreView, because the row views are found just to attach
 * listeners.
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
import com.elnovia.android.ui.self.dialog.column.ScoreColumnDialog;

/**
 * Binding for layout/dialog_column_score.xml: the views its callers read and the variables they set.
 */
public class ScoreColumnBinding extends ViewDataBinding {
    public final LinearLayout moreView;
    /**
     * This view is private, so callers can change the title only through setTitle.
     */
    private final TextView titleText;

    /**
     * Each row's listener reads this field at click time; while it is null, all six row clicks are
     * ignored.
     */
    private ScoreColumnDialog mHandler;
    private String mTitle;

    public ScoreColumnBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.moreView = root.findViewById(R.id.more_view);
        this.titleText = root.findViewById(R.id.title_text);
        root.findViewById(R.id.share_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.share();
            }
        });
        root.findViewById(R.id.feedback_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.feedback();
            }
        });
        root.findViewById(R.id.description_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.description();
            }
        });
        root.findViewById(R.id.edit_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.edit();
            }
        });
        root.findViewById(R.id.sort_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.sort();
            }
        });
        root.findViewById(R.id.delete_column).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) mHandler.delete();
            }
        });
        setRootTag(root);
    }

    public void setHandler(ScoreColumnDialog handler) {
        this.mHandler = handler;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        // The title is written immediately rather than deferred. TextViewBindingAdapter skips the
        // write when the view already shows the same characters, so calling it again with an equal
        // title does not reset the text.
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Dispatches by BR id, and only handler and title are accepted. A wrong type under either
        // id fails its cast, and any other id returns false.
        if (BR.handler == variableId) {
            setHandler((ScoreColumnDialog) variable);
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
        // Both setters update their state or view as soon as they are called, so nothing waits for
        // a later pass.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
