/*
 * Shows a refreshable, paged list of zhengren topics in one of two modes: recommended topics (mode
 * 0) or the user's collected topics (any other mode). A second list shows keyword search results.
 * Each load, recommended, collected or search, turns its response into topic rows and passes them
 * to showTopics. showTopics first asks the server for the favourite state of each row, then fills
 * the matching adapter. The fields page, mode and searching are shared by the load, favourite and
 * display callbacks. They decide which adapter a response goes into and whether rows replace or
 * extend the list.
 */
package com.elnovia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.zhengren.ZhengrenTopicsAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.ResultV2Bean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenBean;
import com.elnovia.android.bean.gson.zhengren.ZhengrenTopicsBean;
import com.elnovia.android.bean.gson.zhengren.ZrSerachBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.ZhengrenTopicsBinding;
import com.elnovia.android.ui.self.dialog.AskAgainDialog;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen that holds two adapters of the same type: topicsAdapter for the paged list and
 * searchAdapter for search hits. Network work goes through requestWithCache with OkGoHelper
 * callbacks.
 */
public class ZhengrenTopicsActivity extends ImmesionThemeActivity {

    /**
     * Read once from the "Mode" extra in onCreate. 0 selects the recommended endpoint and panels,
     * and every other value selects the collected ones.
     */
    public int mode;

    /**
     * Opens a new instance of this screen and passes mode under the "Mode" key, which onCreate
     * reads back.
     */
    public static void start(BaseActivity context, int mode) {
        Intent intent = new Intent(context, ZhengrenTopicsActivity.class);
        intent.putExtra("Mode", mode);
        context.startActivity(intent);
    }

