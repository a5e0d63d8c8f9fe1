/*
 * Lets the user search the programmes inside one video column and page through the results.
 * start() passes a top offset, the column id and the column title. onCreate wires the edit box,
 * the Enter key, pull-to-refresh and load-more to search(), which builds a URL from the keyword,
 * column id and page and sends it through requestWithCache. The fields keyword and page are shared
 * between these callbacks: Enter and refresh reset page to 1, load-more raises it, and the
 * response callback either confirms it or rolls it back. Page 1 replaces the list and later pages
 * append to it, and the screen switches between the hint, result and empty layouts.
 */
package com.elnovia.android.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.SearchResultActivity;
import com.elnovia.android.adapter.tv.column.QuMuContentAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.ListData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.databinding.SearchInTvColumnDialogBinding;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchInTvColumnDialog extends ImmesionTransActivity {
    private SearchInTvColumnDialogBinding binding;

    /**
     * Holds the last keyword sent. Load-more reuses it, so later pages keep the same query even if
     * the box was edited after the first page.
     */
    private String keyword = "";//搜索关键字
    /**
     * The 1-based page to request, with 20 items per page.
     */
    private int page = 1;//搜索的页码
    private int topSpace;
    private String id;//视频专栏ID
    private String title;//视频专栏标题

    private QuMuContentAdapter adapter;

    public static void start(BaseActivity context, int topSpace, String id, String title) {
        Intent intent = new Intent(context, SearchInTvColumnDialog.class);
        intent.putExtra("topSpace", topSpace);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Hands the last searched keyword, not the current box text, to the site-wide search, and does
     * nothing before a non-empty search has run.
     */
    public void openSearchResult() {
        if (CommonUtils.isNotEmpty(keyword)) {
            SearchResultActivity.launch(activity, 0, keyword);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(activity, R.layout.dialog_search_in_tv_column);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        topSpace = getIntent().getIntExtra("topSpace", DensityUtils.dp2px(context, 45));
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        binding.rootLayout.setPadding(0, topSpace, 0, 0);
        binding.rootLayout.requestLayout();

        binding.hintText.setText("搜索《" + title + "》中的视频节目");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QuMuContentAdapter(activity);
        binding.recyclerView.setAdapter(adapter);

        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button dims to 70% opacity and the clear button hides while the box
                // is empty. This is visual only, because search() checks the keyword itself.
                if (s != null && s.length() > 0) {
                    binding.searchButton.setAlpha(1f);
                    binding.clearButton.setVisibility(View.VISIBLE);
                } else {
                    binding.searchButton.setAlpha(0.7f);
                    binding.clearButton.setVisibility(View.GONE);
                }
            }
        });
        binding.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter starts a search, and returning true consumes it,
                // so one press sends one request.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 新的搜索从第一页开始
                    page = 1;
                    search();
                    return true;
                }
                return false;
            }
        });
        binding.searchEdit.setFocusable(true);
        binding.searchEdit.setFocusableInTouchMode(true);
        binding.searchEdit.requestFocus();
        // Keeps the soft keyboard visible when the screen opens, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        //绑定刷新等事件
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                search();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is raised before search(). If the request fails, onFailure lowers it again.
                page++;
                search();
            }
        });

        binding.setDialog(this);
    }

    public void clearInput() {
        binding.searchEdit.setText("");
    }

    public void closeWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void search() {
        // During a load-more the stored keyword is reused. Otherwise the box text is read, so
        // Enter or a refresh picks up any edits.
        String keyword = binding.refreshLayout.isLoading() ? SearchInTvColumnDialog.this.keyword
                : binding.searchEdit.getText().toString();
        SearchInTvColumnDialog.this.keyword = keyword;
        if (CommonUtils.isNotEmpty(keyword)) {
            try {
                CommonUtils.hideSoftInput(activity);

                // For example, keyword "a b" on page 2 gives "...&keyword=a+b&page=2&num=20",
                // because URLEncoder turns a space into "+".
                String url = ApiUrls.buildUrl(activity, ApiUrls.getTvColumnSearchUrl() + "&typeid=video&flag=jiemu&videoid="
                        + id + "&keyword=" + URLEncoder.encode(keyword, "utf-8")
                        + "&page=" + page + "&num=20");
                // Captured so both callbacks work with the page this request asked for, even if
                // page changes before the reply arrives.
                final int requestedPage = page;
                requestWithCache(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Both spinners are stopped because the request may have come from either
                        // a refresh or a load-more.
                        CommonUtils.showToast(activity, "请求服务器失败：" + exception.getMessage());
                        //刷新失败
                        binding.refreshLayout.finishRefresh();
                        binding.refreshLayout.finishLoadMore();
                        // The next load-more asks for the page that failed again.
                        if (requestedPage > 1) {
                            // If page 3 fails, page drops to 2; a failed page 1 leaves page at 1.
                            page = requestedPage - 1;
                        }
                    }

                    @Override
                    public void onResponse(String responseBody) {
                        try {
                            binding.refreshLayout.finishRefresh();

                            Gson gson = new Gson();
                            ListData<ContentBean> listData = gson.fromJson(responseBody,
                                    new TypeToken<ListData<ContentBean>>() {
                                    }.getType());
                            // A null parse result or a total of 0 is treated as "no results"
                            // rather than as a failure. On success, page is set to the requested
                            // page again.
                            if (listData != null && listData.getTotal() > 0) {
                                //搜索成功
                                page = requestedPage;
                                binding.totalText.setText(listData.getTotal() + "");

                                binding.hintLayout.setVisibility(View.GONE);
                                binding.resultLayout.setVisibility(View.VISIBLE);
                                binding.emptyLayout.setVisibility(View.GONE);

                                //展示数据
                                if (requestedPage == 1) {
                                    // Page 1 replaces the list, so a new search or a refresh drops
                                    // the earlier results.
                                    adapter.setNewData(listData.getLists());
                                } else {
                                    adapter.addData(listData.getLists());
                                }

                                //根据搜索全部完成标志更新刷新控件状态
                                if (adapter.getData().size() >= listData.getTotal()) {
                                    // With a total of 45, after three pages of 20 the adapter
                                    // holds 45, so load-more is switched off. After two pages it
                                    // holds 40, so load-more stays available.
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    binding.refreshLayout.finishLoadMore();
                                }
                            } else {
                                // Load-more is switched off for an empty result, and the empty
                                // layout offers a site-wide search for the same keyword.
                                binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                binding.globalSearchText.setText("全站搜索《" + SearchInTvColumnDialog.this.keyword + "》");

                                binding.hintLayout.setVisibility(View.GONE);
                                binding.resultLayout.setVisibility(View.GONE);
                                binding.emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Parse errors and exceptions from the view updates go through the
                            // same failure path, so the toast appears and page is rolled back.
                            onFailure(e);
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                // This is reached only through the checked exception of encode, since "utf-8" is a
                // charset every Java platform must support.
                CommonUtils.showToast(activity, "错误的搜索关键字");
            }
        } else {
            // An empty keyword sends no request. The spinners are stopped so that a pending
            // refresh or load-more does not hang.
            CommonUtils.showToast(activity, "请输入搜索关键字");
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
        }
    }
}
