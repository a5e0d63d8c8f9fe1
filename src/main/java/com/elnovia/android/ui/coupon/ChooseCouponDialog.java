/*
 * Bottom sheet for picking a coupon for one goods item at a given price. onCreate sizes the
 * window, starts the coupon request and builds the list. The response callback splits the returned
 * coupons into usable ones, shown through CouponAdapter, and unusable ones, shown as CouponView
 * rows in the list header. A pick is reported by an ACTION_CHOOSE broadcast with price and id
 * extras, sent when the user taps a coupon or when the callback auto-selects the highest-priced
 * usable coupon, and getting a coupon from the header reloads the data.
 */
package com.elnovia.android.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.adapter.coupon.CouponAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.coupon.CouponBean;
import com.elnovia.android.bean.gson.coupon.CouponsForGoodsBean;
import com.elnovia.android.bean.gson.coupon.CouponsForGoodsDataBean;
import com.elnovia.android.api.coupon.CouponApi;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

public class ChooseCouponDialog extends BaseAlertDialog {
    /**
     * Serves as the Context for the request, the header views and the ACTION_CHOOSE broadcasts.
     */
    BaseActivity context;
    View closeLayout;
    ListView mListView;
    String price;
    String goodsid;
    CouponAdapter mCouponAdapter;
    LinearLayout ungetLayout;
    LinearLayout ungetListView;
    /**
     * True from the constructor that takes a preselected coupon id, false from the one that takes
     * typeid and year; passed to CouponAdapter.
     */
    boolean isChoose;
    String cId;
    /**
     * Whether the pending response answers the first load from onCreate; only then is cId used
     * instead of auto-picking the highest price.
     */
    boolean isinit;
    int year;
    String typeid;
    public static final String ACTION_CHOOSE = "ACTION_CHOOSE";

