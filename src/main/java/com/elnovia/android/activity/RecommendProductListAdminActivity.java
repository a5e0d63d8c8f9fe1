/*
 * Lets an admin see every recommended product of a live room in a square panel pinned to the right
 * edge. onCreate sets fullscreen window flags and the layout, reads roomid, event and welfareTitle
 * from the Intent, then builds the list and fetches it once. The event and welfare title are
 * handed to AdminProductAdapter. The list request asks for all items with show=0. The close button
 * or a tap left of the panel closes it with the slide-down animation.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.live.AdminProductAdapter;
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

import java.util.ArrayList;

/**
 * 管理员管理推荐商品列表
 */
public class RecommendProductListAdminActivity extends ImmesionTransActivity {
    /**
     * Holds this instance for the anonymous callbacks; assigned before super.onCreate.
     */
    private RecommendProductListAdminActivity activity;

    private View closeButton;
    private RecyclerView productList;
    private AdminProductAdapter adapter;

    private String welfareTitle;
    /**
     * Not used by this activity beyond being passed to the adapter.
     */
    private String event;
    private String roomId;

    /**
     * Extras use the keys roomid, event and welfareTitle, which readIntentExtras reads back.
     */
    public static void start(BaseActivity activity, String roomid,
                             String event, String welfareTitle) {
        Intent intent = new Intent(activity, RecommendProductListAdminActivity.class);
        intent.putExtra("roomid", roomid);
        intent.putExtra("event", event);
        intent.putExtra("welfareTitle", welfareTitle);
        activity.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void initViews() {
        View mainLayout = findViewById(R.id.mainlayout);

        int[] p = ScreenUtils.getScreenSize(activity);
        // The panel is always a square whose side is the screen height, anchored right, whatever
        // the orientation.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(p[1], p[1]);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainLayout.setLayoutParams(params);

        productList = findViewById(R.id.recommendProductList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(layoutManager);
        // Needs event and welfareTitle already read, which is why onCreate calls readIntentExtras
        // before initViews.
        adapter = new AdminProductAdapter(activity, event, welfareTitle);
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
        // all=1 and a fixed show=0 set this request apart from the user-facing list, which sends
        // the show value passed at launch.
        String url = ApiUrls.getProductListUrl() + "&id=" + roomId + "&all=1&show=0" +
                "&auth=" + UserManager.getAuth(activity);
        LogUtils.d("推荐商品列表url:" + url);
        activity.requestWithCacheMode(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取推荐商品失败！");
            }

            @Override
            public void onResponse(String data) throws Exception {
                Gson gson = new Gson();
                RecommendProductList list = gson.fromJson(data, RecommendProductList.class);
                // Same result handling as the user list, except that no count title is updated
                // here.
                if (null != list && "0".equals(list.getError())) {
                    ArrayList<RecommendProduct> beanList = list.getRows();
                    if (null != beanList) {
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

    @Override
    public void finish() {
        super.finishWithAnim(R.anim.out_from_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Assigned before super.onCreate, so activity is set for anything that runs after this
        // point.
        activity = this;
        super.onCreate(savedInstanceState);

        pageName = "管理推荐商品";
        setContentView(R.layout.dialog_remmcound_prodect_list_admin);

        // Must come before initViews and loadProducts, which use event, welfareTitle and roomId.
        readIntentExtras();

        initViews();
        loadProducts();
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

    /**
     * Missing extras read back as null.
     */
    public void readIntentExtras() {
        roomId = getIntent().getStringExtra("roomid");
        event = getIntent().getStringExtra("event");
        welfareTitle = getIntent().getStringExtra("welfareTitle");
    }
}
