/*
 * Shows one kind of local listing chosen by the type argument, optionally narrowed to a city, with
 * pull to refresh and load more. Three adapters are built, but only the one matching type is
 * attached, and parse and show switch on the same type to pick the bean class and the adapter.
 * loadData bumps a generation counter and restarts at page 1. Each request carries the generation
 * and page it was sent with, so replies that arrive after a newer reload are dropped. Load more
 * raises page before requesting and lowers it again on failure.
 */
package com.elnovia.android.fragment.region;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.activity.RegionOrganActivity;
import com.elnovia.android.activity.RegionRecruitActivity;
import com.elnovia.android.activity.RegionRecruitStudentActivity;
import com.elnovia.android.adapter.region.RegionOrganAdapter;
import com.elnovia.android.adapter.region.RegionRecruitAdapter;
import com.elnovia.android.adapter.region.RegionRecruitStudentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.bean.gson.region.RegionOrganBean;
import com.elnovia.android.bean.gson.region.RegionRecruitBean;
import com.elnovia.android.bean.gson.region.RegionRecruitStudentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * One page of the local channel: the organisations (type 0), student enrolment posts (1) or job
 * posts (2) of the chosen city, nearest first when the city has a position, 20 a page.
 */
public class RegionChannelListFragment extends BaseFragment {

    /**
     * Values for the type argument. Any other value is handled as TYPE_RECRUIT by the request,
     * parse and show branches.
     */
    public static final int TYPE_ORGAN = 0;
    public static final int TYPE_RECRUIT_STUDENT = 1;
    public static final int TYPE_RECRUIT = 2;

    private int type;
    /**
     * City whose code, and position when known, narrow the request. Null sends no city parameters.
     */
    private AddressBean city;
    /**
     * Page of the latest request. It is raised before a load more and lowered again if that
     * request fails.
     */
    private int page = 1;
    /**
     * Raised on each reload. A reply whose captured value differs belongs to an older list and is
     * ignored.
     */
    private int loadGeneration;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private RegionOrganAdapter organAdapter;
    private RegionRecruitStudentAdapter recruitStudentAdapter;
    private RegionRecruitAdapter recruitAdapter;

