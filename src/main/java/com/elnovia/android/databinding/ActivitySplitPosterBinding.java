/*
 * Holds direct references to the views of the split-poster screen, wires six tap targets to
 * methods on a bound SplitPosterActivity, and writes four string variables straight into their
 * TextViews. The constructor looks up every view once from the inflated root. After that, callers
 * set the activity and the strings either through the typed setters or through setVariable, which
 * dispatches by BR id to those same setters. No observable fields are tracked, so the views change
 * only when a setter runs, and taps are dropped while no activity is bound.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterActivity;
import com.elnovia.android.ui.poster.SplitPosterDiyQrcodeOfficialView;
import com.stx.xhb.androidx.XBanner;

/**
 * Binding for layout/activity_split_poster.xml: the views its callers read and the variables they set.
 */
public class ActivitySplitPosterBinding extends ViewDataBinding {
    /**
     * The public views are looked up once in the constructor and stay fixed for the life of the
     * binding. Callers read them directly to drive the screen.
     */
    public final LinearLayout loadingLayout;
    public final NestedScrollView scrollView;
    public final ImageView ivBanner;
    public final LinearLayout rewardLayout;
    public final TextView tvRewardText;
    public final View rewardDetailLine;
    public final LinearLayout rewardDetailLayout;
    public final View bannerLine;
    public final LinearLayout bannerLayout;
    public final XBanner banner;
    public final LinearLayout templateLayout;
    public final RecyclerView rvTemplate;
    public final SplitPosterDiyQrcodeOfficialView qrcodeView;
    public final TextView tvShareTitle;
    public final TextView tvShareTarget;
    /**
     * These four TextViews are private because only the string setters below write them, and each
     * setter owns one view.
     */
    private final TextView titleText;
    private final TextView descriptionText;
    private final TextView timeTextView;
    private final TextView shareTextView;

    /**
     * Every click listener calls this. It stays null until setActivity or setVariable(BR.activity,
     * ...) runs, and while it is null all taps are no-ops.
     */
    private SplitPosterActivity mActivity;
    /**
     * Each holds the last value handed to its setter, which is also what was written to the
     * matching TextView.
     */
    private String mDescription;
    private String mShareText;
    private String mTimeText;
    private String mTitle;

    public ActivitySplitPosterBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields, so the base class registers no change
        // listeners for this binding.
        super(bindingComponent, root, 0);
        // Every id below must exist in the inflated layout. A missing id leaves its field null,
        // and for any view that then gets a listener the constructor throws NullPointerException.
        this.loadingLayout = root.findViewById(R.id.loading_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.ivBanner = root.findViewById(R.id.iv_banner);
        this.rewardLayout = root.findViewById(R.id.reward_layout);
        this.tvRewardText = root.findViewById(R.id.tv_reward_text);
        this.rewardDetailLine = root.findViewById(R.id.reward_detail_line);
        this.rewardDetailLayout = root.findViewById(R.id.reward_detail_layout);
        this.bannerLine = root.findViewById(R.id.banner_line);
        this.bannerLayout = root.findViewById(R.id.banner_layout);
        this.banner = root.findViewById(R.id.banner);
        this.templateLayout = root.findViewById(R.id.template_layout);
        this.rvTemplate = root.findViewById(R.id.rv_template);
        this.qrcodeView = root.findViewById(R.id.qrcode_view);
        this.tvShareTitle = root.findViewById(R.id.tv_share_title);
        this.tvShareTarget = root.findViewById(R.id.tv_share_target);
        this.titleText = root.findViewById(R.id.title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
        this.timeTextView = root.findViewById(R.id.time_text_view);
        this.shareTextView = root.findViewById(R.id.share_text_view);
        // Because of the null check, a tap that arrives before setActivity is ignored rather than
        // failing.
        this.rewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showRewardDialog();
            }
        });
        // This looks up share_text_view again only to attach a listener. It is the same view that
        // setShareText writes into, so tapping the shown text calls copyShareLink.
        root.findViewById(R.id.share_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.copyShareLink();
            }
        });
        // The three share targets call one method and differ only in the integer passed:
        // share_wechat sends 0, share_moments sends 1 and share_save sends 2. The activity decides
        // what each value means.
        root.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareCurrentPoster(0);
            }
        });
        root.findViewById(R.id.share_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareCurrentPoster(1);
            }
        });
        root.findViewById(R.id.share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.shareCurrentPoster(2);
            }
        });
        // Only a listener is attached here; no field keeps a reference to this view.
        root.findViewById(R.id.scroll_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.scrollListToTop();
            }
        });
        // Tags the root with this binding so the binding can be found again from the view. It runs
        // last, so the tag is set only after every lookup and listener above has succeeded.
        setRootTag(root);
    }

    public void setActivity(SplitPosterActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Writes the view at once instead of scheduling a rebind. A null value is handed to the
     * adapter unchanged.
     */
    public void setDescription(String description) {
        this.mDescription = description;
        TextViewBindingAdapter.setText(this.descriptionText, description);
    }

    public void setShareText(String shareText) {
        this.mShareText = shareText;
        TextViewBindingAdapter.setText(this.shareTextView, shareText);
    }

    public void setTimeText(String timeText) {
        this.mTimeText = timeText;
        TextViewBindingAdapter.setText(this.timeTextView, timeText);
    }

    public void setTitle(String title) {
        this.mTitle = title;
        TextViewBindingAdapter.setText(this.titleText, title);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((SplitPosterActivity) variable);
        } else if (BR.description == variableId) {
            setDescription((String) variable);
        } else if (BR.shareText == variableId) {
            setShareText((String) variable);
        } else if (BR.timeText == variableId) {
            setTimeText((String) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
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