    public ChooseCouponDialog(BaseActivity context, String price, String goodsId, String cId) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.price = price;
        this.goodsid = goodsId;
        isChoose = true;
        this.cId = cId;
    }

    public ChooseCouponDialog(BaseActivity context, String price, String goodsId, String typeid, int year) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.price = price;
        this.goodsid = goodsId;
        isChoose = false;
        this.year = year;
        this.typeid = typeid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int[] size = ScreenUtils.getScreenSize(context);
        // Example: a 1920 px tall screen gives a 1152 px sheet anchored to the bottom at full
        // width.
        lp.height = size[1] * 3 / 5;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_choosecoupon);
        this.setCanceledOnTouchOutside(true);
        // initView runs right after the request starts; the callback uses ungetLayout and
        // mCouponAdapter, which initView creates.
        obtainData(true);
        initView();
    }

    private void obtainData(boolean isInit) {
        isinit = isInit;
        CouponApi.getCouponsForGoods(context, price, goodsid, onGetCouponCallback);
    }

    private OkGoHelper.ResponseCallback onGetCouponCallback = new OkGoHelper.ResponseCallback() {
        @Override
        public void onResponse(String s) throws Exception {
            CouponsForGoodsBean couponsBean = new Gson().fromJson(s, CouponsForGoodsBean.class);
            // A missing body or data object ends silently and leaves the list as it was.
            if (couponsBean == null || couponsBean.getData() == null)
                return;
            CouponsForGoodsDataBean listBean = couponsBean.getData();
            ArrayList<CouponBean> dataList = listBean.getAll();
            ArrayList<CouponBean> availableList = listBean.getAvailable();
            // No coupons at all closes the dialog after a toast.
            if (dataList == null || dataList.size() <= 0) {
                CommonUtils.showToast(context, "暂无可用优惠券");
                dismiss();
                return;
            }
            // The header section appears when some coupons are not usable, including when the
            // usable list is missing.
            if (availableList == null || dataList.size() > availableList.size()) {
                ungetLayout.setVisibility(View.VISIBLE);
                updateUngetlayout(dataList, availableList);
            } else {
                ungetLayout.setVisibility(View.GONE);
                //所有的都可以使用
            }
            // With no usable coupons the adapter is not updated, so only the header rows change.
            if(availableList==null||availableList.size()<=0){
                return;
            }
            // On reloads, or when no coupon was preselected, the highest-priced usable coupon is
            // picked. The comparison is strict and starts from 0, so ties keep the first one and
            // coupons priced 0 or less are never picked. Example: prices 5, 10, 10 choose index 1;
            // all zero picks none and sends no broadcast.
            if (!isinit || !CommonUtils.isNotEmpty(cId)) {
                int index = -1;
                String max = "0";
                for (int i = 0; i < availableList.size(); i++) {
                    if (CommonUtils.parseNumber(availableList.get(i).getPrice()) > CommonUtils.parseNumber(max)) {
                        max = availableList.get(i).getPrice();
                        index = i;
                    }
                }
                if (index >= 0) {
                    availableList.get(index).isChoose = true;
                    Intent intent = new Intent(ACTION_CHOOSE);
                    intent.putExtra("price", availableList.get(index).getPrice());
                    intent.putExtra("id", availableList.get(index).getId());
                    context.sendBroadcast(intent);
                }
            } else {
                // On the first load with a preselected id, the matching usable coupon is marked;
                // if no id matches, nothing is marked.
                for (CouponBean c : availableList) {
                    if (c.getId().equals(cId)) {
                        c.isChoose = true;
                        break;
                    }
                }
            }
            mCouponAdapter.notifyDataSetChanged(availableList);
        }

        @Override
        public void onFailure(Exception e) {

        }
    };

    private void initView() {
        closeLayout = findViewById(R.id.close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = (ListView) findViewById(R.id.listview);
        View headview = LayoutInflater.from(context).inflate(R.layout.head_choosecoupon, null);
        mListView.addHeaderView(headview);
        initHeadView(headview);
        mCouponAdapter = new CouponAdapter(context, null, isChoose, new CouponView.OnActionListener() {
            @Override
            public void onGet(String id) {


            }

            @Override
            public void onUse(String id) {

            }

            @Override
            public void onChoose(String price, String cid) {
                Intent intent = new Intent(ACTION_CHOOSE);
                intent.putExtra("price", price);
                intent.putExtra("id", cid);
                context.sendBroadcast(intent);
                dismiss();
            }
        },goodsid,typeid,year);
        mListView.setAdapter(mCouponAdapter);
    }

    private void initHeadView(View headview) {
        ungetLayout = (LinearLayout) headview.findViewById(R.id.ungetlayout);
        ungetListView = (LinearLayout) headview.findViewById(R.id.ungetlist);
    }

    /**
     * Rebuilds the header rows from scratch: coupons whose id is not among the usable ones become
     * rows, and with a null or empty usable list every coupon gets a row. Matching is by id,
     * scanning the usable list once per coupon.
     */
    private void updateUngetlayout(ArrayList<CouponBean> dataList, ArrayList<CouponBean> availableList) {
        ungetListView.removeAllViews();
        if (availableList != null && availableList.size() != 0) {
            ArrayList<CouponBean> list = new ArrayList<>();
            for (CouponBean item : dataList) {
                int oldTemp = -1;
                for (int k = 0; k < availableList.size(); k++) {
                    if (item.getId().equals(availableList.get(k).getId())) {
                        oldTemp = k;
                        break;
                    }
                }
                if (oldTemp == -1) {
                    list.add(item);
                }
            }
            dataList = list;
        }
        if (dataList.size() > 0) {
            for (CouponBean item : dataList) {
                CouponView mCouponView = new CouponView(context);
                mCouponView.setCheckGet(true);
                mCouponView.setGoodsid(goodsid);
                mCouponView.setOnActionListener(new CouponView.OnActionListener() {
                    @Override
                    public void onGet(String id) {
                        // Getting a coupon refetches with isInit false, so the next response
                        // auto-selects the highest-priced usable coupon and broadcasts it.
                        obtainData(false);
                    }

                    @Override
                    public void onUse(String id) {

                    }

                    @Override
                    public void onChoose(String price, String id) {
                    }
                });
                mCouponView.setData(item);
                ungetListView.addView(mCouponView);
            }
        }

    }
}
