/*
 * Screenshot task screen: loads the task named by the "taskId" extra, shows its sample image and
 * the state of any earlier submission, and lets the user pick a gallery image, which is uploaded
 * as soon as it is picked. pictureSelected, localPicturePath and uploadedPictureUrl together
 * describe the current pick; submitTask needs both a pick and a finished upload, and resetPicture
 * clears the pick. The upload callback only accepts a result for the path that is still selected.
 * A successful submit reloads the task detail so the layout shows the new review status.
 */
package com.elnovia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionThemeActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.mine.TaskBean;
import com.elnovia.android.bean.gson.mine.TaskDetail;
import com.elnovia.android.databinding.ShareCaptureTaskBinding;
import com.elnovia.android.dialog.ConfirmDialog2;
import com.elnovia.android.dialog.DialogUtils;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.tools.ImageIntents;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShareCaptureTaskActivity extends ImmesionThemeActivity {

    /**
     * 图片是否选择
     */
    private boolean pictureSelected = false;
    /**
     * The same activity typed as BaseActivity, passed to ImageLoader as the loading context.
     */
    private BaseActivity activity;
    private ShareCaptureTaskBinding binding;
    /**
     * Read from the launching intent; used for both the detail request and the submit request.
     */
    private String taskId;
    /**
     * Id of an existing submission taken from the detail reply; when set, submitTask sends it as
     * "id".
     */
    private String taskRecordId;
    /**
     * uploadedPictureUrl is set only when the upload of the current pick succeeds, taskPictureUrl
     * is the picture of the earlier submission, and localPicturePath is the gallery file path.
     */
    private String uploadedPictureUrl, taskPictureUrl, localPicturePath;

    public static void start(Context ctx, String taskId) {
        Intent intent = new Intent(ctx, ShareCaptureTaskActivity.class);
        intent.putExtra("taskId", taskId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_capture_task);
        activity = this;
        taskId = getIntent().getStringExtra("taskId");
        binding.topbar.init(this);
        binding.pickPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPicture();
            }
        });

        // Built once and reused by the delete button; confirming clears the current pick through
        // resetPicture.
        final ConfirmDialog2 dialog = new ConfirmDialog2(this, "是否删除已上传的图片?", new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onSure() {
                resetPicture();
            }

            @Override
            public void onCancel() {
                DialogUtils.dismissDialog(this);
            }
        });
        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTask();
            }
        });
        // 查看本地截图
        binding.localPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> data = new ArrayList<>();
                data.add("file://" + localPicturePath);
                PreviewScoreActivity.start(context, 0, data, false);
            }
        });

        binding.recordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> data = new ArrayList<>();
                // Shows the picture of the earlier submission, which stays null until
                // loadTaskDetail fills it.
                data.add(taskPictureUrl);
                PreviewScoreActivity.start(context, 0, data, false);
            }
        });

        binding.deniedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> data = new ArrayList<>();
                data.add(taskPictureUrl);
                PreviewScoreActivity.start(context, 0, data, false);
            }
        });

        loadTaskDetail();
    }

    /**
     * Clears the pick and the upload URL so submitTask is blocked until a new image is picked; an
     * upload still running is dropped when it finishes, because its callback checks
     * pictureSelected.
     */
    private void resetPicture() {
        pictureSelected = false;
        uploadedPictureUrl = null;
        binding.localPictureLayout.setVisibility(View.GONE);
        binding.pickPicView.setVisibility(View.VISIBLE);
    }

    private void loadTaskDetail() {
        // The task id is added to the detail URL before the shared query parameters are appended.
        String url = ApiUrls.addCommonParams(this, ApiUrls.taskDetailUrl() + "&id=" + taskId);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "加载任务信息失败");
            }

            @Override
            public void onResponse(String body) throws Exception {
                if (body != null) {
                    Gson gson = new Gson();
                    Response<TaskDetail> response = gson.fromJson(body, new TypeToken<Response<TaskDetail>>(){}.getType());
                    // A null reply or a non-zero error goes through onFailure and shows the load
                    // error toast, while null data returns without any message.
                    if (response == null || response.getError() != 0) {
                        this.onFailure(new RuntimeException("加载数据失败"));
                        return;
                    }
                    TaskDetail taskData = response.getData();
                    if (taskData == null) {
                        return;
                    }
                    final TaskBean task = taskData.getTask();
                    if (task != null) {
                        binding.titleText.setText(task.getTitle());

                        if (CommonUtils.isNotEmpty(task.getDescription())) {
                            binding.descriptionText.setText(task.getDescription());
                            binding.descriptionText.setVisibility(View.VISIBLE);
                        } else {
                            binding.descriptionText.setVisibility(View.GONE);
                        }
                        binding.remarkText.setText(task.getRemark());
                        // task.getData() is used as the URL of the task's sample image, both here
                        // and in its preview.
                        ImageLoader.load(activity, task.getData(), binding.taskImageView);

                        binding.taskImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> url = new ArrayList<>();
                                url.add(task.getData());
                                PreviewScoreActivity.start(context, 0, url, false);
                            }
                        });
                    }
                    TaskDetail.TaskInfo info = taskData.getInfo();
                    if (info != null) {
                        // A non-null info means a submission already exists, so its id is kept for
                        // resubmitting.
                        taskRecordId = info.getId();
                        Map<String, String> infoData = info.getData();
                        if (infoData != null) {
                            String picUrl = infoData.get("picture");
                            taskPictureUrl = picUrl;
                            ImageLoader.load(activity, picUrl, binding.recordImageView);
                        }
                        // For "0" and "1" the edit and submit areas are hidden and the waiting
                        // layout is shown, and "0" also shows actionLayout; "-1" shows the deny
                        // reason and the rejected image; any other status leaves the layout
                        // unchanged.
                        switch (info.getStatus()) {
                            case "0":
                                binding.actionLayout.setVisibility(View.VISIBLE);
                                binding.editLayout.setVisibility(View.GONE);
                                binding.waitingLayout.setVisibility(View.VISIBLE);
                                binding.submitArea.setVisibility(View.GONE);
                                break;
                            case "1":
                                binding.editLayout.setVisibility(View.GONE);
                                binding.waitingLayout.setVisibility(View.VISIBLE);
                                binding.submitArea.setVisibility(View.GONE);
                                break;
                            // 未通过，等待编辑
                            case "-1":
                                binding.statusText.setText("审核未通过");
                                binding.statusIcon.setImageResource(R.drawable.ic_organ_state_edit);
                                binding.denyReasonText.setText(info.getDeny_reason());
                                binding.actionLayout.setVisibility(View.VISIBLE);

                                ImageLoader.load(activity, infoData != null ? infoData.get("picture") : null, binding.deniedImageView);
                                binding.deniedImageView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }
        });
    }

    private void pickPicture() {
        // Request code 100 is matched in onActivityResult.
        Intent intent = ImageIntents.pickImageIntent(1);
        startActivityForResult(intent, 100);
    }

    /**
     * Starts uploading right after a pick; onSuccess keeps the URL only if the same path is still
     * selected, so if A is picked and then B before A finishes, A's URL is discarded.
     */
    private void uploadPicture(final String localPath) {
        ImageUploader.upload(context, new File(localPath), new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                CommonUtils.showToast(context, "图片上传失败");
            }

            @Override
            public void onSuccess(String url) {
                if (pictureSelected && localPath.equals(localPicturePath)) {
                    uploadedPictureUrl = url;
                }
            }
        });
    }

    /**
     * Submission needs a pick and a finished upload, each guard showing its own toast; the map
     * sends taskid, picture and, when resubmitting, the existing record id.
     */
    public void submitTask() {
        if (!pictureSelected) {
            CommonUtils.showToast(context, "请选择截图");
            return;
        }
        if (uploadedPictureUrl == null) {
            CommonUtils.showToast(context, "图片上传中请稍后再试");
            return;
        }
        String url = ApiUrls.addCommonParams(activity, ApiUrls.submitTaskUrl());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("taskid", taskId);
        params.put("picture", uploadedPictureUrl);

        if (taskRecordId != null) {
            params.put("id", taskRecordId);
        }
        requestWithParams(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.showToast(context, "提交失败，请检查网络");
            }

            @Override
            public void onResponse(String body) throws Exception {
                Response response = new Gson().fromJson(body, Response.class);
                if (response != null) {
                    if (response.getError() == 0) {
                        CommonUtils.showToast(context, "提交成功");
                        // Reloads the detail on the UI thread so the layout switches to the new
                        // review status.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTaskDetail();
                            }
                        });
                    } else {
                        // Shows the server's message when it rejects the submission.
                        CommonUtils.showToast(context, response.getMessage());
                    }
                } else {
                    CommonUtils.showToast(context, "提交失败");
                }
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 100 are handled; anything else is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    Uri uri = data.getData();

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Resolves the gallery URI to a file path through the DATA column and closes
                    // the cursor in finally; any exception shows a toast and leaves the earlier
                    // pick unchanged.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    localPicturePath = picturePath;
                    ImageLoader.load(activity, "file://" + picturePath, binding.localPictureView);
                    binding.pickPicView.setVisibility(View.GONE);
                    binding.localPictureLayout.setVisibility(View.VISIBLE);
                    // The flag is set before uploadPicture so the success check in its callback
                    // passes for this path.
                    pictureSelected = true;
                    uploadPicture(picturePath);
                } catch (Exception e) {
                    CommonUtils.showToast(context, "获取相册图片失败");
                }
            }
        }

    }
}
