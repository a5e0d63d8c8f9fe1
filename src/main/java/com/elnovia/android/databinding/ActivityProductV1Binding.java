/*
 * Finds the product page's views once and exposes most of them as public fields for the activity
 * to fill in. It wires fifteen tap targets to ProductActivityV1 methods: purchase, year choice,
 * VIP, album, column, video goods and empty-state actions. Taps read the activity field at the
 * moment they happen, so a caller must call setActivity, or setVariable with BR.activity, before
 * any tap has an effect. Nothing here writes view content; prices, texts and visibility are all
 * set by the activity through the public fields. With no observable data, the base-class change
 * hooks all report nothing pending.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.ProductActivityV1;
import com.elnovia.android.ui.TCVideoView;
import com.elnovia.android.ui.ad.ContentAdView;
import com.elnovia.android.ui.coupon.CodeCouponView;
import com.elnovia.android.ui.coupon.CouponGetView;
import com.elnovia.android.ui.coupon.TimeLimitView;
import com.elnovia.android.ui.self.topbar.BackMoreMusicTopbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_product_v1.xml: the views its callers read and the variables they set.
 */
public class ActivityProductV1Binding extends ViewDataBinding {
    /**
     * Every public field holds the view with the matching snake_case id, found once in the
     * constructor. Views that are missing from the layout stay null, except those given click
     * listeners below, which must exist or construction fails.
     */
    public final TextView videoGoodsOriginalPriceText;
    public final TextView videoGoodsPriceText;
    public final BackMoreMusicTopbar titleBar;
    public final LinearLayout menuBar;
    public final RecyclerView menuList;
    public final SmartRefreshLayout refreshLayout;
    public final NestedScrollView scrollView;
    public final FrameLayout headerLayout;
    public final ImageView headerBackground;
    public final ImageView thumbImage;
    public final FrameLayout videoLayout;
    public final TCVideoView videoPlayer;
    public final ImageView playButton;
    public final FrameLayout fullscreenLayout;
    public final TextView titleText;
    public final TextView labelText;
    public final RecyclerView tagList;
    public final ImageView goodsTagImage;
    public final ImageView liveTagImage;
    public final TextView liveStateText;
    public final TimeLimitView countdownView;
    public final LinearLayout statusLayout;
    public final TextView numberInfoText;
    public final TextView priceText;
    public final TextView originalPriceText;
    public final TextView yearUnitText;
    public final LinearLayout purchaseOptionLayout;
    /**
     * oneYearCard and twoYearCard have counterparts further down, panelOneYearOption and
     * panelTwoYearOption. All four feed setYear, so a year picked in either place reaches the same
     * activity call.
     */
    public final LinearLayout oneYearCard;
    public final TextView oneYearPriceText;
    public final TextView oneYearDailyText;
    public final LinearLayout twoYearOptionLayout;
    public final LinearLayout twoYearCard;
    public final TextView twoYearPriceText;
    public final TextView twoYearDailyText;
    public final TextView overdueDateText;
    public final LinearLayout vipLayout;
    public final TextView vipTitleText;
    public final TextView vipLabelText;
    public final LinearLayout zvipLayout;
    public final TextView zvipText;
    public final LinearLayout recommendLayout;
    public final LinearLayout couponSection;
    public final CouponGetView couponView;
    public final CodeCouponView codeCouponView;
    public final LinearLayout welfareLayout;
    public final TextView welfareText;
    public final ContentAdView adBanner;
    public final LinearLayout optionsLayout;
    public final LinearLayout singleCourseLayout;
    public final LinearLayout videoGoodsLayout;
    public final TextView videoGoodsHeader;
    public final ImageView videoGoodsThumbImage;
    public final ImageView videoGoodsTagImage;
    public final TextView videoGoodsButtonText;
    public final LinearLayout albumLayout;
    public final ImageView albumThumbImage;
    public final TextView albumTitleText;
    public final TextView albumUpdateText;
    public final LinearLayout guestSection;
    public final RecyclerView guestList;
    public final LinearLayout detailSection;
    public final LinearLayout introLayout;
    public final TextView introText;
    public final ImageView introImage;
    public final LinearLayout teacherLayout;
    public final TextView teacherText;
    public final LinearLayout fitPeopleLayout;
    public final TextView fitPeopleText;
    public final LinearLayout contentSection;
    public final LinearLayout contentGroupLayout;
    public final RecyclerView chapterList;
    public final RecyclerView contentList;
    public final TextView contentEmptyView;
    public final LinearLayout viewAllLayout;
    public final TextView viewAllText;
    public final LinearLayout noticeSection;
    public final TextView noticeText;
    public final ProgressBar loadingView;
    public final LinearLayout bottomBuyBar;
    public final ImageView avatarImage;
    public final TextView usernameText;
    public final LinearLayout renewButton;
    public final TextView renewButtonText;
    public final TextView buyButtonText;
    public final LinearLayout buyPanel;
    public final TextView panelPriceText;
    public final TextView panelOriginalPriceText;
    public final LinearLayout panelOneYearOption;
    public final TextView panelOneYearText;
    public final LinearLayout panelTwoYearOption;
    public final TextView panelTwoYearText;
    /**
     * These views are looked up but not exposed to callers. buyButton shares its id with the view
     * whose tap calls buy.
     */
    private final LinearLayout scrollBody;
    private final RelativeLayout sections;
    private final LinearLayout buyButton;

