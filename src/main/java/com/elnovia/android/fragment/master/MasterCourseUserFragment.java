/*
 * Shows the signed-in user's master-class page: profile header with a blurred avatar background,
 * followed tutors, and a paged list of bought courses with a renew action. onViewCreated and each
 * pull-to-refresh fire two independent requests, user info and page 1 of bought courses, while
 * load-more fetches only the next page. The shared page field decides whether a bought-courses
 * response replaces the list or appends to it. The user info response is kept in userData for the
 * teacher-portal link, and renew fetches a product and opens the purchase screen with it.
 */
package com.elnovia.android.fragment.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.BuyActivity;
import com.elnovia.android.activity.MasterZhengrenActivity;
import com.elnovia.android.activity.MyCardsActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.PointsMarketActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.master.MasterMyBuyedAdapter;
import com.elnovia.android.adapter.master.MasterMyTeacherAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.index.UserToBean;
import com.elnovia.android.bean.gson.master.MasterMyBuyedBean;
import com.elnovia.android.bean.gson.master.MasterUserBean;
import com.elnovia.android.bean.gson.tv.product.ProductBean;
import com.elnovia.android.bean.gson.tv.product.ProductDataBean;
import com.elnovia.android.api.ProductApi;
import com.elnovia.android.databinding.FragmentMasterCourseUserBinding;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.common.blur.BlurringUtil;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

public class MasterCourseUserFragment extends BaseIndexFragment {
    public FragmentMasterCourseUserBinding binding;
    public MasterMyBuyedAdapter boughtAdapter;
    public MasterMyTeacherAdapter teacherAdapter;
    private BlurringUtil blurringUtil;
    /**
     * Last successful user-info payload; it stays null until requestUserInfo succeeds, and
     * openTeacherPortal reads its url.
     */
    private MasterUserBean.DataBean userData;
    /**
     * One-based page number of the bought-courses list, shared by the refresh and load-more paths
     * and by the response callback, which reads it when the response arrives.
     */
    public int page = 1;

