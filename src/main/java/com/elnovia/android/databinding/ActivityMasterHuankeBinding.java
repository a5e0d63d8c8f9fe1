/*
 * Looks up count, requirement and title labels, a save top bar, a video list and a content editor,
 * and forwards taps on pick_video to the activity in mActivity. Typed content is not mirrored into
 * any member, so callers read contentEdit themselves. The activity is attached through setActivity
 * or setVariable.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterHuankeActivity;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;

/**
 * Binding for layout/activity_master_huanke.xml: the views its callers read and the variables they set.
 */
public class ActivityMasterHuankeBinding extends ViewDataBinding {
    public final TextView countText;
    public final TextView requireText;
    public final TextView titleText;
    public final BackTitleSaveTopbar topbar;
    public final RecyclerView videoList;
    public final EditText contentEdit;

    private MasterHuankeActivity mActivity;

    /**
     * pick_video is not stored as a field; it is found once to hold its listener. The constructor
     * throws NullPointerException if the layout lacks that id.
     */
    public ActivityMasterHuankeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.countText = root.findViewById(R.id.count_text);
        this.requireText = root.findViewById(R.id.require_text);
        this.titleText = root.findViewById(R.id.title_text);
        this.topbar = root.findViewById(R.id.topbar);
        this.videoList = root.findViewById(R.id.video_list);
        this.contentEdit = root.findViewById(R.id.content_edit);
        root.findViewById(R.id.pick_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mActivity is read on each tap, so clicks before setActivity are dropped and
                // later ones reach whichever activity was set last.
                if (mActivity != null) mActivity.pickVideo();
            }
        });
        setRootTag(root);
    }

    public void setActivity(MasterHuankeActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only BR.activity and returns true for it; other ids are refused with false.
        if (BR.activity == variableId) {
            setActivity((MasterHuankeActivity) variable);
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
