/*
 * Shows one product's detail page, either filling the screen in portrait or as a square panel on
 * the right in landscape, as chosen by the "type" extra. onCreate reads the extras, sets the
 * orientation, inflates the layout and registers a receiver for payment and exchange broadcasts.
 * It then wires the views and requests the product; the response callback fills in the text,
 * images, guests, video lists, coupons, prices and the buy button's action. A global layout
 * listener and ExpandToggleListener share videoLayout and a saved scroll offset to cap the video
 * list at 360dp. Every close path goes through finish, which plays the exit animation that matches
 * the entry animation chosen in launch.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.course.tag.VideoTagAdapter;
import com.elnovia.android.adapter.live.GuestListAdapter;
import com.elnovia.android.adapter.live.VideoListAdapter;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.ExchangeGoodsBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.bean.gson.tv.product.VideoBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.module.zr.ui.ZhengrenColumnView;
import com.elnovia.android.ui.NoScrollListView;
import com.elnovia.android.ui.SmoothScrollLayoutManager;
import com.elnovia.android.ui.TvVipTapView;
import com.elnovia.android.ui.coupon.AskExchangeDialog;
import com.elnovia.android.ui.coupon.CouponGetAllView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RecommendProductActivity extends ImmesionThemeActivity {

	/**
	 * Set to this in onCreate right after super.onCreate, so it is null before that point; every
	 * view lookup and callback below uses it.
	 */
	private RecommendProductActivity activityContext;
	/**
	 * Package-private; bindProduct and the payment receiver compare it against the literals "154"
	 * and "162" to pick labels and price texts.
	 */
	String typeId;
	private String goodsId;
	private String welfareTitle;
	private ScrollView contentScroll;
	private TextView topTitle;
	private TextView title;
	private TextView descriptionText;
	private TextView liveTipText;
	private TextView limitText;
	private TextView priceShow;
	private TextView priceCurrentLabel;
	private ImageView bannerImage;

	private ImageView thumbImage;
	private TvVipTapView vipTabView;
	private CouponGetAllView couponGetAllView;
	private TextView priceCurrent;
	private View pricesLayout;
	private View couponTipLayout;
	private TextView couponTipText;
	private TextView buyButton;
	private GuestListAdapter guestAdapter;
	private RecyclerView guestsRecycler;
	ZhengrenColumnView zhengrenColumn;
	private RecyclerView videoTagRecycler;
	private RelativeLayout videoLayout;
	private LinearLayout expandButton;
	private TextView videoExpandText;
	private RelativeLayout videoMask;
	private ImageView videoExpandIcon;
	private VideoTagAdapter videoTagAdapter;
	private NoScrollListView videoListView;
	private VideoListAdapter videoListAdapter;
	/**
	 * 展示方式：1 为竖屏全屏，0 为横屏右侧面板
	 */
	private int type = 0;

	/**
	 * Must run before the orientation check and initViews, because both branch on type. A missing
	 * "type" extra defaults to 0, the landscape side panel, and missing string extras come back
	 * null.
	 */
	private void readIntentExtras() {
		goodsId = getIntent().getStringExtra("goodsId");
		typeId = getIntent().getStringExtra("typeId");
		type = getIntent().getIntExtra("type", 0);
		welfareTitle = getIntent().getStringExtra("welfareTitle");
	}

	private void initViews() {

		View view = findViewById(R.id.mainlayout);
		// Type 1 fills the parent. Any other value makes a square panel whose side equals the
		// screen height, aligned right: on a 1920x1080 screen that is 1080x1080, which leaves an
		// 840 px strip on the left that onTouchEvent treats as outside.
		if (type == 1) {
			view	.setLayoutParams(new RelativeLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			 int height = ScreenUtils.getScreenSize(activityContext)[1];
			 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(height,height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.setLayoutParams(lp);
			 
		}
		contentScroll = (ScrollView) findViewById(R.id.content);
		topTitle = (TextView) findViewById(R.id.toptitle);
		title = (TextView) findViewById(R.id.title);
		descriptionText = (TextView) findViewById(R.id.description);
		limitText = (TextView) findViewById(R.id.limit);
		priceShow = (TextView) findViewById(R.id.price_show);
		priceCurrent = (TextView) findViewById(R.id.price_current);
		priceCurrentLabel = (TextView) findViewById(R.id.price_current_label);
		liveTipText = (TextView) findViewById(R.id.liveTip);
		vipTabView = (TvVipTapView) findViewById(R.id.tv_vip);
		guestsRecycler = (RecyclerView) findViewById(R.id.guests);
		// Each RecyclerView needs its own layout manager instance, so the guest row and the video
		// tag row each get one.
		SmoothScrollLayoutManager manager = new SmoothScrollLayoutManager(activityContext);
		manager.setOrientation(SmoothScrollLayoutManager.HORIZONTAL);
		guestsRecycler.setLayoutManager(manager);
		guestAdapter = new GuestListAdapter(activityContext);
		guestsRecycler.setAdapter(guestAdapter);
		pricesLayout = findViewById(R.id.recommendProductPrices);

		thumbImage = (ImageView) findViewById(R.id.thumb);
		bannerImage = (ImageView) findViewById(R.id.banner);
		
		zhengrenColumn = (ZhengrenColumnView) findViewById(R.id.column_zr);
		videoTagRecycler = (RecyclerView) findViewById(R.id.videotag);
		SmoothScrollLayoutManager manager2 = new SmoothScrollLayoutManager(activityContext);
		manager2.setOrientation(SmoothScrollLayoutManager.HORIZONTAL);
		videoTagRecycler.setLayoutManager(manager2);
		videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
		videoMask = (RelativeLayout) findViewById(R.id.videoMask);
		expandButton = (LinearLayout) findViewById(R.id.expendBtn);
		videoExpandText = (TextView) findViewById(R.id.videoExpendText);
		videoExpandIcon = (ImageView) findViewById(R.id.videoExpendIcon);
		// Created before the layout listener because that listener resets the toggle's state
		// whenever it collapses the list.
		final ExpandToggleListener expandToggle = new ExpandToggleListener();
		videoListView = (NoScrollListView) findViewById(R.id.videolist);
		// Starts with null data; bindProduct later passes the items of the first video group.
		videoListAdapter = new VideoListAdapter(activityContext, null);
		videoListView.setAdapter(videoListAdapter);
		videoListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Starts at -1 so the first layout pass is always handled. Later passes are
					// skipped unless the height changed, because global layout fires often and
					// this listener itself changes layout params.
					private int preHeight = -1;

					@Override
					public void onGlobalLayout() {
						int height = videoListView.getHeight();
						if (height != preHeight) {
							preHeight = height;
							// A list shorter than 360dp is shown whole with no mask. From 360dp
							// up, the container is capped at 360dp, the mask and the "expand"
							// state are shown, and the toggle is reset. Example: a 500dp list is
							// cut to 360dp. A height change caused by new data therefore always
							// returns to the collapsed state.
							if (DensityUtils.px2dp(activityContext, height) < 360) {
								videoMask.setVisibility(View.GONE);
								android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								videoLayout.setLayoutParams(params);
							} else {
								videoMask.setVisibility(View.VISIBLE);
								android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
										DensityUtils
												.dp2px(
														activityContext,
														360));
								videoLayout.setLayoutParams(params);
								videoExpandIcon.setImageResource(R.drawable.icon_expand);
								videoExpandText.setText("展开课程");
								// Clearing the saved offset means a later collapse does not scroll
								// back to a position from the previous content.
								expandToggle.setScrollTop(0);
								expandToggle.setExpanded(false);
							}

						}
					}
				});

		expandButton.setOnClickListener(expandToggle);

		couponGetAllView = (CouponGetAllView) findViewById(R.id.getcoupon);
		priceCurrent = (TextView) findViewById(R.id.price_current);
		priceShow = (TextView) findViewById(R.id.price_show);
		priceCurrentLabel = (TextView) findViewById(R.id.price_current_label);

		couponTipLayout = findViewById(R.id.coupontip);
		couponTipText = (TextView) findViewById(R.id.coupontipText);
		buyButton = (TextView) findViewById(R.id.btn_buy);
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Switches videoLayout between the 360dp cap and wrap_content. It remembers the ScrollView
	 * offset at the moment of expanding so that collapsing can return the user to where they were.
	 */
	class ExpandToggleListener implements View.OnClickListener {
		private boolean expanded = false;
		private int scrollTop = 0;

		public void setExpanded(boolean expend) {
			this.expanded = expend;
		}

		public void setScrollTop(int top) {
			this.scrollTop = top;
		}

		@Override
		public void onClick(View v) {
			if (expanded) {
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						DensityUtils
								.dp2px(
										activityContext,
										360));
				videoLayout.setLayoutParams(params);
				videoExpandIcon.setImageResource(R.drawable.icon_expand);
				videoExpandText.setText("展开课程");
				// The scroll is posted 100 ms later so that it runs after the collapsed height has
				// been laid out; at offset 0 there is nothing to restore.
				if (scrollTop > 0) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							contentScroll.smoothScrollTo(0,
									scrollTop);
						}
					}, 100);
				}
				expanded = false;
			} else {
				// Saved before the layout grows, since expanding the list may change what the
				// scroll position refers to.
				scrollTop = contentScroll.getScrollY();
				android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				videoExpandText.setText("收起课程");
				videoExpandIcon.setImageResource(R.drawable.icon_collapse);

				videoLayout.setLayoutParams(params);

				expanded = true;
			}
		}
	}

	/**
	 * Entry point for other screens. Type 1 slides in from the right and any other type from the
	 * bottom; finish uses out_from_right or out_from_bottom to mirror this.
	 */
	public static void launch(BaseActivity context, String goodsId, String typeId,
			String welfareTitle, int type) {
		Intent intent = new Intent(context, RecommendProductActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("typeId", typeId);
		intent.putExtra("type", type);
		intent.putExtra("welfareTitle", welfareTitle);
		if (type == 1) {
			context.startActivityWithAnim(intent, R.anim.in_from_right);
		} else {
			context.startActivityWithAnim(intent, R.anim.in_from_bottom);
		}

	}

	/**
	 * Sends goodsId with the fixed argument "37". The product is shown only when the parsed
	 * "error" field equals "0"; otherwise the server's msg is toasted if it has one, and a network
	 * failure shows a fixed toast.
	 */
	private void loadProductInfo() {

		ProductApi.getProductInfo(
				activityContext, "37", goodsId, new OkGoHelper.ResponseCallback() {

					@Override
					public void onResponse(String response) throws Exception {
						ProductDataBean bean = new Gson().fromJson(response,
								ProductDataBean.class);
						if (bean != null
								&& CommonUtils.isNotEmpty(bean.getError())
								&& bean.getError()
										.equals("0")) {
							bindProduct(bean.getData());
						} else if (bean != null
								&& CommonUtils.isNotEmpty(bean
										.getMsg())) {
							CommonUtils.showToast(
											activityContext,
											bean.getMsg());
						}
					}

					@Override
					public void onFailure(Exception t) {
						CommonUtils
								.showToast(
										activityContext,
										"获取商品页信息失败~");
					}
				});
	}

	/**
	 * PAY_SUCCESS toasts the title currently shown, adding a fixed period suffix when typeId is
	 * "154", and then closes the page. ACTION_EXCHANGE_SUCCESS closes the page without a toast.
	 */
	BroadcastReceiver paymentReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "PAY_SUCCESS":
					String msg = "您已成功购买 "+title.getText();
					if("154".equals(typeId)){
						msg += " 1年12个月";
					}
					CommonUtils.showToast(
							activityContext,msg);
					finish();
					break;
				case "ACTION_EXCHANGE_SUCCESS":
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts are received for the
	 * whole life of the activity.
	 */
	private void registerPaymentReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("PAY_SUCCESS");
		filter.addAction("ACTION_EXCHANGE_SUCCESS");
		registerReceiver(paymentReceiver,filter);
	}

	/**
	 * Called only with the data of a successful response; product is dereferenced right away, so
	 * it must not be null.
	 */
	private void bindProduct(final ProductBean product) {
		topTitle.setText(product.getTitle());
		title.setText(product.getTitle());
		// The limit text is set only for these two type ids; for any other id the layout's default
		// text stays.
		if("162".equals(typeId)){
			limitText.setText(product.getOverduedate_txt());
		}else if("154".equals(typeId)){
			limitText.setText("1年12个月");
		}
		descriptionText.setText(product.getContent());
		liveTipText.setText(welfareTitle);
		String thumb = product.getThumb();
		String banner = product.getBanner();
		// An image is requested only for a non-empty URL; otherwise the view keeps whatever the
		// layout gave it.
		if (thumb != null && thumb.length() > 0) {
			ImageLoader.loadImage(
					activityContext, thumb, thumbImage, R.drawable.default_rec,
					null);
		}
		if (banner != null && banner.length() > 0) {
			ImageLoader.loadImage(
					activityContext, banner, bannerImage, R.drawable.default_rec,
					null);
		}

		// With guests present, the column is shown and made non-clickable, and the same list also
		// goes to guestAdapter. With no guests, only the column is hidden and the adapter keeps
		// its earlier data.
		ArrayList<ZhengrenBean> guests = product.getGuests();
		if (guests != null && guests.size() > 0) {
			zhengrenColumn.setVisibility(View.VISIBLE);
			zhengrenColumn.setData(guests);
			zhengrenColumn.setCanClick(false);
			guestAdapter.setData(guests);
		} else {
			zhengrenColumn.setVisibility(View.GONE);

		}

		// A tag click uses its index to pick a video group and shows that group's items in the
		// list. The initial list shows group 0, and the tag row appears only when there are at
		// least two groups.
		videoTagRecycler.setAdapter(videoTagAdapter = new VideoTagAdapter(activityContext, new VideoTagAdapter.OnVideoTagClickListener() {

			@Override
			public void onItemClick(int index) {
				if (product != null) {
					ArrayList<VideoBean> video_lists = product.getVideo_lists();
					if (video_lists != null && video_lists.size() > 0) {
						videoListAdapter.notifyDataSetChanged(video_lists
								.get(index).getJiemu_lists());
					}
				}
			}
		}));
		videoTagAdapter.notifyDataSetChanged(product.getVideo_lists());
		if (product.getVideo_lists() != null
				&& product.getVideo_lists().size() > 0) {
			videoListAdapter.notifyDataSetChanged(product.getVideo_lists()
					.get(0).getJiemu_lists());
		}
		if (product.getVideo_lists() != null
				&& product.getVideo_lists().size() > 1) {
			videoTagRecycler.setVisibility(View.VISIBLE);
		} else {
			videoTagRecycler.setVisibility(View.GONE);
		}
		// True only when bought is present and equals 1; null counts as not bought.
		boolean bought = product.getBought() != null
				&& product.getBought().intValue() == 1;
		vipTabView.loadImage(product.getGoods_tags());
		ArrayList<ExchangeGoodsBean> code_coupons = product.getCode_coupons();
		ArrayList<CouponBean> coupons = product.getCoupons();

		// Example: two code coupons give the tip "你有2张激活券可用".
		if (code_coupons != null && code_coupons.size() > 0) {
			couponTipLayout.setVisibility(View.VISIBLE);
			couponTipText.setText("你有" + code_coupons.size() + "张激活券可用");
		} else {

			couponTipLayout.setVisibility(View.GONE);
		}

		// Button text is chosen in this order: bought with typeid "162" shows the greyed purchased
		// style and hides prices and coupons; otherwise code coupons mean exchange; otherwise
		// typeid "154" with a positive overdue date means renew; otherwise buy. This uses
		// product.getTypeid(), not the typeId extra.
		if (product.getBought() != null
				&& product.getBought().intValue() == 1 && "162".equals(product.getTypeid())) {
			buyButton.setText("您已购买过此课程");

			buyButton.setBackgroundResource(R.drawable.bg_btn_recommend_purchased);
			buyButton.setTextColor(getResources().getColor(
					R.color.light_gray2));
			pricesLayout.setVisibility(View.GONE);
			couponGetAllView.setVisibility(View.GONE);
			couponTipText.setVisibility(View.GONE);
		} else if (code_coupons != null && code_coupons.size() > 0) {
			buyButton.setText("立即兑换");
		}else if("154".equals(product.getTypeid())&&CommonUtils.parseLong(product.getOverduedate())>0){
			buyButton.setText("立即续费");
		} else {

			buyButton.setText("立即购买");
		}
		// Exchange labels win over ordinary coupons; with coupons the label reads as the
		// after-coupon price.
		if (code_coupons != null && code_coupons.size() > 0) {
			priceCurrent.setText("免费兑换");
		} else if (coupons != null && coupons.size() > 0) {
			priceCurrentLabel.setText("券后价:");
			if (bought && "162".equals(product.getTypeid())) {
				// 已购买过商品
			} else {
				// The final flag is true for the landscape panel, type 0.
				couponGetAllView.init(
						product.getCoupons(), true,
						product.getId(), product.getPrice(),
						product.getTypeid(), this.type == 0);
			}
		}

		BigDecimal price2 = new BigDecimal(product.getPrice2());// 原价
		BigDecimal price = new BigDecimal(product.getPrice()); // 字面现价
		if (coupons != null && coupons.size() > 0) {
			// 有抵用券
			CouponBean bean = coupons.get(0);
			// Only the first coupon is applied. Example: price 100 with a 30 coupon shows 70筝币;
			// with a 120 coupon the result is -20, which is not above zero, so "免费" is shown
			// instead.
			BigDecimal couponPrice = price.subtract(new BigDecimal(bean
					.getPrice()));
			// For typeId "154", price rather than price2 is shown as the original price, and its
			// visibility is left as it is.
			if ("154".equals(typeId)) {
				priceShow.setText("原价:" + price + "筝币");
			} else {
				if (price2.compareTo(price) >= 0) {
					// 原价不低于现价，显示原价
					priceShow.setText("原价:" + price2 + "筝币");
					priceShow.setVisibility(View.VISIBLE);
				} else {
					// 原价低于现价，隐藏原价
					priceShow.setVisibility(View.GONE);
				}
			}

			if (couponPrice.compareTo(BigDecimal.ZERO) > 0) {
				// 抵扣后仍需付费
				priceCurrent.setText(couponPrice + "筝币");

			} else {
				priceCurrent.setText("免费");
			}

		} else if (price.compareTo(BigDecimal.ZERO) > 0) {
			// 无优惠劵且字面价格大于0

			if (price2.compareTo(price) > 0&&!"154".equals(typeId)) {
				// 原价大于字面价格 ，有折扣
				priceShow.setText("原价:" + price2 + "筝币");

				// Reached only when price2 exceeds price and typeId is not "154". Example: price2
				// 120 and price 80 show 原价:120筝币 and 现价:80筝币.
				priceCurrentLabel.setText("现价:");
				priceCurrent.setText(price + "筝币");
			} else {

				// With no higher original price, only the current price is shown and both the
				// strike line and its label are hidden.
				priceCurrent.setText(price + "筝币");
				priceShow.setVisibility(View.GONE);
				priceCurrentLabel.setVisibility(View.GONE);
			}
		} else {
			// 免费
			priceCurrent.setText("免费");
			// Covers a zero or negative price with no coupons.
			priceShow.setVisibility(View.GONE);
			priceCurrentLabel.setVisibility(View.GONE);
		}

		// Repeated after the price branches because they may have overwritten priceCurrent; this
		// keeps the exchange case showing "免费兑换".
		if (code_coupons != null && code_coupons.size() > 0) {
			priceCurrent.setText("免费兑换");
		}

		// The click action follows the same order as the button text, except that the renew case
		// falls through to the ordinary purchase branch.
		if ("162".equals(product.getTypeid()) && bought) {
			buyButton.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							CommonUtils.showToast(
											activityContext,
											"您已购买，无法重复购买");

						}
					});
		} else if (code_coupons != null && code_coupons.size() > 0) {
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isFastClick suppresses double taps. Only the first code coupon is used, and
					// the dialog opens only if that coupon has a non-empty code.
					if (!CommonUtils.isFastClick()) {
						ArrayList<ExchangeGoodsBean> code_coupons = product.getCode_coupons();
						ExchangeGoodsBean bean = code_coupons.get(0);
						if (bean != null
								&& CommonUtils.isNotEmpty(
										bean.getCode())) {
							AskExchangeDialog dialog = new AskExchangeDialog(
									activityContext,
									product.getTitle(),
									bean.getDay_length(),
									null,
									false,
									null, bean.getCode(), product.getTypeid(), product.getId(),product.getOverduedate_txt());
							// true asks for the landscape style, matching type 0.
							dialog.show(
									RecommendProductActivity.this.type == 0 ? true : false);
						}
					}
				}

			});
		} else {
			buyButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A logged-out user is sent to login. Logged-in users reach
							// BuyActivity only for typeid "154" or "162"; for other type ids the
							// tap does nothing.
							if (CommonUtils
									.isNotEmpty(UserManager
											.getUserId(activityContext))) {
								if (product != null) {
									if("154".equals(product.getTypeid())){
										BuyActivity.startFinishOnSuccess(activityContext,product,1,null,RecommendProductActivity.this.type == 0 ? true : false);
									}else if("162".equals(product.getTypeid())){
										BuyActivity.startWithTypeFinishOnSuccess(activityContext,"162",product,null,RecommendProductActivity.this.type == 0 ? true : false);
									}


								}

							} else {
								LoginActivityV1.start(activityContext);
							}
						}
					});
		}

	}

	/**
	 * Every close path goes through here, including the back button, both broadcasts and a tap
	 * outside the panel, so all of them play the matching exit animation.
	 */
	@Override
	public void finish() {
		if (type == 1) {
			super.finishWithAnim(R.anim.out_from_right);
		} else {
			super.finishWithAnim(R.anim.out_from_bottom);
		}
	}

	/**
	 * The title feature is requested before super.onCreate and setContentView, because window
	 * features must be set before any content is installed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SECURE);

		pageTitle = "推荐产品内容页";
		super.onCreate(savedInstanceState);
		this.activityContext = this;
		readIntentExtras();
		// Type 1 switches a landscape request to portrait. Type 0 requests landscape unless
		// portrait is already requested.
		if (type == 1) {
			if (getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else if(type == 0){
			// 切换横屏
			if (getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		// The layout must exist before initViews looks up views, and initViews must run before
		// loadProductInfo because the response callback writes to those views.
		setContentView(R.layout.dialog_recommend_product);
		registerPaymentReceiver();
		initViews();
		loadProductInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; any such exception is
		// ignored here.
		try {
			unregisterReceiver(paymentReceiver);
		}catch(Exception e){

		}
	}

	/**
	 * A touch-down left of width minus height closes the page. Example: on 1920x1080 that is x <
	 * 840, the strip beside the square panel. In portrait, 1080 - 1920 is negative, so no touch
	 * closes the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			int width = ScreenUtils.getScreenSize(activityContext)[0];
			int height = ScreenUtils.getScreenSize(activityContext)[1];
			LogUtils.debug("x:" + x + ":y:" + y + ":width:" + width + ":height:" + height);
			if (x < width - height) {
				finish();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
