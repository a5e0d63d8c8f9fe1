/*
 * Finds the level label, the level progress bar and the list of the quest fragment layout once, in
 * the constructor, and exposes them for the owning screen to fill. No variables are declared, so
 * setVariable rejects every id and no binding work is ever queued.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.R;

/**
 * Binding for layout/fragment_chuan_cheng_quest.xml: the views its callers read.
 */
public class FragmentChuanChengQuestBinding extends ViewDataBinding {
    public final TextView levelText;
    public final ProgressBar levelProgress;
    public final RecyclerView recyclerView;

    public FragmentChuanChengQuestBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.levelText = root.findViewById(R.id.level_text);
        this.levelProgress = root.findViewById(R.id.level_progress);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells the caller that this layout declares no variable for the given id,
        // so the value is dropped.
        return false;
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
