/*
 * Finds the header, avatar, title, description, course list and count row of the
 * activity_master_zhengren layout, and sends taps on zhengrenView and avatarImage to the
 * activity's openZhengren and openPerson. Three int variables, buys, jiemus and videos, are each
 * written straight into their private count text as the number followed by a fixed suffix.
 * setVariable sends these four ids to their setters. Nothing is observed or deferred, so the
 * remaining hooks do nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_master_zhengren.xml: the views its callers read and the variables they set.
 */
public class MasterZhengrenBinding extends ViewDataBinding {
    public final BackMoreMusicTopbar titleBar;
    public final SmartRefreshLayout refreshLayout;
    public final ImageView headerBackground;
    public final ImageView avatarImage;
    public final TextView titleText;
    public final TextView zhengrenView;
    public final TextView descriptionText;
    public final RecyclerView courseRecycler;
    public final TextView emptyView;
    private final LinearLayout body;
    private final LinearLayout countRow;
    private final TextView jiemusText;
    private final TextView videosText;
    private final TextView buysText;

    private MasterZhengrenActivity mActivity;
    /**
     * The three counts are kept as last set, but each setter builds the shown text from its
     * argument, not from these fields.
     */
    private int mBuys;
    private int mJiemus;
    private int mVideos;

    public MasterZhengrenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.headerBackground = root.findViewById(R.id.header_background);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.titleText = root.findViewById(R.id.title_text);
        this.zhengrenView = root.findViewById(R.id.zhengren_view);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.courseRecycler = root.findViewById(R.id.course_recycler);
        this.emptyView = root.findViewById(R.id.empty_view);
        this.body = root.findViewById(R.id.bind_zhengren_body);
        this.countRow = root.findViewById(R.id.count_row);
        this.jiemusText = root.findViewById(R.id.jiemus_text);
        this.videosText = root.findViewById(R.id.videos_text);
        this.buysText = root.findViewById(R.id.buys_text);
        // Both handlers look up the activity when the tap happens, so setting it after
        // construction still works, and a tap with no activity set is ignored.
        this.zhengrenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openZhengren();
            }
        });
        this.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openPerson();
            }
        });
        setRootTag(root);
    }

    public void setActivity(MasterZhengrenActivity activity) {
        this.mActivity = activity;
    }

    /**
     * String concatenation gives the decimal count followed by the suffix. For example,
     * setBuys(12) writes "12" and then the suffix. A negative count shows with a minus sign, since
     * nothing clamps it.
     */
    public void setBuys(int buys) {
        this.mBuys = buys;
        TextViewBindingAdapter.setText(this.buysText, buys + "人已购买");
    }

    public void setJiemus(int jiemus) {
        this.mJiemus = jiemus;
        // The same pattern: setJiemus(0) shows "0" followed by its own suffix.
        TextViewBindingAdapter.setText(this.jiemusText, jiemus + "节课");
    }

    public void setVideos(int videos) {
        this.mVideos = videos;
        // The same pattern: setVideos(5) shows "5" followed by its own suffix.
        TextViewBindingAdapter.setText(this.videosText, videos + "个视频");
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((MasterZhengrenActivity) variable);
        } else if (BR.buys == variableId) {
            // safeUnbox maps a null Integer to 0, so a null buys value shows "0" with the suffix
            // instead of throwing; the same holds for jiemus and videos.
            setBuys(safeUnbox((Integer) variable));
        } else if (BR.jiemus == variableId) {
            setJiemus(safeUnbox((Integer) variable));
        } else if (BR.videos == variableId) {
            setVideos(safeUnbox((Integer) variable));
        } else {
            // Unknown ids are left unapplied and reported with false.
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
