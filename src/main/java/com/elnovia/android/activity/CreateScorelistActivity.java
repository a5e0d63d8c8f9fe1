/*
 * Collects a name, intro, optional tags, cover image and an original/not-original flag, then
 * creates or edits a list on the server, choosing among four endpoints by create-versus-edit and
 * by whether the model id is "27" or "24". Intent extras fill the fields in readIntentExtras
 * before initViews, which depends on typeName and tagsEnabled. The save button runs a fixed chain:
 * validate the name, upload a newly picked cover if there is one, post message 1 to resultHandler,
 * then submitToServer. A successful response ends in a broadcast or a result Intent, followed by
 * finish.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.BaseUploadActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.score.TagBean;
import com.elnovia.android.api.AddToScorelistApi;
import com.elnovia.android.api.ScoreApi;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.dialog.CameraDialog;
import com.elnovia.android.ui.self.dialog.ChooseTagDialog;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.util.ArrayList;

import static com.elnovia.android.common.utils.CommonUtils.isNotEmpty;
import static com.elnovia.android.common.utils.CommonUtils.showToast;

/**
 * 用于创建和编辑谱单、曲单及专栏
 */
public class CreateScorelistActivity extends BaseUploadActivity {
    /**
     * 创建成功的广播
     */
    public static final String CREATE_SCORELIST = "CREATE_SCORELIST", CREATE_SONGLIST = "CREATE_SONGLIST", CREATE_COLUMN = "CREATE_COLUMN", CREATE_RADIO = "CREATE_RADIO";

    /**
     * 修改成功的广播
     */
    public static final String MODIFY_SCORELIST = "MODIFY_SCORELIST", MODIFY_SONGLIST = "MODIFY_SONGLIST", MODIFY_COLUMN = "MODIFY_COLUMN", MODIFY_RADIO = "MODIFY_RADIO";

    /**
     * 新建列表添加成功的广播
     */
    public static final String ADDTO_NEW_SCORELIST = "ADDTO_NEW_SCORELIST", ADDTO_NEW_SONGLIST = "ADDTO_NEW_SONGLIST";

    /**
     * Request codes used by startChooseForResult: REQUEST_RADIO for model id "20", REQUEST_COLUMN
     * for "28".
     */
    public static final int REQUEST_COLUMN = 20, REQUEST_RADIO = 21;
    BackTitleSaveTopbar topbar;
    ImageView thumbView, yesView, noView;
    EditText nameEdit, introEdit;
    TextView tagView;
    private TextView limitView;

    /**
     * Form state shared by the save chain; title and content are filled from the intent, then
     * overwritten from the edit boxes on each save, and thumbUrl holds the remote cover address
     * sent to the server.
     */
    String modelId, listId, thumbUrl, title, content;
    /**
     * Replaced with the result of getSerializableExtra, so it is null whenever the launcher passed
     * no "tags" extra; joinTagNames accepts null for this reason.
     */
    ArrayList<TagBean> tags = new ArrayList<>();
    /**
     * isCreate chooses between the create and modify endpoints; isChoose makes a successful create
     * return its id through setResult instead of a toast.
     */
    boolean isCreate, isChoose;
    View originalLayout, originalView, unoriginalView;
    /**
     * tagsEnabled is true only for model ids "27" and "24"; it enables the tag picker and hides
     * the original toggle, so the two controls are never both shown.
     */
    boolean original, tagsEnabled = false;
    /**
     * Holds this activity so anonymous callbacks can pass it as a Context.
     */
    CreateScorelistActivity activity;
    ScrollView scrollView;
    View introLayout;
    /**
     * Used only to post the delayed scroll in scrollBy.
     */
    private Handler mainHandler = new Handler();

