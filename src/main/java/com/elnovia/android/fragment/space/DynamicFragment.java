/*
 * Shows one user space's activity feed as a paged list whose first adapter row is a header with
 * the space info, identity tags, a follow button and a tab bar. The host passes the uid through
 * newInstance, fills the header through bindSpaceInfo and setFollowState, and listens through
 * SpaceScrollerListener. bindSpaceInfo and load-more both call loadDynamics, which uses pageIndex
 * and totalCount to fetch the next page of 20 and to drop late responses. onNewIntent updates,
 * removes or reloads rows in response to action strings. Methods that touch binding or the lists
 * need onCreateView to have run.
 */
package com.elnovia.android.fragment.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.WebViewActivity;
import com.elnovia.android.adapter.dynamic.DynamicAdapter;
import com.elnovia.android.adapter.mine.MineFlagAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.DynamicListBean;
import com.elnovia.android.bean.gson.mine.IdentityBean;
import com.elnovia.android.bean.gson.space.SpaceBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.HeadSpaceDynamicBinding;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.ArrayList;

/**
 * 个人空间-动态
 */
public class DynamicFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Holds the feed with the header view at adapter position 0, so data index i is drawn at
     * adapter position i + 1.
     */
    private DynamicAdapter dynamicAdapter;
    private HeadSpaceDynamicBinding binding;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private String spaceUid;//个人空间uid
    private MineFlagAdapter flagAdapter;//标签适配器
    /**
     * Total reported by the server with the last nonempty page; 0 means unknown, which always
     * allows another request.
     */
    private int totalCount = 0;
    /**
     * Count of pages loaded so far; the next request asks for page pageIndex + 1, and the value
     * also tells a response whether it is still current.
     */
    private int pageIndex = 0;
    private SpaceScrollerListener spaceScrollerListener;
    /**
     * Sum of the dy values since the last reset in selectTab; a pull-to-refresh does not reset it.
     */
    private int scrollOffset = 0;//滑动距离
    /**
     * While true, onNewIntent ignores every intent.
     */
    private boolean receiverPaused = false;

    private void setupViews(View parent) {
        // Inflated with no parent so it can be handed to the adapter as a header view, not placed
        // in the fragment layout.
        View headerLayout = LayoutInflater.from(activity).inflate(R.layout.head_space_dynamic, null);
        binding = DataBindingUtil.bind(headerLayout);
        flagAdapter = new MineFlagAdapter(activity);
        recyclerView = parent.findViewById(R.id.swipe_target);
        swipeLayout = parent.findViewById(R.id.swip_to_load);
        // A pull on the swipe layout calls onRefresh below.
        swipeLayout.setOnRefreshListener(this);
        //标签适配器
        LinearLayoutManager flagLayoutManager = new LinearLayoutManager(activity);
        flagLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        binding.spaceHeader.identityList.setLayoutManager(flagLayoutManager);
        binding.spaceHeader.identityList.setAdapter(flagAdapter);
        //标签点击
        flagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a tag opens a web page with that tag's url and title.
                IdentityBean identityBean = flagAdapter.getItem(position);
                WebViewActivity.start(activity, identityBean.getUrl(), identityBean.getTitle());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        dynamicAdapter = new DynamicAdapter(activity, new ArrayList<>());
        dynamicAdapter.setLoadMoreView(new CustomLoadMoreView());//增加自定义的loadmoreview
        dynamicAdapter.addHeaderView(headerLayout);//添加headerview
        // The adapter calls this when recyclerView nears the end of the list, which requests the
        // next page.
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics();
            }
        }, recyclerView);
        recyclerView.setAdapter(dynamicAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The offset adds up only while a listener is set, so any scrolling done before
                // setSpaceScrollerListener is not counted.
                if (null != spaceScrollerListener) {
                    scrollOffset += dy;
                    spaceScrollerListener.onScroll(scrollOffset, binding.spaceHeader.tabBar.getTop(),
                            1);
                }
            }
        });
    }

    /*************************************************************************************
     * 创建新实例
     ************************************************************************************/
    public static DynamicFragment newInstance(String spaceUid) {
        // The uid is stored under "spaceid" so that onAttach can read it back; build the fragment
        // here rather than with the constructor.
        Bundle bundle = new Bundle();
        bundle.putString("spaceid", spaceUid);//个人空间uid
        DynamicFragment dynamicFragment = new DynamicFragment();
        dynamicFragment.setArguments(bundle);
        return dynamicFragment;
    }

    /*************************************************************************************
     * 请求当前空间动态列表
     ************************************************************************************/
    private void loadDynamics() {
        // Requests when the total is unknown or fewer rows are held than the total; with
        // totalCount 45, 40 rows held and pageIndex 2 it requests page 3, and with 45 held it
        // shows the end footer.
        if (totalCount == 0 || (dynamicAdapter.getData()) == null || dynamicAdapter.getData().size() < totalCount) {
            String dynamicUrl = ApiUrls.getSpaceDynamicUrl();//个人空间相关动态
            // Pages are 1-based on the server: pageIndex 0 sends page=1 and asks for 20 items.
            String paging = "&page=" + (pageIndex + 1) + "&num=20";
            dynamicUrl = dynamicUrl + paging;//拼装接口
            dynamicUrl = ApiUrls.addCommonParams(activity, dynamicUrl);//拼接通用参数
            dynamicUrl = dynamicUrl + "&space_uid=" + spaceUid;//拼装空间uid
            LogUtils.log("url:" + dynamicUrl);
            // Snapshot of the page this request is for; a refresh or another load that changes
            // pageIndex before the reply arrives makes the callback ignore the result.
            final int requestPage = pageIndex;
            activity.httpGet(dynamicUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    // A late failure is dropped without touching the load-more footer.
                    if (requestPage != pageIndex) {
                        return;
                    }
                    dynamicAdapter.loadMoreFail();
                    CommonUtils.showToast(activity, "获取动态列表是失败~");
                }

                @Override
                public void onResponse(String response) throws Exception {
                    DynamicListBean dynamicListBean =
                            new Gson().fromJson(response, DynamicListBean.class);
                    // An unparsable or late reply leaves the list as it is, but loadMoreComplete
                    // below still runs for it.
                    if (null != dynamicListBean && requestPage == pageIndex) {
                        ArrayList<DynamicBean> lists = dynamicListBean.getLists();
                        //空白页面
                        if (CommonUtils.parseInt(dynamicListBean.getTotal()) > 0) {
                            binding.emptyView.setVisibility(View.GONE);
                        } else {
                            binding.emptyView.setVisibility(View.VISIBLE);
                        }
                        // Only a nonempty page moves pageIndex forward and updates totalCount.
                        if (null != lists && lists.size() > 0) {
                            // Page 0 replaces all rows, as after a refresh or reload; later pages
                            // are appended.
                            if (pageIndex == 0) {
                                dynamicAdapter.setNewData(lists);
                            } else {
                                dynamicAdapter.addData(lists);
                            }
                            totalCount = CommonUtils.parseInt(dynamicListBean.getTotal());
                            pageIndex++;
                        }
                    }
                    dynamicAdapter.loadMoreComplete();
                }
            });
        } else {
            // Every row the server reported is loaded, so the end-of-list footer is shown.
            dynamicAdapter.loadMoreEnd();
        }
    }

    /** Resets paging as onRefresh does and loads the list again from page 1. */
    private void reloadDynamics() {
        totalCount = 0;
        pageIndex = 0;
        // Unlike onRefresh, this does not tell the scroll listener and loads straight away.
        loadDynamics();
    }

    /*************************************************************************************
     * 设置关注状态
     ************************************************************************************/
    public void setFollowState(boolean hasFollowed) {
        binding.spaceHeader.followButton.setText(hasFollowed ? "已关注" : "+关注");
        // Grey text on the followed background, white text on the follow background.
        binding.spaceHeader.followButton.setTextColor(hasFollowed ? 0xff999999 : 0xffffffff);
        binding.spaceHeader.followButton.setBackgroundResource(hasFollowed ? R.drawable.bg_space_followed_btn
                : R.drawable.bg_space_follow_btn);
    }

    /*************************************************************************************
     * 选择面板
     * @param position
     ************************************************************************************/
    public void selectTab(int position) {
        binding.spaceHeader.setSelectedTab(position);
        // Jumping to the top is not an ordinary scroll, so the offset is set back to 0 here and
        // reported to the listener at once.
        recyclerView.scrollToPosition(0);
        scrollOffset = 0;
        if (null != spaceScrollerListener) {
            spaceScrollerListener.onScroll(scrollOffset, binding.spaceHeader.tabBar.getTop(),
                    1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout has to contain swipe_target and swip_to_load, which setupViews looks up.
        View inflate = inflater.inflate(R.layout.fargment_space_dynamic, container, false);
        setupViews(inflate);
        return inflate;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the uid stored by newInstance; it is set before onCreateView, so every request can
        // use it.
        spaceUid = getArguments().getString("spaceid");//个人空间uid
    }

    public void setSpaceScrollerListener(SpaceScrollerListener listener) {
        this.spaceScrollerListener = listener;
    }

    /*************************************************************************************
     * 关闭刷新ui
     ************************************************************************************/
    public void stopRefresh() {
        // swipeLayout stays null until onCreateView has run, so this can be called earlier.
        if (null != swipeLayout) {
            swipeLayout.setRefreshing(false);
        }
    }

    /*************************************************************************************
     * 绑定个人空间信息
     * @param spaceBean
     ************************************************************************************/
    public void bindSpaceInfo(SpaceBean spaceBean) {
        // New space info ends any pull-to-refresh spinner that is still showing.
        stopRefresh();
        binding.setSpaceBean(spaceBean);
        // The host activity has to be a PersonActivity, or this cast throws.
        binding.setPersonActivity((PersonActivity) activity);
        String flagStr = null;
        int bg = 0;
        if (null != spaceBean.getMember()) {
            // Model ids "34", "22" and "56" each pick a label and a background; any other id
            // leaves flagStr null and bg 0, which clears the tag text and removes its background.
            switch (spaceBean.getMember().getModelid()) {
                case "34":
                    bg = R.drawable.bg_musicer;
                    flagStr = "音乐人";
                    break;
                case "22":
                    bg = R.drawable.bg_companyer;
                    flagStr = "企业号";
                    break;
                case "56":
                    bg = R.drawable.bg_zhengtong;
                    flagStr = "璀璨筝童";
                    break;
            }
            binding.spaceHeader.roleTag.setText(flagStr);
            binding.spaceHeader.roleTag.setBackgroundResource(bg);
            // getIdentity() must not be null here; a nonempty list fills the tag row and shows it,
            // an empty one hides it.
            if (!spaceBean.getMember().getIdentity().isEmpty()) {
                flagAdapter.setNewData(spaceBean.getMember().getIdentity());
                binding.spaceHeader.identityLayout.setVisibility(View.VISIBLE);
            } else {
                binding.spaceHeader.identityLayout.setVisibility(View.GONE);
            }
        }
        // Loads the page that follows the current paging state, which is page 1 after onRefresh or
        // on the first call.
        loadDynamics();// 请求当前空间动态列表
    }

    @Override
    public void onRefresh() {
        // Paging is only reset here; the list itself reloads on the next loadDynamics call, such
        // as the one in bindSpaceInfo.
        totalCount = 0;
        pageIndex = 0;
        if (null != spaceScrollerListener) {
            spaceScrollerListener.onRefresh();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (receiverPaused) {
            return;
        }
        // LOGOFF reloads the list only when the logged-out uid is this space's, and it returns
        // before any other handling; getAction() must not be null.
        if (intent.getAction().equals("LOGOFF")) {//退出登录时重新加载当前空间动态
            String uid = intent.getStringExtra("uid");
            if (uid.equals(spaceUid)) {
                reloadDynamics();
            }
            return;
        }
        String userId = UserManager.getUid(activity);
        // With no logged-in uid, no action after LOGOFF is handled, including likes and purchases.
        if (!CommonUtils.isNotEmpty(userId)) {
            return;
        }
        // Follow changes and deleted posts are handled only when the space belongs to the
        // logged-in user.
        if (userId.equals(spaceUid)) {//当前用户空间 广播监听
            switch (intent.getAction()) {
                case "ADD_FOLLOW"://关注/ 取消关注广播监听
                case "DELETE_FOLLOW":
                    reloadDynamics();// 请求当前空间动态列表
                    break;
                case "DELETE_DYNAMIC"://删除动态广播监听
                    dynamicAdapter.removeDynamic(intent.getStringExtra("id"));
                    break;
            }
        }
        // These actions apply to any space, whether it is the user's own or not.
        switch (intent.getAction()) {
            case "ADD_COMMENT"://评论
                if (intent.getBooleanExtra("isDynamic", false)) {//动态评论 / 商品评论
                    dynamicAdapter.addComment(intent.getStringExtra("id"));
                }
                break;
            case "DYNAMIC_ZAN"://点赞 / 取消点赞
                String zanDataId = intent.getStringExtra("id");
                String likes = intent.getStringExtra("likes");
                if (null != zanDataId) {
                    // Only the first row with the matching id gets the new like count.
                    for (int i = 0; i < dynamicAdapter.getData().size(); i++) {
                        if (zanDataId.equals(dynamicAdapter.getData().get(i).getId())) {
                            dynamicAdapter.getData().get(i).setLikes(likes);
                            // The + 1 skips the header view at adapter position 0.
                            dynamicAdapter.notifyItemChanged(i + 1);
                            break;
                        }
                    }
                }
                break;
            case "paused":
            case "playing":
                // A play state change redraws every row.
                dynamicAdapter.notifyDataSetChanged();
                break;
        }
        switch (intent.getAction()) {
            case "ACTION_EXCHANGE_SUCCESS":
            case "PAY_SUCCESS":
                //标记为已购买
                String goodsId = intent.getStringExtra("goodsid");
                if (null != goodsId && dynamicAdapter.getData() != null) {
                    boolean needRefresh = false;
                    // A row whose getData() is null throws inside the loop; the catch stops the
                    // scan at that row and skips the redraw.
                    try {
                        for (int i = 0; i < dynamicAdapter.getData().size(); i++) {
                            // Every row for the same goods id is marked as bought, and a single
                            // redraw follows the loop.
                            if (goodsId.equals(dynamicAdapter.getData().get(i).getData().getGoodsid())) {
                                dynamicAdapter.getData().get(i).getData().setBought("1");
                                needRefresh = true;
                            }
                        }
                        if (needRefresh) {//adapter刷新
                            dynamicAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "REFRESH_PRODUCT"://刷新列表
                // Reloads from page 1 whoever owns the space.
                reloadDynamics();
                break;
        }
    }
}
