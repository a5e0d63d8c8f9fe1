/*
 * Shows a list of extra home-page categories, sliding in from the bottom and back out when closed.
 * On Lollipop and later the window draws under a transparent status bar, so initViews pushes the
 * top bar down by the status bar height. The list starts with an adapter given no data, and
 * loadTaps fetches the categories as JSON, parses them with Gson and hands them to the adapter. A
 * failed load shows a toast and leaves the adapter as it was.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.TapTypeAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.NormalActivity;
import com.elnovia.android.bean.gson.index.TaptypeBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MoreTapsActivity extends NormalActivity {

    MoreTapsActivity context;
    ListView listView;
    TapTypeAdapter adapter;
    View closeButton;

    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The height is the p44 dimension and the top margin equals the status bar height, so
            // the bar sits just below the status bar rather than under it, which matters only
            // because onCreate makes the layout fullscreen.
            RelativeLayout.LayoutParams topRelativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            View topBarLayout = findViewById(R.id.toplayout);
            topRelativeLayoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            topBarLayout.setLayoutParams(topRelativeLayoutParams);
        }
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit animation mirrors the in_from_bottom animation used by start.
                finishWithAnim(R.anim.out_from_bottom);
            }
        });
        listView = findViewById(R.id.listview);
        adapter = new TapTypeAdapter(context, null);
        listView.setAdapter(adapter);


    }

    /**
     * Takes a BaseActivity because startActivityWithAnim is called on it.
     */
    public static void start(BaseActivity context) {
        Intent intent = new Intent(context, MoreTapsActivity.class);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    private void loadTaps() {
        String url = ApiUrls.buildUrl(context, ApiUrls.moreTapsPath());
        LogUtils.debug("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String response) throws Exception {
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic element type, which Gson needs
                // to build TaptypeBean items instead of plain maps.
                Type type = new TypeToken<ArrayList<TaptypeBean>>() {
                }.getType();
                ArrayList<TaptypeBean> adList = gson.fromJson(response, type);
                adapter.notifyDataSetChanged(adList);
            }

            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "获取更多推荐栏目失败！");
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // A fully transparent status bar lets the content drawn beneath show through.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_moretap);
        // context must be assigned before initViews, which passes it to the adapter.
        context = this;
        initViews();
        loadTaps();
        title = "更多首页推荐ICON";
    }
}
