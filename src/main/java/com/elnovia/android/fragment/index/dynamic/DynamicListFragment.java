/*
 * Shows a paged feed of posts in a pull-to-refresh list: the followed feed, or the user's own
 * posts when the "isMy" argument is true. It also has avatar, VIP badge, daily sign-in, publish
 * and camera controls. A pull, or setRefreshing(true), reaches onRefresh, which resets page, total
 * and requestSeq and calls loadPage. The adapter's load-more listener calls loadPage for each
 * further page. requestSeq is shared by refreshList, onRefresh and the request callbacks, so a
 * response from a superseded request is dropped. Actions delivered to onNewIntent either patch
 * rows in place or rerun refreshList with the current login state.
 */
package com.elnovia.android.fragment.index.dynamic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.activity.DaysignActivity;
import com.elnovia.android.activity.PermissionAssistActivity;
import com.elnovia.android.activity.PersonActivity;
import com.elnovia.android.activity.PublishActivity;
import com.elnovia.android.adapter.dynamic.DynamicAdapter;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.bean.gson.dynamic.DynamicBean;
import com.elnovia.android.bean.gson.dynamic.DynamicListBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.ui.CustomLoadMoreView;
import com.elnovia.android.ui.self.VipView;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.nereo.multi_image_selector.MultiImageSelector;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Describe:关注、我的动态
 *
 */
