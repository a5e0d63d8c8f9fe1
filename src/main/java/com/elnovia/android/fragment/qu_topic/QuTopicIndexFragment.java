/*
 * Builds a topic summary page from one QuTopicDetail: a description plus four preview lists taken
 * from getVideo, getPu, getQu and getLunwen, each shown with its total only when it has data.
 * setDetail stores the detail and binds at once if the binding exists; otherwise initLists binds
 * it after creating the adapters. An empty view appears when all five sections are hidden. The
 * layout's data binding receives this fragment, so its views can call postTabEvent, which posts a
 * TabRequestEvent on the EventBus.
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

import com.elnovia.android.R;
import com.elnovia.android.adapter.qu_topic.ArticleListAdapter;
import com.elnovia.android.adapter.score.ScoreV1Adapter;
import com.elnovia.android.adapter.search.TvSearchAdapterV2;
import com.elnovia.android.adapter.song.SongV1Adapter;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.qu_topic.QuTopicDetail;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.databinding.QuTopicIndexBinding;
import com.elnovia.android.event.TabRequestEvent;
import com.elnovia.android.ui.self.RankView;

import org.greenrobot.eventbus.EventBus;

public class QuTopicIndexFragment extends BaseFragment {

    private QuTopicIndexBinding binding;
    private QuTopicDetail detail;
    /**
     * Holds the last AlertDialog reported through dialogListener by the score or song adapter.
     */
    private Dialog dialog;

    public static QuTopicIndexFragment newInstance() {

        Bundle args = new Bundle();
        QuTopicIndexFragment fragment = new QuTopicIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    /**
     * Runs once, from the first onCreateView. The adapters must exist before bindDetail, which
     * fills them.
     */
    private void initLists() {

        binding.videoRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.scoreRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.songRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        binding.articleRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        searchAdapter = new TvSearchAdapterV2(activity);
        // The score and song adapters get dialogListener so the dialogs they create are stored in
        // this fragment.
        scoreAdapter = new ScoreV1Adapter(activity, dialogListener);
        songAdapter = new SongV1Adapter(activity, dialogListener);
        articleAdapter = new ArticleListAdapter(activity);

        binding.videoRecyclerView.setAdapter(searchAdapter);
        binding.scoreRecyclerView.setAdapter(scoreAdapter);
        binding.songRecyclerView.setAdapter(songAdapter);
        binding.articleRecyclerView.setAdapter(articleAdapter);

        // Hands this fragment to the layout's data binding, for example so its views can call
        // postTabEvent.
        binding.setFragment(this);

        // Binds a detail delivered before the view existed. loaded is false in that case because
        // bindDetail returned early without setting it.
        if (!loaded) {
            if (null != detail) {
                bindDetail();
            }
        }

    }

    private TvSearchAdapterV2 searchAdapter;

    private ScoreV1Adapter scoreAdapter;
    private SongV1Adapter songAdapter;
    private ArticleListAdapter articleAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (null == binding) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_qu_topic_index, container, false);
            initLists();
        }

        return binding.getRoot();
    }

    private RankView.OnDialogListener dialogListener = new RankView.OnDialogListener() {
        @Override
        public void onDialog(AlertDialog dialog) {
            QuTopicIndexFragment.this.dialog = dialog;
        }
    };
    /**
     * Becomes true once bindDetail gets past its null checks. setDetail resets it.
     */
    private boolean loaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qu_topic_index;
    }

    public void bindDetail() {
        // Without a binding the adapters are also still null, so binding waits for initLists.
        if (null == detail || null == binding) {
            return;
        }

        loaded = true;

        //描述
        if (null != detail.getRow() && CommonUtils.isNotEmpty(detail.getRow().getDescription())) {

            binding.descriptionLayout.setVisibility(View.VISIBLE);
            binding.descriptionText.setText(detail.getRow().getDescription());
        } else {
            binding.descriptionLayout.setVisibility(View.GONE);
        }

        //视频列表
        if (null != detail.getVideo() && null != detail.getVideo().getRows() && detail.getVideo().getRows().size() > 0) {
            binding.videoLayout.setVisibility(View.VISIBLE);
            binding.videoTotalText.setText(detail.getVideo().getTotal() + "");

            // Each shown list replaces its adapter's data with the rows from the detail, and its
            // total text comes from the section total rather than the row count.
            searchAdapter.setNewData(detail.getVideo().getRows());
        } else {
            binding.videoLayout.setVisibility(View.GONE);
        }

        //古筝谱列表
        if (null != detail.getPu() && null != detail.getPu().getRows() && detail.getPu().getRows().size() > 0) {
            binding.scoreLayout.setVisibility(View.VISIBLE);
            binding.scoreTotalText.setText(detail.getPu().getTotal() + "");
            scoreAdapter.setNewData(detail.getPu().getRows());
        } else {
            binding.scoreLayout.setVisibility(View.GONE);
        }

        //古筝曲
        if (null != detail.getQu() && null != detail.getQu().getRows() && detail.getQu().getRows().size() > 0) {
            binding.songLayout.setVisibility(View.VISIBLE);
            binding.songTotalText.setText(detail.getQu().getTotal() + "");
            songAdapter.setNewData(detail.getQu().getRows());
        } else {
            binding.songLayout.setVisibility(View.GONE);
        }

        //文章列表
        if (null != detail.getLunwen() && detail.getLunwen().getTotal() > 0) {
            binding.articleLayout.setVisibility(View.VISIBLE);
            binding.articleTotalText.setText(detail.getLunwen().getTotal() + "");
            articleAdapter.setNewData(detail.getLunwen().getRows());
        } else {
            binding.articleLayout.setVisibility(View.GONE);
        }

        // The empty-view check reads the visibilities just set above, so it has to stay after all
        // five section blocks. With, for example, only a description present, it is hidden.
        if (binding.descriptionLayout.getVisibility() == View.GONE &&
                binding.videoLayout.getVisibility() == View.GONE &&
                binding.scoreLayout.getVisibility() == View.GONE &&
                binding.songLayout.getVisibility() == View.GONE &&
                binding.articleLayout.getVisibility() == View.GONE) {

            binding.emptyView.setVisibility(View.VISIBLE);

        } else {
            binding.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Clears loaded and binds at once. If the view is not created yet, initLists binds it later.
     */
    public void setDetail(QuTopicDetail detail) {
        this.detail = detail;

        // Clears loaded so the incoming detail can be bound even if an earlier one was.
        loaded = false;

        bindDetail();

    }


    /**
     * Posts the given tab index on the EventBus without checking it.
     */
    public void postTabEvent(int index) {

        EventBus.getDefault().post(new TabRequestEvent(index));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Asks the retained root view to lay itself out again on each resume.
        if (null != binding && null != binding.getRoot()){
            binding.getRoot().requestLayout();
        }
    }
}
