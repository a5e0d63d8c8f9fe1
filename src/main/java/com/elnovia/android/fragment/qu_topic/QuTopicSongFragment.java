/*
 * Shows a topic's song list in pages of 20 rows, fetched through the host activity's requestUrl
 * with type qu. The binding is inflated once, and initList then reads the topic id, builds the
 * list and loads page 1. loadNextPage and refresh later change the shared page counter and call
 * loadPage again. Replies are parsed with Gson: page 1 replaces rows and total, and later pages
 * append. Each outcome posts a LoadEndEvent whose second argument is 2, and a failure also shows a
 * toast and rolls the page back.
 */
package com.elnovia.android.fragment.qu_topic;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.QuTopicSongBinding;
import com.elnovia.android.event.LoadEndEvent;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.EventBus;

public class QuTopicSongFragment extends BaseFragment {

    /**
     * Kept across view recreation, so the same list and loaded rows come back without a new
     * request.
     */
    private QuTopicSongBinding binding;

    private SongV1Adapter adapter;
    private String topicId;
    private int page = 1;
    /**
     * Receives the AlertDialog that the song adapter reports through dialogListener.
     */
    private Dialog dialog;

    /**
     * The id is stored in the arguments under "id" and read back in initList, so the fragment
     * must be built through this factory.
     */
    public static QuTopicSongFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString("id", id);
        QuTopicSongFragment fragment = new QuTopicSongFragment();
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

        // The id is read once, on first view creation, and reused for every page request.
        topicId = getArguments().getString("id");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Passing dialogListener lets the adapter hand its dialogs back to this fragment.
        adapter = new SongV1Adapter(activity, dialogListener);
        binding.recyclerView.setAdapter(adapter);

        loadPage();
    }

    private void loadPage() {

        // Combines the base URL, topic id, current page and a fixed 20 rows, then signs the result
        // with ApiUrls.signUrl.
        String url = ApiUrls.signUrl(activity,ApiUrls.baseUrl() + "&id="+topicId+"&type=qu&page=" + page + "&num=20");

        LogUtils.debug("url:" + url);
        // Captures the requested page so callbacks can detect replies overtaken by a refresh.
        final int requestPage = page;
        activity.requestUrl(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // Drops a failure for a page beyond the current counter. For example, page 2 is
                // pending, refresh sets page to 1, and 2 > 1 means the result is ignored.
                if (requestPage > page) {
                    return;
                }
                CommonUtils.showToast(activity, e.getMessage());
                // Steps back only the latest failed increment: a failed page 5 returns page to 4,
                // so loadNextPage retries 5. Page 1 is not decremented.
                if (requestPage == page && page > 1) {
                    page--;
                }

                // A failure leaves earlier rows in place. The empty view appears only if the
                // adapter has no rows at all.
                if (adapter.getData().size() > 0) {
                    binding.emptyView.setVisibility(View.GONE);
                } else {
                    binding.emptyView.setVisibility(View.VISIBLE);
                }

                // Failure posts first argument 1 and third argument true, while success posts 0.
                EventBus.getDefault().post(new LoadEndEvent(1, 2,
                        true));
            }

            @Override
            public void onResponse(String result) {
                // Replies for a page beyond the current counter are not parsed or shown.
                if (requestPage > page) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass carries the nested generic type that Gson
                    // needs to build the row beans.
                    java.lang.reflect.Type type = new TypeToken<Response<RowData<ContentBean>>>() {
                    }.getType();

                    Response<RowData<ContentBean>> data = gson.fromJson(result, type);
                    if (data != null) {
                        if (data.getError() == 0) {

                            RowData<ContentBean> rowData = data.getData();
                            if (rowData != null) {
                                // Page 1 replies replace the rows and the total text. Later pages
                                // append below the current rows.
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
                                // rows than the total. For example, 20 of 21 gives true, and 21 of
                                // 21 gives false.
                                if (adapter.getData().size() >= rowData.getTotal()) {
                                    atTheEnd = false;
                                } else {
                                    atTheEnd = true;
                                }
                                EventBus.getDefault().post(new LoadEndEvent(0,
                                        2, atTheEnd));
                            } else {
                                // A null data block, a nonzero error code, a null parse and any
                                // exception all end in onFailure, so they share its toast,
                                // rollback and event.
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

        // The binding check ensures inflation, initList and the first page load happen once per
        // fragment instance.
        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_qu_topic_song, container, false);
            initList();
        }

        return binding.getRoot();
    }

    private RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            QuTopicSongFragment.this.dialog = dialog;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qu_topic_song;
    }

    /**
     * page is advanced before the request and moved back on failure.
     */
    public void loadNextPage() {
        this.page++;
        loadPage();
    }

    /**
     * Set by refresh when there is no view yet, and read and cleared in onResume.
     */
    boolean pendingReload = false;


    /**
     * Without a view the reload waits for onResume. With a view it starts at page 1 now.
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

        // Asks the kept root view to lay itself out again whenever the fragment resumes.
        if (null != binding && null != binding.getRoot()){
            binding.getRoot().requestLayout();
        }

        // Runs the deferred page 1 load, then clears the flag so it happens once.
        if (pendingReload){
            loadPage();
            pendingReload = false;
        }
    }
}
