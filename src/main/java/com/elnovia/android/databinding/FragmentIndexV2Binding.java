/*
 * Wires the v2 index screen's top bar, tab strip, pager and slide-in menu views to an
 * IndexV2Fragment supplied later through setFragment or setVariable. The constructor finds each
 * view once and attaches click listeners that look up mFragment at tap time, so the fragment can
 * be set or swapped after inflation, and taps before that do nothing. The fragment is the only
 * variable, and nothing is deferred to executeBindings.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.fragment.index.index.IndexV2Fragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for layout/fragment_index_v2.xml: the views its callers read and the variables they set.
 */
public class FragmentIndexV2Binding extends ViewDataBinding {
    public final ImageView searchIcon;
    public final ImageView logoImage;
    public final TextView searchInput;
    public final ImageView musicIcon;
    public final ImageView avatarImage;
    public final ImageView menuImage;
    public final TabLayout tabLayout;
    public final ImageView arrowView;
    public final ViewPager viewPager;
    public final FrameLayout menuContainer;
    public final ProgressBar menuLoadingView;
    public final TextView closeButton;
    private final LinearLayout topBar;

    private IndexV2Fragment mFragment;

    public FragmentIndexV2Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.searchIcon = root.findViewById(R.id.search_icon);
        this.logoImage = root.findViewById(R.id.logo_image);
        this.searchInput = root.findViewById(R.id.search_input);
        this.musicIcon = root.findViewById(R.id.music_icon);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.menuImage = root.findViewById(R.id.menu_image);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.arrowView = root.findViewById(R.id.arrow_view);
        this.viewPager = root.findViewById(R.id.view_pager);
        this.menuContainer = root.findViewById(R.id.menu_container);
        this.menuLoadingView = root.findViewById(R.id.menu_loading_view);
        this.closeButton = root.findViewById(R.id.close_button);
        this.topBar = root.findViewById(R.id.top_bar);
        // Both the search text and the search icon open search, so a tap on either part of the
        // search box behaves the same.
        this.searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFragment is read when the tap happens, not when the listener is made; while it
                // is null the tap is ignored instead of throwing.
                if (mFragment != null) mFragment.openSearch();
            }
        });
        this.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openSearch();
            }
        });
        this.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.showMenuDialog();
            }
        });
        this.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.refreshUser();
            }
        });
        setRootTag(root);
    }

    public void setFragment(IndexV2Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.fragment is accepted. The cast throws ClassCastException if another type arrives
        // under that id, while null passes and clears the fragment so later taps are ignored.
        if (BR.fragment == variableId) {
            setFragment((IndexV2Fragment) variable);
        } else {
            // Any other id returns false, so the caller knows this layout has no such variable.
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
