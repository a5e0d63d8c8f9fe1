/*
 * Shows the comments of one id in a CommentLayout, inside a window docked to the bottom and about
 * two thirds of the screen tall. Each refresh of the layout is forwarded as a CommentCountEvent on
 * EventBus carrying the total count. The layout's close action finishes the page. A broadcast
 * receiver passes COMMENT_ZAN intents to the layout, and an EventBus subscriber refreshes it when
 * a CommentEventBean with flag 1 arrives.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.CommentListBean;
import com.elnovia.android.bean.gson.tv.list.CommentEventBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.event.CommentCountEvent;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.comment.CommentLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表
 */
public class CommentActivity extends ImmesionThemeActivity {
	private CommentLayout commentLayout;
	private String commentId;
	private CommentActivity host;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		host = this;
		setContentView(R.layout.activity_comment);
		readIntentExtras();
		initLayout();
		registerReceivers();
		this.pageName = "动态评论列表";
	}

	/**
	 * 获取传递参数
	 */
	private void readIntentExtras() {
		commentId = getIntent().getStringExtra("id");
	}

	/** 初始化评论Layout */
	private void initLayout() {
		commentLayout = (CommentLayout) findViewById(R.id.commentlayout);
		commentLayout.setData(commentId, new CommentLayout.OnCommentLayoutListener() {
			@Override
			public void onRefresh(CommentListBean res) {
				// The total is parsed as a long and narrowed to int; for example, a total of "12"
				// posts a count of 12 for this commentId.
				EventBus.getDefault().post(new CommentCountEvent(commentId, (int) CommonUtils.toLong(res.getTotal())));
			}

			@Override
			public void onClose() {
				finishSuper();
			}
		});
		commentLayout.checkCanSay(true);
	}

	/**
	 * 
	 * @param context
	 * @param id
	 *            评论id
	 */
	public static void start(BaseActivity context, String id) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("id", id);
		// Opens with a slide-in from the bottom, matching the bottom-docked window set up in
		// onAttachedToWindow.
		context.startActivityWithAnim(intent, R.anim.in_from_bottom);
	}

	@Override
	public boolean onTouchHideInput(View v, MotionEvent ev) {
		boolean res = super.onTouchHideInput(v, ev);
		// The base class decides first whether a touch should hide the keyboard; the comment
		// layout gets the final say, given that result.
		return commentLayout.isShouldHideInput(res, v, ev);
	}

	@Override
	public void finish() {
		// Every finish call goes through finishSuper, the same path the layout's onClose uses.
		finishSuper();
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGIN_SUCCESS");
		intentFilter.addAction("USER_EXIST");
		// 点赞
		intentFilter.addAction("COMMENT_ZAN");
		registerReceiver(zanReceiver, intentFilter);
	}

	BroadcastReceiver zanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// Only COMMENT_ZAN is acted on; the other registered actions fall through to default
			// and are ignored.
			switch (act) {
			// 评论点赞
			case "COMMENT_ZAN":
				commentLayout.onSupport(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Window window = this.getWindow();
		View decorView = window.getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView
				.getLayoutParams();
		// Index 1 of the returned screen size is used as the screen height.
		int hh = ScreenUtils.getScreenSize(host)[1];
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// For example, a screen height of 1920 with a navigation bar of 0 gives 1280.
		params.height = 2 * hh / 3 + host.getNavigationBarHeight();
		LogUtils.log("lpt" + "theigh:" + params.height + ":"
				+ host.getStatusBarHeight());
		params.gravity = Gravity.BOTTOM;
		// Runs after the window is attached, when the decor view has layout params; it applies the
		// new width, height and bottom gravity to it.
		getWindowManager().updateViewLayout(decorView, params);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentRefresh(CommentEventBean bean) {
        // Only flag 1 triggers a reload; any other flag is ignored.
        if (bean.getFlag() == 1) {
        	commentLayout.onRefresh();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The exception from unregistering a receiver that is not registered is swallowed, so
		// destroy always completes.
		try {
			unregisterReceiver(zanReceiver);
		} catch (Exception e) {
		}
	}
}
