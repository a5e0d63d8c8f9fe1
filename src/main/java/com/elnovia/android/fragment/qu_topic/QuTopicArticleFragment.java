/*
 * Shows a topic's article list in pages of 20 rows, fetched through the host activity's
 * requestUrl. onCreateView inflates the binding once, and then initList reads the topic id, sets
 * up the list and loads page 1. After that, loadNextPage and refresh move the shared page counter
 * and call loadPage again. Each reply is parsed with Gson: page 1 replaces the list and total
 * text, and later pages append. Success and failure both post a LoadEndEvent on the EventBus, and
 * a failure also shows a toast and steps the counter back.
 */
package com.elnovia.android.fragment.qu_topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.qu_topic.ArticleListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.QuTopicArticleBinding;
import com.elnovia.android.event.LoadEndEvent;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.EventBus;

public class QuTopicArticleFragment extends BaseFragment {

    /**
     * Kept for the fragment's whole life, so a recreated view reuses the same root and list
     * instead of loading again.
     */
    private QuTopicArticleBinding binding;

    private String topicId;
    /**
     * Page number sent with the next request. Callbacks read it to tell whether their reply is
     * still current.
     */
    private int page = 1;
    private ArticleListAdapter adapter;

    /**
     * The id is stored in the arguments under "id" and read back in initList, so the fragment
     * must be built through this factory.
     */
    public static QuTopicArticleFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id", id);
        QuTopicArticleFragment fragment = new QuTopicArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    private void initList() {

        // The id is read once, when the view is first created. Later requests reuse it in every
        // URL.
        topicId = getArguments().getString("id");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ArticleListAdapter(activity);
        binding.recyclerView.setAdapter(adapter);

        // The first load starts here, with page still at its initial value of 1, unless refresh or
        // loadNextPage changed it before the view existed.
        loadPage();
    }

    private void loadPage() {

        // The topic id, page and a fixed row count of 20 are appended to the base URL before
        // ApiUrls.signUrl builds the final address.
        String url = ApiUrls.signUrl(activity,ApiUrls.baseUrl() + "&id="+topicId+"&type=lunwen&page=" + page + "&num=20");

        LogUtils.debug("url:" + url);
        // The page this request was sent for is captured, so its callbacks can compare it with the
        // page counter as it stands when they run.
        final int requestPage = page;
        activity.requestUrl(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Drops a failure from a page later than the current one. For example, page 3 is
                // in flight, refresh resets page to 1, and 3 > 1 means the result is ignored.
                if (requestPage > page) {
                    return;
                }
                CommonUtils.showToast(activity, e.getMessage());
                // Undoes the increment made by loadNextPage. If the request for page 3 fails, page
                // goes back to 2, so the next loadNextPage asks for 3 again. Page 1 is never
                // decremented.
                if (requestPage == page && page > 1) {
                    page--;
                }

                // The empty view reflects whatever rows earlier pages left in the adapter, so a
                // failed later page keeps existing rows on screen.
                if (adapter.getData().size() > 0) {
                    binding.emptyView.setVisibility(View.GONE);
                } else {
                    binding.emptyView.setVisibility(View.VISIBLE);
                }

                // Failure posts first argument 1 and a third argument of true. Success posts 0
                // with the same second value.
                EventBus.getDefault().post(new LoadEndEvent(1, 5,
                        true));
            }

            @Override
            public void onResponse(String result) {
                // Same staleness rule as in onFailure: a reply for a page beyond the current
                // counter is not applied.
                if (requestPage > page) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // An anonymous TypeToken subclass carries the full generic type, so Gson can
                    // build the nested Response, RowData and row beans.
                    java.lang.reflect.Type type = new TypeToken<Response<RowData<ContentBean>>>() {
                    }.getType();

                    Response<RowData<ContentBean>> data = gson.fromJson(result, type);
                    if (data != null) {
                        if (data.getError() == 0) {

                            RowData<ContentBean> rowData = data.getData();
                            if (rowData != null) {

                                // A page 1 reply, including one requested by refresh, replaces all
                                // rows and the total text. Any other page appends after the
                                // existing rows.
                                if (requestPage == 1) {
                                    adapter.setNewData(rowData.getRows());

                                    binding.totalText.setText(rowData.getTotal()+"");
                                } else {
                                    adapter.addData(rowData.getRows());
                                }

                                if (adapter.getData().size() > 0) {
                                    binding.emptyView.setVisibility(View.GONE);
                                } else {
                                    binding.emptyView.setVisibility(View.VISIBLE);
                                }
                                boolean atTheEnd;
                                // The third event argument is true while the adapter holds fewer
                                // rows than the server total. For example, 20 of 45 gives true,
                                // and 45 of 45 gives false.
                                if (adapter.getData().size() >= rowData.getTotal()) {
                                    atTheEnd = false;
                                } else {
                                    atTheEnd = true;
                                }
                                EventBus.getDefault().post(new LoadEndEvent(0,
                                        5, atTheEnd));
                            } else {
                                // A missing data block, an error code other than 0, an unparsable
                                // body and any exception thrown here all go through onFailure, so
                                // they get the same toast, page rollback and failure event.
                                onFailure(new RuntimeException("获取数据失败"));
                            }
                        } else {
                            onFailure(new RuntimeException(data.getMsg()));
                        }
                    } else {
                        onFailure(new RuntimeException("获取数据失败"));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflating only while binding is null makes initList and its first request run once per
        // fragment instance.
        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_qu_topic_article, container, false);
            initList();
        }

        return binding.getRoot();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qu_topic_article;
    }

    /**
     * page is advanced before the request and moved back if the request fails.
     */
    public void loadNextPage() {
        this.page++;
        loadPage();
    }

    /**
     * Set by refresh when there is no view yet. onResume consumes it.
     */
    boolean pendingReload = false;


    /**
     * If no view exists yet, the reload is deferred to onResume through pendingReload.
     */
    public void refresh() {
        page = 1;
        if (null != binding){
            loadPage();
        }else {
            pendingReload = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the retained root view to measure and lay itself out again on every resume.
        if (null != binding && null != binding.getRoot()){
            binding.getRoot().requestLayout();
        }

        // Runs the deferred page 1 load, then clears the flag so the next resume does not repeat
        // it.
        if (pendingReload){
            loadPage();
            pendingReload = false;
        }
    }
}
