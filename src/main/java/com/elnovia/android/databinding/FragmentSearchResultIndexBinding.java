/*
 * Binds a search results page: a refresh layout, a content container, a composite list and ten
 * sections, each a LinearLayout holding a RecyclerView and a more TextView. The constructor first
 * looks up every view. It then gives each more view a listener that calls openResultList on the
 * fragment with a fixed key for that section. The fragment sits in mFragment, set through
 * setFragment or setVariable, and is read at tap time. Taps made before it is set are therefore
 * ignored.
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
import com.elnovia.android.module.search.SearchResultIndexFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/fragment_search_result_index.xml: the views its callers read and the variables they set.
 */
public class FragmentSearchResultIndexBinding extends ViewDataBinding {
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout contentContainer;
    public final RecyclerView rvComposite;
    public final LinearLayout layoutEntry;
    public final RecyclerView rvEntry;
    public final TextView moreEntry;
    public final LinearLayout layoutQu;
    public final RecyclerView rvQu;
    public final TextView moreQu;
    public final LinearLayout layoutPu;
    public final RecyclerView rvPu;
    public final TextView morePu;
    public final LinearLayout layoutQudan;
    public final RecyclerView rvQudan;
    public final TextView moreQudan;
    public final LinearLayout layoutPudan;
    public final RecyclerView rvPudan;
    public final TextView morePudan;
    public final LinearLayout layoutVideo;
    public final RecyclerView rvVideo;
    public final TextView moreVideo;
    public final LinearLayout layoutJiemu;
    public final RecyclerView rvJiemu;
    public final TextView moreJiemu;
    public final LinearLayout layoutLive;
    public final RecyclerView rvLive;
    public final TextView moreLive;
    public final LinearLayout layoutZhengren;
    public final RecyclerView rvZhengren;
    public final TextView moreZhengren;
    public final LinearLayout layoutNews;
    public final RecyclerView rvNews;
    public final TextView moreNews;

    /**
     * Read by all ten listeners on every tap; null until a fragment is set, and replacing it sends
     * later taps to the new fragment.
     */
    private SearchResultIndexFragment mFragment;

    /**
     * Lookups must come before the listeners, because each listener is attached through a field
     * filled here; an absent more id would make its setOnClickListener call throw
     * NullPointerException during construction.
     */
    public FragmentSearchResultIndexBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.contentContainer = root.findViewById(R.id.content_container);
        this.rvComposite = root.findViewById(R.id.rv_composite);
        this.layoutEntry = root.findViewById(R.id.layout_entry);
        this.rvEntry = root.findViewById(R.id.rv_entry);
        this.moreEntry = root.findViewById(R.id.more_entry);
        this.layoutQu = root.findViewById(R.id.layout_qu);
        this.rvQu = root.findViewById(R.id.rv_qu);
        this.moreQu = root.findViewById(R.id.more_qu);
        this.layoutPu = root.findViewById(R.id.layout_pu);
        this.rvPu = root.findViewById(R.id.rv_pu);
        this.morePu = root.findViewById(R.id.more_pu);
        this.layoutQudan = root.findViewById(R.id.layout_qudan);
        this.rvQudan = root.findViewById(R.id.rv_qudan);
        this.moreQudan = root.findViewById(R.id.more_qudan);
        this.layoutPudan = root.findViewById(R.id.layout_pudan);
        this.rvPudan = root.findViewById(R.id.rv_pudan);
        this.morePudan = root.findViewById(R.id.more_pudan);
        this.layoutVideo = root.findViewById(R.id.layout_video);
        this.rvVideo = root.findViewById(R.id.rv_video);
        this.moreVideo = root.findViewById(R.id.more_video);
        this.layoutJiemu = root.findViewById(R.id.layout_jiemu);
        this.rvJiemu = root.findViewById(R.id.rv_jiemu);
        this.moreJiemu = root.findViewById(R.id.more_jiemu);
        this.layoutLive = root.findViewById(R.id.layout_live);
        this.rvLive = root.findViewById(R.id.rv_live);
        this.moreLive = root.findViewById(R.id.more_live);
        this.layoutZhengren = root.findViewById(R.id.layout_zhengren);
        this.rvZhengren = root.findViewById(R.id.rv_zhengren);
        this.moreZhengren = root.findViewById(R.id.more_zhengren);
        this.layoutNews = root.findViewById(R.id.layout_news);
        this.rvNews = root.findViewById(R.id.rv_news);
        this.moreNews = root.findViewById(R.id.more_news);
        // The key sent does not always echo the field name: moreEntry sends qu_topic, moreQu sends
        // zhengqu, morePu sends qupu, moreVideo sends tv, moreLive sends live_list and
        // moreZhengren sends zr, so renaming a field changes nothing the fragment receives.
        this.moreEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a tap before setFragment a silent no-op instead of a
                // NullPointerException.
                if (mFragment != null) mFragment.openResultList("qu_topic");
            }
        });
        this.moreQu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("zhengqu");
            }
        });
        this.morePu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("qupu");
            }
        });
        this.moreQudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("qudan");
            }
        });
        this.morePudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("pudan");
            }
        });
        this.moreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("tv");
            }
        });
        // From here the keys for jiemu and news match their field suffixes, while live and
        // zhengren use their own keys.
        this.moreJiemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("jiemu");
            }
        });
        this.moreLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("live_list");
            }
        });
        this.moreZhengren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("zr");
            }
        });
        this.moreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.openResultList("news");
            }
        });
        // Associates root with this binding once every listener is attached.
        setRootTag(root);
    }

    /**
     * Stores the target only; no listener is registered again, since each one reads this field
     * when tapped.
     */
    public void setFragment(SearchResultIndexFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            // The cast requires a SearchResultIndexFragment; null is accepted and makes every more
            // link a no-op again.
            setFragment((SearchResultIndexFragment) variable);
        } else {
            // Any other id is refused, since fragment is the only variable this layout declares.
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
        // Nothing is deferred here, so this reports false in every state.
        return false;
    }

    /**
     * Empty: there are no bound values to recompute, and the listeners keep reading mFragment as
     * before.
     */
    @Override
    public void invalidateAll() {
    }
}
