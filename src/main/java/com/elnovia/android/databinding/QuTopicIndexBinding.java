/*
 * Finds the index tab's song, score, video and article sections, the description block and an
 * empty view. It turns taps on the description's "more" control and on each section's total label
 * into numbered tab events on the fragment set through setFragment. Each tap passes a fixed
 * number: more_description passes 1, songs 2, scores 3, videos 4 and articles 5. Taps are dropped
 * while the fragment is null, so setFragment, or setVariable with BR.fragment, must run before
 * these controls respond.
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
import com.elnovia.android.fragment.qu_topic.QuTopicIndexFragment;

/**
 * Binding for layout/fragment_qu_topic_index.xml: the views its callers read and the variables they set.
 */
public class QuTopicIndexBinding extends ViewDataBinding {
    /**
     * Each field is null if the inflated layout lacks the matching ID; the listeners below call
     * methods on four of these fields directly, so those four IDs must exist.
     */
    public final LinearLayout descriptionLayout;
    public final TextView descriptionText;
    public final LinearLayout songLayout;
    public final TextView songTotalText;
    public final RecyclerView songRecyclerView;
    public final LinearLayout scoreLayout;
    public final TextView scoreTotalText;
    public final RecyclerView scoreRecyclerView;
    public final LinearLayout videoLayout;
    public final TextView videoTotalText;
    public final RecyclerView videoRecyclerView;
    public final LinearLayout articleLayout;
    public final TextView articleTotalText;
    public final RecyclerView articleRecyclerView;
    public final TextView emptyView;

    /**
     * Read at tap time by all five listeners; it is null until setFragment runs.
     */
    private QuTopicIndexFragment mFragment;

    public QuTopicIndexBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields, consistent with onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.descriptionLayout = root.findViewById(R.id.description_layout);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.songLayout = root.findViewById(R.id.song_layout);
        this.songTotalText = root.findViewById(R.id.song_total_text);
        this.songRecyclerView = root.findViewById(R.id.song_recycler_view);
        this.scoreLayout = root.findViewById(R.id.score_layout);
        this.scoreTotalText = root.findViewById(R.id.score_total_text);
        this.scoreRecyclerView = root.findViewById(R.id.score_recycler_view);
        this.videoLayout = root.findViewById(R.id.video_layout);
        this.videoTotalText = root.findViewById(R.id.video_total_text);
        this.videoRecyclerView = root.findViewById(R.id.video_recycler_view);
        this.articleLayout = root.findViewById(R.id.article_layout);
        this.articleTotalText = root.findViewById(R.id.article_total_text);
        this.articleRecyclerView = root.findViewById(R.id.article_recycler_view);
        this.emptyView = root.findViewById(R.id.empty_view);
        // The lookup is used directly, so a layout without more_description makes construction
        // throw NullPointerException.
        root.findViewById(R.id.more_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 for the description section; the fragment decides what the number leads
                // to.
                if (mFragment != null) mFragment.postTabEvent(1);
            }
        });
        // The total label doubles as a tap target: the listener sits on the same TextView the
        // fragment fills with a total, and here it passes 2.
        this.songTotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.postTabEvent(2);
            }
        });
        // Passes 3 for the score section's total label.
        this.scoreTotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.postTabEvent(3);
            }
        });
        // Passes 4 for the video section's total label.
        this.videoTotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.postTabEvent(4);
            }
        });
        // Passes 5 for the article section's total label.
        this.articleTotalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment != null) mFragment.postTabEvent(5);
            }
        });
        // Tags the root so the library can find this binding from it.
        setRootTag(root);
    }

    public void setFragment(QuTopicIndexFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.fragment == variableId) {
            // The cast throws ClassCastException for any other type; null is accepted and makes
            // every tap a no-op.
            setFragment((QuTopicIndexFragment) variable);
        } else {
            // Returning false reports that this layout has no variable with that ID.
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
