/*
 * Drives a form that creates a new score or edits an existing one from an ordered picture grid, a
 * title, intro, author, an original flag and a chosen score list. Pictures sit in two lists kept
 * in step, picUrls and originPicUrls, each ending in a "+" tile that opens the image picker.
 * Picked files are thumbnailed on a worker thread and spliced in on the main thread. Saving
 * validates the form, uploads each local picture in turn and swaps its path for the returned URL,
 * then sends the create or modify request through ScoreApi and broadcasts UPLOAD_ACTION or
 * MODIFY_ACTION. Other helpers size the grid and pad the focused field above the soft keyboard.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.elnovia.android.R;
import com.elnovia.android.api.ScoreApi;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseUploadActivity;
import com.elnovia.android.bean.gson.ResultBean;
import com.elnovia.android.bean.gson.score.content.PicBean;
import com.elnovia.android.bean.gson.score.content.ScoreBean;
import com.elnovia.android.bean.gson.score.list.ScorelistBean;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.module.picture.ImageUtils;
import com.elnovia.android.module.picture.PicDragAdapterHelper;
import com.elnovia.android.module.picture.PicGridAdapter2;
import com.elnovia.android.common.util.PicItemTouchListener;
import com.elnovia.android.module.upload.ImageUploader;
import com.elnovia.android.helper.storage.AppFolderHelper;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.tool.common.FileUtil;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.ui.self.dialog.score.AddToScorelistDialog;
import com.elnovia.android.ui.self.topbar.BackTitleSaveTopbar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements PermissionCallbacks so EasyPermissions can report back here the results of the
 * storage request (code 1) and the camera request (code 2), routed through
 * onRequestPermissionsResult.
 */