    public static RegionChannelListFragment newInstance(int type) {
        RegionChannelListFragment fragment = new RegionChannelListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the lists of this city (null: no city chosen, all places); reloads when shown. */
    public void updateCity(AddressBean city) {
        // Before onCreateView refreshLayout is null, so only the city is stored and the first
        // loadData in onCreateView picks it up.
        this.city = city;
        if (refreshLayout != null) {
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region_list_page, container, false);
        // Without arguments the page falls back to organisations.
        type = getArguments() != null ? getArguments().getInt("type") : TYPE_ORGAN;
        refreshLayout = view.findViewById(R.id.region_list_refresh);
        emptyView = view.findViewById(R.id.region_list_empty);
        RecyclerView recyclerView = view.findViewById(R.id.region_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        organAdapter = new RegionOrganAdapter(getActivity());
        recruitStudentAdapter = new RegionRecruitStudentAdapter(getActivity());
        recruitAdapter = new RegionRecruitAdapter(getActivity());
        // All three adapters get click listeners, but only the attached one ever receives taps.
        // Each opens the matching detail screen with the tapped row's id.
        recyclerView.setAdapter(type == TYPE_ORGAN ? organAdapter : type == TYPE_RECRUIT_STUDENT ? recruitStudentAdapter : recruitAdapter);
        organAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionOrganActivity.start(getActivity(), organAdapter.getItem(position).getId());
            }
        });
        recruitStudentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionRecruitStudentActivity.start(getActivity(), recruitStudentAdapter.getItem(position).getId());
            }
        });
        recruitAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RegionRecruitActivity.start(getActivity(), recruitAdapter.getItem(position).getId());
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // page is raised before the request. The failure path lowers it again, so a failed
                // page 3 leaves page at 2 and the next pull asks for 3 again.
                page++;
                loadPage();
            }
        });
        loadData();
        return view;
    }

    @Override
    public void initViews() {
    }

    /** The first page again. */
    @Override
    public void loadData() {
        // Raising the generation first makes any request still in flight stale, including a
        // pending load more.
        loadGeneration++;
        page = 1;
        loadPage();
    }

    private void loadPage() {
        String base = type == TYPE_ORGAN ? ApiUrls.regionOrganUrl()
                : type == TYPE_RECRUIT_STUDENT ? ApiUrls.regionRecruitStudentUrl() : ApiUrls.regionRecruitUrl();
        StringBuilder url = new StringBuilder(ApiUrls.buildUrl(activity, base));
        // City parameters are sent only when the city has a code. Latitude and longitude are added
        // only when both are present. For example, page 1 with a code and both coordinates ends in
        // "&city=…&latitude=…&longitude=…&page=1&num=20".
        if (city != null && CommonUtils.isNotEmpty(city.getCode())) {
            url.append("&city=").append(city.getCode());
            if (CommonUtils.isNotEmpty(city.getLatitude()) && CommonUtils.isNotEmpty(city.getLongitude())) {
                url.append("&latitude=").append(city.getLatitude()).append("&longitude=").append(city.getLongitude());
            }
        }
        url.append("&page=").append(page).append("&num=20");
        // Page and generation are captured so the callbacks judge the request as it was sent, not
        // the fields as they are when the reply arrives.
        final int requested = page;
        final int generation = loadGeneration;
        activity.requestWithCache(url.toString(), new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                if (dropIfStale(generation, requested)) {
                    return;
                }
                // A failed page 1 ends the refresh as failed. A failed later page undoes the
                // increment from onLoadMore.
                if (requested == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onResponse(String response) {
                if (dropIfStale(generation, requested)) {
                    return;
                }
                List<?> rows = parse(response);
                if (rows == null) {
                    // An answer that does not parse or reports an error takes the same path as a
                    // network failure.
                    onFailure(new Exception("数据获取异常"));
                    return;
                }
                // Page 1 replaces the rows, shows the empty view only when nothing came back, and
                // turns load more off in that case. A later page that comes back empty marks the
                // end, so the end is found by an empty page rather than by a total.
                if (requested == 1) {
                    show(rows, false);
                    emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    refreshLayout.finishRefresh(true);
                    refreshLayout.setNoMoreData(rows.isEmpty());
                } else if (!rows.isEmpty()) {
                    show(rows, true);
                    refreshLayout.finishLoadMore(true);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * True when the list was reloaded after this request. A stale load-more also has its footer
     * ended here, without touching the page.
     */
    private boolean dropIfStale(int generation, int requested) {
        // For example, a load more for page 2 is sent with generation 1, and then the user
        // refreshes, which sets generation 2 and page 1. The page 2 reply is dropped and its
        // footer ended as failed, and page stays at 1. A stale page 1 reply does nothing, because
        // the newer request ends the refresh.
        if (generation == loadGeneration) {
            return false;
        }
        if (requested != 1) {
            refreshLayout.finishLoadMore(false);
        }
        return true;
    }

    /** The rows of an answer, null when it is not a success. */
    private List<?> parse(String response) {
        try {
            // Each type parses into its own bean class. A null bean, a non-zero error or a parse
            // exception all give null.
            Gson gson = new Gson();
            if (type == TYPE_ORGAN) {
                RegionOrganBean bean = gson.fromJson(response, RegionOrganBean.class);
                return bean != null && bean.getError() == 0 ? bean.getLists() : null;
            } else if (type == TYPE_RECRUIT_STUDENT) {
                RegionRecruitStudentBean bean = gson.fromJson(response, RegionRecruitStudentBean.class);
                return bean != null && bean.getError() == 0 ? bean.getLists() : null;
            }
            RegionRecruitBean bean = gson.fromJson(response, RegionRecruitBean.class);
            return bean != null && bean.getError() == 0 ? bean.getLists() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The casts line up with the rows because parse chose the bean class by the same type test.
     */
    @SuppressWarnings("unchecked")
    private void show(List<?> rows, boolean append) {
        if (type == TYPE_ORGAN) {
            // append adds a later page after the current rows; otherwise the rows are replaced.
            if (append) {
                organAdapter.addData((List<RegionOrganBean.ListsBean>) rows);
            } else {
                organAdapter.setNewData((List<RegionOrganBean.ListsBean>) rows);
            }
        } else if (type == TYPE_RECRUIT_STUDENT) {
            if (append) {
                recruitStudentAdapter.addData((List<RegionRecruitStudentBean.ListsBean>) rows);
            } else {
                recruitStudentAdapter.setNewData((List<RegionRecruitStudentBean.ListsBean>) rows);
            }
        } else {
            if (append) {
                recruitAdapter.addData((List<RegionRecruitBean.ListsBean>) rows);
            } else {
                recruitAdapter.setNewData((List<RegionRecruitBean.ListsBean>) rows);
            }
        }
    }
}
