/*
 * Shows the products recommended in a live room in one of two forms. Type 1 is a full-screen
 * portrait page that slides in from the right; other types get a square panel of screen-height
 * size pinned to the right edge and slide in from the bottom. Launch extras are read before
 * super.onCreate because type decides orientation, fullscreen and the finish animation. After the
 * layout is set, onCreate registers a broadcast receiver, builds the RecyclerView around a
 * ProductListAdapter and fetches the list once. A successful fetch fills the count title and the
 * adapter. A pay or exchange success broadcast, the close button or a tap left of the panel all
 * close it through finish.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.live.ProductListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.live.recommend.RecommendProduct;
import com.elnovia.android.bean.gson.live.recommend.RecommendProductList;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.lzy.okgo.cache.CacheMode;

import java.util.List;

/**
 * 推荐商品列表
 */
public class RecommendProductListActivity extends ImmesionTransActivity {
    private RecommendProductListActivity activity;

    private View closeButton;
    private RecyclerView productList;
    private TextView titleView;
    private TextView liveTipView;

    private ProductListAdapter adapter;

    /**
     * 1 selects the full-screen portrait page and 0 the landscape square panel. This drives
     * layout, orientation, fullscreen and both animations.
     */
    private int type = 0;
    private String welfareTitle;
    /**
     * Sent as the show parameter of the list request; readIntentExtras replaces it with the launch
     * extra.
     */
    private String show = "0";
    private String roomId;

    public static void start(BaseActivity activity, String roomid, int type, String welfare_title, String show) {
        Intent intent = new Intent(activity, RecommendProductListActivity.class);
        intent.putExtra("roomid", roomid);
        intent.putExtra("welfare_title", welfare_title);
        intent.putExtra("type", type);
        intent.putExtra("show", show);

        // The entry direction here matches the exit direction chosen in finish.
        if (type == 1)
            activity.startActivityWithAnim(intent, R.anim.in_from_right);
        else
            activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void initViews() {
        View mainLayout = findViewById(R.id.mainlayout);
        // Type 1 fills the parent. Otherwise the panel is a square whose side is the screen
        // height, anchored right: on a 1920×1080 screen that gives a 1080×1080 panel and leaves
        // 840 px uncovered on the left.
        if (type == 1)
            mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        else {
            int[] p = ScreenUtils.getScreenSize(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(p[1], p[1]);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mainLayout.setLayoutParams(params);
        }

        titleView = findViewById(R.id.title);
        liveTipView = findViewById(R.id.liveTip);
        // The welfare tip only shows when a non-empty title was passed in.
        if (null != this.welfareTitle && this.welfareTitle.length() > 0) {
            liveTipView.setText(this.welfareTitle);
            liveTipView.setVisibility(View.VISIBLE);
        } else {
            liveTipView.setVisibility(View.GONE);
        }
        productList = findViewById(R.id.recommendProductList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        // The adapter gets type and welfareTitle, so rows can follow the same mode as the page.
        adapter = new ProductListAdapter(activity, type, welfareTitle);
        productList.setAdapter(adapter);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadProducts() {
        // show is passed through as given at launch, and auth identifies the current user.
        String url = ApiUrls.getProductListUrl() + "&id=" + roomId + "&show=" + show +
                "&auth=" + UserManager.getAuth(activity);
        LogUtils.d("推荐商品列表url:" + url);
        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取推荐商品失败！");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                RecommendProductList list = gson.fromJson(response, RecommendProductList.class);
                // Error "0" with rows updates the title count and the adapter. Error "0" with null
                // rows leaves the screen unchanged. Any other result shows the server message when
                // it is non-empty, or a generic toast otherwise.
                if (null != list && "0".equals(list.getError())) {
                    List<RecommendProduct> beanList = list.getRows();
                    if (null != beanList) {
                        // For example, three rows give the title 相关商品(共3件).
                        titleView.setText("相关商品(共" + beanList.size() + "件)");
                        adapter.setData(beanList);
                    }
                } else if (null != list && CommonUtils.isNotEmpty(list.getMsg())) {
                    CommonUtils.showToast(activity, "获取推荐商品失败:" + list.getMsg());
                } else {
                    CommonUtils.showToast(activity, "获取推荐商品失败");
                }
            }
        }, null, CacheMode.NO_CACHE);
    }

    /**
     * Lets the list close itself once a payment or exchange completes elsewhere in the app.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("ACTION_EXCHANGE_SUCCESS");
        registerReceiver(payReceiver, filter);
    }

    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                case "ACTION_EXCHANGE_SUCCESS":
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exit direction mirrors the entry chosen in start: right for type 1, bottom otherwise.
     */
    @Override
    public void finish() {
        if (type == 1)
            super.finishWithAnim(R.anim.out_from_right);
        else
            super.finishWithAnim(R.anim.out_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run first, since the orientation and fullscreen choices below depend on type.
        readIntentExtras();

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Orientation only flips when the requested value is exactly the opposite one; any other
        // requested orientation is left as it is.
        if (this.type == 1) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (this.type == 0) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        pageName = "推荐商品列表";
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.dialog_remmcound_prodect_list);
        // The receiver registered here is unregistered in onDestroy.
        registerPayReceiver();
        initViews();
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so destroy always completes.
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            float x = event.getX();
            float y = event.getY();
            int width = ScreenUtils.getScreenSize(activity)[0];
            int height = ScreenUtils.getScreenSize(activity)[1];
            LogUtils.d("x:" + x + ":y:" + y + ":width:" + width + ":height:" + height);
            // a touch left of the square panel closes the list
            if (x < width - height) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void readIntentExtras() {
        roomId = getIntent().getStringExtra("roomid");
        welfareTitle = getIntent().getStringExtra("welfare_title");
        // type falls back to 0, the square landscape panel, when the extra is absent.
        type = getIntent().getIntExtra("type", 0);
        show = getIntent().getStringExtra("show");
    }
}
