/*
 * Shows the user's level progress above a vertical list of tasks, each filled by its own request
 * started when the view is created. loadLevel writes a text line and a progress bar from the level
 * reply, and loadQuests replaces the task list; the two requests are independent, so either may
 * finish first. While this fragment is registered with EventBus, a "SIGN_SUCCESS" string event
 * reloads only the task list and leaves the level display as it is.
 */
package com.elnovia.android.fragment.chuancheng;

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
import com.elnovia.android.adapter.mine.TodayQuestAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseFragment;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.person.ChuanChengQuestBean;
import com.elnovia.android.databinding.FragmentChuanChengQuestBinding;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChuanChengQuestFragment extends BaseFragment {


    public TodayQuestAdapter adapter;
    public FragmentChuanChengQuestBinding binding;

    public static ChuanChengQuestFragment newInstance() {
        return new ChuanChengQuestFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chuan_cheng_quest, container, false);

        adapter = new TodayQuestAdapter(activity);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);
        // Nested scrolling is turned off, so the list does not join nested scrolling with an
        // enclosing scroll container; fixed size tells RecyclerView that changes to its items do
        // not resize the list view itself.
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setAdapter(adapter);

        // Both callbacks touch binding and adapter, so these calls must come after those fields
        // are set above.
        loadLevel();

        loadQuests();

        return binding.getRoot();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    public void refresh() {

    }

    public void loadQuests() {
        String url = ApiUrls.appendParams(activity, ApiUrls.getTaskUrl());

        LogUtils.log("url:" + url);

        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                Gson gson = new Gson();
                // The TypeToken keeps the full generic type at runtime; passing Response.class
                // alone would lose the TaskBean element type, and Gson would build untyped maps
                // for the rows.
                Response<RowData<TaskBean>> bean = gson.fromJson(response, new TypeToken<Response<RowData<TaskBean>>>() {
                }.getType());

                // A null reply or a nonzero error code goes to onFailure, which here only runs the
                // base handler, so the list currently shown stays in place.
                if ((bean == null) || (bean.getError() != 0)) {
                    onFailure(new Exception("接口请求异常"));
                    return;
                }

                refresh();

                List<TaskBean> tasks = bean.getData().getRows();
                // Replaces the whole list, so a reload after a sign event shows fresh task states
                // without duplicates.
                adapter.setNewData(tasks);

            }
        });

    }


    /**
     * Delivered on the main thread, so the reload and its adapter update start from the UI thread.
     * Any string other than "SIGN_SUCCESS" is ignored, and the emptiness check runs before equals.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignResult(String event){
        if( CommonUtils.isNotEmpty(event) && event.equals("SIGN_SUCCESS") ) {
            loadQuests();
        }
    }

    public void loadLevel() {

        String url = ApiUrls.appendParams(activity, ApiUrls.getLevelUrl());
        LogUtils.log("url:" + url);

        activity.request(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);

                Gson gson = new Gson();
                ChuanChengQuestBean personCountBean = gson.fromJson(response, ChuanChengQuestBean.class);

                if ((personCountBean == null) || (personCountBean.getError() != 0)) {

                    onFailure(new Exception(""));
                    return;
                }

                ChuanChengQuestBean.DataBean data = personCountBean.getData();

                // With level 3, need_point 200 and next_level 4, the text reads
                // "当前3级，需要200点经验升级4级".
                String needpoint = "当前" + data.getLevel() + "级，需要" + data.getNeed_point() + "点经验升级" + data.getNext_level() + "级";

                binding.levelText.setText(needpoint);
                // The bar's maximum is the points needed, and its progress is the current point
                // value, which arrives as a string and is parsed to an int. For example, need 200
                // and point "50" fill a quarter of the bar.
                binding.levelProgress.setMax(data.getNeed_point());
                binding.levelProgress.setProgress(Integer.parseInt(data.getPoint()));

            }
        });

    }

}