    /**
     * This is the receiver for all click handlers. While it is null, every tap is ignored.
     */
    private ProductActivityV1 mActivity;

    public ActivityProductV1Binding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable local fields to track.
        super(bindingComponent, root, 0);
        this.videoGoodsOriginalPriceText = root.findViewById(R.id.video_goods_original_price_text);
        this.videoGoodsPriceText = root.findViewById(R.id.video_goods_price_text);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.menuBar = root.findViewById(R.id.menu_bar);
        this.menuList = root.findViewById(R.id.menu_list);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.headerLayout = root.findViewById(R.id.header_layout);
        this.headerBackground = root.findViewById(R.id.header_background);
        this.thumbImage = root.findViewById(R.id.thumb_image);
        this.videoLayout = root.findViewById(R.id.video_layout);
        this.videoPlayer = root.findViewById(R.id.video_player);
        this.playButton = root.findViewById(R.id.play_button);
        this.fullscreenLayout = root.findViewById(R.id.fullscreen_layout);
        this.titleText = root.findViewById(R.id.title_text);
        this.labelText = root.findViewById(R.id.label_text);
        this.tagList = root.findViewById(R.id.tag_list);
        this.goodsTagImage = root.findViewById(R.id.goods_tag_image);
        this.liveTagImage = root.findViewById(R.id.live_tag_image);
        this.liveStateText = root.findViewById(R.id.live_state_text);
        this.countdownView = root.findViewById(R.id.countdown_view);
        this.statusLayout = root.findViewById(R.id.status_layout);
        this.numberInfoText = root.findViewById(R.id.number_info_text);
        this.priceText = root.findViewById(R.id.price_text);
        this.originalPriceText = root.findViewById(R.id.original_price_text);
        this.yearUnitText = root.findViewById(R.id.year_unit_text);
        this.purchaseOptionLayout = root.findViewById(R.id.purchase_option_layout);
        this.oneYearCard = root.findViewById(R.id.one_year_card);
        this.oneYearPriceText = root.findViewById(R.id.one_year_price_text);
        this.oneYearDailyText = root.findViewById(R.id.one_year_daily_text);
        this.twoYearOptionLayout = root.findViewById(R.id.two_year_option_layout);
        this.twoYearCard = root.findViewById(R.id.two_year_card);
        this.twoYearPriceText = root.findViewById(R.id.two_year_price_text);
        this.twoYearDailyText = root.findViewById(R.id.two_year_daily_text);
        this.overdueDateText = root.findViewById(R.id.overdue_date_text);
        this.vipLayout = root.findViewById(R.id.vip_layout);
        this.vipTitleText = root.findViewById(R.id.vip_title_text);
        this.vipLabelText = root.findViewById(R.id.vip_label_text);
        this.zvipLayout = root.findViewById(R.id.zvip_layout);
        this.zvipText = root.findViewById(R.id.zvip_text);
        this.recommendLayout = root.findViewById(R.id.recommend_layout);
        this.couponSection = root.findViewById(R.id.coupon_section);
        this.couponView = root.findViewById(R.id.coupon_view);
        this.codeCouponView = root.findViewById(R.id.code_coupon_view);
        this.welfareLayout = root.findViewById(R.id.welfare_layout);
        this.welfareText = root.findViewById(R.id.welfare_text);
        this.adBanner = root.findViewById(R.id.ad_banner);
        this.optionsLayout = root.findViewById(R.id.options_layout);
        this.singleCourseLayout = root.findViewById(R.id.single_course_layout);
        this.videoGoodsLayout = root.findViewById(R.id.video_goods_layout);
        this.videoGoodsHeader = root.findViewById(R.id.video_goods_header);
        this.videoGoodsThumbImage = root.findViewById(R.id.video_goods_thumb_image);
        this.videoGoodsTagImage = root.findViewById(R.id.video_goods_tag_image);
        this.videoGoodsButtonText = root.findViewById(R.id.video_goods_button_text);
        this.albumLayout = root.findViewById(R.id.album_layout);
        this.albumThumbImage = root.findViewById(R.id.album_thumb_image);
        this.albumTitleText = root.findViewById(R.id.album_title_text);
        this.albumUpdateText = root.findViewById(R.id.album_update_text);
        this.guestSection = root.findViewById(R.id.guest_section);
        this.guestList = root.findViewById(R.id.guest_list);
        // The id here is intro, not detail_section, so a search for the id finds this field under
        // another name.
        this.detailSection = root.findViewById(R.id.intro);
        this.introLayout = root.findViewById(R.id.intro_layout);
        this.introText = root.findViewById(R.id.intro_text);
        this.introImage = root.findViewById(R.id.intro_image);
        this.teacherLayout = root.findViewById(R.id.teacher_layout);
        this.teacherText = root.findViewById(R.id.teacher_text);
        this.fitPeopleLayout = root.findViewById(R.id.fit_people_layout);
        this.fitPeopleText = root.findViewById(R.id.fit_people_text);
        // This one is looked up by id content, so contentSection is its only Java name.
        this.contentSection = root.findViewById(R.id.content);
        this.contentGroupLayout = root.findViewById(R.id.content_group_layout);
        this.chapterList = root.findViewById(R.id.chapter_list);
        this.contentList = root.findViewById(R.id.content_list);
        this.contentEmptyView = root.findViewById(R.id.content_empty_view);
        this.viewAllLayout = root.findViewById(R.id.view_all_layout);
        this.viewAllText = root.findViewById(R.id.view_all_text);
        this.noticeSection = root.findViewById(R.id.notice_section);
        this.noticeText = root.findViewById(R.id.notice_text);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.bottomBuyBar = root.findViewById(R.id.bottom_buy_bar);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.usernameText = root.findViewById(R.id.username_text);
        this.renewButton = root.findViewById(R.id.renew_button);
        this.renewButtonText = root.findViewById(R.id.renew_button_text);
        this.buyButtonText = root.findViewById(R.id.buy_button_text);
        this.buyPanel = root.findViewById(R.id.buy_panel);
        this.panelPriceText = root.findViewById(R.id.panel_price_text);
        this.panelOriginalPriceText = root.findViewById(R.id.panel_original_price_text);
        this.panelOneYearOption = root.findViewById(R.id.panel_one_year_option);
        this.panelOneYearText = root.findViewById(R.id.panel_one_year_text);
        this.panelTwoYearOption = root.findViewById(R.id.panel_two_year_option);
        this.panelTwoYearText = root.findViewById(R.id.panel_two_year_text);
        this.scrollBody = root.findViewById(R.id.scroll_body);
        this.sections = root.findViewById(R.id.sections);
        this.buyButton = root.findViewById(R.id.buy_button);
        // These two views have no fields of their own, only ids. close_buy_panel calls hideBuyHint
        // and confirm_buy calls buyOrLogin, which differs from the plain buy call used by
        // buy_button and renewButton.
        root.findViewById(R.id.close_buy_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideBuyHint();
            }
        });
        root.findViewById(R.id.confirm_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.buyOrLogin();
            }
        });
        // Year selection: the inline cards and the panel options below pass 1 or 2 to setYear.
        // Tapping twoYearCard and tapping panelTwoYearOption both call setYear(2), so the activity
        // sees no difference between them.
        this.oneYearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.setYear(1);
            }
        });
        this.twoYearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.setYear(2);
            }
        });
        this.panelOneYearOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.setYear(1);
            }
        });
        this.panelTwoYearOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.setYear(2);
            }
        });
        // vipLayout itself is the tap target, so taps on child views with no listener of their
        // own, such as vipTitleText, also reach openVipUrl.
        this.vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openVipUrl();
            }
        });
        // buy_button and renewButton both call buy, so buying and renewing share one entry point
        // in the activity. Any difference between them has to be decided there.
        root.findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.buy();
            }
        });
        this.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.buy();
            }
        });
        // A tap on singleCourseLayout calls openVideoGoods.
        this.singleCourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openVideoGoods();
            }
        });
        // albumLayout opens the album and viewAllLayout opens the column. Both go through the
        // activity, which holds whatever data those screens need.
        this.albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAlbum();
            }
        });
        this.viewAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openColumn();
            }
        });
        // contentEmptyView is tappable and calls clickEmpty, so the empty state can trigger an
        // action in the activity.
        this.contentEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.clickEmpty();
            }
        });
        // Attaches this binding to the root view as its tag. It comes after all lookups and
        // listeners so that whoever retrieves the binding gets a fully wired one.
        setRootTag(root);
    }

    /**
     * This only stores the reference and redraws nothing, since no view content depends on it.
     * Handlers read the field at tap time, so replacing the activity takes effect on the next tap.
     */
    public void setActivity(ProductActivityV1 activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.activity is accepted. Other ids return false and change nothing. A
        // non-ProductActivityV1 value throws ClassCastException.
        if (BR.activity == variableId) {
            setActivity((ProductActivityV1) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    /**
     * With zero local fields registered, no observable can call in here, so false is always the
     * answer.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reporting false means executePendingBindings finds nothing to run, which matches the empty
     * executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Empty because no bound value is cached for later. Views change only when the activity writes
     * them through the public fields.
     */
    @Override
    public void invalidateAll() {
    }
}
