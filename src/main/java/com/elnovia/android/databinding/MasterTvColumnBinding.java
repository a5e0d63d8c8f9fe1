/*
 * Finds the player container and video view, the info texts, the tab view, pager, file list and
 * top bar of the activity_master_tv_column layout, and wires the open_product view to the
 * activity's openProduct. It takes two variables. One is the activity, which the click handler
 * reads when the tap happens. The other is an int video status, which shows the open_product view
 * at once for 0 and hides it for any other value. Nothing is deferred, so executePendingBindings
 * has no effect.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterTvColumnActivity;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveTopBar;
import com.elnovia.android.ui.self.ChooseTabView;

/**
 * Binding for layout/activity_master_tv_column.xml: the views its callers read and the variables they set.
 */
public class MasterTvColumnBinding extends ViewDataBinding {
    public final FrameLayout videoContainer;
    public final TCVideoView videoView;
    public final LinearLayout jiemuInfoLayout;
    public final TextView titleText;
    public final TextView lessonNoText;
    public final ChooseTabView tabView;
    public final ViewPager2 viewPager;
    public final RecyclerView fileRecyclerView;
    public final LiveTopBar topBar;
    private final LinearLayout pageContent;

    private MasterTvColumnActivity mActivity;
    /**
     * The last status passed to setVideoStatus. The visibility of openProduct is worked out from
     * the argument when it is set, not read back from this field.
     */
    private int mVideoStatus;
    /**
     * Not exposed as a field; setVideoStatus controls its visibility and the activity handles its
     * clicks.
     */
    private final View openProduct;

    public MasterTvColumnBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.videoContainer = root.findViewById(R.id.video_container);
        this.videoView = root.findViewById(R.id.video_view);
        this.jiemuInfoLayout = root.findViewById(R.id.jiemu_info_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.lessonNoText = root.findViewById(R.id.lesson_no_text);
        this.tabView = root.findViewById(R.id.tab_view);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.fileRecyclerView = root.findViewById(R.id.file_recycler_view);
        this.topBar = root.findViewById(R.id.top_bar);
        this.pageContent = root.findViewById(R.id.page_content);
        this.openProduct = root.findViewById(R.id.open_product);
        // Until setActivity runs, a tap here does nothing, because the handler checks for a null
        // activity.
        this.openProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openProduct();
            }
        });
        setRootTag(root);
    }

    public void setActivity(MasterTvColumnActivity activity) {
        this.mActivity = activity;
    }

    public void setVideoStatus(int videoStatus) {
        this.mVideoStatus = videoStatus;
        // The buy entry covers the player while the lesson is locked (0: not bought).
        openProduct.setVisibility(videoStatus == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((MasterTvColumnActivity) variable);
        } else if (BR.videoStatus == variableId) {
            // safeUnbox turns a null Integer into 0, so setVariable(BR.videoStatus, null) shows
            // the open_product view, while Integer 2 unboxes to 2 and hides it.
            setVideoStatus(safeUnbox((Integer) variable));
        } else {
            // Any other id is reported as not applied.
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
