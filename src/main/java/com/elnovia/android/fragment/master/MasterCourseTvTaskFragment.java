/*
 * Shows one jiemu of a TV course: its homework tasks, the newest huanke record with its rating and
 * reply thread, and a history list of earlier records. The bundle arguments supply a video id or a
 * jiemu id. onViewCreated calls loadColumnInfo, which requests the column info. showColumnInfo
 * then fills the adapters and stores currentJiemu, dataBean and recordId, which the click
 * handlers, dialogs and reply posting read later. Subscribed events and onNewIntent either reload
 * everything through loadColumnInfo or only the replies through loadComments. onActivityResult
 * posts text or picture replies against recordId and then reloads the replies.
 */
package com.elnovia.android.fragment.master;

import android.app.Activity;
import android.content.Context;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.activity.KeyboardVerticalActivity;
import com.elnovia.android.activity.MasterHuankeActivity;
import com.elnovia.android.activity.MasterMyHuankeActivity;
import com.elnovia.android.adapter.master.MasterHuanKeReplyAdapter;
import com.elnovia.android.adapter.master.MasterHuankeVideoAdapter;
import com.elnovia.android.adapter.master.MasterTvTaskAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.fragment.BaseIndexFragment;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.master.MasterHuanKeReply;
import com.elnovia.android.bean.gson.master.MasterJiemuItemEntity;
import com.elnovia.android.bean.gson.master.MasterTvColumnInfoBean;
import com.elnovia.android.bean.gson.master.MasterTvHuankeHistoryAdapter;
import com.elnovia.android.bean.gson.master.VideoFileBean;
import com.elnovia.android.bean.gson.record.RecordTvProgressBean;
import com.elnovia.android.databinding.FragmentMasterCourseTvTaskBinding;
import com.elnovia.android.dialog.master.HuankeFinishDialog;
import com.elnovia.android.dialog.master.NextJiemuDialog;
import com.elnovia.android.dialog.master.TaskFinishDialog;
import com.elnovia.android.event.MasterRefreshEvent;
import com.elnovia.android.event.ReplyCountEvent;
import com.elnovia.android.event.PlayerStatusEvent;
import com.elnovia.android.event.TaskCompleteEvent;
import com.elnovia.android.media.player.AudioPlayer;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.recycleview.PicItemDecoration;
import com.elnovia.android.ui.recycleview.decoration.LineItemDecoration;
import me.nereo.multi_image_selector.MultiImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：视频
 */
