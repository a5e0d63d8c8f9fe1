/*
 * Provides a Topbar variant for mirror mode that swaps the parent's children for its own layout,
 * fixes its height to a dimension resource, and offers the same animated title strip with a
 * four-second auto-hide as the live top bar. setData binds title, goods and a product-intro
 * dialog, and setListener wires only the arrow to back. The isShow and isGoneing flags, the
 * Handler hide message and the exit-animation callback cooperate as in showOrHideTopbar.
 */
package com.elnovia.android.ui.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.live.LiveClassDataBean;
import com.elnovia.android.module.share.ShareHelper;
import com.elnovia.android.ui.expand.ExpandView;
import com.elnovia.android.ui.self.topbar.Topbar;

public class MirrorTopBar extends Topbar {
	public TextView titleView;
	public View titleLayout;
	public ExpandView expandView;
	LiveProductIntroDialog mLiveProductIntroDialog;
	private boolean isGoneing;
	View arrowView;



	public MirrorTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		View v = LayoutInflater.from(context).inflate(R.layout.view_mirrortopbar, null);
		// Drops any children present after the Topbar constructor so only this layout remains.
		removeAllViews();
		// The inflated layout fills this bar through MATCH_PARENT LinearLayout params; initView
		// runs after it is attached.
		addView(v,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		initView(v);
	}

	private void initView(View v) {
		arrowView = v.findViewById(R.id.arrow);
		titleView = (TextView) v.findViewById(R.id.title);
		titleLayout = v.findViewById(R.id.titlelayout);
		expandView = (ExpandView) v.findViewById(R.id.expandlayout);
	}

	private static final int MSG_HIDE_CONTROLLER = 10;

	private boolean isShow;

	/**
	 * Each show clears any pending hide and schedules a new one 4000 ms out.
	 */
	private void resetHideTimer() {
		mHandler.removeMessages(MSG_HIDE_CONTROLLER);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 4000);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_HIDE_CONTROLLER) {
				showOrHideTopbar(false);
			}
		}
	};
	/**
	 * Height is forced to exactly R.dimen.p63 in pixels, ignoring the parent's height spec, while
	 * the width spec passes through; the float is truncated, so 63.75 becomes 63.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.p63)
						, MeasureSpec.EXACTLY));
	}

	/**
	 * Binds title and goods; a title tap replaces any open intro dialog with a new one for this
	 * bean.
	 */
	public void setData(final BaseActivity activity, final LiveClassDataBean dataBean, final ShareHelper.ShareInfo2 shareBean) {
		titleView.setText(dataBean.getTitle());
		expandView.setData(dataBean.getGoods());
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mLiveProductIntroDialog) {
					mLiveProductIntroDialog.dismiss();
					mLiveProductIntroDialog = null;
				}
				mLiveProductIntroDialog = new LiveProductIntroDialog(activity);
				mLiveProductIntroDialog.show(dataBean);
			}
		});

	}

	public void setListener(final OnActionListener listener) {
		arrowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onBack();
			}
		});
	}

	public void show() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	public boolean showOrHideTopbar() {
		return showOrHideTopbar(!isShow);
	}

	public boolean showOrHideTopbar(boolean show) {
		// A call during the exit animation finishes the hide at once and returns false whatever
		// was requested.
		if (isGoneing) {
			titleLayout.clearAnimation();
			titleLayout.setVisibility(GONE);
			isShow = isGoneing = false;
		} else {
			isShow = show;
			if (show) {
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.clearAnimation();
				Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_top);
				titleLayout.startAnimation(ani);
				// Every show restarts the auto-hide countdown.
				resetHideTimer();
			} else {
				// Only a visible strip is animated out; otherwise just isShow changes.
				if (titleLayout.getVisibility() == View.VISIBLE) {
					isGoneing = true;
					Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.out_from_top);
					ani.setAnimationListener(new AnimationImp(){

						@Override
						public void onAnimationEnd(Animation animation) {
							super.onAnimationEnd(animation);
							titleLayout.setVisibility(View.GONE);
							isGoneing = false;
						}
					});
					titleLayout.startAnimation(ani);
				}
			}
		}
		return isShow;
	}
	/**
	 * No-op listener base, letting callers override only onAnimationEnd.
	 */
	public class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


	/**
	 * Only back taps from the arrow view are reported.
	 */
	public interface OnActionListener {
		void onBack();
	}
}
