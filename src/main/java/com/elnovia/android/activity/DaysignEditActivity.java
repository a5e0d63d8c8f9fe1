/*
 * Screen for editing a daily sign card: a message of at most 40 characters, a square photo, a
 * month-and-day date, a planned practice time and one of three font colours. Starting values come
 * from the launching Intent, are shown in the views and are kept in fields that each control
 * updates. Save sends those fields back under the same extra keys with RESULT_OK. Cancel and Back
 * only leave after a confirm dialog. A keyboard listener shifts the bottom block and scrolls the
 * page so the input stays above the soft keyboard.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elnovia.android.R;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.helper.image.ImagePicker;
import com.elnovia.android.helper.permission.PermissionHelper;
import com.elnovia.android.media.bitmap.BitmapSaver;
import com.elnovia.android.tools.KeyboardUtils;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.common.utils.ScreenUtils;
import com.elnovia.android.ui.daysign.PickDurationDialog;
import com.elnovia.android.ui.message.AskTextdesDialog;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 描述：每日一签编辑
 */
public class DaysignEditActivity extends ImmesionTransActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Same object as this, kept so anonymous listeners and helpers can take the activity as their
     * context.
     */
    DaysignEditActivity activity;
    private View topLayout, cancelButton, saveButton;
    ScrollView scrollView;
    private EditText messageEdit;
    SelectableRoundedImageView thumbImage;
    private View changeThumbView, changeDateView, changeTimeView;
    private CheckBox whiteColorBox, blackColorBox, redColorBox;
    private TextView monthText, dayText, lineText, countText;
    private TextView usernameText, timeText;
    ImagePicker photoPicker;
    /**
     * Working copies of the card values, read from the Intent in onCreate, changed by the editors
     * and returned on save under the same keys.
     */
    private String imagePath, message, date, time, fontColor;
    View todayView;
    private TimePickerView pickerView;

    /**
     * The three selectable font colours; an index into this array is what selectTextColor, the
     * colour checkboxes and the date picker's colour boxes all share.
     */
    String[] colorValues = {"#ffffff", "#000000", "#C53423"};

    /**
     * Pixel sizes read from dimension resources in initViews; the margin and offset ones feed the
     * keyboard layout maths in registerKeyboardListener.
     */
    int inputLayoutHeight, bottomLayoutHeight, textMargin, thumbMarginBottom;
    /**
     * bottomLayoutShiftHide is computed when the keyboard opens and read when it closes, to scroll
     * the page back by the same amount.
     */
    int bottomLayoutShiftHide, bottomMarginBottom;
    int inputLayoutOffset, keyboardHeightShown, bottomLayoutTopMargin, bottomMarginTop;
    View inputLayout, bottomLayout;
    /**
     * Index into colorValues of the colour now applied; the date picker reads it to pre-check its
     * own colour boxes.
     */
    int textColorIndex;
    // 屏蔽回车键
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes key events carrying the Enter key code so they are not passed on; other
            // actions and null events return false and keep their default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏为白底黑字
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity = this;
        setContentView(R.layout.activity_daysign_edit);
        // Must run before initViews, which reads message, imagePath, date, time and fontColor to
        // fill the views.
        readIntentExtras();
        initViews();
        // Created after the views; it is first used when the camera is requested or a picked image
        // comes back in onActivityResult.
        photoPicker = new ImagePicker(activity, 890, 890);
    }

    private void readIntentExtras() {
        message = getIntent().getStringExtra("message");
        imagePath = getIntent().getStringExtra("image");
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        fontColor = getIntent().getStringExtra("font_color");
    }

    private void initViews() {

        topLayout = findViewById(R.id.toplayout);
        // Gives the top bar a fixed p44 height and a top margin equal to the status bar height, so
        // it sits below the status bar the content is drawn under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.p44));
            topParams.setMargins(0, getStatusBarHeight(), 0, 0);
            topLayout.setLayoutParams(topParams);
        }

        cancelButton = findViewById(R.id.cancle);
        cancelButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        scrollView = findViewById(R.id.scroll);
        changeThumbView = findViewById(R.id.change_thumb);
        changeDateView = findViewById(R.id.change_date);
        whiteColorBox = findViewById(R.id.textcolor_w);
        blackColorBox = findViewById(R.id.textcolor_b);
        redColorBox = findViewById(R.id.textcolor_r);
        monthText = findViewById(R.id.month);
        dayText = findViewById(R.id.day);
        lineText = findViewById(R.id.line);
        countText = findViewById(R.id.count);
        usernameText = findViewById(R.id.username);
        timeText = findViewById(R.id.time);
        changeTimeView = findViewById(R.id.change_time);

        changeThumbView.setOnClickListener(this);
        changeDateView.setOnClickListener(this);
        whiteColorBox.setOnClickListener(this);
        blackColorBox.setOnClickListener(this);
        redColorBox.setOnClickListener(this);
        changeTimeView.setOnClickListener(this);

        thumbImage = findViewById(R.id.thumb);

        // 重新设置缩略图的尺寸：屏幕宽度减去两侧边距的正方形
        int size = ScreenUtils.getScreenWidth(activity) - getResources().getDimensionPixelOffset(R.dimen.p20) * 2;
        RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(size, size);
        thumbImage.setLayoutParams(thumbLayoutParams);

        messageEdit = findViewById(R.id.message);
        // The 40 limit matches the "/40" shown in countText.
        CommonUtils.setMaxLength(messageEdit, 40);
        // The watcher keeps countText current and strips a trailing newline each time the text
        // changes.
        messageEdit.addTextChangedListener(textWatcher);
        messageEdit.setOnEditorActionListener(editorActionListener);

        if (CommonUtils.isNotEmpty(imagePath)) {
            LogUtils.log("imagepath:" + imagePath);
            ImageLoader.load(activity, imagePath, thumbImage);
        }
        monthText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Champagne & Limousines.ttf"));
        dayText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Champagne & Limousines.ttf"));

        //set day month
        if (date == null) {
            long current = System.currentTimeMillis();
            date = new SimpleDateFormat("yyyy-MM-dd").format(current);
        }
        String[] dmy = date.split("-");
        // A yyyy-MM-dd string splits into three parts: month at index 1, day at index 2. Any other
        // shape leaves the month and day views as they are.
        if (dmy != null && dmy.length == 3) {
            monthText.setText(dmy[1]);
            dayText.setText(dmy[2]);
        }

        //set font color
        if (fontColor != null) {
            // Exact, case-sensitive match of the extra against colorValues; an unknown value or a
            // missing one falls back to index 0.
            int index = -1;
            for (int i = 0; i < colorValues.length; i++) {
                if (colorValues[i].equals(fontColor)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                selectTextColor(0);
            } else {
                selectTextColor(index);
            }
        } else {
            selectTextColor(0);
        }

        // Restoring a saved message also sets the counter and puts the cursor at the end, since
        // setText alone leaves the cursor at the start.
        if (CommonUtils.isNotEmpty(message)) {
            messageEdit.setText(message);
            countText.setText(String.valueOf(message.length()) + "/40");
            messageEdit.setSelection(message.length());
        }

        AccountInfoBean mInfoBean = MyApp.accountInfo;
        if (mInfoBean != null) {
            usernameText.setText(mInfoBean.getUsername());
        }

        // With no time extra the placeholder text is both displayed and returned on save unless
        // the user picks a duration.
        if (time == null) {
            time = "无";
        }
        timeText.setText("今日计划练琴：" + time);

        inputLayout = findViewById(R.id.inputlayout);
        bottomLayout = findViewById(R.id.bottomlayout);
        inputLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.p56);
        bottomLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.p56);

        textMargin = getResources().getDimensionPixelOffset(R.dimen.p14);
        thumbMarginBottom = getResources().getDimensionPixelOffset(R.dimen.p48);
        inputLayoutOffset = getResources().getDimensionPixelOffset(R.dimen.p95);
        bottomMarginTop = getResources().getDimensionPixelOffset(R.dimen.p30);
        bottomMarginBottom = getResources().getDimensionPixelOffset(R.dimen.p30);
        // 注册 键盘状态 监听
        registerKeyboardListener();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text resets the counter directly; the else branch reads the last character and
            // would fail on an empty sequence.
            if (s.length() == 0) {
                countText.setText("0/40");
            } else {
                // 换行符编码后为 %0A，去掉末尾的换行符
                try {
                    // URL-encoding a newline gives "%0A", so this tests whether the last typed
                    // character is a line break. Only the final character is checked.
                    if ("%0A".equals(URLEncoder.encode(String.valueOf(s.charAt(s.length() - 1)), "UTF-8"))) {
                        s = s.subSequence(0, s.length() - 1);
                        // setText fires this watcher again; that second pass sees no trailing
                        // newline and just updates the count. For example "ab" plus a newline
                        // becomes "ab" with the counter at "2/40".
                        messageEdit.setText(s);
                        messageEdit.setSelection(s.length());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                countText.setText(String.valueOf(s.length()) + "/40");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void showCancelDialog() {
        // Confirming closes the screen without setting a result; dismissing keeps editing.
        AskTextdesDialog dialog = new AskTextdesDialog(activity, "确定取消编辑吗？", "编辑取消当前页面的操作将无法恢复",
                new AskTextdesDialog.OnActionListener() {
                    @Override
                    public void onSure() {
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Keeps textColorIndex, fontColor, the month, line and day text colours and the three
     * checkboxes in step; index must be 0 to 2, because it indexes colorValues directly.
     */
    private void selectTextColor(int index) {
        textColorIndex = index;
        fontColor = colorValues[index];
        monthText.setTextColor(Color.parseColor(fontColor));
        lineText.setTextColor(Color.parseColor(fontColor));
        dayText.setTextColor(Color.parseColor(fontColor));
        // Only the matching checkbox stays checked, so the three boxes behave like a radio group.
        whiteColorBox.setChecked(index == 0);
        blackColorBox.setChecked(index == 1);
        redColorBox.setChecked(index == 2);
    }

    /**
     * With camera permission already granted the photo is taken at once; otherwise EasyPermissions
     * asks, and the answer arrives through onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            photoPicker.takePhoto();
        } else {
            // Records that a permission request is in flight; showCameraPermissionRationale later
            // changes this to 2, which doOpen checks.
            pendingPermissionAction = 1;
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 0, perms)
                            .setRationale(getString(R.string.permission_camera))
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("返回")
                            .build());
        }
    }

    /**
     * Builds a fresh picker on every call and stores it in pickerView; onClick shows it right
     * after, so this must run first.
     */
    private void showDatePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The selectable range is January 1 to December 31 of the current year, and the wheels
        // start on the current date, not on the stored date.
        startDate.set(selectedDate.get(Calendar.YEAR), Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR), Calendar.DECEMBER, 31);

        //时间选择器
        pickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Formats the chosen day as yyyy-MM-dd so it matches the form parsed in initViews
                // and returned on save.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                DaysignEditActivity.this.date = simpleDateFormat.format(date);
                LogUtils.log("onTimeSelect:" + DaysignEditActivity.this.date);
                String[] dmy = DaysignEditActivity.this.date.split("-");
                if (dmy != null && dmy.length == 3) {
                    monthText.setText(dmy[1]);
                    dayText.setText(dmy[2]);
                }
            }
        }).setItemVisibleCount(9)
                .setTextColorOut(Color.parseColor("#999999"))
                .setDividerColor(Color.parseColor("#eeeeee"))
                .setTextColorCenter(Color.parseColor("#333333"))
                .setLineSpacingMultiplier(1.6f)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局：字体颜色选择和确定按钮
                        final CheckBox wboxem = (CheckBox) v.findViewById(R.id.c0);
                        final CheckBox bboxem = (CheckBox) v.findViewById(R.id.c2);
                        final CheckBox nboxem = (CheckBox) v.findViewById(R.id.c1);
                        TextView tvsure = (TextView) v.findViewById(R.id.sure);
                        tvsure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Starts from index 0 and overrides it by whichever of the other
                                // two boxes is checked, so exactly one colour index is applied.
                                int index = 0;
                                if (nboxem.isChecked()) {
                                    index = 1;
                                }
                                if (bboxem.isChecked()) {
                                    index = 2;
                                }
                                // Applies the colour before returnData, which hands the wheel date
                                // to the OnTimeSelectListener above, then the dialog is closed.
                                DaysignEditActivity.this.selectTextColor(index);
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        // Pre-checks the picker's boxes from the colour already applied on the
                        // card.
                        wboxem.setChecked(DaysignEditActivity.this.textColorIndex == 0);
                        nboxem.setChecked(DaysignEditActivity.this.textColorIndex == 1);
                        bboxem.setChecked(DaysignEditActivity.this.textColorIndex == 2);

                        wboxem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each box's click checks itself and unchecks the other two,
                                // giving radio-button behaviour inside the picker.
                                wboxem.setChecked(true);
                                nboxem.setChecked(false);
                                bboxem.setChecked(false);
                            }
                        });

                        nboxem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wboxem.setChecked(false);
                                nboxem.setChecked(true);
                                bboxem.setChecked(false);
                            }
                        });

                        bboxem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wboxem.setChecked(false);
                                nboxem.setChecked(false);
                                bboxem.setChecked(true);
                            }
                        });

                        // Saved to a field because the change listener below shows or hides it as
                        // the wheels move.
                        todayView = v.findViewById(R.id.istoday);

                    }
                })
                .setContentTextSize(20)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanging() {
                        // Hides the marker while the wheels are moving; onTimeSelectChanged
                        // decides again once they stop.
                        todayView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTimeSelectChanged(Date date) {
                        String selectDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                        // The marker is visible only when the stopped wheel date, formatted as
                        // yyyy-MM-dd, equals today's date in the same form.
                        todayView.setVisibility(selectDate.equals(today) ? View.VISIBLE : View.GONE);
                    }
                })
                .setType(new boolean[]{false, true, true, false, false, false})
                .setLabel("年", "月", "号", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isDialog(true)
                .build();
        // getDialog is null-checked before the window is styled.
        final Dialog dialog = pickerView.getDialog();
        if (dialog != null) {

            // Stretches the picker container to full width and anchors it to the bottom of the
            // dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                window.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A light 0.10 dim keeps the card behind the bottom sheet visible.
                window.setDimAmount(0.10f);
            }
        }
    }

    /**
     * 0 before any request, 1 once a camera request is made, 2 once the settings dialog has been
     * shown after a permanent denial.
     */
    private int pendingPermissionAction;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The only permission this screen requests is the camera, so a grant goes straight to
        // taking a photo.
        photoPicker.takePhoto();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.OpenSettingsEvent event) {
        // Acts only after a permanent denial has set the flag to 2, so this event does nothing for
        // other screens' prompts.
        if (pendingPermissionAction == 2) {
            PermissionHelper.openAppSettings(activity);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial can only be undone in system settings, so the settings dialog is
        // shown; a plain denial only gets a short tip.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showCameraPermissionRationale();
        } else {
            showPermissionDeniedDialog();
        }
    }

    void showPermissionDeniedDialog() {
        PermissionHelper.showDeniedTip(activity);
    }

    void showCameraPermissionRationale() {
        pendingPermissionAction = 2;
        PermissionHelper.showSettingsDialog(activity, "相机");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker result is ignored and the current image stays.
        if (resultCode == RESULT_OK) {
            photoPicker.handleResult(requestCode, data, new ImagePicker.ImagePickCallback() {
                @Override
                public void onImageReady(Bitmap bitmap) {
                    String cachePath = "file://" + BitmapSaver.save(bitmap, System.currentTimeMillis() + ".png",
                            new File(activity.getCacheDir(), "/ElnoViaNet/cache/img/"));
                    imagePath = cachePath;
                    if (CommonUtils.isNotEmpty(imagePath)) {
                        LogUtils.log("imagepath:" + imagePath);
                        ImageLoader.load(activity, imagePath, thumbImage);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back can only close the screen through the confirm dialog.
        showCancelDialog();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within CommonUtils' fast-click window, per view id, are dropped.
        if (CommonUtils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.cancle:
                showCancelDialog();
                break;
            case R.id.change_date:
                showDatePicker();
                pickerView.show();
                break;
            case R.id.change_thumb:
                requestCameraPermission();
                break;
            case R.id.change_time:
                // The dialog starts from the current time value, and its answer updates both the
                // field and the label.
                new PickDurationDialog(activity, time, new PickDurationDialog.OnItemSureListener() {
                    @Override
                    public void returndata(String d) {
                        time = d;
                        timeText.setText("今日计划练琴：" + time);
                    }
                }).show();
                break;
            case R.id.save:
                //保存
                boolean hasContent = false;
                CharSequence editChar = messageEdit.getText();
                if (editChar.length() > 0) {
                    hasContent = true;
                }
                if (!hasContent) {
                    CommonUtils.showToast(activity, "请输入文字");
                    return;
                }

                // 空格编码后为 '+'，全部为空格时视为没有输入
                boolean isAllPlus = true;
                for (int mi = 0; mi < editChar.length(); mi++) {
                    try {
                        if (!"+".equals(URLEncoder.encode(String.valueOf(editChar.charAt(mi)), "UTF-8"))) {
                            isAllPlus = false;
                            break;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(activity, "文字输入不合法！");
                    }
                }
                if (isAllPlus) {
                    CommonUtils.showToast(activity, "请输入文字");
                    return;
                }
                message = messageEdit.getText().toString();

                if (!isAllPlus && hasContent) {

                    // Returns every card value under the same keys readIntentExtras reads, so the
                    // caller can open this screen again with them.
                    Intent data = new Intent();
                    data.putExtra("message", message);
                    data.putExtra("image", imagePath);
                    data.putExtra("date", date);
                    data.putExtra("time", time);
                    data.putExtra("font_color", fontColor);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.textcolor_w:
                selectTextColor(0);
                break;
            case R.id.textcolor_b:
                selectTextColor(1);
                break;
            case R.id.textcolor_r:
                selectTextColor(2);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 软键盘监听
     */
    private void registerKeyboardListener() {
        KeyboardUtils.setListener(activity, new KeyboardUtils.KeyboardListener() {
            @Override
            public void keyBoardShow(int height) {
                // Screen positions of the input block and the bottom block are read at the moment
                // the keyboard appears, before any margin is changed.
                int[] location = new int[2];
                inputLayout.getLocationOnScreen(location);
                int[] bottomLocation = new int[2];
                bottomLayout.getLocationOnScreen(bottomLocation);

                keyboardHeightShown = height;
                // Top margin = keyboard height + p30 + p95 − distance from the input block's top
                // to the screen bottom. For example a 900 px keyboard, 30 + 95 px and the input
                // 600 px above the bottom give 425 px.
                bottomLayoutTopMargin = height + bottomMarginTop + inputLayoutOffset - (ScreenUtils.getScreenSize(activity)[1] - location[1]);
                // How far the bottom block plus its bottom margin reaches past the screen bottom;
                // it is saved here so keyBoardHide can scroll back by the same amount.
                bottomLayoutShiftHide = bottomMarginBottom + bottomLayout.getHeight() - (ScreenUtils.getScreenSize(activity)[1] - bottomLocation[1]);
                LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomParams.setMargins(0, bottomLayoutTopMargin, 0, bottomMarginBottom);
                bottomLayout.setLayoutParams(bottomParams);
                // The scroll goes through scrollHandler, so it runs on a later turn of the message
                // loop after the new layout params were set.
                Message mMessage = Message.obtain();
                mMessage.what = 1;
                mMessage.arg1 = bottomLayoutTopMargin;
                scrollHandler.sendMessage(mMessage);
            }

            @Override
            public void keyBoardHide(int height) {
                LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Restores the resting layout: no top margin and a p30 bottom margin.
                bottomParams.setMargins(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.p30));
                bottomLayout.setLayoutParams(bottomParams);
                Message mMessage = Message.obtain();
                mMessage.what = 1;
                // Scrolls up by the amount stored at the last show; if the keyboard hides before
                // ever showing, the value is 0 and nothing scrolls.
                mMessage.arg1 = -bottomLayoutShiftHide;
                scrollHandler.sendMessage(mMessage);
            }
        });
    }

    /**
     * Created on the activity's thread; message 1 scrolls the ScrollView smoothly by arg1 pixels,
     * positive down and negative up.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int dis = msg.arg1;
                scrollView.smoothScrollBy(0, dis);
            }
        }
    };
}