public class DynamicListFragment extends BaseIndexFragment implements OnRefreshListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Read from the arguments in onCreate; when true, loadPage adds "&type=my" to every request.
     */
    boolean isMy = false;
    VipView vipView;
    /**
     * total is the item count the server gave with the last non-empty page, with 0 meaning not yet
     * known. page counts the pages already shown, so the next request asks for page + 1. Both
     * return to 0 on refresh or on the logged-out path.
     */
    int total = 0, page = 0;
    /**
     * Generation number for list requests. loadPage captures it, and its callbacks return early if
     * it has changed since. Example: a request sent while the value is 4 is ignored once a pull
     * raises it to 5.
     */
    private int requestSeq = 0;
    CircleImageView avatarView;
    View daysignView;
    View publishLayout;
    ImageView writeView, cameraView;
    private SwipeToLoadLayout swipeLayout;
    private View rootView;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    /**
     * Set in onAttach and cleared in onDetach. onNewIntent ignores every action while this is
     * false.
     */
    boolean attached;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isMy = args.getBoolean("isMy");
        }
    }

    /**
     * With isNoLogin true, the list is emptied and the no-login view is shown with pull disabled.
     * With false, pull is restored, that view is hidden, the account info is drawn and
     * setRefreshing(true) lets the refresh listener, onRefresh, reload from the first page.
     */
    private void refreshList(boolean isNoLogin) {


        if (isNoLogin) {
            swipeLayout.setRefreshEnabled(false);
            // Raising the counter makes any request still in flight drop its response, so a late
            // answer cannot refill the list after it was cleared.
            requestSeq++;
            page = 0;
            total = 0;
            adapter.setNewData(new ArrayList<DynamicBean>());
            showNoLogin(rootView);
        } else {
            swipeLayout.setRefreshEnabled(true);
            hideNoLogin();
            swipeLayout.setRefreshing(true);
            showUserInfo();
        }


    }


    /**
     * Binds the layout views, sends every clickable control to onClick and sets up the vertical
     * list whose load-more listener fetches the next page. Reached only from onCreateView, once
     * per inflated root.
     */
    private void initViews(View root) {
        vipView = root.findViewById(R.id.vip);
        publishLayout = root.findViewById(R.id.publishlayout);
        avatarView = (CircleImageView) root.findViewById(R.id.avator);
        cameraView = (ImageView) root.findViewById(R.id.camera);
        daysignView = root.findViewById(R.id.daysign);
        daysignView.setOnClickListener(this);
        writeView = (ImageView) root.findViewById(R.id.write);
        publishLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        writeView.setOnClickListener(this);
        swipeLayout = (SwipeToLoadLayout) root.findViewById(R.id.swip_to_load);
        swipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DynamicAdapter(mActivity, new ArrayList<DynamicBean>());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        }, recyclerView);
        //配置空布局
        noLoginView = null;
        noContentView = null;
    }


    /**
     * The "isMy" key must match the one read back in onCreate.
     */
    public static DynamicListFragment newInstance(boolean isMy) {

        Bundle args = new Bundle();
        args.putBoolean("isMy", isMy);
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Either ends load-more because the known total is already shown, or requests the next page. A
     * non-empty response replaces the list when page is 0 and appends otherwise, then updates
     * total and advances page.
     */
    private void loadPage() {
        // total 0 means no page has reported a count yet, so a request is always sent then.
        // Example: with total 45, after pages of 20, 20 and 5 the list holds 45 items and no
        // request goes out.
        if (total != 0 && adapter.getData() != null && adapter.getData().size() >= total) {
            adapter.loadMoreEnd();
            stopRefreshing();
        } else {
            //分页加载已经加载过的页数
            String url = ApiUrls.getDynamicListUrl() + "&page=" + (page + 1) + "&num=20";

            if (isMy) {
                url = url + "&type=my";
            }

            url = ApiUrls.appendCommonParams(mActivity, url);
            LogUtils.log("url：" + url);
            // Captured so that both callbacks can tell whether a refresh or logout happened after
            // this request was sent.
            final int seq = requestSeq;
            mActivity.requestGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    if (seq != requestSeq) {
                        return;
                    }
                    stopRefreshing();
                    adapter.loadMoreFail();
                    CommonUtils.showToast(mActivity, "获取动态列表是失败~");
                }

                @Override
                public void onResponse(String s) throws Exception {
                    if (seq != requestSeq) {
                        return;
                    }
                    stopRefreshing();

                    // Gson returns null for an empty body; a null bean skips the data handling but
                    // still completes load-more below.
                    DynamicListBean bean = new Gson().fromJson(s, DynamicListBean.class);
                    if (bean != null) {
                        ArrayList<DynamicBean> datas = bean.getLists();

                        boolean empty = true;
                        //显示数据
                        if (datas != null && datas.size() > 0) {
                            empty = false;
                            if (page == 0) {
                                adapter.setNewData(datas);

                            } else {
                                adapter.addData(datas);
                            }
                            // total is re-read from every non-empty page, so a later page can move
                            // the end point.
                            total = CommonUtils.parseInt(bean.getTotal());
                            page++;
                        }

                        //空数据
                        if (empty) {
                            // page still being 0 means nothing has been loaded since the last
                            // refresh, so the no-content view is shown. After at least one page,
                            // an empty answer only ends load-more.
                            if (page == 0) {
                                showNoContent(rootView);
                            } else {
                                adapter.loadMoreEnd();
                                // Returning skips loadMoreComplete, so the end state set just
                                // above is kept.
                                return;
                            }
                        } else {
                            hideNoContent();
                        }
                    }

                    adapter.loadMoreComplete();
                }
            });
        }
    }


    //1：申请相机权限，2：已打开权限提示页
    private int permissionRequest;

    //检测相机权限
    private void checkCameraPermission() {
        // All three permissions must already be granted. Then the picker opens with its camera
        // entry and up to 9 images, started from mActivity with code 1002. Otherwise
        // permissionRequest becomes 1 and EasyPermissions asks with code 0 and a rationale.
        String[] mCameraPerm = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(mActivity, mCameraPerm)) {
            MultiImageSelector.create()
                    .showCamera(true)
                    .count(9)
                    .multi()
                    .start(mActivity, 1002);
        } else {
            permissionRequest = 1;
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 0, mCameraPerm)
                            .setRationale(getString(R.string.permission_camera))
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        }
    }


    /**
     * Opens the same picker as checkCameraPermission. Neither the request code nor the granted
     * list is checked.
     */
    @Override
    public void onPermissionsGranted(int i, @NonNull List<String> list) {
        MultiImageSelector.create()
                .showCamera(true)
                .count(9)
                .multi()
                .start(mActivity, 1002);
    }


    //拒绝后提示到授权设置
    @Override
    public void onPermissionsDenied(int i, @NonNull List<String> list) {
        // Permanently denied permissions can no longer be asked for by dialog, so the assist
        // screen is opened. Otherwise the permission list is opened directly.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            openPermissionAssist();
        } else {
            //自动打开授权列表
            showPermissionSettings();
        }

    }

    //打开到授权列表
    private void showPermissionSettings() {
        PermissionHelper.openPermissionList(mActivity);
    }

    //跳转到提示界面
    private void openPermissionAssist() {
        // Marks the assist screen as open, so doOpen goes on to the system settings when its event
        // arrives.
        permissionRequest = 2;
        PermissionHelper.startPermissionAssist(mActivity, "相机");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private void stopRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user counts as logged in exactly when a non-empty uid is stored; the ternary passes
        // the negation of that as isNoLogin.
        refreshList(CommonUtils.isNotEmpty(UserManager.getUid(mActivity)) ? false : true);
    }


    @Override
    public void onNewIntent(final Intent data) {
        super.onNewIntent(data);
        // Actions are dropped once the host is finishing or destroyed, or this fragment is
        // detached, because every handler below works through the adapter, the views or mActivity.
        if (mActivity == null
                || mActivity.isDestroyed()
                || mActivity.isFinishing()
                || !attached) {
            return;
        }


        final String action = data.getAction();

        switch (action) {
            case "playing":
            case "paused":
                // A playback state change redraws every row.
                adapter.notifyDataSetChanged();
                break;
            //刷新数据
            case "PUBLISH_DYNAMIC":
                refreshList(CommonUtils.isNotEmpty(UserManager.getUid(mActivity)) ? false : true);
                break;

            case "DELETE_DYNAMIC":
                //删除一个动态
                String dynamicId = data.getStringExtra("id");
                adapter.removeDynamic(dynamicId);
                break;

            case "USER_EXIST":
                // Passes true directly, clearing the list without checking the stored uid.
                refreshList(true);
                break;
            //登录，刷新列表
            case "LOGIN_SUCCESS":

                refreshList(false);

                break;
            case "DYNAMIC_ZAN":
                String id = data.getStringExtra("id");
                String likes = data.getStringExtra("likes");
                LogUtils.log("likes:" + likes);
                if (id != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        // Only the first row with this id gets the new like count. Its adapter
                        // position equals the data index because no header view is added to this
                        // adapter.
                        if (id.equals(adapter.getData().get(i).getId())) {

                            adapter.getData().get(i).setLikes(likes);
                            adapter.notifyItemChanged(i);


                            break;

                        }
                    }
                }
                break;
            case "ADD_COMMENT":
                if (data.getBooleanExtra("isDynamic", false))
                    adapter.addComment(data.getStringExtra("id"));
                break;

            case "ACTION_EXCHANGE_SUCCESS":
            case "PAY_SUCCESS":
                String goodsid = data.getStringExtra("goodsid");
                if (goodsid != null && adapter.getData() != null) {

                    boolean needUpdate = false;
                    // Every row with the bought goods id is marked. An exception from any row's
                    // nested data stops the walk and is only printed; rows marked before it keep
                    // the mark, but nothing is redrawn.
                    try {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (goodsid.equals(adapter.getData().get(i).getData().getGoodsid())) {
                                adapter.getData().get(i).getData().setBought("1");
                                needUpdate = true;
                            }
                        }
                        if (needUpdate) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;

            // Starts a refresh through the header, which reaches onRefresh, without checking login
            // again.
            case "REFRESH_PRODUCT":
                //刷新
                swipeLayout.setRefreshing(true);
                break;

            // Any of these content or profile changes reloads the feed, or shows the no-login view
            // if no uid is stored.
            case "CREATE_SONGLIST":
            case "CREATE_SCORELIST":
            case "CREATE_COLUMN":
            case "FEED_DIARY":
            case "SHARETO_DYNAMIC":
            case "ADD_COLLECT":
            case "ADD_FOLLOW":
            case "DELETE_FOLLOW":
            case "MODIFY_USERNAME":
            case "MODIFY_THUMB":
                refreshList(CommonUtils.isNotEmpty(UserManager.getUid(mActivity)) ? false : true);
                break;


        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    //初始化个人信息
    private void showUserInfo() {
        // When MyApp.accountInfo is null, the avatar and VIP badge keep whatever they showed
        // before.
        AccountInfoBean info = MyApp.accountInfo;
        if (info != null) {
            ImageLoader.loadImage(mActivity, info.getAvatar(), avatarView);
            vipView.init(info.getModelid());
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and kept, so a recreated view reuses the same views, adapter
        // and loaded items, and initViews runs only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic, null);
            initViews(rootView);
        }
        pageName = isMy ? "我的动态" : "关注";
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.log("onResume()");


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.OpenSettingsEvent event) {
        // Only value 2, set when the assist screen was opened, goes on to the system settings.
        // After a plain permission request (1), the event is ignored.
        switch (permissionRequest) {
            case 1:
                break;
            case 2:
                PermissionHelper.openSettings(mActivity);
                break;
        }

    }

    /**
     * Works out login state from the stored uid, the same way as onActivityCreated.
     */
    @Override
    public void loadData() {
        //判断登录
        refreshList(CommonUtils.isNotEmpty(UserManager.getUid(mActivity)) ? false : true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.daysign:
                DaysignActivity.start(mActivity);
                break;
            case R.id.avator:
                String uid = UserManager.getUid(mActivity);
                // The profile opens only when a non-empty uid is stored.
                if (CommonUtils.isNotEmpty(uid)) {
                    PersonActivity.start(mActivity, uid);
                }
                break;
            case R.id.write:
            case R.id.publishlayout:
                PublishActivity.start(mActivity);
                break;
            case R.id.camera:
                checkCameraPermission();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Raising requestSeq before resetting paging makes any earlier response drop itself, so it
        // cannot append to the restarted list.
        requestSeq++;
        page = 0;
        total = 0;
        loadPage();
    }

    /**
     * Smoothly scrolls the feed back to its first item.
     */
    @Override
    public void initViews() {
        recyclerView.smoothScrollToPosition(0);
    }
}