    public ZhengrenTopicsBinding binding;
    public ZhengrenTopicsAdapter topicsAdapter;
    public ZhengrenTopicsAdapter searchAdapter;
    /**
     * One-based page number of the paged list. Load more increments it, refresh resets it to 1,
     * and the failure callbacks roll it back. Page 1 means replace the list and any higher page
     * means append.
     */
    public int page = 1;
    /**
     * True between enterSearch and exitSearch. The favourite callbacks use it to pick which
     * adapter the clicked position belongs to.
     */
    public boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_zhengren_topics);
        // Gives the layout's binding variable this activity, so layout expressions can reach its
        // public methods.
        binding.setActivity(this);
        binding.titleBar.init(this);

        // A missing extra falls back to 0, so the screen opens in recommended mode.
        mode = getIntent().getIntExtra("Mode", 0);

        topicsAdapter = new ZhengrenTopicsAdapter(this);
        searchAdapter = new ZhengrenTopicsAdapter(this);

        // Only the title, the empty-state text and which of the recommend or collected panels is
        // visible depend on mode. The same list and adapter serve both modes.
        if (mode == 0) {
            binding.titleText.setText("推荐筝人专题");
            binding.recommendHeader.setVisibility(View.VISIBLE);
            binding.recommendPanel.setVisibility(View.VISIBLE);
            binding.emptyText.setText("暂无推荐的筝人专题");
            binding.collectedPanel.setVisibility(View.GONE);
        } else {
            binding.titleText.setText("我收藏的筝人专题");
            binding.recommendHeader.setVisibility(View.GONE);
            binding.recommendPanel.setVisibility(View.GONE);
            binding.emptyText.setText("暂无内容");
            binding.collectedPanel.setVisibility(View.VISIBLE);
        }

        binding.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        binding.refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        binding.topicsList.setLayoutManager(new LinearLayoutManager(this));
        binding.topicsList.setAdapter(topicsAdapter);

        binding.searchList.setLayoutManager(new LinearLayoutManager(this));
        binding.searchList.setAdapter(searchAdapter);

        // Animator durations of zero on both lists make setData, addData and remove redraw rows at
        // once, for example when a favourite icon toggles.
        binding.topicsList.getItemAnimator().setAddDuration(0L);
        binding.topicsList.getItemAnimator().setChangeDuration(0L);
        binding.topicsList.getItemAnimator().setMoveDuration(0L);
        binding.topicsList.getItemAnimator().setRemoveDuration(0L);
        binding.searchList.getItemAnimator().setAddDuration(0L);
        binding.searchList.getItemAnimator().setChangeDuration(0L);
        binding.searchList.getItemAnimator().setMoveDuration(0L);
        binding.searchList.getItemAnimator().setRemoveDuration(0L);

        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter advances before the request. On failure it is rolled back.
                page++;

                // Uses the same endpoint choice as the first load at the end of onCreate, so
                // paging stays on the list that mode selected.
                if (mode == 0) {
                    loadRecommendedTopics();
                } else {
                    loadCollectedTopics();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 before the request makes the callbacks treat the response as a
                // fresh first page: finishRefresh, list replaced, empty state recalculated.
                page = 1;

                if (mode == 0) {
                    loadRecommendedTopics();
                } else {
                    loadCollectedTopics();
                }
            }
        });

        // Only taps on the view with id collection are handled. Removing a favourite asks for
        // confirmation first, while adding one goes ahead at once.
        topicsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ZhengrenTopicsBean.DataBean.RowsBean item = topicsAdapter.getItem(position);

                if (view.getId() == R.id.collection) {
                    if (item.isFavorite()) {
                        new AskAgainDialog(context, "是否确认取消收藏?", "确认", new AskAgainDialog.OnAskListener() {
                            @Override
                            public void onSure() {
                                removeFavorite(position, item);
                            }

                            @Override
                            public void onCancle() {

                            }
                        }).show();
                    } else {
                        addFavorite(position, item);
                    }
                }
            }
        });

        // Same favourite handling for search hits. The position is an index into searchAdapter,
        // and addFavorite and removeFavorite write back to searchAdapter only while searching is
        // true.
        searchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ZhengrenTopicsBean.DataBean.RowsBean item = searchAdapter.getItem(position);

                if (view.getId() == R.id.collection) {
                    if (item.isFavorite()) {
                        new AskAgainDialog(context, "是否确认取消收藏?", "确认", new AskAgainDialog.OnAskListener() {
                            @Override
                            public void onSure() {
                                removeFavorite(position, item);
                            }

                            @Override
                            public void onCancle() {

                            }
                        }).show();
                    } else {
                        addFavorite(position, item);
                    }
                }
            }
        });

        // A tap anywhere else on a row opens ZhengrenActivity with that row's id. Search rows
        // carry the id copied in loadSearchResults.
        topicsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ZhengrenTopicsBean.DataBean.RowsBean item = topicsAdapter.getItem(i);
                ZhengrenActivity.start(context, item.getId());
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ZhengrenTopicsBean.DataBean.RowsBean item = searchAdapter.getItem(i);
                ZhengrenActivity.start(context, item.getId());
            }
        });

        binding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs a search even when the text is empty, unlike
                // the text watcher below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = binding.searchInput.getText().toString();
                    loadSearchResults();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit starts a new search request. When the field is cleared, the results
                // list is hidden and nothing is requested.
                keyword = binding.searchInput.getText().toString();

                if (CommonUtils.isNotEmpty(keyword)) {
                    loadSearchResults();
                } else {
                    binding.searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // First load of page 1, since page starts at 1.
        if (mode == 0) {
            loadRecommendedTopics();
        } else {
            loadCollectedTopics();
        }
    }

    /**
     * Requests one page of recommended topics, using the common params plus the current page. On
     * success the rows go through showTopics, which appends or replaces them depending on page.
     */
    public void loadRecommendedTopics() {
        String url = ApiUrls.appendCommonParams(this, ApiUrls.getRecommendedTopicsUrl()) + "&page=" + page;
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                // A failed first page only ends the refresh. For a later page the counter steps
                // back, so a failed load of page 3 leaves page at 2 and the next load more asks
                // for page 3 again.
                if (page == 1) {
                    binding.refreshLayout.finishRefresh(false);
                } else {
                    binding.refreshLayout.finishLoadMore(false);
                    page--;
                }
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ZhengrenTopicsBean response = new Gson().fromJson(result, ZhengrenTopicsBean.class);

                if (response != null) {
                    // Any error code other than 0 takes the same path as a network failure,
                    // including the page rollback.
                    if (response.getError() == 0) {
                        List<ZhengrenTopicsBean.DataBean.RowsBean> models = response.getData().getRows();

                        // On page 1 an empty result clears the list at once and marks no more
                        // data. A non-empty result ends the refresh now, and the rows show once
                        // the favourite-state request answers.
                        if (page == 1) {
                            if (!models.isEmpty()) {
                                binding.refreshLayout.finishRefresh(true);
                                showTopics(models, false);
                            } else {
                                binding.refreshLayout.finishRefreshWithNoMoreData();
                                topicsAdapter.setNewData(new ArrayList<ZhengrenTopicsBean.DataBean.RowsBean>());
                            }

                            // The empty layout follows only the first page. An empty later page
                            // just ends paging and keeps the rows already shown.
                            binding.emptyLayout.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            if (!models.isEmpty()) {
                                binding.refreshLayout.finishLoadMore(true);
                                showTopics(models, false);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });
    }

    /**
     * Same flow as loadRecommendedTopics, with the collected-topics endpoint instead. Page
     * handling, rollback and empty-state rules match.
     */
    public void loadCollectedTopics() {
        String url = ApiUrls.appendCommonParams(this, ApiUrls.getCollectedTopicsUrl()) + "&page=" + page;
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                if (page == 1) {
                    binding.refreshLayout.finishRefresh(false);
                } else {
                    binding.refreshLayout.finishLoadMore(false);
                    page--;
                }
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ZhengrenTopicsBean response = new Gson().fromJson(result, ZhengrenTopicsBean.class);
                if (response != null) {
                    if (response.getError() == 0) {
                        List<ZhengrenTopicsBean.DataBean.RowsBean> models = response.getData().getRows();

                        if (page == 1) {
                            if (!models.isEmpty()) {
                                binding.refreshLayout.finishRefresh(true);
                                showTopics(models, false);
                            } else {
                                binding.refreshLayout.finishRefreshWithNoMoreData();
                                // A first page with no collected topics leaves an empty adapter,
                                // so rows from an earlier load do not linger.
                                topicsAdapter.setNewData(new ArrayList<ZhengrenTopicsBean.DataBean.RowsBean>());
                            }

                            binding.emptyLayout.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            if (!models.isEmpty()) {
                                binding.refreshLayout.finishLoadMore(true);
                                showTopics(models, false);
                            } else {
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    } else {
                        onFailure(new Exception("数据获取异常"));
                    }
                } else {
                    onFailure(new Exception("数据获取异常"));
                }
            }
        });
    }

    /**
     * Fills the search list from the current keyword field. Responses are not matched to requests,
     * so rapid typing can fire several requests, and each one that answers overwrites the list.
     */
    public void loadSearchResults() {
        // The keyword is percent-encoded so spaces and CJK characters cannot break the query. This
        // URL skips appendCommonParams and always requests the first page of hits.
        String url = ApiUrls.getSearchUrl() + "&typeid=zhengren" + "&keyword=" + Uri.encode(keyword) + "&page=1" + "&num=21";
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                // Failure, including an empty result, clears and hides the search list, so stale
                // hits are not left visible.
                searchAdapter.setNewData(new ArrayList<ZhengrenTopicsBean.DataBean.RowsBean>());
                binding.searchList.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);

                ZrSerachBean response = new Gson().fromJson(result, ZrSerachBean.class);

                // Only a non-null response with at least one hit shows the list. This also keeps
                // showTopics from getting an empty list.
                if (response != null && response.getLists() != null && !response.getLists().isEmpty()) {
                    binding.searchList.setVisibility(View.VISIBLE);

                    ArrayList<ZhengrenBean> lists = response.getLists();
                    List<ZhengrenTopicsBean.DataBean.RowsBean> rows = new ArrayList<>();

                    // Each hit is copied into the row type the shared adapter uses. Only title,
                    // description, thumb and id are carried over, and favourite state is filled in
                    // later by showTopics.
                    for (ZhengrenBean bean : lists) {
                        ZhengrenTopicsBean.DataBean.RowsBean item = new ZhengrenTopicsBean.DataBean.RowsBean();
                        item.setTitle(bean.getTitle());
                        item.setDescription(bean.getDescription());
                        item.setThumb(bean.getThumb());
                        item.setId(bean.getId());

                        rows.add(item);
                    }

                    // Passes forSearch explicitly, so the hits go to searchAdapter even if
                    // searching is false.
                    showTopics(rows, true);
                } else {
                    onFailure(new Exception("没搜到"));
                }
            }
        });
    }

    /**
     * Last search text, set by the editor action and the text watcher before each
     * loadSearchResults call.
     */
    public String keyword;

    /**
     * Starts another instance of this screen in recommended mode rather than switching the current
     * one.
     */
    public void openRecommended() {
        start(this, 0);
    }

    /**
     * Marks the topic as a favourite on the server. Only after the server answers with error 0
     * does the local row flip, so a failure leaves the icon unchanged.
     */
    public void addFavorite(int position, ZhengrenTopicsBean.DataBean.RowsBean item) {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getAddFavoriteUrl()) + "&modelid=23&id=" + item.getId();
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ResultV2Bean response = new Gson().fromJson(result, ResultV2Bean.class);

                if (response != null && response.getError() == 0) {
                    item.setFavorite(true);

                    // The position came from whichever adapter was tapped, so the searching flag
                    // has to match the list the tap came from.
                    if (searching) {
                        searchAdapter.setData(position, item);
                    } else {
                        topicsAdapter.setData(position, item);
                    }
                }
            }
        });
    }

    /**
     * Removes the favourite on the server. On success the row either updates in place or, in the
     * collected list, leaves it.
     */
    public void removeFavorite(int position, ZhengrenTopicsBean.DataBean.RowsBean item) {
        String url = ApiUrls.appendCommonParams(context, ApiUrls.getRemoveFavoriteUrl()) + "&modelid=23&id=" + item.getId();
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                ResultV2Bean response = new Gson().fromJson(result, ResultV2Bean.class);

                if (response != null && response.getError() == 0) {
                    item.setFavorite(false);

                    if (searching) {
                        searchAdapter.setData(position, item);
                    } else {
                        // In recommended mode the row stays and only its icon changes. In
                        // collected mode it is removed.
                        if (mode == 0) {
                            topicsAdapter.setData(position, item);
                        } else {
                            // the collected list drops the item once it is no longer a favourite
                            int index = topicsAdapter.getData().indexOf(item);
                            // The row is found by its current index instead of the clicked
                            // position, since that position may have shifted. If it is no longer
                            // present, index is -1 and nothing is removed.
                            if (index >= 0) {
                                topicsAdapter.remove(index);
                            }
                        }
                    }
                }
            }
        });
    }

    // Fetches the favourite state of every row ("1" = favourite) before handing the rows to the adapter
    public void showTopics(List<ZhengrenTopicsBean.DataBean.RowsBean> rows) {
        // Uses the searching flag to choose the target adapter, while the search load passes true
        // directly.
        showTopics(rows, searching);
    }

    /**
     * Needs at least one row: the loop writes "id," for each row and the trailing comma is then
     * deleted. Two rows with ids 5 and 9 build "5,9,", which is sent as "5,9".
     */
    private void showTopics(List<ZhengrenTopicsBean.DataBean.RowsBean> rows, boolean forSearch) {
        StringBuffer ids = new StringBuffer();
        for (ZhengrenTopicsBean.DataBean.RowsBean row : rows) {
            ids.append(row.getId());
            ids.append(",");
        }
        ids.deleteCharAt(ids.length() - 1);

        // The rows are placed in an adapter only when this state request succeeds. No failure
        // handler is set here, so on failure the new rows are not shown.
        String url = ApiUrls.appendCommonParams(this, ApiUrls.getFavoriteStateUrl()) + "&modelid=23&id=" + ids.toString();
        LogUtils.log("url:" + url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) throws Exception {
                super.onResponse(result);
                List<String> isSaveds = new Gson().fromJson(result, new TypeToken<List<String>>() {
                }.getType());

                // The i-th entry of the response is applied to the i-th row, so the server must
                // answer in the order the ids were sent. For "5,9" and ["1","0"], topic 5 shows as
                // a favourite and topic 9 does not.
                for (int i = 0; i < rows.size(); i++) {
                    boolean isfavorite = isSaveds.get(i).equals("1");
                    ZhengrenTopicsBean.DataBean.RowsBean row = rows.get(i);
                    row.setFavorite(isfavorite);
                    rows.set(i, row);
                }

                // Search rows replace the whole search list. Otherwise page 1
                // replaces the topic list and later pages append to it.
                if (forSearch) {
                    searchAdapter.setNewData(rows);
                } else {
                    // page is read when the response arrives, not when the request was made, so it
                    // decides whether these rows replace or extend the list.
                    if (page == 1) {
                        topicsAdapter.setNewData(rows);
                    } else {
                        topicsAdapter.addData(rows);
                    }
                }
            }
        });
    }

    /**
     * Opens the search panel with an empty results list, so hits from an earlier search do not
     * show before the next query answers.
     */
    public void enterSearch() {
        searching = true;

        binding.searchLayout.setVisibility(View.VISIBLE);
        searchAdapter.setNewData(new ArrayList<ZhengrenTopicsBean.DataBean.RowsBean>());
    }

    /**
     * Hides the panel and its list but leaves searchAdapter's rows in place. The next enterSearch
     * clears them.
     */
    public void exitSearch() {
        searching = false;

        binding.searchLayout.setVisibility(View.GONE);
        binding.searchList.setVisibility(View.GONE);
    }

}
