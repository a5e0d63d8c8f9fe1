/*
 * Shows one submitted homework record ("huanke") with its comment thread, and lets the user reply
 * with text or a picture. On create and on pull-to-refresh, loadInfo fills the record views and
 * loadReplies fetches the first page of replies; load-more fetches the next page. The page counter
 * is shared by refresh, load-more, both failure paths and the reply callback, so each of them sets
 * or restores it before or after loadReplies runs. loadInfo also fills homeworkId, fileId and
 * infoData, which the edit and resubmit buttons read later. The audio player handed to the reply
 * adapter is paused in onPause and released in onDestroy.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.adapter.master.MasterHuanKeReplyAdapter;
import com.elnovia.android.adapter.master.MasterHuankeVideoAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.master.MasterHuanKeReply;
import com.elnovia.android.bean.gson.master.MasterMyHuankeInfoBean;
import com.elnovia.android.databinding.MasterMyHuankeBinding;
import com.elnovia.android.event.MasterRefreshEvent;
import com.elnovia.android.event.ReplyCountEvent;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.media.player.AudioPlayer;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import org.greenrobot.eventbus.EventBus;

public class MasterMyHuankeActivity extends ImmesionThemeActivity {
    public MasterMyHuankeBinding binding;

    /**
     * Record id read from the "HuankeId" extra; sent as the id query value for info, replies and
     * submit, and as "record_id" when posting a reply.
     */
    public String huankeId;
    /**
     * Set by loadInfo after a parsed response with data; stays null until then.
     */
    public MasterMyHuankeInfoBean.DataBean infoData;
    public String fileId;
    public String homeworkId;
    private boolean hasLoaded = false;
    private MasterHuankeVideoAdapter videoAdapter;
    private MasterHuanKeReplyAdapter replyAdapter;
    private AudioPlayer videoPlayer;
    private int tabIndex = 0;
    /**
     * One-based reply page. Load-more increments it before the request, failures or error codes
     * roll it back, and refresh or a successful reply resets it to 1.
     */
    private int page = 1;

    /**
     * Opens the screen for one record; tabIndex keeps its default of 0.
     */
    public static void start(Context context, String huankeId) {
        Intent intent = new Intent(context, MasterMyHuankeActivity.class);
        intent.putExtra("HuankeId", huankeId);
        context.startActivity(intent);
    }

    /**
     * Same as start but also passes "tabIndex", which onCreate reads with 0 as the default.
     */
    public static void startWithTab(Context context, String huankeId, int index) {
        Intent intent = new Intent(context, MasterMyHuankeActivity.class);
        intent.putExtra("HuankeId", huankeId);
        intent.putExtra("tabIndex", index);
        context.startActivity(intent);
    }

    /**
     * Posts a picture reply in two steps: upload the file first, then post the returned URL as
     * "picture" with the record id. If the upload fails, a toast is shown and no reply request is
     * sent.
     */
    private void uploadPicture(String path) {
        ImageUploader.upload(mActivity, new File(path), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                String requestUrl = ApiUrls.buildUrl(mContext, ApiUrls.getAddReplyUrl());
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("record_id", huankeId);
                paramMap.put("picture", url);
                postRequest(requestUrl, newReplyCallback(), paramMap);
            }

            @Override
            public void onFailure() {
                CommonUtils.showToast(mContext, "图片上传失败");
            }
        });
    }

    private void loadReplies() {
        // The URL captures page at call time, so callers must set page before calling this.
        String requestUrl = ApiUrls.buildUrl(this, ApiUrls.getReplyListUrl() + "&id=" + huankeId + "&page=" + page);
        getRequest(requestUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // Restores the page that failed so the next load-more asks for it again. For
                // example, load-more raises 2 to 3, the request fails, page returns to 2, and the
                // next load-more retries 3. The page > 1 check keeps page at 1 or above.
                if (page > 1) page--;
                // Both indicators are finished because this request may come from either the
                // refresh or the load-more gesture.
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onResponse(String json) throws Exception {
                binding.refreshLayout.finishRefresh();
                Type type = new TypeToken<Response<RowData<MasterHuanKeReply>>>() {
                }.getType();
                Response<RowData<MasterHuanKeReply>> response = new Gson().fromJson(json, type);
                if (response != null && response.getError() == 0) {
                    // Missing data or a total of 0 takes the empty branch, on any page, and shows
                    // the empty view with load-more closed.
                    if (response.getData() != null && response.getData().getTotal() > 0) {
                        binding.replyCountText.setText("评论（" + response.getData().getTotal() + "）");
                        // Page 1 replaces the list (first load, refresh, after posting); later
                        // pages append to it.
                        if (page == 1) {
                            replyAdapter.setNewData(response.getData().getRows());
                        } else {
                            replyAdapter.addData(response.getData().getRows());
                        }
                        binding.replyRecycler.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);
                        // Compares the rows held so far with the server total. For example, with a
                        // total of 25, holding 20 rows takes the finishLoadMore() branch, and
                        // holding 25 takes the finishLoadMoreWithNoMoreData() branch.
                        if (replyAdapter.getData().size() >= response.getData().getTotal()) {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            binding.refreshLayout.finishLoadMore();
                        }
                    } else {
                        binding.replyRecycler.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        binding.replyCountText.setText("评论（0）");
                    }
                } else {
                    // A non-zero error code rolls back the page the same way a network failure
                    // does. Refresh was already finished when the response arrived.
                    if (page > 1) page--;
                    binding.refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Asks the server to submit this record. Only an error code of 0 posts MasterRefreshEvent;
     * nothing on this screen changes either way.
     */
    private void submitAction() {
        String url = ApiUrls.buildUrl(mActivity, ApiUrls.getSubmitHuankeUrl() + "&id=" + huankeId);
        mActivity.getRequest(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                Response response = new Gson().fromJson(json, Response.class);
                if (response != null && response.getError() == 0) {
                    EventBus.getDefault().post(new MasterRefreshEvent());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A text reply is posted only when the result has isSend set and a non-empty text, sent as
        // "content" with the record id.
        if (requestCode == 1) {
            boolean isSend = data.getBooleanExtra("isSend", false);
            String text = data.getStringExtra("text");
            if (isSend && CommonUtils.isNotEmpty(text)) {
                String requestUrl = ApiUrls.buildUrl(mContext, ApiUrls.getAddReplyUrl());
                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                paramMap.put("record_id", huankeId);
                paramMap.put("content", text);
                postRequest(requestUrl, newReplyCallback(), paramMap);
            }
        } else if (requestCode == 100) {
            // picture chosen in the image selector
            if (data == null) return;
            List<String> paths = data.getStringArrayListExtra("select_result");
            // Only the first path is used. The picker is opened with count(1).
            if (paths != null && paths.size() > 0) {
                uploadPicture(paths.get(0));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_master_my_huanke);
        // Exposes this activity to the layout's binding expressions.
        binding.setActivity(this);

        binding.titleBar.init(this);

        huankeId = getIntent().getStringExtra("HuankeId");
        tabIndex = getIntent().getIntExtra("tabIndex", 0);

        // One player instance, shared with the reply adapter below.
        videoPlayer = AudioPlayer.getInstance(mActivity);

        videoAdapter = new MasterHuankeVideoAdapter(mActivity);
        // The record's video files are shown in a three-column grid.
        binding.videoRecycler.setLayoutManager(new GridLayoutManager(mActivity, 3));
        binding.videoRecycler.addItemDecoration(new PicItemDecoration(mActivity, 3, 8, false));
        binding.videoRecycler.setAdapter(videoAdapter);

        // Starts with an empty list; loadReplies fills it.
        replyAdapter = new MasterHuanKeReplyAdapter(mActivity, new ArrayList<>(), videoPlayer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        binding.replyRecycler.setLayoutManager(layoutManager);
        binding.replyRecycler.addItemDecoration(new LineItemDecoration(mActivity, 20, 15, 20));
        // With no item animator, setNewData and addData redraw rows without change animations.
        binding.replyRecycler.setItemAnimator(null);
        binding.replyRecycler.setAdapter(replyAdapter);

        binding.commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardVerticalActivity.start(mActivity, "", "说两句吧~", false, 0);
            }
        });

        binding.pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result is handled in onActivityResult with request code 100
                MultiImageSelector.create()
                        .showCamera(true)
                        .count(1)
                        .confirmText("发送")
                        .multi()
                        .start(mActivity, 100);
            }
        });

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 first makes loadReplies replace the list instead of appending to
                // it.
                page = 1;
                loadInfo();
                loadReplies();
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; loadReplies steps it back if the request fails.
                page++;
                loadReplies();
            }
        });

        // The first load runs both requests directly, without the refresh gesture.
        loadInfo();
        loadReplies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    public void loadInfo() {
        // The id is appended after buildUrl here, whereas loadReplies and submitAction append it
        // inside the buildUrl argument.
        String requestUrl = ApiUrls.buildUrl(mContext, ApiUrls.getMyHuankeInfoUrl()) + "&id=" + huankeId;
        LogUtils.log("url:" + requestUrl);
        getRequest(requestUrl, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                MasterMyHuankeInfoBean bean = new Gson().fromJson(json, MasterMyHuankeInfoBean.class);
                // A null body or null data is sent through onFailure, which only calls the base
                // handler, so the views keep their previous content.
                if (bean == null || bean.getData() == null) {
                    onFailure(new Exception());
                    return;
                }

                MasterMyHuankeInfoBean.DataBean dataBean = bean.getData();
                // 标题
                binding.homeworkNumberText.setText("#作业编号:" + huankeId);
                if (dataBean.getJiemu() != null) {
                    binding.homeworkTitleText.setText(dataBean.getJiemu().getTitle() + "课时作业");
                }
                if (dataBean.getHomework() != null) {
                    binding.requirementText.setText("还课要求：" + dataBean.getHomework().getTask_2_comment());
                }
                infoData = dataBean;
                binding.userNameText.setText(ApiUrls.getNickname(mContext));
                ImageLoader.load(mContext, ApiUrls.getAvatar(mContext), binding.userAvatar);
                // 作业信息
                if (dataBean.getRecord() != null) {
                    binding.inputTimeText.setText(dataBean.getRecord().getInputtime());
                    if (CommonUtils.isNotEmpty(dataBean.getRecord().getContent())) {
                        binding.contentText.setText("#还课说明# " + dataBean.getRecord().getContent());
                    } else {
                        binding.contentText.setVisibility(View.GONE);
                    }
                    fileId = dataBean.getRecord().getFileid();
                    // Captured for the click listeners; it stays null when the response has no
                    // homework.
                    final String requirement = dataBean.getHomework() != null ? dataBean.getHomework().getTask_2_comment() : null;
                    if (dataBean.getHomework() != null) {
                        homeworkId = dataBean.getHomework().getId();
                    }
                    videoAdapter.setNewData(dataBean.getRecord().getVideo_files());

                    // 未点评
                    boolean isFreeTask = dataBean.getTask().getTask_2().equals("1");
                    // The star string is parsed to a float; 0 means no review yet. With star 0 and
                    // a task that is not free, only the unreviewed layout shows. With star 4, or
                    // with any free task, only the reviewed layout shows.
                    float star = Float.parseFloat(dataBean.getRecord().getStar());
                    binding.unreviewedLayout.setVisibility(star == 0 && !isFreeTask ? View.VISIBLE : View.GONE);
                    binding.reviewedLayout.setVisibility(star > 0 || isFreeTask ? View.VISIBLE : View.GONE);
                    // The edit button is wired only in the unreviewed state. It passes a new
                    // ArrayList copy of the record's video files.
                    if (star == 0 && !isFreeTask) {
                        binding.editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MasterHuankeActivity.launchWithVideos(mActivity, homeworkId, dataBean.getRecord().getId(), dataBean.getJiemu().getTitle(), requirement,
                                        dataBean.getRecord().getContent(), new ArrayList<>(dataBean.getRecord().getVideo_files()));
                            }
                        });
                    }

                    // 已点评
                    if (dataBean.getRecord().getAssistant_user() != null) {
                        ImageLoader.load(mContext, dataBean.getRecord().getAssistant_user().getAvatar(), binding.assistantAvatar);
                        binding.assistantNameText.setText(dataBean.getRecord().getAssistant_user().getUsername());
                    }
                    binding.commentTimeText.setText(dataBean.getRecord().getComment_inputtime());
                    binding.ratingBar.setRating(star);
                    binding.freeTaskView.setVisibility(isFreeTask ? View.VISIBLE : View.GONE);
                    // Resubmit is shown for non-free tasks and hidden for free ones.
                    binding.resubmitButton.setVisibility(isFreeTask ? View.GONE : View.VISIBLE);
                    binding.resubmitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MasterHuankeActivity.launch(mActivity, homeworkId, dataBean.getJiemu().getTitle(), requirement);
                        }
                    });
                    // A free task rated below 3 hides both views. For example, a free task with
                    // star 2 hides the free-task view and resubmit, while star 4 keeps the
                    // free-task view visible and resubmit hidden.
                    if (star < 3 && isFreeTask) {
                        binding.freeTaskView.setVisibility(View.GONE);
                        binding.resubmitButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Answers a posted reply, with or without a picture. Parsed as a raw Response because only the
     * error code and message are read. On success the replies are reloaded from the first page and
     * ReplyCountEvent is posted so listeners elsewhere can update for this record.
     */
    private OkGoHelper.ResponseCallback newReplyCallback() {
        // Each call returns a new callback instance, used by both the text and picture reply
        // paths.
        return new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(mContext, "评论失败");
            }

            @Override
            public void onResponse(String json) throws Exception {
                super.onResponse(json);
                Response<Object> response = new Gson().fromJson(json, Response.class);
                if (response != null && response.getError() == 0) {
                    page = 1;
                    loadReplies();
                    EventBus.getDefault().post(new ReplyCountEvent(huankeId, 0));
                } else if (response != null) {
                    CommonUtils.showToast(mContext, response.getMessage());
                } else {
                    CommonUtils.showToast(mContext, "链接服务器失败");
                }
            }
        };
    }
}