    /**
     * Shows the remaining characters of the intro in limitView; the 1000 matches the input limit
     * set on introEdit in initViews.
     */
    private TextWatcher introWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty intro shows the limit text instead of the number 1000.
            if (s.length() == 0) {
                limitView.setText("1000字以内");
            } else {
                // For example, a 250-character intro shows "750".
                limitView.setText(String.valueOf(1000 - s.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * readIntentExtras has to run before initViews, because initViews reads typeName, tagsEnabled,
     * title, tags and thumbUrl to build the title bar, hints and prefilled fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createscorelist);
        activity = this;
        readIntentExtras();
        initViews();
    }

    /**
     * Entry point of the save chain, called by the top bar's save button.
     */
    BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {
        @Override
        public void save() {
            // The text is copied into fields here because submitToServer runs later, possibly
            // after an upload callback, and reads title and content from these fields.
            title = nameEdit.getText().toString();
            content = introEdit.getText().toString();

            //1.检查资料是否填写完善
            if (!isNotEmpty(title)) {
                showToast(activity, "请填写名称");
                return;
            }

            // Only a non-empty name is checked; the intro, tags and cover may be empty.
            uploadThumbAndSave();
        }
    };

    /**
     * Uploads the newly picked cover if bitmap is set, otherwise goes straight on; both paths
     * continue by posting message 1 to resultHandler, which calls submitToServer.
     */
    private void uploadThumbAndSave() {
        //2.若存在图片则先上传
        if (bitmap != null) {
            // The save button stays disabled for the whole upload and request, and each success or
            // failure callback enables it again, so a second tap cannot start a parallel save.
            topbar.setSaveClickable(false);
            showUploadLoading();
            ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(String filepath) {
                    // The uploader's returned path replaces thumbUrl, which showPickedPhoto had
                    // cleared, so the server receives the new cover address.
                    thumbUrl = filepath;
                    activity.hideLoadingView();
                    // thumbView is given a copy before the original bitmap is recycled, because a
                    // recycled bitmap still shown by an ImageView can no longer be drawn.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        thumbView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        bitmap.recycle();
                    }
                    //回收并且置为null
                    System.gc();
                    // Clearing bitmap means a later save after a server-side failure skips the
                    // upload and reuses the thumbUrl just set.
                    bitmap = null;

                    // Posting a message instead of calling submitToServer directly sends both
                    // branches through the same resultHandler path.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    resultHandler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                    // On upload failure the chain stops and bitmap is kept, so the next save
                    // retries the upload.
                    topbar.setSaveClickable(true);
                    hideUploadLoading();
                    showToast(activity, "上传照片失败");
                    activity.hideLoadingView();
                }
            };

            // Uploads from photoPath, the file the bitmap was decoded from, not from the bitmap
            // itself.
            ImageUploader.upload(activity, new File(photoPath), callback);
        }
        else {
            // With no new picture, the existing thumbUrl (the one from the intent, or null) is
            // submitted unchanged.
            Message msg = Message.obtain();
            msg.what = 1;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * 将标签tags的名称拼接为一个普通的字符串
     */
    private String joinTagNames(ArrayList<TagBean> tags) {
        // Joins tag names with "、", for example tags A and B give "A、B、", then the last character
        // is removed to give "A、B"; null or empty input returns "".
        String result = "";
        if (tags != null) {
            for (TagBean tbt : tags) {
                result += (tbt.getName() + "、");
            }
            if (isNotEmpty(result)) {
                // isNotEmpty guards the substring, so an empty list never calls substring with an
                // end index of -1.
                return result.substring(0, result.length() - 1);
            }
        }

        return result;
    }

    /**
     * Maps the model id to the display word used in titles, hints and toasts; an unlisted id gives
     * "". The switch on a String throws NullPointerException when ModelId is null, so every
     * launcher must pass "modelid".
     */
    public static String typeNameOf(String ModelId) {
        String result = "";
        switch (ModelId) {
            case "27":
                result = "谱单";
                break;
            case "24":
                result = "曲单";
                break;
            case "20":
                result = "曲专栏";
                break;
            case "28":
                result = "曲谱专栏";
                break;
            case "31":
                result = "视频栏目";
                break;
        }

        return result;
    }

    /**
     * Set once in readIntentExtras and then put into every toast and hint.
     */
    public String typeName = "";

    /*
    * 读取Intent传递过来的数据
    * */
    private void readIntentExtras() {
        // With no extra, isCreate defaults to true, so only startModify opens the edit mode.
        isCreate = getIntent().getBooleanExtra("isCreate", true);
        modelId = getIntent().getStringExtra("modelid");
        listId = getIntent().getStringExtra("listid");
        title = getIntent().getStringExtra("title");
        thumbUrl = getIntent().getStringExtra("thumb");
        content = getIntent().getStringExtra("content");
        // Comes back as the ArrayList that startModify stored as a Serializable extra; the other
        // launchers leave it null.
        tags = (ArrayList<TagBean>) getIntent().getSerializableExtra("tags");
        String is_original = getIntent().getStringExtra("is_original");
        // Only the exact string "1" counts as original; null, empty or any other value leaves
        // original false.
        if (isNotEmpty(is_original) && is_original.equals("1")) {
            original = true;
        }
        // parentId is set only by startCreateForId; when it is non-empty, a successful tagged
        // create also adds the new list to this parent.
        parentId = getIntent().getStringExtra("id");
        // After these reads, typeName and tagsEnabled are derived from modelId, which therefore
        // must be non-null.
        isChoose = getIntent().getBooleanExtra("isChoose", false);

        //类型
        typeName = typeNameOf(modelId);

        //是否可以选择标签
        tagsEnabled = (modelId.equals("27") || modelId.equals("24"));
    }

    private void initViews() {
        topbar = findViewById(R.id.topbar);
        // Registers saveListener so the top bar's save button starts the save chain.
        topbar.init(activity, saveListener);

        scrollView = findViewById(R.id.mainlayout);

        // 1.初始化封面图
        thumbView = findViewById(R.id.thumb);
        // Tapping the cover goes through the permission check in choosePhoto before any picker
        // dialog opens.
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });

