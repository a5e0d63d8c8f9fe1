/*
 * Holds the views of a topic search dialog and forwards clicks to the SearchQuTopicDialog held in
 * mDialog. The forwarded clicks are close, clear, search and global search. Its views match the
 * column search binding except that there is no hint area. The results area, with a total count
 * and a refreshable list, and the empty state are the panels callers show and hide.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.dialog.SearchQuTopicDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/dialog_qu_topic_search.xml: the views its callers read and the variables they set.
 */
public class SearchQuTopicDialogBinding extends ViewDataBinding {
    /**
     * Each public view comes from one findViewById call in the constructor, and a missing id
     * leaves its field null.
     */
    public final LinearLayout rootLayout;
    public final EditText searchEdit;
    public final ImageView clearButton;
    public final TextView searchButton;
    public final LinearLayout resultLayout;
    public final TextView totalText;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyLayout;
    public final TextView globalSearchText;
    private final LinearLayout searchRow;
    private final TextView emptyText;

    /**
     * This field is read when each click happens, not when listeners are attached, so the dialog
     * can be set after construction.
     */
    private SearchQuTopicDialog mDialog;

    public SearchQuTopicDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootLayout = root.findViewById(R.id.root_layout);
        this.searchEdit = root.findViewById(R.id.search_edit);
        this.clearButton = root.findViewById(R.id.clear_button);
        this.searchButton = root.findViewById(R.id.search_button);
        this.resultLayout = root.findViewById(R.id.result_layout);
        this.totalText = root.findViewById(R.id.total_text);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyLayout = root.findViewById(R.id.empty_layout);
        this.globalSearchText = root.findViewById(R.id.global_search_text);
        this.searchRow = root.findViewById(R.id.search_row);
        this.emptyText = root.findViewById(R.id.empty_text);
        // close_dialog is used only for its listener and is not stored.
        root.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.closeWithAnimation();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The binding itself never changes searchEdit's text. It only asks the dialog to
                // clear the input, and only while a dialog is set.
                if (mDialog != null) mDialog.clearInput();
            }
        });
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.search();
            }
        });
        this.globalSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) mDialog.openSearchResult();
            }
        });
        // Associates the root view with this binding so the data binding library can return this
        // binding from that view.
        setRootTag(root);
    }

    public void setDialog(SearchQuTopicDialog dialog) {
        this.mDialog = dialog;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.dialog is recognised, and the cast fails on a value of any type other than
        // SearchQuTopicDialog.
        if (BR.dialog == variableId) {
            setDialog((SearchQuTopicDialog) variable);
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
        // setDialog stores its value at once, so there is never a pending binding.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