public class CreateScoreActivity extends BaseUploadActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the multi-image picker; onActivityResult matches on it to start the
     * thumbnail task with add set to true.
     */
    private static final int REQUEST_PICK_IMAGE = 1002;
    /**
     * Set to this in onCreate before initViews, because the listeners and initPicRecycler read it;
     * null until then.
     */
    CreateScoreActivity activity;
    /**
     * Action strings of the broadcasts sent after a successful create (UPLOAD_ACTION) or a
     * successful modify (MODIFY_ACTION).
     */
    public static final String UPLOAD_ACTION = "UPLOAD_SCORE";
    public static final String MODIFY_ACTION = "MODIFY_SCORE";

    private BackTitleSaveTopbar topbar;

    private TextView deleteTextView;//拖拽删除TextView
    private RecyclerView picRecyclerView;//RecyclerView-图片
    private LinearLayout contentLinearLayout;

    /**
     * Working list of the form's pictures: remote URLs, local file paths, and the "+" tile entry
     * last. Save reads it, and the upload chain overwrites local paths here with returned URLs by
     * index.
     */
    private ArrayList<String> picUrls;//图片url
    /**
     * Copy of picUrls handed to the grid adapter as its data. Inserts go into both lists at the
     * same index, and it is recopied from picUrls whenever picUrls is replaced, so the two stay in
     * the same order.
     */
    private ArrayList<String> originPicUrls;

    /**
     * Row that opens the score-list dialog, plus the views showing the chosen list's title and
     * thumbnail, redrawn by refreshScorelistView.
     */
    private View chooseColumnView;
    private TextView columnTitleView;
    private ImageView columnThumbView;

    /**
     * RecyclerView拖拽类
     */
    private ItemTouchHelper itemTouchHelper;


    /**
     * Original/non-original choice: the two tappable rows set isOriginal, and the two images show
     * which one is ticked.
     */
    View originalLayout;
    View originalView;
    View unoriginalView;

    /**
     * Form fields; initViews caps nameEdit and authorEdit at 22 characters and introEdit at 1000.
     */
    EditText nameEdit, introEdit, authorEdit;
    /**
     * Wrappers whose margins grow while the keyboard covers their field and are reset to zero when
     * it hides.
     */
    View titleLayout, contentLayout, authorLayout;
    TextView limitText;
    ImageView yesImage, noImage;

    boolean isCreate;   //是否为创建曲谱，否则为编辑
    /**
     * Sent as "1" or "0"; starts from the bean's is_original in edit mode and stays false
     * otherwise.
     */
    boolean isOriginal;

    /**
     * Score being edited, from the "bean" extra; null means create mode, and submitScore's modify
     * branch reads its id.
     */
    ScoreBean scoreBean;

    ScrollView mainScrollView;

    /**
     * Chosen score list, filled from the start extras and later from the dialog or a
     * REQ_SHOW_RESULT result; save refuses to proceed while the id is empty.
     */
    String scorelistId;
    String scorelistTitle;
    String scorelistThumb;

    /**
     * Plain main-thread handler, used here only to defer scroll requests.
     */
    private Handler mainHandler = new Handler();

    //添加图片localurl
    String addPicUrl;

    /**
     * Together with IMAGES_DIR, names the folder that is created once storage permission is held
     * and that thumbnails are written into under FileUtil's root path.
     */
    public static final String PACKAGE_NAME = "com.elnovia.android";
    public static final String IMAGES_DIR = "images";

    /**
     * Adapter over originPicUrls, created in initPicRecycler; null until initViews runs.
     */
    private PicGridAdapter2 picAdapter;

    /**
     * 最多可选图片数
     */
    public static final int MAX_PIC_COUNT = 50;

    /**
     * Shows how many of the 1000 intro characters are left; for example a 40-character intro shows
     * 960, and an empty one shows the 1000-character hint instead of a number.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.length() == 0) {
                limitText.setText(1000 + "字以内");
            } else {
                int length = 1000 - s.length();
                limitText.setText(String.valueOf(length));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Checks run in order and stop at the first failure: at least one real picture (the "+" tile
     * is not counted), then a score-list id, then a title. Intro and author may be empty. The
     * field copies made here are what submitScore sends.
     */
    BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {

        @Override
        public void save() {
            //点击保存
            scoreTitle = nameEdit.getText().toString();
            scoreIntro = introEdit.getText().toString();
            scoreAuthor = authorEdit.getText().toString();

            ArrayList<String> imgUrls = getPicUrlsWithoutAdd();
            if (imgUrls == null || imgUrls.size() == 0) {
                CommonUtils.showToast(activity, "请选择曲谱~");
                return;
            }
            if (!CommonUtils.isNotEmpty(scorelistId)) {
                CommonUtils.showToast(activity, "请选择曲谱专栏");
                return;
            }
            if (!CommonUtils.isNotEmpty(scoreTitle)) {
                CommonUtils.showToast(activity, "请填写曲谱标题");
                return;
            }

            // Upload starts through saveHandler rather than directly, so it runs on a later turn
            // of the main looper after this click callback returns.
            sendSaveMessage();
        }

    };

    /**
     * Only message 1 does anything; it begins the picture upload chain that ends in submitScore.
     */
    Handler saveHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                //开始上传图片

                startUploadPictures();

            }

        }

    };

    /**
     * Called by AddToScorelistDialog with the chosen list; stores its id, title and thumbnail,
     * which the save check and submitScore then use.
     */
    AddToScorelistDialog.OnChooseListener chooseListener = new AddToScorelistDialog.OnChooseListener() {

        @Override
        public void onChoose(ScorelistBean zlbean) {
            //已选择曲谱专栏
            scorelistId = zlbean.getId();
            scorelistThumb = zlbean.getThumb();
            scorelistTitle = zlbean.getTitle();

            refreshScorelistView();
        }

    };

    /**
     * Shows the current list title and loads its thumbnail; used after either way of choosing a
     * list.
     */
    private void refreshScorelistView() {
        ImageLoader.loadImage(activity, scorelistThumb, columnThumbView);
        columnTitleView.setText(scorelistTitle);
    }

    /**
     * Holds the activity weakly so a queued refresh does not keep a finished activity reachable.
     * Message 1 redraws the grid and resizes it; ImageProcessTask sends it once its inserts are
     * done.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateScoreActivity activity = (CreateScoreActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.picAdapter.notifyDataSetChanged();
                        activity.adjustPicListHeight();
                        break;
                }
            }
        }
    }

    /**
     * Built during activity construction, so it is bound to the main looper; onDestroy clears its
     * queue.
     */
    private ActivityHandler activityHandler = new ActivityHandler(this);

    /**
     * Creates the image folder at once if both storage permissions are held; otherwise asks with
     * request code 1, and onPermissionsGranted creates the folder for that code.
     */
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            //已经拥有读写权限
            AppFolderHelper.createFolder(PACKAGE_NAME, IMAGES_DIR);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 1, perms)
                            .setRationale("当前操作需要获取存储权限，否则不能继续")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        }
    }

    /**
     * Worker-thread job that writes a 100dp JPEG thumbnail of each entry that is not the "+" tile,
     * then hops to the handler's thread to apply changes. At start-up, images and dragImages are
     * both originPicUrls, originImages is picUrls and add is false, so nothing is inserted and
     * only the refresh goes out. After picking, images is the picker result and add is true.
     */
    static class ImageProcessTask implements Runnable {
        ArrayList<String> images;
        ArrayList<String> originImages;
        ArrayList<String> dragImages;
        boolean add;
        Handler handler;

        public ImageProcessTask(ArrayList<String> images, ArrayList<String> originImages, ArrayList<String> dragImages, Handler handler, boolean add) {

            this.images = images;
            this.originImages = originImages;
            this.dragImages = dragImages;
            this.handler = handler;
            this.add = add;

        }

        @Override
        public void run() {

            FileUtil fileUtil = new FileUtil();
            // Picked pictures are collected here and inserted on the main thread just before the
            // last entry of originImages, which holds the "+" tile, so new pictures go ahead of it
            // and the tile stays last. Each insert goes into both lists at the same index, which
            // keeps picUrls and originPicUrls in the same order.
            final ArrayList<String> added = new ArrayList<>();

            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                    // mean it is not a plus icon,so just convert it.

                    Bitmap bitmap = ImageUtils.decodeBitmap(images.get(i), ScreenUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0), DensityUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0F));
                    // The thumbnail is named after the current millisecond time and stored under
                    // FileUtil's root path plus PACKAGE_NAME and IMAGES_DIR.
                    String cropPicName = String.format("img_%d.jpg", System.currentTimeMillis());
                    String smallPicturePath = fileUtil.getRootPath() + PACKAGE_NAME + "/"
                            + IMAGES_DIR + "/";
                    ImageUtils.saveBitmap(bitmap, smallPicturePath + cropPicName, Bitmap.CompressFormat.JPEG, true);
                    // The list keeps the original picture path, not the thumbnail path, so the
                    // original file is what startUploadPictures later uploads; in the non-add case
                    // the set writes back the same value.
                    String targetImage = images.get(i);
                    if (!add) {
                        images.set(i, targetImage);
                    } else {
                        //插到+之前
                        added.add(targetImage);
                    }
                }
            }

            // The inserts and the refresh go through handler.post, so they execute on the main
            // thread where the lists and adapter are used, not on this worker.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // originImages.size() - 1 is the position of the "+" tile. Example: with two
                    // pictures and the tile, index starts at 2, so two picked files land at 2 and
                    // 3 and the tile moves to 4.
                    int index = originImages.size() - 1;
                    for (String targetImage : added) {
                        dragImages.add(index, targetImage);
                        originImages.add(index, targetImage);
                        index++;
                    }
                    // Sent after the inserts, so ActivityHandler's refresh sees the final lists.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            });
        }

    }

    /**
     * Must run before initViews: it fills the lists the adapter is built on and sets isCreate,
     * scoreBean and the list fields that initViews reads.
     */
    private void initIntentData() {
        scorelistId = getIntent().getStringExtra("zlid");
        scorelistTitle = getIntent().getStringExtra("zltitle");
        scorelistThumb = getIntent().getStringExtra("zlthumb");

        scoreBean = (ScoreBean) getIntent().getSerializableExtra("bean");
        if (scoreBean != null && CommonUtils.isNotEmpty(scoreBean.getIs_original())) {
            isOriginal = scoreBean.getIs_original().equals("1");
        }
        isCreate = scoreBean == null;
        if (!isCreate) {
            // Edit mode starts from the bean's picture URLs; convertPicBeans returns null for a
            // missing list, which the null check below turns into an empty list.
            picUrls = convertPicBeans(scoreBean.getPicture());
        }
        requestStoragePermission();
        String packName = getString(R.string.glide_plus_icon_string);
        // Every check in this class treats any entry containing the plus-icon string as the "+"
        // tile, so this entry only needs to carry that prefix.
        addPicUrl = packName + PACKAGE_NAME + "/drawable-xhdpi/2131166557";

        originPicUrls = new ArrayList<>();
        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }
        // The tile is appended after the pictures so it sits last, and originPicUrls is copied
        // only after that, so both lists end with it.
        picUrls.add(addPicUrl);
        originPicUrls.addAll(picUrls);


        // This task starts before initViews creates picAdapter. Its refresh is posted to the main
        // looper, which cannot run it until onCreate has returned, so the adapter exists by then.
        Thread pictureThread = new Thread(new ImageProcessTask(originPicUrls, picUrls, originPicUrls, activityHandler, false));
        pictureThread.start();

    }

    /**
     * Side of one square grid cell in pixels, set in initPicRecycler and used as the row height by
     * adjustPicListHeight.
     */
    private int picItemWidth;

    /**
     * 初始化照片RecyclerView
     */
    private void initPicRecycler() {
        int margin = activity.getResources().getDimensionPixelOffset(R.dimen.p10);
        // Four columns share the width left after six margins, plus one margin per cell. Example:
        // a 1080px screen with a 30px margin gives (1080 - 180) / 4 + 30 = 255px.
        picItemWidth = (ScreenUtils.getScreenWidth(activity) - margin * 6) / 4 + margin;

        // The adapter is given originPicUrls, so that list is what the grid shows; picUrls is the
        // one read by clicks and by save.
        picAdapter = new PicGridAdapter2(activity, originPicUrls, picItemWidth, MAX_PIC_COUNT,
                R.layout.item_post_activity, true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        //瀑布流垂直显示
        picRecyclerView.setLayoutManager(layoutManager);
        picRecyclerView.setAdapter(picAdapter);
        PicDragAdapterHelper dragAdapterHelper = new PicDragAdapterHelper(picAdapter, originPicUrls, picUrls);
        itemTouchHelper = new ItemTouchHelper(dragAdapterHelper);
        itemTouchHelper.attachToRecyclerView(picRecyclerView);
        picRecyclerView.addOnItemTouchListener(new PicItemTouchListener(picRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Clicks index picUrls with the adapter position, which relies on picUrls and
                // originPicUrls holding the same order.
                int position = vh.getAdapterPosition();
                if (picUrls.get(position).contains(getString(R.string.glide_plus_icon_string))) {
                    pickImages();
                } else {
                    // The preview gets only real pictures. Since the tile is last, positions
                    // before it are unchanged in that filtered list, so position still points at
                    // the tapped picture.
                    PreviewScoreActivity.start(activity, position, getPicUrlsWithoutAdd());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //长按拖动
                if (vh.getLayoutPosition() != originPicUrls.size() - 1) {
                    // Drag starts only when the pressed cell is not the last position, the "+"
                    // tile, so a long press does not move the tile.
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
        // The delete bar shows only while a drag is in progress and changes colour and text as the
        // drag enters or leaves the delete state. When the drag ends the grid height is
        // recomputed, since deleting a picture can remove a row.
        dragAdapterHelper.setDragStateListener(new PicDragAdapterHelper.DragStateListener() {
            @Override
            public void onDragStateChanged(boolean flag) {
                //开始拖曳，显示删除区域
                if (flag) {
                    deleteTextView.setVisibility(View.VISIBLE);
                } else {
                    deleteTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDeleteStateChanged(boolean flag) {
                if (flag) {
                    deleteTextView.setBackgroundResource(R.color.holo_red_dark);
                    deleteTextView.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    deleteTextView.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteTextView.setBackgroundResource(R.color.holo_red_light);
                }
            }

            @Override
            public void clearView() {
                adjustPicListHeight();
            }
        });
    }

    /**
     * Must run after setContentView and initIntentData. In edit mode the fields and the score*
     * copies are prefilled from the bean, so an unchanged save resends the same values.
     */
    private void initViews() {


        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.init(activity, saveListener);

        picRecyclerView = (RecyclerView) findViewById(R.id.rcv_img);
        deleteTextView = (TextView) findViewById(R.id.tv);

        //初始化照片RecyclerView
        initPicRecycler();

        contentLinearLayout = (LinearLayout) findViewById(R.id.ll);

        nameEdit = (EditText) findViewById(R.id.name);
        CommonUtils.setMaxLength(nameEdit, 22);

        authorEdit = (EditText) findViewById(R.id.author);
        CommonUtils.setMaxLength(authorEdit, 22);

        introEdit = (EditText) findViewById(R.id.intro);
        introEdit.addTextChangedListener(contentWatcher);
        CommonUtils.setMaxLength(introEdit, 1000);

        limitText = (TextView) findViewById(R.id.limit);

        originalLayout = findViewById(R.id.originallayout);
        originalView = findViewById(R.id.originalview);
        unoriginalView = findViewById(R.id.unoriginalview);
        yesImage = (ImageView) findViewById(R.id.yes);
        noImage = (ImageView) findViewById(R.id.no);

        // Both titles depend on isCreate, set in initIntentData.
        topbar.setTitle(isCreate ? "创建" : "编辑");
        pageTitle = (isCreate ? "创建" : "编辑") + "曲谱";

        originalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //选择原创
                isOriginal = true;
                updateOriginalChoice();
            }

        });

        unoriginalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //选择非原创
                isOriginal = false;
                updateOriginalChoice();
            }

        });

        if (scoreBean != null) {
            scoreTitle = scoreBean.getTitle();
            nameEdit.setText(scoreTitle);

            scoreIntro = scoreBean.getContent();
            introEdit.setText(scoreIntro);

            scoreAuthor = scoreBean.getZhengren();
            authorEdit.setText(scoreAuthor);
        }

        // Called once here so the ticks match isOriginal from the intent before any tap.
        updateOriginalChoice();

        chooseColumnView = findViewById(R.id.chooseColumn);
        chooseColumnView.setOnClickListener(this);
        columnThumbView = (ImageView) findViewById(R.id.columnthumb);
        columnTitleView = (TextView) findViewById(R.id.columntitle);
        columnTitleView.setText(scorelistTitle);
        ImageLoader.loadImage(activity, scorelistThumb, columnThumbView);

        titleLayout = findViewById(R.id.titlelayout);
        contentLayout = findViewById(R.id.contentlayout);
        authorLayout = findViewById(R.id.authorlayout);

//monitor the keyboard show/hide
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            // On hide, content and author get fresh zero-margin LinearLayout params, while the
            // title keeps its own params with the margins zeroed, undoing what the show handler
            // added.
            @Override
            public void keyBoardHide(int height) {

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                contentLayout.setLayoutParams(params);
                authorLayout.setLayoutParams(params);
                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                titleParams.setMargins(0, 0, 0, 0);
                titleLayout.setLayoutParams(titleParams);
            }

            @Override
            public void keyBoardShow(int height) {

                // Only the wrapper around the focused field is padded. The title wrapper goes
                // through the RelativeLayout variant and the other two through the LinearLayout
                // variant, matching the params type each one is given.
                int focusId = CreateScoreActivity.this.getCurrentFocus().getId();


                if (focusId == R.id.intro) {
                    adjustLinearLayoutForKeyboard(height, contentLayout);
                }
                if (focusId == R.id.name) {
                    adjustRelativeLayoutForKeyboard(height, titleLayout);

                }
                if (focusId == R.id.author) {
                    adjustLinearLayoutForKeyboard(height, authorLayout);
                }

            }
        });

        mainScrollView = (ScrollView) findViewById(R.id.mainlayout);
    }

    /**
     * If the view's bottom falls below the keyboard top, dy is the overlap. The view gets a bottom
     * margin of dy, plus the free space left when the whole content is shorter than the screen
     * minus the top bar and a small gap; then the page scrolls by dy. Example: screen 2000,
     * keyboard 800 and view bottom 1500 give dy 300. With top bar 150, gap 20 and content 1600,
     * the free space is 230, so the margin is 530.
     */
    private void adjustLinearLayoutForKeyboard(int keyboardHeight, View bottomView) {

        int screenHeight = ScreenUtils.getScreenSize(activity)[1];// 屏幕高度
        int[] location = new int[2];
        // 获取bottomView在窗体的坐标
        bottomView.getLocationOnScreen(location);
        int bottomY = location[1] + bottomView.getHeight();


        if (bottomY > screenHeight - keyboardHeight) {
            // 计算需要滚动的高度 margin是EditText离键盘顶部的距离
            int margin = getResources().getDimensionPixelOffset(R.dimen.p8);

            int dy = (location[1] + bottomView.getHeight()) - (screenHeight - keyboardHeight);
            int bottomMargin = dy;

            if (((screenHeight - topbar.getHeight() - margin) - measureContentHeight()) > 0) {
                bottomMargin = screenHeight + dy - topbar.getHeight() - margin - measureContentHeight();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, bottomMargin);
            bottomView.setLayoutParams(params);

            smoothScrollBy(dy);
        }

    }

    /**
     * Same computation as adjustLinearLayoutForKeyboard, but the new params are RelativeLayout
     * params.
     */
    private void adjustRelativeLayoutForKeyboard(int keyboardHeight, View bottomView) {

        int screenHeight = ScreenUtils.getScreenSize(activity)[1];// 屏幕高度
        int[] location = new int[2];
        // 获取bottomView在窗体的坐标
        bottomView.getLocationOnScreen(location);
        int bottomY = location[1] + bottomView.getHeight();


        if (bottomY > screenHeight - keyboardHeight) {
            // 计算需要滚动的高度 margin是EditText离键盘顶部的距离
            int margin = getResources().getDimensionPixelOffset(R.dimen.p8);

            int dy = (location[1] + bottomView.getHeight()) - (screenHeight - keyboardHeight);
            int bottomMargin = dy;

            if (((screenHeight - topbar.getHeight() - margin) - measureContentHeight()) > 0) {
                bottomMargin = screenHeight + dy - topbar.getHeight() - margin - measureContentHeight();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, bottomMargin);
            bottomView.setLayoutParams(params);

            smoothScrollBy(dy);
        }

    }

    /**
     * Sums the heights the children want when measured with an unspecified spec (a spec of 0),
     * then adds the list's top margin. adjustPicListHeight sets that margin to the grid height, so
     * the result covers the grid plus the form.
     */
    private int measureContentHeight() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLinearLayout.getLayoutParams();
        int totalHeight = 0;
        for (int i = 0; i < contentLinearLayout.getChildCount(); i++) {

            View child = contentLinearLayout.getChildAt(i);
            child.measure(0, 0);
            totalHeight += child.getMeasuredHeight();
        }

        totalHeight += params.topMargin;

        return totalHeight;
    }


    /**
     * 跳转到本页面
     *
     * @param context   跳转的context
     * @param scoreBean 曲谱实体类
     * @param zlid      专栏id
     * @param zltitle   专栏标题
     * @param zlthumb   专栏图片缩略图
     */
    public static void start(Context context, ScoreBean scoreBean, String zlid, String zltitle, String zlthumb
    ) {
        // The extra keys here must match those read in initIntentData; pass a null scoreBean to
        // open in create mode.
        Intent intent = new Intent(context, CreateScoreActivity.class);
        intent.putExtra("bean", scoreBean);
        intent.putExtra("zlid", zlid);
        intent.putExtra("zltitle", zltitle);
        intent.putExtra("zlthumb", zlthumb);
        context.startActivity(intent);
    }

    /**
     * The picker limit subtracts the pictures already held; picUrls includes the "+" tile, hence
     * the + 1. Example: three pictures plus the tile give 50 - 4 + 1 = 47. Without all three
     * permissions it asks with request code 2, and onPermissionsGranted opens the picker with the
     * same limit.
     */
    private void pickImages() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            MultiImageSelector.create()
                    .showCamera(true)   // 是否显示拍摄图片
                    .count(MAX_PIC_COUNT - picUrls.size() + 1)  // 最大图片选择数量，int类型
                    .multi()
                    .start(this, REQUEST_PICK_IMAGE); // 选择完成请求码，回调onActivityResult方法
        } else {
            // Do not have permissions, request them now
            pendingPermissionRequest = 1;
            // The value 1 marks a camera request in flight. openCamera later moves it to 2, the
            // only value on which doOpen opens the settings.
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 2, perms)
                            .setRationale(getString(R.string.permission_camera))
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        }
    }

    /**
     * Rows are the item count divided by four, rounded up: seven items including the tile give two
     * rows. The grid has a fixed height equal to the space under the top bar while its rows fit,
     * and switches to wrap content once the rows reach the number that fits.
     */
    private void adjustPicListHeight() {
        int lines = picAdapter.getItemCount() / 4;
        if (picAdapter.getItemCount() % 4 != 0) {
            lines++;
        }

        int picMargin = (int) getResources().getDimension(R.dimen.p5);


        int contentMarginTop = (int) getResources().getDimension(R.dimen.p120) + getResources().getDimensionPixelOffset(R.dimen.p8);
        int contentMarginTopPicList = contentMarginTop + picMargin;

        // Total grid height plus margins; it becomes the form's top margin, so the form starts
        // below the last row.
        int picsHeight = lines * picItemWidth + contentMarginTopPicList;


        RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams) contentLinearLayout.getLayoutParams();
        contentParam.setMargins(0, picsHeight, 0, 0);
        contentParam.addRule(RelativeLayout.BELOW, R.id.line);
        contentLinearLayout.setLayoutParams(contentParam);

        // Top offset: the p45 bar height, plus the status bar height from Lollipop on.
        int topPadding = (int) (getResources().getDimension(R.dimen.p45) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getStatusBarHeight() : 0));

        //内容区高度
        int contentHeight = ScreenUtils.getScreenSize(activity)[1] - topPadding - contentMarginTop;

        // Example: a content height of 1500, a 15px cell margin and 255px cells give (1500 - 15) /
        // 255 = 5, so five or more rows switch the grid to wrap content.
        int maxLine = (contentHeight - picMargin) / picItemWidth;//最多可放置的行数

        if (lines >= maxLine) {


            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.BELOW, R.id.line);
            param.setMargins(0, contentMarginTop, 0, 0);
            picRecyclerView.setLayoutParams(param);
        } else {

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight);
            param.addRule(RelativeLayout.BELOW, R.id.line);
            param.setMargins(0, contentMarginTop, 0, 0);
            picRecyclerView.setLayoutParams(param);
        }
    }

    //曲谱标题
    String scoreTitle;
    //曲谱内容
    String scoreIntro;
    //曲谱作者
    String scoreAuthor;

    /**
     * Sends the form once every local picture has been replaced by its uploaded URL. Create and
     * modify differ only in the API call, the extra score id, the toast text and the broadcast
     * action. Both callbacks re-enable save and the grid and hide the loader before parsing, so
     * save can be pressed again after a failure.
     */
    private void submitScore() {
        if (isCreate) {
            ScoreApi.uploadScore(
                    activity,
                    new OkGoHelper.ResponseCallback() {

                        @Override
                        public void onFailure(Exception exception) {
                            topbar.setSaveClickable(true);
                            picRecyclerView.setEnabled(true);

                            hideUploadLoading();

                            CommonUtils.showToast(activity, "曲谱上传失败~");
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            topbar.setSaveClickable(true);
                            picRecyclerView.setEnabled(true);

                            hideUploadLoading();

                            Gson gson = new Gson();
                            ResultBean result = gson.fromJson(response, ResultBean.class);
                            // The server signals success with error "0"; only then is the
                            // broadcast sent and the screen closed. Otherwise its msg is shown
                            // when present, or else a generic failure toast.
                            if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {

                                CommonUtils.showToast(activity, "曲谱上传成功");

                                Intent intent = new Intent(UPLOAD_ACTION);
                                sendBroadcast(intent);

                                finish();

                            } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                //提示
                                CommonUtils.showToast(activity, "曲谱上传失败:" + result.getMsg());
                            } else {
                                //提示
                                CommonUtils.showToast(activity, "曲谱上传失败~");
                            }


                        }
                    },
                    scoreTitle, scoreIntro,
                    isOriginal ? "1" : "0", scoreAuthor, scorelistId,
                    getPicUrlsWithoutAdd()
            );
        } else {
            ScoreApi.modifyScore(
                    activity,
                    new OkGoHelper.ResponseCallback() {

                        @Override
                        public void onFailure(Exception exception) {
                            topbar.setSaveClickable(true);
                            picRecyclerView.setEnabled(true);

                            hideUploadLoading();

                            CommonUtils.showToast(activity, "曲谱修改失败~");
                        }

                        @Override
                        public void onResponse(String response) throws Exception {
                            topbar.setSaveClickable(true);
                            picRecyclerView.setEnabled(true);

                            hideUploadLoading();

                            Gson gson = new Gson();
                            ResultBean result = gson.fromJson(response, ResultBean.class);
                            if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {

                                CommonUtils.showToast(activity, "曲谱修改成功");

                                Intent intent = new Intent(MODIFY_ACTION);
                                sendBroadcast(intent);

                                finish();

                            } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                //提示
                                CommonUtils.showToast(activity, "曲谱修改失败:" + result.getMsg());
                            } else {
                                //提示
                                CommonUtils.showToast(activity, "曲谱修改失败~");
                            }


                        }
                    },
                    scoreBean.getId(),
                    scoreTitle, scoreIntro,
                    isOriginal ? "1" : "0", scoreAuthor, scorelistId,
                    getPicUrlsWithoutAdd()
            );
        }

    }


    /**
     * Posted rather than called directly, so the scroll runs on a later main-looper turn after the
     * new bottom margin has been set, not inside the keyboard callback.
     */
    private void smoothScrollBy(final int dy) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                mainScrollView.smoothScrollBy(0, dy);
            }
        });
    }

    /**
     * Exactly one of the two images shows the chosen icon.
     */
    private void updateOriginalChoice() {
        yesImage.setImageResource(isOriginal ? R.drawable.icon_choose : R.drawable.icon_choose_un);
        noImage.setImageResource(isOriginal ? R.drawable.icon_choose_un : R.drawable.icon_choose);
    }

    /**
     * Maps each picture bean to its URL in order; returns null, not an empty list, when the bean
     * list is null.
     */
    private ArrayList<String> convertPicBeans(ArrayList<PicBean> beans) {
        if (beans != null) {
            ArrayList<String> urls = new ArrayList<String>();

            for (PicBean bean : beans) {
                urls.add(bean.getUrl());
            }

            return urls;
        }

        return null;
    }

    private void sendSaveMessage() {
        Message msg = Message.obtain();
        msg.what = 1;
        saveHandler.sendMessage(msg);
    }

    /**
     * Position in uploadItems of the upload in flight; reset to 0 by startUploadPictures.
     */
    int uploadIndex = 0;

    /**
     * One pending upload: the index of its entry in picUrls, which is overwritten with the
     * returned URL, and the local file path.
     */
    public class UploadItem {
        public int index;
        public String filepath;

        public UploadItem(int index, String filepath) {
            this.index = index;
            this.filepath = filepath;
        }
    }

    ArrayList<UploadItem> uploadItems = new ArrayList<UploadItem>();

    /**
     * Uploads one file. Failure stops the chain and restores the form so save can be pressed
     * again. Success hands the URL to uploadResultHandler, so the list update and the next step
     * happen on the main thread. Both skip their work once the activity is destroyed.
     */
    private void uploadPicture(final UploadItem item) {

        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {

            @Override
            public void onFailure() {
                if (activity != null && !isDestroyed) {
                    topbar.setSaveClickable(true);
                    picRecyclerView.setEnabled(true);

                    CommonUtils.showToast(activity, "上传照片失败");

                    hideUploadLoading();
                }

            }

            @Override
            public void onSuccess(String url) {
                if (activity != null && !isDestroyed) {
                    //将返回的Url进行替换
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = item.index;
                    msg.obj = url;
                    uploadResultHandler.sendMessage(msg);
                }
            }

        };

        ImageUploader.upload(activity, new File(item.filepath), callback);
    }

    private Handler uploadResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Slot indexes were taken when the chain began, so picUrls must keep its order
                // until the chain ends.
                picUrls.set(msg.arg1, (String) msg.obj);

                if (uploadIndex < pendingUploadCount - 1) {
                    uploadIndex++;
                    uploadPicture(uploadItems.get(uploadIndex));
                } else {
                    //已经更新完
                    submitScore();
                }
            }
        }

    };

    /**
     * Number of items collected by startUploadPictures; the chain ends after this many successes.
     */
    int pendingUploadCount;

    /**
     * Locks save and the grid while the chain runs. Entries starting with "http" are treated as
     * already remote and skipped, as is the tile, so after a failed run any entry already replaced
     * by a URL starting with "http" is not sent again.
     */
    private void startUploadPictures() {
        showUploadLoading();

        topbar.setSaveClickable(false);
        picRecyclerView.setEnabled(false);

        uploadItems.clear();
        uploadIndex = 0;

        //只上传本地的图片
        for (int i = 0; i < picUrls.size(); i++) {
            if (!picUrls.get(i).startsWith("http")
                    && !picUrls.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                //添加待上传list
                uploadItems.add(new UploadItem(i, picUrls.get(i)));
            }
        }

        pendingUploadCount = uploadItems.size();
        if (pendingUploadCount > 0) {
            uploadPicture(uploadItems.get(0));
        } else {
            //如果连要上传的图片都没有，那么就直接提交吧
            submitScore();
        }

    }


    /**
     * Copy of picUrls without the tile entry, in the same order; used for validation, for the
     * preview and for the request body.
     */
    private ArrayList<String> getPicUrlsWithoutAdd() {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < picUrls.size(); i++) {
            if (!picUrls.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                urls.add(picUrls.get(i));
            }
        }

        return urls;
    }


    /**
     * 0 until a camera request is made, 1 while that request is pending, and 2 after a permanent
     * denial has shown the guide.
     */
    private int pendingPermissionRequest;

    // camera permission denied
    private void onCameraDenied() {
        PermissionHelper.showDeniedTip(activity);
    }

    //收到打开设置的反馈
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(final PermissionAssistActivity.OpenSettingsEvent event) {
        // Acts only after openCamera's guide, so settings open only on the permanent-denial path.
        if (pendingPermissionRequest == 2) {
            PermissionHelper.openSettings(activity);
        }
    }

    //相机权限被永久拒绝时调用
    private void openCamera() {
        // Marks state 2 so the next OpenSettingsEvent opens the system settings.
        pendingPermissionRequest = 2;

        PermissionHelper.showPermissionGuide(activity, "\u76f8\u673a");
    }

    @Override
    public void onClick(View v) {

        // Only the score-list row is handled here; the dialog reports back through chooseListener.
        switch (v.getId()) {
            case R.id.chooseColumn:
                new AddToScorelistDialog(activity, "29", chooseListener).show();
                break;
        }

    }

    /**
     * Request code for a score-list choice that returns id, title and thumb extras.
     */
    private static final int REQ_SHOW_RESULT = 20;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SHOW_RESULT:
                    //选择专栏结果

                    scorelistId = data.getStringExtra("id");
                    scorelistTitle = data.getStringExtra("title");
                    scorelistThumb = data.getStringExtra("thumb");

                    refreshScorelistView();
                    break;
                // Code 30 replaces the whole picture list with the "data" extra, re-adds the tile
                // last and recopies originPicUrls so both lists match again.
                case 30:
                    picUrls.clear();

                    ArrayList<String> reviewImages = data.getStringArrayListExtra("data");
                    if (reviewImages != null) {
                        picUrls.addAll(reviewImages);
                    }
                    picUrls.add(addPicUrl);
                    originPicUrls.clear();
                    originPicUrls.addAll(picUrls);
                    picAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_PICK_IMAGE:
                    // 获取返回的图片列表
                    ArrayList<String> pickImages = data.getStringArrayListExtra("select_result");
                    // The roles differ from the start-up task: the picked paths are processed and,
                    // with add true, spliced into picUrls and originPicUrls ahead of the tile.
                    Thread pictureThread = new Thread(new ImageProcessTask(pickImages, picUrls, originPicUrls, activityHandler, true));
                    pictureThread.start();
                    break;
            }
        }


    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 is the storage request from requestStoragePermission; code 2 is the camera
        // request from pickImages.
        if (requestCode == 1) {
            AppFolderHelper.createFolder(PACKAGE_NAME, IMAGES_DIR);
        } else if (requestCode == 2) {
            MultiImageSelector.create()
                    .showCamera(true)   // 是否显示拍摄图片
                    .count(MAX_PIC_COUNT - picUrls.size() + 1)  // 最大图片选择数量，int类型
                    .multi()
                    .start(this, REQUEST_PICK_IMAGE); // 选择完成请求码，回调onActivityResult方法
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial of the camera request shows the settings guide. Any other denial
        // shows a plain tip.
        if (requestCode == 2 && EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            openCamera();
        } else {
            onCameraDenied();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_post_images);
        // Set before initViews, whose setup reads it.
        activity = this;


        // Order matters: initIntentData fills the lists and flags from which initViews builds the
        // grid and the form.
        initIntentData();
        initViews();


    }

    /**
     * Set in onDestroy and checked by the upload callbacks, which may finish after the screen
     * closes.
     */
    private boolean isDestroyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed = true;

        // Drops pending grid refreshes from ImageProcessTask so they do not touch the views of a
        // destroyed screen.
        activityHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