        // 2.初始化要填写的信息
        nameEdit = findViewById(R.id.name);
        // The name is capped at 22 characters and the intro at 1000.
        CommonUtils.setInputLimit(nameEdit, 22);
        tagView = findViewById(R.id.tag);
        introEdit = findViewById(R.id.intro);
        introEdit.addTextChangedListener(introWatcher);
        CommonUtils.setInputLimit(introEdit, 1000);
        limitView = findViewById(R.id.limit);

        // 3.初始化原创选择的View
        originalLayout = findViewById(R.id.originallayout);
        originalView = findViewById(R.id.originalview);
        unoriginalView = findViewById(R.id.unoriginalview);
        yesView = findViewById(R.id.yes);
        noView = findViewById(R.id.no);

        // The title reads 创建 or 编辑 followed by the type word, for example 创建谱单 for model id "27".
        String str = isCreate ? "创建" : "编辑";
        topbar.setTitle(str + typeName);
        pageTitle = str + typeName;

        nameEdit.setHint("输入" + typeName + "名称");
        // When tags are disabled, the tag field is greyed out and its hint says the default
        // category applies.
        tagView.setHint(tagsEnabled ? "选择标签" : "暂不可选，默认综合");
        tagView.setEnabled(tagsEnabled);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到标签List
                ChooseTagDialog.onTagChooseListener listener = new ChooseTagDialog.onTagChooseListener() {
                    @Override
                    public void onChoose(ArrayList<TagBean> tags) {
                        CreateScorelistActivity.this.tags = tags;
                        tagView.setText(joinTagNames(tags));
                    }
                };

