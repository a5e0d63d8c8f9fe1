/*
 * Shows one combined search result page for a keyword: a pull-to-refresh layout hosts eleven
 * RecyclerView sections, each with its own adapter. Every refresh sends one GET request built from
 * the encoded keyword, parses the JSON reply with Gson, and fills the sections. A section is shown
 * only when its part of the reply has content, and its "more" button is shown only when its total
 * passes a threshold. The keyword is read from the fragment arguments in onCreate and can be
 * replaced by a SearchKeywordEvent, which starts a new refresh. onNewIntent patches the download
 * status of song and score rows in place, reloads the page, or dismisses the dialog captured from
 * dialogListener.
 */
package com.elnovia.android.module.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.SearchResultListActivity;
import com.elnovia.android.adapter.live.LiveListAdapter;
import com.elnovia.android.adapter.qu_topic.QuTopicSearchAdapter;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.CompositeAdapter;
import com.elnovia.android.adapter.search.NewsAdapter;
import com.elnovia.android.adapter.search.SSAlbumAdapterV2;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.adapter.tv.list.TvColumnAdapterV2;
import com.elnovia.android.adapter.zhengren.ZhenrenSearchAdapterV2;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.recommend.ContentBean;
import com.elnovia.android.bean.gson.search.SearchIndexBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.databinding.FragmentSearchResultIndexBinding;
import com.elnovia.android.module.download.ContentStatusLoader;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.self.RankView;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultIndexFragment extends BaseFragment {

    /**
     * Assigned in onCreateView. The refresh listener, the HTTP callbacks, the event handler,
     * onNewIntent and loadData all dereference it, so each of them expects the view to have been
     * created.
     */
    private FragmentSearchResultIndexBinding binding;

    /**
     * Set from the "keyword" argument in onCreate and replaced by SearchKeywordEvent. It must be
     * non-null before loadSearchIndex runs, because URLEncoder.encode throws NullPointerException
     * on null.
     */
    private String keyword;
    private CompositeAdapter compositeAdapter;

    /**
     * Both album lists use the same adapter class. The only difference in how they are built is
     * the third constructor argument: false here and true for pudanAdapter.
     */
    private SSAlbumAdapterV2 qudanAdapter;
    private SSAlbumAdapterV2 pudanAdapter;
    private SongV1Adapter quAdapter;
    private ScoreV1Adapter puAdapter;
    private TvColumnAdapterV2 videoAdapter;
    private TvSearchAdapterV2 jiemuAdapter;
    private ZhenrenSearchAdapterV2 zhengrenAdapter;
    private NewsAdapter newsAdapter;
    private LiveListAdapter liveAdapter;
    private QuTopicSearchAdapter entryAdapter;
    boolean resumed = true;

    @Override
    public void initViews() {

    }

    /**
     * Gives each section its layout manager and adapter, then calls autoRefresh as the very last
     * step. The load callback calls setNewData on every adapter, so every adapter must be assigned
     * before the first load starts.
     */
    private void setupViews() {
        // Exposes this fragment to the layout's data binding expressions, so the layout can call
        // its public methods such as openResultList.
        binding.setFragment(this);

        // Pull gestures, autoRefresh and loadData all go through this listener, so loadSearchIndex
        // is the single place where this page requests data.
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSearchIndex();
            }
        });

        // The composite and entry grids both use two columns and the same PicItemDecoration
        // arguments.
        GridLayoutManager lm5 = new GridLayoutManager(activity, 2);
        binding.rvComposite.setLayoutManager(lm5);
        binding.rvComposite.addItemDecoration(new PicItemDecoration(activity, 2, 12, true));

        compositeAdapter = new CompositeAdapter(activity);
        binding.rvComposite.setAdapter(compositeAdapter);


        GridLayoutManager lm = new GridLayoutManager(activity, 2);
        binding.rvEntry.setLayoutManager(lm);
        binding.rvEntry.addItemDecoration(new PicItemDecoration(activity, 2, 12, true));
        entryAdapter = new QuTopicSearchAdapter(activity);
        binding.rvEntry.setAdapter(entryAdapter);


        // Three columns. The zhengren "more" button appears once the total passes 3, which is one
        // full row of this grid.
        GridLayoutManager lm7 = new GridLayoutManager(activity, 3);
        binding.rvZhengren.setLayoutManager(lm7);
        zhengrenAdapter = new ZhenrenSearchAdapterV2(activity);
        binding.rvZhengren.setAdapter(zhengrenAdapter);


        LinearLayoutManager lm8 = new LinearLayoutManager(activity);
        binding.rvVideo.setLayoutManager(lm8);
        videoAdapter = new TvColumnAdapterV2(activity, new ArrayList<>());
        binding.rvVideo.setAdapter(videoAdapter);


        LinearLayoutManager lm2 = new LinearLayoutManager(activity);
        binding.rvQudan.setLayoutManager(lm2);
        qudanAdapter = new SSAlbumAdapterV2(activity, new ArrayList<>(), false);
        binding.rvQudan.setAdapter(qudanAdapter);


        LinearLayoutManager lm22 = new LinearLayoutManager(activity);
        binding.rvPudan.setLayoutManager(lm22);
        pudanAdapter = new SSAlbumAdapterV2(activity, new ArrayList<>(), true);
        binding.rvPudan.setAdapter(pudanAdapter);


        LinearLayoutManager lm33 = new LinearLayoutManager(activity);
        binding.rvJiemu.setLayoutManager(lm33);
        jiemuAdapter = new TvSearchAdapterV2(activity);
        binding.rvJiemu.setAdapter(jiemuAdapter);


        LinearLayoutManager lm3 = new LinearLayoutManager(activity);
        binding.rvQu.setLayoutManager(lm3);
        // The song adapter and the score adapter both receive dialogListener, so a dialog that
        // either of them passes to onDialog ends up in rankDialog.
        quAdapter = new SongV1Adapter(activity, dialogListener);
        binding.rvQu.setAdapter(quAdapter);


        LinearLayoutManager lm4 = new LinearLayoutManager(activity);
        binding.rvPu.setLayoutManager(lm4);
        puAdapter = new ScoreV1Adapter(activity, dialogListener, false);
        binding.rvPu.setAdapter(puAdapter);


        LinearLayoutManager lm552 = new LinearLayoutManager(activity);
        binding.rvNews.setLayoutManager(lm552);
        newsAdapter = new NewsAdapter(activity);
        binding.rvNews.setAdapter(newsAdapter);


        LinearLayoutManager lm55 = new LinearLayoutManager(activity);
        binding.rvLive.setLayoutManager(lm55);
        liveAdapter = new LiveListAdapter(activity);
        binding.rvLive.setAdapter(liveAdapter);

        binding.refreshLayout.autoRefresh();
    }

    /**
     * Holds the last dialog passed to dialogListener and stays null until the first such callback.
     * onNewIntent dismisses it for the two add-to-list actions.
     */
    Dialog rankDialog;
    /**
     * As a field initializer, this is created when the fragment is constructed, so it is already
     * non-null when setupViews hands it to the song and score adapters.
     */
    private final RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog alertDialog) {
            rankDialog = alertDialog;
        }
    };

    /**
     * Appends the UTF-8 encoded keyword to the base search URL, then passes the result through
     * packUrl before sending it. For example, a keyword "a b" becomes "&keyword=a+b", because
     * URLEncoder encodes spaces as plus signs.
     */
    private void loadSearchIndex() {
        try {
            String url = ApiUrls.searchIndexUrl() + "&keyword=" + URLEncoder.encode(keyword, "utf-8");

            url = ApiUrls.packUrl(activity, url);


            LogUtils.log("url:" + url);

            // Both callbacks stop the refresh animation first. In onResponse this happens before
            // parsing, so the spinner also stops if Gson throws afterwards.
            activity.httpGet(url, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    binding.refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String t) throws Exception {
                    binding.refreshLayout.finishRefresh();
                    Response<SearchIndexBean> response = new Gson().fromJson(t, new TypeToken<Response<SearchIndexBean>>() {
                    }.getType());
                    // Only error code 0 counts as success. Any other code, or a null result from
                    // Gson, shows a toast and leaves every section unchanged.
                    if (response != null && response.getError() == 0) {
                        SearchIndexBean data = response.getData();
                        // Starts true, and any section that has content clears it. If data is
                        // null, or if every section is empty, the empty-state view is shown in
                        // place of the content.
                        boolean noContent = true;
                        if (data != null) {
                            // The composite list is tested by its row count rather than by its
                            // total, and it has no "more" button.
                            if (data.getSearch_entry() != null && data.getSearch_entry().getRows() != null && data.getSearch_entry().getRows().size() > 0) {
                                compositeAdapter.setNewData(data.getSearch_entry().getRows());
                                noContent = false;
                                binding.rvComposite.setVisibility(View.VISIBLE);
                            } else {
                                binding.rvComposite.setVisibility(View.GONE);
                            }


                            if (data.getEntry() != null && data.getEntry().getRows() != null && data.getEntry().getRows().size() > 0) {
                                binding.layoutEntry.setVisibility(View.VISIBLE);
                                entryAdapter.setNewData(data.getEntry().getRows());
                                noContent = false;
                                // Shows "more" when the total exceeds 4. For example, a total of 6
                                // shows it, while a total of 4 hides it.
                                if (data.getEntry().getTotal() > 4) {
                                    binding.moreEntry.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreEntry.setVisibility(View.GONE);
                                }
                            } else {
                                binding.layoutEntry.setVisibility(View.GONE);
                            }

                            // From this section on, a section is chosen by total > 0 rather than
                            // by row count, and its rows list is handed to the adapter exactly as
                            // the reply gives it.
                            if (data.getZhengren() != null && data.getZhengren().getTotal() > 0) {
                                zhengrenAdapter.setNewData(data.getZhengren().getRows());
                                noContent = false;
                                if (data.getZhengren().getTotal() > 3) {
                                    binding.moreZhengren.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreZhengren.setVisibility(View.GONE);
                                }
                                binding.layoutZhengren.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutZhengren.setVisibility(View.GONE);
                            }

                            if (data.getLive() != null && data.getLive().getTotal() > 0) {
                                liveAdapter.setNewData(data.getLive().getRows());
                                noContent = false;
                                // The live, video, jiemu, qudan, qu, pudan and pu sections all use
                                // a threshold of 5. A total of 5 hides the "more" button and a
                                // total of 6 shows it.
                                if (data.getLive().getTotal() > 5) {
                                    binding.moreLive.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreLive.setVisibility(View.GONE);
                                }
                                binding.layoutLive.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutLive.setVisibility(View.GONE);
                            }


                            if (data.getVideo() != null && data.getVideo().getTotal() > 0) {
                                videoAdapter.setNewData(data.getVideo().getRows());
                                noContent = false;
                                if (data.getVideo().getTotal() > 5) {
                                    binding.moreVideo.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreVideo.setVisibility(View.GONE);
                                }
                                binding.layoutVideo.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutVideo.setVisibility(View.GONE);
                            }

                            if (data.getJiemu() != null && data.getJiemu().getTotal() > 0) {
                                jiemuAdapter.setNewData(data.getJiemu().getRows());
                                noContent = false;
                                if (data.getJiemu().getTotal() > 5) {
                                    binding.moreJiemu.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreJiemu.setVisibility(View.GONE);
                                }
                                binding.layoutJiemu.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutJiemu.setVisibility(View.GONE);
                            }

                            if (data.getQudan() != null && data.getQudan().getTotal() > 0) {
                                qudanAdapter.setNewData(data.getQudan().getRows());
                                noContent = false;
                                if (data.getQudan().getTotal() > 5) {
                                    binding.moreQudan.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreQudan.setVisibility(View.GONE);
                                }
                                binding.layoutQudan.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutQudan.setVisibility(View.GONE);
                            }

                            if (data.getQu() != null && data.getQu().getTotal() > 0) {
                                quAdapter.setNewData(data.getQu().getRows());
                                noContent = false;
                                if (data.getQu().getTotal() > 5) {
                                    binding.moreQu.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreQu.setVisibility(View.GONE);
                                }
                                binding.layoutQu.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutQu.setVisibility(View.GONE);
                            }

                            if (data.getPudan() != null && data.getPudan().getTotal() > 0) {
                                pudanAdapter.setNewData(data.getPudan().getRows());
                                noContent = false;
                                if (data.getPudan().getTotal() > 5) {
                                    binding.morePudan.setVisibility(View.VISIBLE);
                                } else {
                                    binding.morePudan.setVisibility(View.GONE);
                                }
                                binding.layoutPudan.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutPudan.setVisibility(View.GONE);
                            }

                            if (data.getPu() != null && data.getPu().getTotal() > 0) {
                                puAdapter.setNewData(data.getPu().getRows());
                                noContent = false;
                                if (data.getPu().getTotal() > 5) {
                                    binding.morePu.setVisibility(View.VISIBLE);
                                } else {
                                    binding.morePu.setVisibility(View.GONE);
                                }
                                binding.layoutPu.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutPu.setVisibility(View.GONE);
                            }


                            // The inner test repeats the outer total > 0 test, so whenever the
                            // news section is visible its "more" button is visible too.
                            if (data.getNews() != null && data.getNews().getTotal() > 0) {
                                newsAdapter.setNewData(data.getNews().getRows());
                                noContent = false;
                                if (data.getNews().getTotal() > 0) {
                                    binding.moreNews.setVisibility(View.VISIBLE);
                                } else {
                                    binding.moreNews.setVisibility(View.GONE);
                                }
                                binding.layoutNews.setVisibility(View.VISIBLE);
                            } else {
                                binding.layoutNews.setVisibility(View.GONE);
                            }
                        }
                        // Decided once, after every section has been processed, so a single
                        // non-empty section is enough to hide the empty-state view.
                        if (noContent) {
                            showNoContent(binding.contentContainer);
                        } else {
                            hideNoContent();
                        }
                    } else {
                        CommonUtils.showToast(activity, "搜索失败");
                    }
                }
            });

        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so encode is not expected to throw here. The
            // branch logs the exception and shows a toast.
            e.printStackTrace();
            CommonUtils.showToast(activity, "非法关键字");
        }
    }

    /**
     * The keyword travels in the arguments under "keyword", and onCreate reads it back with the same
     * key. Both places must use the same key.
     */
    public static SearchResultIndexFragment newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        SearchResultIndexFragment fragment = new SearchResultIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds rows with the given id in the song list or the score list. It sets their download
     * status to DOWNLOADED or 0 and notifies only the changed positions, so just those rows
     * rebind. It returns early if either extra is missing or empty. Every matching row is updated,
     * not just the first one.
     */
    private void updateDownloadStatus(Intent intent, boolean isDown) {
        String modelId = intent.getStringExtra("modelid");
        String id = intent.getStringExtra("id");
        if (!CommonUtils.isNotEmpty(modelId) || !CommonUtils.isNotEmpty(id)) {
            return;
        }
        // "21" refers to songs, "29" to scores
        boolean isScore = modelId.equals("29");
        if (modelId.equals("21")) {
            if (quAdapter != null && quAdapter.getData() != null) {
                for (int i = 0; i < quAdapter.getData().size(); i++) {
                    ContentBean contentBean = quAdapter.getData().get(i);
                    if (contentBean.getId().equals(id)) {
                        // isDown selects the value: true, from DOWNLOAD_SUCCESS, sets DOWNLOADED,
                        // and false, from DELETE_LOCAL, resets it to 0.
                        contentBean.setDownload_status(isDown ? ContentStatusLoader.DOWNLOADED : 0);
                        quAdapter.notifyItemChanged(i);
                    }
                }
            }
        } else if (isScore) {
            if (puAdapter != null && puAdapter.getData() != null) {
                for (int i = 0; i < puAdapter.getData().size(); i++) {
                    ContentBean contentBean = puAdapter.getData().get(i);
                    if (contentBean.getId().equals(id)) {
                        contentBean.setDownload_status(isDown ? ContentStatusLoader.DOWNLOADED : 0);
                        puAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding must exist before setupViews, because setupViews reaches every RecyclerView
        // through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_result_index, container, false);
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed starts true and is switched by onPause and onResume.
        resumed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = false;
    }

    /**
     * EventBus delivers this on the main thread. keyword is replaced before autoRefresh, so the
     * loadSearchIndex call that the refresh listener makes encodes the new keyword. Because it
     * touches binding, it expects the view to exist when the event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doMusic(SearchEvents.SearchKeywordEvent bean) {
        keyword = bean.keyword;
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The action must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (intent.getAction()) {
            case "DOWNLOAD_SUCCESS":
                updateDownloadStatus(intent, true);
                break;
            case "DELETE_LOCAL":
                updateDownloadStatus(intent, false);
                break;
            // After a payment or a finished live, the list is refreshed so that the sections'
            // state is refetched.
            case "PAY_SUCCESS":
            case "LIVE_FINISH":
                binding.refreshLayout.autoRefresh();
                break;
            // Both add-to-list actions close the dialog that the song or score adapter last
            // reported, if one was reported.
            case "ADDTO_NEW_SONGLIST":
            case "ADDTO_NEW_SCORELIST":
                if (rankDialog != null) {
                    rankDialog.dismiss();
                }
        }
    }

    /**
     * Reloads through the refresh listener, like every other reload on this page.
     */
    @Override
    public void loadData() {
        binding.refreshLayout.autoRefresh();
    }

    /**
     * Opens the full list for one section using the current keyword, which reflects the latest
     * SearchKeywordEvent. target is passed on unchanged.
     */
    public void openResultList(String target) {
        SearchResultListActivity.launch(activity, keyword, target);
    }

    /**
     * Runs before onCreateView, so keyword is already set when setupViews starts the first
     * autoRefresh. Without arguments, keyword stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            keyword = arguments.getString("keyword");
        }
    }
}
