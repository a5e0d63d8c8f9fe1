/*
 * Connects the views of a screen with a seek bar and play controls to a LiveRecodeMirrorActivity:
 * the constructor finds the views, attaches click listeners that forward to the activity, and tags
 * the root. Listeners read mActivity when clicked, not when attached, so setActivity (directly or
 * through setVariable) may be called after construction, and clicks before it are ignored.
 * setIsLive is the only setter that touches a view, switching the progress row between shown and
 * removed. Both setters apply their effect immediately.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.module.tcplayer.view.TCPointSeekBar;
import com.elnovia.android.activity.LiveRecodeMirrorActivity;
import com.elnovia.android.module.tcplayer.view.TCVodQualityView;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.live.LiveCView;

/**
 * Binding for layout/activity_live_recode_mirror.xml: the views its callers read and the variables they set.
 */
public class LiveRecodeMirrorBinding extends ViewDataBinding {
    /**
     * Public fields are final and resolved once by id; each is null if the root has no view with
     * that id.
     */
    public final TCVideoView whiteboardView;
    public final LiveCView liveInfoView;
    public final LinearLayout topBar;
    public final TextView titleText;
    public final TextView coursewareButton;
    public final TextView goodsButton;
    public final TextView liveStatusText;
    public final TextView recodeStatusText;
    public final LinearLayout liveFailLayout;
    public final TextView liveFailText;
    public final LinearLayout recodeFailLayout;
    public final TextView recodeFailText;
    public final LinearLayout bottomBar;
    public final ImageView playStateIcon;
    public final TextView currentTimeText;
    public final TCPointSeekBar seekBar;
    public final TextView totalTimeText;
    public final TCVodQualityView qualityView;
    /**
     * Private, so only this class reaches them; setIsLive is what changes progressLayout.
     */
    private final LinearLayout contentLayout;
    private final LinearLayout progressLayout;
    private final TextView qualityButton;

    /**
     * Target of every click listener; null until setActivity is called, and while null each click
     * does nothing.
     */
    private LiveRecodeMirrorActivity mActivity;
    private boolean mIsLive;

    public LiveRecodeMirrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.whiteboardView = root.findViewById(R.id.whiteboard_view);
        this.liveInfoView = root.findViewById(R.id.live_info_view);
        this.topBar = root.findViewById(R.id.top_bar);
        this.titleText = root.findViewById(R.id.title_text);
        this.coursewareButton = root.findViewById(R.id.courseware_button);
        this.goodsButton = root.findViewById(R.id.goods_button);
        this.liveStatusText = root.findViewById(R.id.live_status_text);
        this.recodeStatusText = root.findViewById(R.id.recode_status_text);
        this.liveFailLayout = root.findViewById(R.id.live_fail_layout);
        this.liveFailText = root.findViewById(R.id.live_fail_text);
        this.recodeFailLayout = root.findViewById(R.id.recode_fail_layout);
        this.recodeFailText = root.findViewById(R.id.recode_fail_text);
        this.bottomBar = root.findViewById(R.id.bottom_bar);
        this.playStateIcon = root.findViewById(R.id.play_state_icon);
        this.currentTimeText = root.findViewById(R.id.current_time_text);
        this.seekBar = root.findViewById(R.id.seek_bar);
        this.totalTimeText = root.findViewById(R.id.total_time_text);
        this.qualityView = root.findViewById(R.id.quality_view);
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.progressLayout = root.findViewById(R.id.progress_layout);
        this.qualityButton = root.findViewById(R.id.quality_button);
        // Views that receive a listener must exist in the root: if findViewById returns null here,
        // setOnClickListener throws and construction fails.
        root.findViewById(R.id.exit_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.confirmExitRoom();
            }
        });
        root.findViewById(R.id.stop_cast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.confirmStopCast();
            }
        });
        this.coursewareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showCourseware();
            }
        });
        this.goodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openRecommendProducts();
            }
        });
        // Tapping the failure layout and tapping the play icon below both call resumePlayback, so
        // the two lead to the same activity method.
        this.recodeFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resumePlayback();
            }
        });
        this.playStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resumePlayback();
            }
        });
        root.findViewById(R.id.quality_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.toggleQualityView();
            }
        });
        root.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideControlsAndQuality();
            }
        });
        // The live status text also acts as a button that asks the activity to refresh the
        // position.
        this.liveStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.refreshPosition();
            }
        });
        setRootTag(root);
    }

    /**
     * Stores the reference only; listeners pick it up on their next click. Passing null switches
     * every listener back to doing nothing.
     */
    public void setActivity(LiveRecodeMirrorActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Stores the flag and applies it at once: true hides the progress row with GONE, so it also
     * gives up its layout space, and false makes it VISIBLE.
     */
    public void setIsLive(boolean isLive) {
        this.mIsLive = isLive;
        this.progressLayout.setVisibility(isLive ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Routes the two known ids to their setters and returns true; any other id returns false.
        // The cast throws ClassCastException if the value has the wrong type.
        if (BR.activity == variableId) {
            setActivity((LiveRecodeMirrorActivity) variable);
        } else if (BR.isLive == variableId) {
            // safeUnbox turns a null Boolean into false, so setVariable(BR.isLive, null) shows the
            // progress row rather than throwing.
            setIsLive(safeUnbox((Boolean) variable));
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
        // Nothing is observed, since zero local fields were passed to the superclass.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false; no setter leaves work for executeBindings.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