                // The dialog receives the current tags so it can preselect them, plus whether the
                // model id is exactly "27"; onChoose replaces this.tags wholesale.
                ChooseTagDialog dialog = new ChooseTagDialog(activity, listener, tags, "27".equals(modelId));
                dialog.show();
            }
        });

        introEdit.setHint("输入" + typeName + "简介");

        // The original toggle is shown only for models without tags, matching the fact that only
        // createList and modifyList send the original flag.
        originalLayout.setVisibility(tagsEnabled ? View.GONE : View.VISIBLE);
        originalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                original = true;
                refreshOriginalToggle();
            }
        });

        unoriginalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                original = false;
                refreshOriginalToggle();
            }
        });

        // In edit mode the existing remote cover is shown; thumbUrl stays set, so saving without a
        // new picture keeps it.
        if (isNotEmpty(thumbUrl)) {
            ImageLoader.load(activity, thumbUrl, thumbView);
        }
        nameEdit.setText(title);
        tagView.setText(joinTagNames(tags));
        introEdit.setText(content);
        // Draws the toggle from the original value read from the intent.
        refreshOriginalToggle();

        // Shifts the intro box above the soft keyboard, and only while the intro has focus; value
        // is the keyboard height passed by KeyboardUtils.
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int value) {
                // introLayout is looked up at the end of initViews, before any keyboard event can
                // fire, so it is set by the time this runs.
                if (getCurrentFocus().getId() == R.id.intro) {
                    int[] size = ScreenUtils.getScreenSize(activity);
                    int screenHeight = size[1];
                    int[] location = new int[2];
                    introLayout.getLocationOnScreen(location);

                    // Example: screen height 2000, keyboard 800, so the visible limit is 1200;
                    // with layout top at 1000 and height 400 the bottom is 1400, which is past the
                    // limit, so distanceOfEdit is 200.
                    int layoutBottom = location[1] + introLayout.getHeight();
                    int shouldDownDistance = screenHeight - value;
                    if (layoutBottom > shouldDownDistance) {
                        int distanceOfEdit = (location[1] + introLayout.getHeight()) - shouldDownDistance;

                        //进行输入框顶起
                        int toDown = distanceOfEdit;
                        if (scrollView.getHeight() < screenHeight - topbar.getHeight()) {
                            //scrollView的高度小于屏幕高度-topbar的高度 就不能直接不动，需要将高度继续压缩
                            toDown = screenHeight + toDown - topbar.getHeight() - scrollView.getHeight();
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The extra bottom margin makes the content taller, so the scroll view has
                        // room to scroll by distanceOfEdit.
                        params.setMargins(0, 0, 0, toDown);
                        introLayout.setLayoutParams(params);

                        scrollBy(distanceOfEdit);
                    }
                }
            }

            @Override
            public void keyBoardHide(int value) {
                // Removes the extra margin when the keyboard closes, returning the layout to its
                // normal height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                introLayout.setLayoutParams(params);
            }
        });

        introLayout = findViewById(R.id.introlayout);
    }

    //设置滑动
    private void scrollBy(final int distanceOfEdit) {
        // The scroll is posted rather than run at once, so it happens on a later pass of the main
        // loop, after the margin change above has been requested.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, distanceOfEdit);
            }
        });
    }

    //当改变状态时 改变选择图标
    private void refreshOriginalToggle() {
        //设置图标
        yesView.setImageResource(original ? R.drawable.icon_choose : R.drawable.icon_choose_un);
        // The two icons always show opposite states, so exactly one of yes and no looks selected.
        noView.setImageResource(original ? R.drawable.icon_choose_un : R.drawable.icon_choose);
    }

    /**
     * Opens create mode with only the model id, so title, content, tags and thumbUrl start out
     * null.
     */
    public static void startCreate(Context context, String modelid) {
        Intent intent = new Intent(context, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("modelid", modelid);

        context.startActivity(intent);
    }

    /**
     * Opens edit mode with the current values; listId identifies the list that modifyTaggedList or
     * modifyList updates.
     */
    public static void startModify(Context context, String modelid, String listid, String thumb, String title, ArrayList<TagBean> tagBeans, String content, String is_original) {
        Intent intent = new Intent(context, CreateScorelistActivity.class);
        intent.putExtra("isCreate", false);
        intent.putExtra("modelid", modelid);
        intent.putExtra("listid", listid);
        intent.putExtra("thumb", thumb);
        intent.putExtra("title", title);
        intent.putExtra("tags", tagBeans);
        intent.putExtra("content", content);
        intent.putExtra("is_original", is_original);

        context.startActivity(intent);
    }

    /**
     * Create mode with a parent id; after a successful tagged create, the new list is added to
     * that parent before finishing.
     */
    public static void startCreateForId(BaseActivity activity, String modelId, String id) {
        Intent intent = new Intent(activity, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("modelid", modelId);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * Sets isChoose so that a successful create returns its id, title and thumb through setResult;
     * only "20" and "28" start anything, and any other id opens nothing.
     */
    public static void startChooseForResult(BaseActivity activity, String modelId) {
        Intent intent = new Intent(activity, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("isChoose", true);
        intent.putExtra("modelid", modelId);
        if (modelId.equals("20")) {
            activity.startActivityForResult(intent, REQUEST_RADIO);
        }
        else if (modelId.equals("28")) {
            activity.startActivityForResult(intent, REQUEST_COLUMN);
        }
    }

    /**
     * Receives message 1 from uploadThumbAndSave and runs submitToServer on the main thread; other
     * message codes are ignored.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    submitToServer();
                    break;
            }
        }
    };

    /**
     * 提交给服务器....
     */
    private void submitToServer() {
        // Four branches: create or edit, each split by tagsEnabled; the tagged calls send the
        // tags, and the untagged ones send the original flag as "1" or "0".
        if (isCreate) {
            //创建
            if (tagsEnabled) {
                // The tagged create uses only model ids "27" or "24", so the switch below always
                // picks one broadcast action.
                ScoreApi.createTaggedList(activity, modelId, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String Ret) throws Exception {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();

                        //解析
                        ResultBean bean = new Gson().fromJson(Ret, ResultBean.class);
                        // Success means the parsed bean exists and its error field is exactly "0";
                        // otherwise the server's msg is shown if present, or a generic failure
                        // toast.
                        if (bean != null && isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            //发送创建成功的广播
                            String broadcastStr = null;
                            switch (modelId) {
                                case "27":
                                    broadcastStr = CREATE_SCORELIST;
                                    break;
                                case "24":
                                    broadcastStr = CREATE_SONGLIST;
                                    break;
                            }

                            // Broadcasts the creation before any parent linking, so listeners
                            // update even if the add-to-parent call then fails.
                            sendBroadcast(new Intent(broadcastStr));

                            // In the add-to-parent flow, the activity finishes after the add call
                            // either succeeds or fails.
                            if (isNotEmpty(parentId)) {
                                if (bean.getData() != null && isNotEmpty(bean.getData().getId())) {
                                    // Links the new list's id, taken from the response data, into
                                    // parentId under the same model id, passing the title.
                                    AddToScorelistApi.addToList(activity, modelId, parentId, bean.getData().getId(), title, new OkGoHelper.ResponseCallback() {
                                        @Override
                                        public void onResponse(String Ret) throws Exception {
                                            //发送添加成功的广播
                                            String broadcastStr = null;
                                            switch (modelId) {
                                                case "27":
                                                    broadcastStr = ADDTO_NEW_SCORELIST;
                                                    break;
                                                case "24":
                                                    broadcastStr = ADDTO_NEW_SONGLIST;
                                                    break;
                                            }
                                            sendBroadcast(new Intent(broadcastStr));

                                            // Finishing here, after the add broadcast, lets the
                                            // caller see the new list already inside its parent.
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            showToast(activity, typeName + "添加失败~");
                                            finish();
                                        }
                                    });
                                }
                            }
                            else {
                                // Without a parent, a plain create shows a toast and finishes.
                                showToast(activity, typeName + "创建完成!");
                                finish();
                            }
                        }
                        else if (bean != null && isNotEmpty(bean.getMsg())) {
                            // The server's own error text is appended after the type word.
                            showToast(activity, typeName + "创建失败:" + bean.getMsg());
                        }
                        else {
                            showToast(activity, typeName + "创建失败~");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();
                        showToast(activity, typeName + "创建失败~");
                    }
                }, thumbUrl, title, tags, content);
            }
            else {
                // Untagged create for the remaining models; the original flag is sent as "1" or
                // "0".
                ScoreApi.createList(activity, modelId, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String Ret) throws Exception {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();

                        //解析
                        ResultBean bean = new Gson().fromJson(Ret, ResultBean.class);
                        if (bean != null && isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            //把自己返回给选择页面
                            if (isChoose && bean.getData() != null) {
                                // Returns the new id, together with the title and thumbUrl entered
                                // here, to the activity that called startChooseForResult.
                                Intent intent = new Intent();
                                intent.putExtra("id", bean.getData().getId());
                                intent.putExtra("title", title);
                                intent.putExtra("thumb", thumbUrl);
                                setResult(RESULT_OK, intent);
                            }
                            else {
                                showToast(activity, typeName + "创建完成!");
                            }
                            // Only "20" and "28" have a broadcast action, so any other model id
                            // finishes without one.
                            String broadcastStr = null;
                            switch (modelId) {
                                case "20":
                                    broadcastStr = CREATE_RADIO;
                                    break;
                                case "28":
                                    broadcastStr = CREATE_COLUMN;
                                    break;
                            }
                            if (broadcastStr != null) {
                                sendBroadcast(new Intent(broadcastStr));
                            }

                            // Reached on success in both the choose and the plain case, so
                            // setResult above is delivered when the activity closes.
                            finish();
                        }
                        else if (bean != null && isNotEmpty(bean.getMsg())) {
                            showToast(activity, typeName + "创建失败:" + bean.getMsg());
                        }
                        else {
                            showToast(activity, typeName + "创建失败~");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();
                        showToast(activity, typeName + "创建失败~");
                    }
                }, thumbUrl, title, content, original ? "1" : "0");
            }
        }
        else {
            // The edit path sends listId so the server updates the existing list rather than
            // creating a new one.
            if (tagsEnabled) {
                // The modify broadcast lets screens already showing this list refresh; only "27"
                // and "24" reach this branch.
                ScoreApi.modifyTaggedList(activity, modelId, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String Ret) throws Exception {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();

                        //解析
                        ResultBean bean = new Gson().fromJson(Ret, ResultBean.class);
                        // On any failure the activity stays open, with the save button enabled
                        // again, so the user can retry.
                        if (bean != null && isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            showToast(activity, typeName + "修改完成!");
                            String broadcastStr = null;
                            switch (modelId) {
                                case "27":
                                    broadcastStr = MODIFY_SCORELIST;
                                    break;
                                case "24":
                                    broadcastStr = MODIFY_SONGLIST;
                                    break;
                            }
                            sendBroadcast(new Intent(broadcastStr));

                            finish();
                        }
                        else if (bean != null && isNotEmpty(bean.getMsg())) {
                            showToast(activity, typeName + "修改失败:" + bean.getMsg());
                        }
                        else {
                            showToast(activity, typeName + "修改失败~");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();
                        showToast(activity, typeName + "修改失败~");
                    }
                }, listId, thumbUrl, title, tags, content);
            }
            else {
                // Untagged edit sends the original toggle alongside the text fields.
                ScoreApi.modifyList(activity, modelId, new OkGoHelper.ResponseCallback() {
                    @Override
                    public void onResponse(String Ret) throws Exception {
                        topbar.setSaveClickable(true);
                        hideUploadLoading();

                        //解析
                        ResultBean bean = new Gson().fromJson(Ret, ResultBean.class);
                        if (bean != null && isNotEmpty(bean.getError()) && bean.getError().equals("0")) {
                            showToast(activity, typeName + "修改完成!");
                            String broadcastStr = null;
                            switch (modelId) {
                                case "20":
                                    broadcastStr = MODIFY_RADIO;
                                    break;
                                case "28":
                                    broadcastStr = MODIFY_COLUMN;
                                    break;
                            }
                            // The null check skips the broadcast for model ids other than "20" and
                            // "28".
                            if (broadcastStr != null) {
                                sendBroadcast(new Intent(broadcastStr));
                            }

                            finish();
                        }
                        else if (bean != null && isNotEmpty(bean.getMsg())) {
                            showToast(activity, typeName + "修改失败:" + bean.getMsg());
                        }
                        else {
                            showToast(activity, typeName + "修改失败~");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The same cleanup as the other failure paths: the button is enabled again
                        // and the loading indicator is hidden.
                        topbar.setSaveClickable(true);
                        showToast(activity, typeName + "修改失败~");
                        hideUploadLoading();
                    }
                }, listId, thumbUrl, title, content, original ? "1" : "0");
            }
        }
    }

    /**
     * Kept so onActivityResult can ask it for the path of the photo it captured.
     */
    private CameraDialog cameraDialog;
    /**
     * photoFileName is set in choosePhoto and read back in onActivityResult; photoPath is the
     * local file that both showPickedPhoto and the uploader read.
     */
    String photoFileName, photoPath, parentId;

    /**
     * Opens CameraDialog once camera and storage permissions are all granted; otherwise it
     * requests them and runs again after they are granted.
     */
    private void choosePhoto() {
        String permissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermission.build().hasPermission(permissions)) {
            // A millisecond timestamp gives each attempt a new file name, so an earlier capture is
            // not reused.
            photoFileName = System.currentTimeMillis() + ".jpg";
            cameraDialog = new CameraDialog(activity, photoFileName);
            cameraDialog.show();
        }
        else {
            // Request code 10001 identifies this permission request to the EasyPermission library.
            EasyPermission.build().mRequestCode(10001).mPerms(permissions)
                    .mAlertInfo(new PermissionAlertInfo("示例应用需要相机和本地存储权限", "示例应用需要获取相机和本地存储权限，用于上传相册或本地存存储中的封面图，或者使用相机拍摄封面图，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int flag) {
                            super.onPermissionsAccess(flag);
                            // Calling itself again now finds the permissions granted and opens the
                            // dialog.
                            choosePhoto();
                        }
                    }).requestPermission();
        }
    }

    /**
     * The decoded cover picture waiting to be uploaded; non-null means a new picture was picked
     * and not yet uploaded.
     */
    Bitmap bitmap;

    /**
     * Shows the picked file in the cover view and keeps the decoded bitmap for the next save.
     */
    private void showPickedPhoto() {
        bitmap = BitmapFactory.decodeFile(photoPath);
        thumbView.setImageBitmap(bitmap);

        // Clearing thumbUrl keeps the old remote cover from being submitted together with a new
        // picture; the upload callback sets it again.
        thumbUrl = null;
    }

    /**
     * Both request codes below arrive from CameraDialog's pickers; results that are not RESULT_OK
     * are ignored, leaving the current cover unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            LogUtils.log("requestcode:" + resultCode);
            switch (requestCode) {
                // Camera result: the photo path is asked from the dialog using the same file name
                // it was created with.
                case 1010:
                    //本地拍照
                    if (cameraDialog != null) {
                        // If cameraDialog is null, photoPath keeps its earlier value before
                        // decoding.
                        photoPath = cameraDialog.getPath(activity, photoFileName);
                    }
                    showPickedPhoto();
                    break;
                // Gallery result: the content Uri is turned into a file path through the
                // MediaStore DATA column.
                case 1011:
                    //相册获取
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The cursor is closed in the finally block even when reading the column
                        // throws.
                        Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // The path read here feeds both showPickedPhoto and, later, the
                            // upload.
                            photoPath = cursor.getString(columnIndex);
                        }
                        finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        showPickedPhoto();
                    }
                    catch (Exception e) {
                        // Any failure in this branch, such as missing data or an unreadable
                        // column, leaves the old cover in place and only shows a toast.
                        showToast(activity, "图片选择异常！！");
                    }
                    break;
            }
        }

        // Passing the result on to the superclass also runs its own result handling, whatever the
        // result code.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
