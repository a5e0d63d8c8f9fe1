/*
 * Lets the user pick a recharge item from a grid and a payment channel, then starts payment
 * through CourseLauncher. onCreate builds the views, loads the balance and the item list from the
 * server, and registers a receiver for the two pay broadcasts. selectedId and payByWx are the
 * shared state: the grid click and the list loader set selectedId, the two channel rows set
 * payByWx, and the buy button reads both. A success broadcast reloads the balance and the list.
 */
package com.elnovia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.RechargeAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.recharge.RechargeBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.pay.core.CourseLauncher;
import com.elnovia.android.ui.NoScrollGridView;
import com.elnovia.android.ui.self.topbar.BackTitleTopbar;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 充值界面
 */
public class RechargeActivity extends ImmesionThemeActivity {
    private NoScrollGridView gridView;
    RechargeAdapter adapter;
    RechargeActivity activity;
    private View wxLayout;
    private View aliLayout;
    private View buyButton;
    ImageView wxImage;
    ImageView aliImage;
    /**
     * Id of the chosen recharge item. It stays null until a list with two or more items loads or
     * the user taps a row.
     */
    String selectedId;
    /**
     * Null until the first non-empty list arrives; the grid click guard relies on that.
     */
    ArrayList<RechargeBean> rechargeList;
    private TextView balanceView;
    /**
     * true selects the wx channel, so wx is the default until the ali row is tapped.
     */
    boolean payByWx = true;
    private BackTitleTopbar topbar;
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for either action: the loading dialog is dismissed and any non-empty msg extra
            // is shown before the action is dispatched.
            hideLoadingDialog();
            String msg = intent.getStringExtra("msg");
            if (CommonUtils.isNotEmpty(msg)) {
                CommonUtils.showToast(activity, msg);
            }
            String action = intent.getAction();
            switch (action) {
                case "PAY_SUCCESS":
                    refreshData();
                    break;
                case "PAY_CHECK":
                    // A missing pay_type extra falls back to 0.
                    int type = intent.getIntExtra("pay_type", 0);
                    CourseLauncher.checkPayResult(activity, type);
                    break;
            }
        }
    };

    /**
     * 设置支付方式
     */
    private void setPayType(boolean wx) {
        // Keeps the two tick icons mutually exclusive and in step with payByWx, which the buy
        // button reads.
        payByWx = wx;
        wxImage.setImageResource(wx ? R.drawable.icon_pay_choose : R.drawable.icon_pay_unchoose);
        aliImage.setImageResource(wx ? R.drawable.icon_pay_unchoose : R.drawable.icon_pay_choose);
    }

    private void initViews() {
        topbar = (BackTitleTopbar) findViewById(R.id.topbar);
        topbar.init(activity);
        balanceView = (TextView) findViewById(R.id.balance);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        // Created without data; loadRechargeList later hands the parsed list to the adapter.
        adapter = new RechargeAdapter(activity, null);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before the list has loaded or on positions beyond its end.
                if (rechargeList == null || position >= rechargeList.size()) {
                    return;
                }
                // Clears every other item's flag and sets the tapped one, so exactly one is
                // chosen. For example, tapping position 2 of four items leaves items 0, 1 and 3
                // unchosen and stores item 2's id.
                for (int i = 0; i < rechargeList.size(); i++) {
                    rechargeList.get(i).setChoose(position == i);
                    if (position == i) {
                        selectedId = rechargeList.get(position).getId();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        wxLayout = findViewById(R.id.wxlayout);
        aliLayout = findViewById(R.id.alilayout);
        wxImage = (ImageView) findViewById(R.id.wximg);
        aliImage = (ImageView) findViewById(R.id.aliimg);
        buyButton = findViewById(R.id.buy);
        // Applies the initial channel to the icons before any click.
        setPayType(payByWx);
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayType(true);
            }
        });
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPayType(false);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected id no payment starts, for example when the list held one item
                // and nothing was tapped.
                if (CommonUtils.isNotEmpty(selectedId)) {
                    if (payByWx) {
                        CourseLauncher.startWxPay(activity, selectedId);
                    } else {
                        CourseLauncher.startAliPay(activity, selectedId);
                    }
                } else {
                    CommonUtils.showToast(activity, "充值信息缺失~");
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    private void loadBalance() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getBalanceUrl());
        sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取账号余额失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                // Expects a JSON object with an amount field. getString throws if the field is
                // absent, so onResponse exits before the text is set.
                JSONObject jsonObject = (JSONObject) new JSONTokener(response).nextValue();
                String amount = jsonObject.getString("amount");
                if (CommonUtils.isNotEmpty(amount)) {
                    // An empty amount leaves the previous balance text in place.
                    balanceView.setText(CommonUtils.formatAmount(amount));
                }
            }
        });
    }

    /**
     * Called on create and again after PAY_SUCCESS, so the balance and the list reflect the
     * payment.
     */
    private void refreshData() {
        loadBalance();
        loadRechargeList();
    }


    private void loadRechargeList() {
        String url = ApiUrls.buildUrl(activity, ApiUrls.getRechargeListUrl());
        sendRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(activity, "获取充值信息失败~");
            }

            @Override
            public void onResponse(String response) throws Exception {
                Type type = new TypeToken<ArrayList<RechargeBean>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<RechargeBean> data = gson.fromJson(response, type);
                // A null or empty reply keeps the current list, selection and grid.
                if (data != null && data.size() > 0) {
                    rechargeList = data;
                    // Preselects the second item (index 1) when there are at least two; with three
                    // items, index 1 is chosen and its id stored. With exactly one item nothing is
                    // preselected and selectedId keeps its previous value.
                    if (data.size() > 1) {
                        data.get(1).setChoose(true);
                        selectedId = data.get(1).getId();
                    }
                    // Passes the new list itself, because the adapter was created with null.
                    adapter.notifyDataSetChanged(data);
                }
            }
        });
    }


    /**
     * 注册支付广播
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_SUCCESS");
        filter.addAction("PAY_CHECK");
        // Registered in onCreate and removed in onDestroy, so the broadcasts reach this screen
        // only while it exists.
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initViews and the requests, which pass it to listeners, the adapter and
        // toasts.
        activity = this;
        setContentView(R.layout.activitity_recharge);
        initViews();
        refreshData();
        registerPayReceiver();
        pageName = "充值";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that destroy still completes.
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }
}
