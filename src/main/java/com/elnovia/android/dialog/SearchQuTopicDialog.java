/*
 * Searches QuTopic items by keyword and pages through the matches in a list. start() passes a top
 * offset and an optional starting keyword. onCreate wires the edit box, the Enter key,
 * pull-to-refresh and load-more to search(), and when a starting keyword exists it puts it in the
 * box and searches right away. search() sends the topic search URL with the keyword and page
 * through requestWithCache. The reply is a Response envelope whose error code 0 marks success and
 * whose data carries rows and a total. The fields keyWord and page are shared: Enter and refresh
 * set page to 1, load-more raises it, and every failure path lowers it.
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
import com.elnovia.android.adapter.qu_topic.QuTopicListAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.qu_topic.QuTopic;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.databinding.SearchQuTopicDialogBinding;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchQuTopicDialog extends ImmesionTransActivity {
    private SearchQuTopicDialogBinding binding;

    /**
     * Holds the last keyword searched. It starts as the launch extra and is overwritten by each
     * search.
     */
    private String keyWord;
    private int page = 1;
    private int topSpace;

    private QuTopicListAdapter adapter;

    /**
     * keyWord may be left empty, in which case the screen opens with an empty box and sends no
     * request.
     */
    public static void start(BaseActivity context, int topSpace, String keyWord) {
        Intent intent = new Intent(context, SearchQuTopicDialog.class);
        intent.putExtra("topSpace", topSpace);
        intent.putExtra("keyWord", keyWord);
        context.startActivityWithAnim(intent, R.anim.in_from_bottom);
    }

    /**
     * Uses the last searched keyword rather than the current box text, and does nothing if no
     * keyword has been searched.
     */
    public void openSearchResult() {
        if (CommonUtils.isNotEmpty(keyWord)) {
            SearchResultActivity.launch(activity, 0, keyWord);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(activity, R.layout.dialog_qu_topic_search);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        topSpace = getIntent().getIntExtra("topSpace", DensityUtils.dp2px(context, 45));
        keyWord = getIntent().getStringExtra("keyWord");

        binding.rootLayout.setPadding(0, topSpace, 0, 0);
        binding.rootLayout.requestLayout();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QuTopicListAdapter(activity);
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
                // is empty. search() still validates the keyword itself.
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
                // Only the key-down half of Enter triggers the search, and it is consumed, so one
                // press sends one request.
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
        // The keyboard is kept visible on open so the user can type straight away.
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
                // page is raised before search(). The failure callback and the empty-keyword
                // branch lower it again.
                page++;
                search();
            }
        });

        // This runs after the watcher and listeners are attached, so setText updates the buttons,
        // and the first search goes out with page still 1.
        if (CommonUtils.isNotEmpty(keyWord)) {
            binding.searchEdit.setText(keyWord);
            search();
        }

        binding.setDialog(this);
    }

    public void clearInput() {
        binding.searchEdit.setText("");
    }

    public void closeWithAnimation() {
        finishWithAnim(R.anim.out_from_bottom);
    }

    public void search() {
        // A load-more keeps the stored keyword, while Enter, a refresh or the initial search read
        // the box, so edits take effect only on a new first page.
        String keyword = binding.refreshLayout.isLoading() ? SearchQuTopicDialog.this.keyWord
                : binding.searchEdit.getText().toString();
        SearchQuTopicDialog.this.keyWord = keyword;
        if (CommonUtils.isNotEmpty(keyword)) {
            try {
                CommonUtils.hideSoftInput(activity);

                // For example, keyword "a b" on page 1 becomes "...&keyword=a+b&page=1&num=20".
                String url = ApiUrls.buildUrl(activity, ApiUrls.getQuTopicSearchUrl()
                        + "&keyword=" + URLEncoder.encode(keyword, "utf-8")
                        + "&page=" + page + "&num=20");
                LogUtils.d("url:" + url);

                requestWithCache(url, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        CommonUtils.showToast(activity, "请求服务器失败：" + exception.getMessage());
                        //刷新失败
                        binding.refreshLayout.finishRefresh();
                        binding.refreshLayout.finishLoadMore();
                        // This reads the current page field rather than a captured copy. A failed
                        // page 3 makes page 2, so the next load-more asks for page 3 again.
                        if (page > 1) page--;
                    }

                    @Override
                    public void onResponse(String responseBody) {
                        try {
                            binding.refreshLayout.finishRefresh();

                            Gson gson = new Gson();
                            Response<RowData<QuTopic>> response = gson.fromJson(responseBody,
                                    new TypeToken<Response<RowData<QuTopic>>>() {
                                    }.getType());
                            // Error code 0 means success. A non-zero code shows the server's msg
                            // through onFailure, and a null parse shows a generic message.
                            if (response != null && response.getError() == 0) {
                                RowData<QuTopic> listData = response.getData();

                                if (listData != null && listData.getTotal() > 0) {
                                    //搜索成功
                                    binding.totalText.setText(listData.getTotal() + "");

                                    binding.resultLayout.setVisibility(View.VISIBLE);
                                    binding.emptyLayout.setVisibility(View.GONE);

                                    //展示数据
                                    if (page == 1) {
                                        adapter.setNewData(listData.getRows());
                                    } else {
                                        adapter.addData(listData.getRows());
                                    }

                                    //根据搜索全部完成标志更新刷新控件状态
                                    if (adapter.getData().size() >= listData.getTotal()) {
                                        // With a total of 30, page 1 leaves 20 items, below 30, so
                                        // more can load. Page 2 adds 10 and reaches 30, so
                                        // load-more stops.
                                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        binding.refreshLayout.finishLoadMore();
                                    }
                                } else {
                                    // Load-more is switched off for an empty result, and the empty
                                    // layout offers a site-wide search for the same keyword.
                                    binding.refreshLayout.finishLoadMoreWithNoMoreData();
                                    binding.globalSearchText.setText("全站搜索《" + SearchQuTopicDialog.this.keyWord + "》");

                                    binding.resultLayout.setVisibility(View.GONE);
                                    binding.emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (response != null) {
                                // The toast then reads "请求服务器失败：" followed by the server message,
                                // and page is rolled back as for a network error.
                                onFailure(new RuntimeException(response.getMsg()));
                            } else {
                                onFailure(new RuntimeException("加载数据失败"));
                            }
                        } catch (Exception e) {
                            // Parse errors and exceptions from the view updates share the failure
                            // path.
                            onFailure(e);
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                CommonUtils.showToast(activity, "错误的搜索关键字");
            }
        } else {
            CommonUtils.showToast(activity, "请输入搜索关键字");
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            // onLoadMore has already raised page before an empty keyword is rejected, so it is
            // lowered back, for example from 2 to 1.
            if (page > 1) {
                page--;
            }
        }
    }
}