    public static MasterCourseUserFragment newInstance() {
        return new MasterCourseUserFragment();
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_master_course_user, container, false);
        binding.setFragment(this);
        //初始化数据
        boughtAdapter = new MasterMyBuyedAdapter(indexActivity);
        teacherAdapter = new MasterMyTeacherAdapter(indexActivity);
        blurringUtil = new BlurringUtil(indexActivity, binding.backgroundView, 15, 5);
        //绑定数据
        binding.teacherRecycler.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.boughtRecycler.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.teacherRecycler.setAdapter(teacherAdapter);
        binding.boughtRecycler.setAdapter(boughtAdapter);
        //初始化刷新头部
        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(indexActivity));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(indexActivity));
        //设置刷新加载更多监听
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh resets paging before reloading both sections. Each of the two requests
                // calls finishRefresh on its own.
                page = 1;
                requestUserInfo();
                requestBoughtCourses();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request is made; a failed load-more rolls it
                // back in onFailure.
                page++;
                requestBoughtCourses();
            }
        });
        //设置老师列表点击事件
        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MasterUserBean.DataBean.TutorsBean bean = teacherAdapter.getItem(position);
                MasterZhengrenActivity.start(indexActivity, bean.getId());
            }
        });
        //设置点击续费按钮
        boughtAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the renew child view start a renewal; other child clicks on a row
                // are ignored.
                if (view.getId() == R.id.renew) {
                    MasterMyBuyedBean.DataBean bean=boughtAdapter.getItem(position);
                    renew(bean.getId());
                }
            }
        });
        return binding.getRoot();
    }

    @Override
    public void initViews() {

    }

    /**
     * Posts a UserToBean with code 1101 on the default EventBus; what the code means is up to its
     * subscribers.
     */
    public void postUserToEvent() {
        UserToBean event = new UserToBean();
        event.setCode(1101);
        EventBus.getDefault().post(event);
    }

    /**
     * Same as postUserToEvent but with code 1001, and it also finishes the host activity after
     * posting.
     */
    public void postUserToEventAndFinish() {
        UserToBean bean = new UserToBean();
        bean.setCode(1001);
        EventBus.getDefault().post(bean);
        indexActivity.finish();
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.userCenter());
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                binding.refreshLayout.finishRefresh(false);
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                MasterUserBean entity = new Gson().fromJson(body, MasterUserBean.class);
                if (entity != null && entity.getData() != null) {
                    // The refresh indicator is closed as successful before the views are filled; a
                    // null payload goes to onFailure and closes it as failed.
                    binding.refreshLayout.finishRefresh(true);
                    MasterUserBean.DataBean dataBean = entity.getData();
                    userData = dataBean;
                    if (dataBean.getUser() != null) {
                        binding.nicknameView.setText(dataBean.getUser().getUsername());
                        binding.idView.setText("ID：" + dataBean.getUser().getUid());
                        binding.pointsView.setText("积分：" + dataBean.getUser().getPoint());
                        ImageLoader.display(indexActivity, dataBean.getUser().getAvatar(),
                                binding.avatarView, R.drawable.default_avatar, null);
                        blurringUtil.blur(dataBean.getUser().getAvatar());
                    }
                    binding.couponView.setText("卡包（" + dataBean.getCoupon_total() + "）");
                    teacherAdapter.setNewData(dataBean.getTutors());
                    // getTutors must be a non-null list because isEmpty is called on it; an empty
                    // list hides the tutors title.
                    binding.tutorsTitleView.setVisibility(dataBean.getTutors().isEmpty() ? View.GONE : View.VISIBLE);
                    // The teacher guide entry is shown only when the payload carries a non-empty
                    // url, which is the url that openTeacherPortal later opens.
                    binding.teacherGuideView.setVisibility(CommonUtils.isNotEmpty(dataBean.getUrl()) ?
                            View.VISIBLE : View.GONE);
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * 请求我购买的课程
     */
    public void requestBoughtCourses() {
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.boughtCourses())
                + "&page=" + page;
        LogUtils.log("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // A failed first page only closes the refresh indicator. A failed later page also
                // undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again; for example, page 3 fails, page goes back to 2, and the next
                // load-more requests 3.
                if (page == 1) {
                    binding.refreshLayout.finishRefresh(false);
                } else {
                    page--;
                    binding.refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String body) throws Exception {
                super.onResponse(body);
                MasterMyBuyedBean entity = new Gson().fromJson(body, MasterMyBuyedBean.class);
                if (entity != null && entity.getData() != null) {
                    // Page 1 replaces the list and switches between content and empty views. Later
                    // pages append, and an empty later page marks the end of the list so the
                    // footer stops offering more.
                    if (page == 1) {
                        binding.refreshLayout.finishRefresh(true);
                        boughtAdapter.setNewData(entity.getData());
                        binding.boughtContentView.setVisibility(entity.getData().isEmpty() ? View.GONE : View.VISIBLE);
                        binding.boughtEmptyView.setVisibility(entity.getData().isEmpty() ?
                                View.VISIBLE : View.GONE);
                    } else {
                        boughtAdapter.addData(entity.getData());
                        if (!entity.getData().isEmpty()) {
                            binding.refreshLayout.finishLoadMore(true);
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * 续费操作
     */
    public void renew(String id) {
        binding.loadingView.setVisibility(View.VISIBLE);
        // The loading overlay stays up until the product request answers, and both callbacks hide
        // it.
        ProductApi.fetchProduct(indexActivity, "37", id, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(indexActivity, "获取商品页信息失败~");
                binding.loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String body) throws Exception {
                binding.loadingView.setVisibility(View.GONE);
                ProductDataBean productResponse = new Gson().fromJson(body, ProductDataBean.class);
                // Success requires the error field to be exactly "0". Any other answer shows the
                // server message when one is present; otherwise the overlay closes silently.
                if (productResponse != null &&
                        CommonUtils.isNotEmpty(productResponse.getError()) &&
                        productResponse.getError().equals("0")) {
                    ProductBean product = productResponse.getData();
                    BuyActivity.startFinishOnSuccess(indexActivity, product, 1, null, true);
                } else if (productResponse != null && CommonUtils.isNotEmpty(productResponse.getMsg())) {
                    CommonUtils.showToast(indexActivity, productResponse.getMsg());
                }
            }
        });
    }

    /**
     * 打开二级页面
     */
    public void openSubPage(int type) {
        // Type 0 opens the cards screen, 1 the points market, and 2 the current user's own person
        // page; any other value does nothing.
        switch (type) {
            case 0:
                MyCardsActivity.start(indexActivity, 0);
                break;
            case 1:
                PointsMarketActivity.start(indexActivity);
                break;
            case 2:
                PersonActivity.start(indexActivity, UserManager.getUserId(indexActivity));
                break;
        }
    }

    /**
     * 打开大师班教端口
     */
    public void openTeacherPortal() {
        // Reads userData, so it needs a prior successful requestUserInfo. The entry that leads
        // here is visible only when that payload had a url.
        WebViewActivity.start(indexActivity, userData.getUrl(), "大师班教端口", null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestUserInfo();
        requestBoughtCourses();
    }

    @Override
    public void onBroadcastReceive(Intent intent) {
        super.onBroadcastReceive(intent);
        String action = intent.getAction();
        // Each listed action calls autoRefresh, which runs the refresh listener above and so
        // resets page and re-requests both sections; other actions are ignored.
        switch (action) {
            case "ACTION_EXCHANGE_SUCCESS":
            case "ACTION_GET_COUPON":
            case "PAY_SUCCESS":
            case "USER_EXIST":
            case "REFRESH_PRODUCT":
            case "LOGIN_SUCCESS":
                binding.refreshLayout.autoRefresh();
                break;
        }
    }

    @Override
    public void loadData() {

    }
}