public class MasterCourseTvTaskFragment extends BaseIndexFragment {
    /**
     * Taken from the arguments in onCreateView. loadColumnInfo sends one request for each id that
     * is non-empty, so both requests go out when both are set. jiemuChangeListener replaces
     * jiemuId and clears videoId.
     */
    public String videoId;
    public String jiemuId;
    public FragmentMasterCourseTvTaskBinding binding;
    public MasterTvTaskAdapter taskAdapter;
    /**
     * Set by showColumnInfo whenever the response has a jiemu, and kept unchanged when a later
     * response has none. The task click, edit, redo and finish dialogs read its title and
     * homeworks.
     */
    public MasterTvColumnInfoBean.DataBean.JiemuBean currentJiemu;
    MasterTvHuankeHistoryAdapter historyAdapter;
    MasterHuanKeReplyAdapter replyAdapter;
    MasterHuankeVideoAdapter videoAdapter;
    /**
     * Holds the last non-null response data. The dialog callbacks read it when they are clicked,
     * not when they are built, so they see any reload that happened in between.
     */
    private MasterTvColumnInfoBean.DataBean dataBean;
    /**
     * Nothing in the shown code changes this from 1, so loadComments always requests the first
     * page and replaces the reply list.
     */
    private int page = 1;
    /**
     * Id of the first entry of last_record. It stays null until a response contains a record, and
     * it is sent with every reply request, reply post and video-grid click.
     */
    private String recordId = null;
    /**
     * Assigned in onAttach, before onCreateView runs, and paused or released by the lifecycle
     * callbacks below.
     */
    private AudioPlayer videoPlayer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_master_course_tv_task, container, false);
        // These keys must match the ones written by newInstanceByJiemuId and newInstanceByVideoId.
        videoId = getArguments().getString("VideoId");
        jiemuId = getArguments().getString("JiemuId");
        // Only the selected state is set at start. The tab text colours change only inside the two
        // click handlers.
        binding.tabTask.setSelected(true);
        binding.tabHistory.setSelected(false);

        binding.tabTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panels swap only when a latest record exists, which is when noRecordLayout
                // is GONE. With no record, a click only moves the selection and colours, and the
                // no-record view stays in place.
                if (binding.noRecordLayout.getVisibility() == View.GONE) {
                    binding.recordLayout.setVisibility(View.VISIBLE);
                    binding.historyList.setVisibility(View.GONE);
                    binding.replyBar.setVisibility(View.VISIBLE);
                }
                binding.tabTask.setSelected(true);
                binding.tabTask.setTextColor(0xFFFFFFFF);
                binding.tabHistory.setSelected(false);
                binding.tabHistory.setTextColor(0xFF666666);
            }
        });

        binding.tabHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the task tab: the history list replaces the record panel and reply
                // bar, again only when a latest record is shown.
                if (binding.noRecordLayout.getVisibility() == View.GONE) {
                    binding.recordLayout.setVisibility(View.GONE);
                    binding.historyList.setVisibility(View.VISIBLE);
                    binding.replyBar.setVisibility(View.GONE);
                }
                binding.tabTask.setSelected(false);
                binding.tabTask.setTextColor(0xFF666666);
                binding.tabHistory.setSelected(true);
                binding.tabHistory.setTextColor(0xFFFFFFFF);
            }
        });

        // The adapters start empty here and receive their data only in showColumnInfo and
        // loadComments.
        taskAdapter = new MasterTvTaskAdapter(indexActivity);
        historyAdapter = new MasterTvHuankeHistoryAdapter(indexActivity);
        // The reply adapter gets its player from the same AudioPlayer.getInstance accessor that
        // onAttach uses for videoPlayer.
        replyAdapter = new MasterHuanKeReplyAdapter(indexActivity, new ArrayList<>(), AudioPlayer.getInstance(indexActivity));

        GridLayoutManager layoutManager1 = new GridLayoutManager(indexActivity, 3);
        binding.videoList.setLayoutManager(layoutManager1);
        // Three columns with spacing 8, matching the GridLayoutManager span count above.
        binding.videoList.addItemDecoration(new PicItemDecoration(indexActivity, 3, 8, false));
        videoAdapter = new MasterHuankeVideoAdapter(indexActivity);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The position is ignored: any thumbnail opens the record held in recordId,
                // because the grid only shows that record's videos.
                MasterMyHuankeActivity.start(indexActivity, recordId);
            }
        });
        binding.videoList.setAdapter(videoAdapter);


        binding.replyList.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.replyList.addItemDecoration(new LineItemDecoration(indexActivity, 20, 15, 20));
        binding.replyList.setAdapter(replyAdapter);
        binding.taskList.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.taskList.setAdapter(taskAdapter);
        binding.historyList.setLayoutManager(new LinearLayoutManager(indexActivity));
        binding.historyList.setAdapter(historyAdapter);
        // With no item animator, the notifyItemChanged call after a read-mark redraws the row
        // without a change animation.
        binding.historyList.setItemAnimator(null);

        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean taskBean = taskAdapter.getItem(position);
                // Only the task2_todo child is handled. The huanke screen opens unless
                // task_2_record_status is "1". The title comes from currentJiemu, which
                // showColumnInfo sets in the same step that fills this adapter.
                if (view.getId() == R.id.task2_todo) {
                    // 去还课画面
                    if (!"1".equals(taskBean.getTask_2_record_status())) {
                        MasterHuankeActivity.launch(indexActivity, taskBean.getId(), currentJiemu.getTitle(), taskBean.getTask_2_comment());
                    }
                }
            }
        });

        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                MasterTvColumnInfoBean.DataBean.RecordsBean bean = historyAdapter.getItem(position);
                MasterMyHuankeActivity.start(indexActivity, bean.getId());
            }
        });

        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MasterTvColumnInfoBean.DataBean.RecordsBean bean = historyAdapter.getItem(position);
                // For an unread record (unread_status 1) a read-mark request is sent and the
                // record opens at once, without waiting. The row's unread flag clears only if that
                // response reports error 0.
                if (view.getId() == R.id.comment_info) {
                    MasterTvColumnInfoBean.DataBean.RecordsBean record = historyAdapter.getItem(position);
                    if (record.getUnread_status() == 1) {
                        // 标记为已读
                        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.getReplyReadUrl() + "&id=" + record.getId());
                        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                super.onFailure(e);
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                super.onResponse(response);
                                Response result = new Gson().fromJson(response, Response.class);
                                if (result != null && result.getError() == 0) {
                                    record.setUnread_status(0);
                                    // position is the value captured at click time, so the
                                    // refreshed row is the one that was tapped.
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }
                    MasterMyHuankeActivity.start(indexActivity, record.getId());

                }
            }
        });


        binding.replyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardVerticalActivity.startForResult(MasterCourseTvTaskFragment.this, "", "说两句吧~", false, 0);
            }
        });


        binding.pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image, with the camera offered, under request code 100, which
                // onActivityResult routes to uploadPicture.
                MultiImageSelector.create().showCamera(true).count(1).confirmText("发送").multi().start(MasterCourseTvTaskFragment.this, 100);
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onAttach having set videoPlayer; onPause pauses it in the same way.
        videoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    /**
     * Left empty: loading is started from onViewCreated through loadColumnInfo instead.
     */
    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, so the response callbacks can write to the
        // binding.
        loadColumnInfo();
    }

    private void loadColumnInfo() {
        // The two checks are independent. If both ids are set, showColumnInfo runs once for each
        // response, and whichever arrives last decides what is shown.
        if (CommonUtils.isNotEmpty(videoId)) {
            loadVideoInfo();
        }
        if (CommonUtils.isNotEmpty(jiemuId)) {
            loadJiemuInfo();
        }
    }

    /**
     * Only the jiemu key is put in the bundle, so videoId reads as null and loadColumnInfo skips
     * the video request.
     */
    public static MasterCourseTvTaskFragment newInstanceByJiemuId(String jiemuId) {
        MasterCourseTvTaskFragment fragment = new MasterCourseTvTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("JiemuId", jiemuId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the video key is put in the bundle, so jiemuId reads as null and loadColumnInfo skips
     * the jiemu request.
     */
    public static MasterCourseTvTaskFragment newInstanceByVideoId(String videoId) {
        MasterCourseTvTaskFragment fragment = new MasterCourseTvTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VideoId", videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadJiemuInfo() {
        // The id is appended after buildUrl, unlike loadComments, which puts its query inside the
        // buildUrl argument.
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.getJiemuInfoUrl()) + "&id=" + jiemuId;
        LogUtils.debug("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(indexActivity, "加载视频信息失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterTvColumnInfoBean result = new Gson().fromJson(response, MasterTvColumnInfoBean.class);
                if (result != null && result.getData() != null) {
                    MasterTvColumnInfoBean.DataBean data = result.getData();
                    showColumnInfo(data);
                } else {
                    // A response without data goes through the same path as a network failure, so
                    // the user sees the same toast.
                    onFailure(new Exception());
                }
            }
        });
    }

    private void loadVideoInfo() {
        // Same flow as loadJiemuInfo but keyed by videoId; both feed showColumnInfo with the same
        // bean type.
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.getVideoInfoUrl()) + "&id=" + videoId;
        LogUtils.debug("url:" + url);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                CommonUtils.showToast(indexActivity, "加载视频信息失败");
            }

            @Override
            public void onResponse(String response) throws Exception {
                super.onResponse(response);
                MasterTvColumnInfoBean result = new Gson().fromJson(response, MasterTvColumnInfoBean.class);
                if (result != null && result.getData() != null) {
                    MasterTvColumnInfoBean.DataBean data = result.getData();
                    showColumnInfo(data);
                } else {
                    onFailure(new Exception());
                }
            }
        });
    }

    /**
     * Fills the whole screen from one response. It updates the task list, the latest-record panel
     * and its rating controls, the history tab and list, and then shows the finish dialog when the
     * server asks for it.
     */
    private void showColumnInfo(MasterTvColumnInfoBean.DataBean data) {
        if (data != null) {
            this.dataBean = data;
        }
        if (data.getJiemu() != null) {
            currentJiemu = data.getJiemu();
            binding.taskTitleText.setText("《" + data.getJiemu().getTitle() + "》课后作业");
            taskAdapter.setNewData(data.getJiemu().getHomeworks());

            // item_tag must be non-null here because equals is called on it. The tag shows only
            // when the value is exactly "finish".
            binding.finishTag.setVisibility(data.getJiemu().getItem_tag().equals("finish") ? View.VISIBLE : View.GONE);

            // A non-empty last_record shows the record panel for its first entry. Otherwise the
            // no-record layout replaces the panel and the reply bar.
            if (data.getLast_record() != null && data.getLast_record().size() > 0) {
                recordId = data.getLast_record().get(0).getId();
                binding.noRecordLayout.setVisibility(View.GONE);
                binding.recordLayout.setVisibility(View.VISIBLE);
                binding.replyBar.setVisibility(View.VISIBLE);
                MasterTvColumnInfoBean.DataBean.RecordsBean recordsBean = data.getLast_record().get(0);
                recordId = recordsBean.getId();
                // Called only after recordId has been assigned, because the reply URL is built
                // from it.
                loadComments();
                binding.userNameText.setText(ApiUrls.getUserName(indexActivity));
                ImageLoader.loadImage(indexActivity, ApiUrls.getUserAvatar(indexActivity), binding.userAvatar);
                binding.recordTimeText.setText(recordsBean.getInputtime() + "  ·  还课");
                if (CommonUtils.isNotEmpty(recordsBean.getContent())) {
                    binding.recordContentText.setText("#还课说明# " + recordsBean.getContent());
                    binding.recordContentText.setVisibility(View.VISIBLE);
                } else {
                    binding.recordContentText.setVisibility(View.GONE);
                }
                videoAdapter.setNewData(recordsBean.getVideo_files());
                // The star string must parse as a number. For example, "0" gives the
                // pending-comment layout and the edit button, "2.5" gives the redo button, and "4"
                // gives the passed view.
                float star = Float.parseFloat(recordsBean.getStar());
                // True when the first homework has task_2_status 1. Only that first entry is
                // checked.
                boolean task2Done = currentJiemu != null && currentJiemu.getHomeworks() != null && currentJiemu.getHomeworks().size() > 0
                        && (currentJiemu.getHomeworks().get(0).getTask_2_status() == 1);
                binding.pendingCommentLayout.setVisibility(star == 0 ? View.VISIBLE : View.GONE);
                binding.teacherCommentLayout.setVisibility(star == 0 ? View.GONE : View.VISIBLE);

                if (recordsBean.getAssistant_user() != null) {
                    ImageLoader.loadImage(indexActivity, recordsBean.getAssistant_user().getAvatar(), binding.assistantAvatar);
                    binding.assistantNameText.setText(recordsBean.getAssistant_user().getUsername());
                }
                binding.commentTimeText.setText(recordsBean.getComment_inputtime());
                binding.ratingBar.setRating(star);

                // star 0 means the record has not been rated yet. Ratings below 3 offer a redo,
                // and 3 or more count as passed.
                if (star == 0) {
                    // 尚未评分时，可重新编辑这次还课
                    binding.editRecordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The record's videos are copied into an ArrayList, the list type that
                            // launchWithVideos takes.
                            ArrayList<VideoFileBean> videos = new ArrayList<>(recordsBean.getVideo_files());
                            MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean task2 = null;
                            // Looks for the homework whose id matches the record's homework_id. If
                            // none matches, an empty comment string is passed.
                            for (MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean task : currentJiemu.getHomeworks()) {
                                if (recordsBean.getHomework_id().equals(task.getId())) {
                                    task2 = task;
                                    break;
                                }
                            }
                            String task2Comment = task2 != null ? task2.getTask_2_comment() : "";
                            MasterHuankeActivity.launchWithVideos(indexActivity, recordsBean.getHomework_id(), recordsBean.getId(),
                                    currentJiemu.getTitle(), task2Comment, recordsBean.getContent(), videos);
                        }
                    });
                } else if (star < 3) {
                    binding.passedView.setVisibility(View.GONE);
                    binding.redoButton.setVisibility(View.VISIBLE);
                    binding.redoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The redo always takes its task comment from the first homework, not
                            // from the one matching the record.
                            MasterHuankeActivity.launch(indexActivity, recordsBean.getHomework_id(), currentJiemu.getTitle(), currentJiemu.getHomeworks().get(0).getTask_2_comment());
                        }
                    });
                } else {
                    binding.passedView.setVisibility(View.VISIBLE);
                    binding.redoButton.setVisibility(View.GONE);
                }

                // Applies after the branch above and also covers star 0. For example, with star 2
                // and task2Done true, the redo button that was just shown is hidden again.
                if (star < 3 && task2Done) {
                    binding.passedView.setVisibility(View.GONE);
                    binding.redoButton.setVisibility(View.GONE);
                }

            } else {
                binding.noRecordLayout.setVisibility(View.VISIBLE);
                binding.recordLayout.setVisibility(View.GONE);
                binding.replyBar.setVisibility(View.GONE);
            }
            // The tab label shows the number of history records, for example "历史(3)" for three
            // records.
            if (data.getRecords() != null) {
                binding.tabHistory.setText("历史(" + data.getRecords().size() + ")");
            }
        }

        // The completion flag is set before setNewData so the history rows bind with it. It
        // depends only on the first homework's task_2_status.
        if (currentJiemu != null && currentJiemu.getHomeworks() != null && currentJiemu.getHomeworks().size() > 0) {
            historyAdapter.setTaskComplete(currentJiemu.getHomeworks().get(0).getTask_2_status() == 1);
        }
        // This runs even when the response has no jiemu, so the history list follows every
        // response.
        historyAdapter.setNewData(data.getRecords());

        // The dialog appears when a finish record exists and finish_notify is 1 or 2. Its star
        // value comes from the finish record.
        if (dataBean.getFinish_record() != null && dataBean.getJiemu() != null &&
                (dataBean.getJiemu().getFinish_notify() == 1 || dataBean.getJiemu().getFinish_notify() == 2)) {
            // 任务完成
            new HuankeFinishDialog(indexActivity, currentJiemu.getTitle(), CommonUtils.parseNumber(data.getFinish_record().getStar()),
                    new HuankeFinishDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            // Only finish_notify 2 goes on to offer the next jiemu, and only when
                            // next_jiemu is present. With 1 the dialog just closes.
                            if (dataBean != null && dataBean.getJiemu() != null && dataBean.getJiemu().getFinish_notify() == 2) {
                                // 询问是否开启下个章节
                                if (dataBean.getNext_jiemu() != null) {
                                    new NextJiemuDialog(indexActivity, dataBean.getNext_jiemu().getTitle(), new NextJiemuDialog.OnChoiceListener() {
                                        @Override
                                        public void onConfirm() {
                                            if (dataBean != null && dataBean.getNext_jiemu() != null) {
                                                MasterJiemuItemEntity jiemuItemEntity = new MasterJiemuItemEntity();
                                                jiemuItemEntity.setJiemuId(dataBean.getNext_jiemu().getId());
                                                // MasterJiemuItemEntity is the event type
                                                // jiemuChangeListener subscribes to, where it
                                                // reloads this screen by the new jiemu id.
                                                EventBus.getDefault().post(jiemuItemEntity);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                                }
                            }
                        }

                        @Override
                        public void onViewRecord() {
                            if (dataBean != null && dataBean.getFinish_record() != null) {
                                MasterMyHuankeActivity.start(indexActivity, dataBean.getFinish_record().getId());
                            }
                        }
                    }).show();
        }
    }

    @Subscribe
    public void oNCommentUpdated(ReplyCountEvent event) {
        // Reloads the replies for the current recordId whenever the event carries any non-empty
        // record id. The event's id is checked but not used for the request.
        if (event != null && CommonUtils.isNotEmpty(event.getRecordId())) {
            loadComments();
        }
    }

    @Subscribe
    public void onMasterReplayRead(MasterRefreshEvent replay) {
        // A refresh event reloads everything, including the latest record and the history.
        loadColumnInfo();
    }

    @Subscribe
    public void onPlayerStatusEvent(PlayerStatusEvent event) {
        // Status 0 pauses the player. Any other status is ignored.
        if (event.getStatus() == 0) {
            if (videoPlayer != null) {
                videoPlayer.pause();
            }
        }
    }

    private void loadComments() {
        // Both id and page go inside the buildUrl argument, so they come before whatever buildUrl
        // appends.
        String url = ApiUrls.buildUrl(indexActivity, ApiUrls.getReplyListUrl() + "&id=" + recordId + "&page=" + page);
        indexActivity.requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onResponse(String response) throws Exception {
                // A TypeToken is needed because Gson cannot recover the nested generic types from
                // Response.class alone.
                Response<RowData<MasterHuanKeReply>> replyResponse = new Gson().fromJson(response, new TypeToken<Response<RowData<MasterHuanKeReply>>>() {
                }.getType());
                if (replyResponse != null && replyResponse.getError() == 0) {
                    // A total above 0 shows the list and the count, for example "评论（5）". A total
                    // of 0 or no data shows the empty view. A nonzero error changes nothing on
                    // screen.
                    if (replyResponse.getData() != null && replyResponse.getData().getTotal() > 0) {
                        binding.replyCountText.setText("评论（" + replyResponse.getData().getTotal() + "）");
                        if (page == 1) {
                            replyAdapter.setNewData(replyResponse.getData().getRows());
                        } else {
                            replyAdapter.addData(replyResponse.getData().getRows());
                        }
                        binding.replyList.setVisibility(View.VISIBLE);
                        binding.replyEmptyView.setVisibility(View.GONE);
                        replyAdapter.getData().size();
                        replyResponse.getData().getTotal();
                    } else {
                        binding.replyList.setVisibility(View.GONE);
                        binding.replyEmptyView.setVisibility(View.VISIBLE);
                        binding.replyCountText.setText("评论（0）");
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread, since the follow-up dialogs and loads are started from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jiemuChangeListener(MasterJiemuItemEntity jiemuItemEntity) {
        if (jiemuItemEntity != null) {
            // videoId is cleared so that loadColumnInfo loads by the new jiemu id alone and not by
            // the old video as well.
            this.jiemuId = jiemuItemEntity.getJiemuId();
            this.videoId = null;
            loadColumnInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void progressChangeListener(RecordTvProgressBean progressBean) {
        if (progressBean != null) {
            // Every task gets the same progress value. At 100, each task whose task_1_status is
            // not already 1 is marked done and posts one TaskCompleteEvent. For example, with two
            // tasks and one already done, only one event is posted.
            List<MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean> tasks = taskAdapter.getData();
            for (int i = 0; i < tasks.size(); i++) {
                MasterTvColumnInfoBean.DataBean.JiemuBean.HomeworksBean task1 = tasks.get(i);
                task1.setTask_1_progress(progressBean.getData().getProgress());
                if (progressBean.getData().getProgress() == 100 && task1.getTask_1_status() != 1) {
                    task1.setTask_1_status(1);
                    TaskCompleteEvent taskCompleteEvent = new TaskCompleteEvent();
                    taskCompleteEvent.setJiemuId(task1.getJiemuid());
                    taskCompleteEvent.setVideoId(task1.getVideoid());
                    EventBus.getDefault().post(taskCompleteEvent);
                }
                // Writing each task back by position makes the adapter rebind that row with the
                // new progress.
                taskAdapter.setData(i, task1);
            }

            // Any nonzero finish_notify shows the finish dialog, which reads the title from
            // currentJiemu. Only the value 2, with a known next jiemu, goes on to ask about the
            // next jiemu.
            if (progressBean.getData().getFinish_notify() != 0) {
                new TaskFinishDialog(indexActivity, currentJiemu.getTitle(), new TaskFinishDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (progressBean.getData().getFinish_notify() == 2 && dataBean != null && dataBean.getNext_jiemu() != null) {
                            // 询问是否开启下个章节
                            new NextJiemuDialog(indexActivity, dataBean.getNext_jiemu().getTitle(), new NextJiemuDialog.OnChoiceListener() {
                                @Override
                                public void onConfirm() {
                                    if (dataBean != null && dataBean.getNext_jiemu() != null) {
                                        MasterJiemuItemEntity jiemuItemEntity = new MasterJiemuItemEntity();
                                        jiemuItemEntity.setJiemuId(dataBean.getNext_jiemu().getId());
                                        EventBus.getDefault().post(jiemuItemEntity);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }
                    }
                }).show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: request code 1 carries a text reply and 100 carries
        // a picked image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                boolean isSend = data.getBooleanExtra("isSend", false);
                String replyMessage = data.getStringExtra("text");
                // A reply is posted only when the keyboard screen reported isSend and returned
                // non-empty text.
                if (isSend && CommonUtils.isNotEmpty(replyMessage)) {
                    String url = ApiUrls.buildUrl(indexActivity, ApiUrls.getAddReplyUrl());
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    // On error 0 the replies reload. Another error shows the server's message, and
                    // an unparseable response shows a connection toast.
                    params.put("record_id", recordId);
                    params.put("content", replyMessage);
                    indexActivity.requestWithParams(url, new OkGoHelper.ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            CommonUtils.showToast(indexActivity, "评论失败");
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            super.onResponse(response);
                            Response result = new Gson().fromJson(response, Response.class);
                            if (result != null && (result.getError() == 0)) {
                                loadComments();
                            } else if (result != null) {
                                CommonUtils.showToast(indexActivity, result.getMessage());
                            } else {
                                CommonUtils.showToast(indexActivity, "链接服务器失败");
                            }
                        }
                    }, params);
                }
            } else if (requestCode == 100) {
                if (data != null) {
                    // The selector returns its paths under "select_result". Only the first path is
                    // used, matching the count of 1 set when it was started.
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    if (paths != null && paths.size() > 0) {
                        uploadPicture(paths.get(0));
                    }
                }
            }
        }
    }

    private void uploadPicture(String picturePath) {
        // The image is uploaded first, and its returned URL is then posted as a picture reply on
        // recordId.
        ImageUploader.upload(indexActivity, new File(picturePath), new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                CommonUtils.showToast(indexActivity, "图片上传失败");
            }

            @Override
            public void onSuccess(String url) {
                String u = ApiUrls.buildUrl(indexActivity, ApiUrls.getAddReplyUrl());
                LinkedHashMap<String, String> p = new LinkedHashMap<>();
                p.put("record_id", recordId);
                p.put("picture", url);
                indexActivity.requestWithParams(u, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        CommonUtils.showToast(indexActivity, "评论失败");
                    }

                    @Override
                    public void onResponse(String response) throws Exception {
                        super.onResponse(response);
                        // The reply response is not inspected, so the replies reload after any
                        // response that arrives.
                        loadComments();
                    }
                }, p);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only the "HUANKE_SUCCESS" action reloads the column info. Every other action falls
        // through with no effect.
        switch (action) {
            case "HUANKE_SUCCESS":
                // 还课成功，刷新还课记录
                loadColumnInfo();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The player is fetched here, before onCreateView, so onPause, onDestroy and the player
        // status event can use it.
        this.videoPlayer = AudioPlayer.getInstance(indexActivity);
    }
}
