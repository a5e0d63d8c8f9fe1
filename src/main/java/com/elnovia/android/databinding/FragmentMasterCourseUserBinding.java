/*
 * Binds a user page: it looks up a refresh layout, profile views, two lists with their containers
 * and empty views, and a loading view. It also wires four clickable views to the fragment set on
 * it. The click listeners read mFragment when tapped rather than capturing it at construction. So
 * the fragment may be set after construction or replaced, and later taps follow the newest value.
 * Until a fragment is set, taps on these views do nothing.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.fragment.master.MasterCourseUserFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_master_course_user.xml: the views its callers read and the variables they set.
 */
public class FragmentMasterCourseUserBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final ImageView backgroundView;
    public final ImageView avatarView;
    public final TextView nicknameView;
    public final TextView idView;
    public final TextView pointsView;
    public final TextView couponView;
    public final LinearLayout teacherGuideView;
    public final TextView tutorsTitleView;
    public final RecyclerView teacherRecycler;
    public final LinearLayout boughtContentView;
    public final RecyclerView boughtRecycler;
    public final TextView boughtEmptyView;
    public final ProgressBar loadingView;
    /**
     * Private, so callers reach the menu bar only through the root view.
     */
    private final LinearLayout menuBar;

    /**
     * Shared by all four click listeners; it stays null until setFragment, or setVariable with
     * BR.fragment, is called.
     */
    private MasterCourseUserFragment mFragment;

    public FragmentMasterCourseUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.backgroundView = root.findViewById(R.id.background_view);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.nicknameView = root.findViewById(R.id.nickname_view);
        this.idView = root.findViewById(R.id.id_view);
        this.pointsView = root.findViewById(R.id.points_view);
        this.couponView = root.findViewById(R.id.coupon_view);
        this.teacherGuideView = root.findViewById(R.id.teacher_guide_view);
        this.tutorsTitleView = root.findViewById(R.id.tutors_title_view);
        this.teacherRecycler = root.findViewById(R.id.teacher_recycler);
        this.boughtContentView = root.findViewById(R.id.bought_content_view);
        this.boughtRecycler = root.findViewById(R.id.bought_recycler);
        this.boughtEmptyView = root.findViewById(R.id.bought_empty_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.menuBar = root.findViewById(R.id.menu_bar);
        // The view found here is used without a null check, so the layout must contain open_sub0
        // or construction throws NullPointerException; the same holds for the other three
        // clickable ids.
        root.findViewById(R.id.open_sub0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the field at tap time lets the fragment arrive later; the null check
                // makes early taps silent instead of throwing.
                if (mFragment != null) mFragment.openSubPage(0);
            }
        });
        // The three sub-page entries differ only in the index they pass: open_sub0 sends 0,
        // open_sub1 sends 1 and open_sub2 sends 2.
        root.findViewById(R.id.open_sub1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openSubPage(1);
            }
        });
        root.findViewById(R.id.open_sub2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openSubPage(2);
            }
        });
        // Same pattern for the teacher portal entry, which calls a method that takes no argument.
        root.findViewById(R.id.open_teacher_portal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openTeacherPortal();
            }
        });
        setRootTag(root);
    }

    /**
     * Only stores the reference and touches no view, since each listener looks the field up on
     * every tap.
     */
    public void setFragment(MasterCourseUserFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            // A value of another type fails the cast with ClassCastException; null is accepted and
            // turns all four listeners back into no-ops.
            setFragment((MasterCourseUserFragment) variable);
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
