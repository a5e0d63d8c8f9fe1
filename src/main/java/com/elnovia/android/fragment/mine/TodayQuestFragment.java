/*
 * Loads the user's task list from the server and shows it as two sections, everyday tasks above
 * quests, with an empty message when both are empty. onCreateView builds the views inside a scroll
 * container, sets up both adapters and starts the first load. Each response goes through
 * showTasks, which a subclass can override to filter, and then showLists, which fills the adapters
 * and shows or hides each section. Later resumes, the "SIGN_SUCCESS" string event and a finished
 * share all reload through refresh, with the events delivered on the main thread.
 */
package com.elnovia.android.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.SplitPosterShareActivity;
import com.elnovia.android.adapter.mine.TodayQuestAdapter;
import com.elnovia.android.adapter.mine.UsualTaskAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.mine.UsualTaskBean;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of "我的任务": today's tasks — the everyday ones (sign-in, login, ...) and the quests
 * (posters, screenshots) whose points are claimed in the list. Reloads after a check-in, a share
 * and whenever the page comes back into view.
 */
public class TodayQuestFragment extends BaseFragment {

    /**
     * Protected so a subclass such as CompletedQuestFragment can retitle and refill the same
     * views; all are found in onCreateView before initViews runs.
     */
    protected TextView usualTitle;
    protected RecyclerView usualList;
    protected TextView questTitle;
    protected RecyclerView questList;
    protected TextView emptyText;
    protected UsualTaskAdapter usualAdapter;
    protected TodayQuestAdapter questAdapter;
    /**
     * False until the first onResume; that first resume follows onCreateView, which has already
     * started a load, so it must not load a second time.
     */
    private boolean shown;

    public static TodayQuestFragment newInstance() {
        return new TodayQuestFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_today_quest;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bound layout only supplies the scroll container; the task lists come from a
        // separately inflated layout added into it, so every page shares the list layout while
        // getLayoutId picks the outer one.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        NestedScrollView scroll = binding.getRoot().findViewById(R.id.bind_content_scroll);
        View content = inflater.inflate(R.layout.quest_list_content, scroll, false);
        scroll.addView(content);
        usualTitle = content.findViewById(R.id.quest_usual_title);
        usualList = content.findViewById(R.id.quest_usual_list);
        questTitle = content.findViewById(R.id.quest_title);
        questList = content.findViewById(R.id.quest_list);
        emptyText = content.findViewById(R.id.quest_empty);
        // initViews needs the list views found above, and loadData ends in the adapters that
        // initViews creates, so this order must hold.
        initViews();
        loadData();
        return binding.getRoot();
    }

    @Override
    public void initViews() {
        usualAdapter = new UsualTaskAdapter(activity);
        usualList.setLayoutManager(new LinearLayoutManager(activity));
        usualList.setNestedScrollingEnabled(false);
        usualList.setAdapter(usualAdapter);
        questAdapter = new TodayQuestAdapter(activity);
        questList.setLayoutManager(new LinearLayoutManager(activity));
        questList.setNestedScrollingEnabled(false);
        questList.setAdapter(questAdapter);
    }

    @Override
    public void loadData() {
        // daily=1 is added to the task list URL before the common parameters; the response carries
        // both the daily list and the quest rows.
        String url = ApiUrls.appendCommonParams(activity, ApiUrls.getTaskListUrl() + "&daily=1");
        activity.requestGet(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                // The request can finish after the fragment is detached, so the toast is shown
                // only while it is still added.
                if (isAdded()) {
                    CommonUtils.showToast(activity, "获取任务失败");
                }
            }

            @Override
            public void onResponse(String s) throws Exception {
                Response<UsualTaskBean> response = new Gson().fromJson(s, new TypeToken<Response<UsualTaskBean>>() {
                }.getType());
                // A null body, a non-zero error code or missing data each count as failure and end
                // in the same toast as a network error.
                if (response == null || response.getError() != 0 || response.getData() == null) {
                    onFailure(new Exception("接口请求异常"));
                    return;
                }
                // Skips drawing once the inherited destroyed flag is set, since the views may no
                // longer be usable.
                if (!destroyed) {
                    showTasks(response.getData());
                }
            }
        });
    }

    /** Reloads the page once it has a view (MinePagerAdapter calls it on pull-to-refresh). */
    public void refresh() {
        // Before the view exists, onCreateView will load anyway, so a call at that point is
        // ignored.
        if (isAdded() && getView() != null) {
            loadData();
        }
    }

    protected void showTasks(UsualTaskBean data) {
        // Null lists become empty lists so showLists can test isEmpty; for example, a null daily
        // list with two rows shows only the quest section.
        List<TaskBean> usual = data.getDaily() == null ? new ArrayList<TaskBean>() : data.getDaily();
        List<TaskBean> quests = data.getRows() == null ? new ArrayList<TaskBean>() : data.getRows();
        showLists(usual, quests);
    }

    /**
     * Each section's title and list hide together when its list is empty; the empty text shows
     * only when both lists are empty.
     */
    protected void showLists(List<TaskBean> usual, List<TaskBean> quests) {
        usualAdapter.setNewData(usual);
        usualTitle.setVisibility(usual.isEmpty() ? View.GONE : View.VISIBLE);
        usualList.setVisibility(usual.isEmpty() ? View.GONE : View.VISIBLE);
        questAdapter.setNewData(quests);
        questTitle.setVisibility(quests.isEmpty() ? View.GONE : View.VISIBLE);
        questList.setVisibility(quests.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(usual.isEmpty() && quests.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a task screen (screenshot sent, poster shared, signed in): show the new state.
        if (shown) {
            refresh();
        }
        // Set after the check, so the first resume only marks the page as shown and each later one
        // reloads.
        shown = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignResult(String event) {
        // Every String posted on the bus arrives here; only this exact value reloads the page.
        if ("SIGN_SUCCESS".equals(event)) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(SplitPosterShareActivity.ShareFinishedEvent event) {
        // Any finished share reloads the page, whatever the event holds.
        refresh();
    }
}
