/*
 * Runs a 21-string tuner screen. It gates use behind server flags and microphone permission,
 * listens through an Mpm pitch detector, and passes each result's pitch and c values to a
 * PitchProcessor while the user picks a string by tapping, scrolling or auto mode. Target
 * frequencies for the 21 strings go into the static stringFrequencies array. They come from a
 * preset MIDI row when the setting is local, or from the 21 MIDI entries of a server DiaoShi,
 * under one of two temperaments and the chosen A4. workingSetting is the draft edited by the
 * panels, and currentSetting is what the tuner applies. applyDefaultSetting saves the draft
 * through TunerSettingStore and makes the stored record current. onCreate starts the HTTP loads
 * for the init flags, the paged lists and the selected DiaoShi detail, and onResume repeats them
 * when flags set before leaving the screen ask for it.
 */
package com.elnovia.android.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.welreza.mylibrary.Mpm;
import com.github.welreza.mylibrary.MpmResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.android.R;
import com.elnovia.android.user.UserManager;
import com.elnovia.android.adapter.tuner.TunerDiaoShiAdapter;
import com.elnovia.android.adapter.tuner.TunerSetRecodeAdapter;
import com.elnovia.android.adapter.tuner.TunerSetValueAdapter;
import com.elnovia.android.adapter.tuner.TunerYueQuDiaoShiAdapter;
import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.app.MyApp;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.app.activity.ImmesionTransActivity;
import com.elnovia.android.bean.gson.Response;
import com.elnovia.android.bean.gson.RowData;
import com.elnovia.android.bean.gson.UserBean;
import com.elnovia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.elnovia.android.bean.gson.tuner.DiaoShi;
import com.elnovia.android.bean.gson.tuner.DiaoShiDetail;
import com.elnovia.android.bean.gson.tuner.DiaoShiPositions;
import com.elnovia.android.bean.gson.tuner.TunerInit;
import com.elnovia.android.bean.gson.tuner.TunerSetting;
import com.elnovia.android.databinding.ActivityTunerBinding;
import com.elnovia.android.dialog.ConfirmDialog3;
import com.elnovia.android.dialog.TipDialog;
import com.elnovia.android.module.tuner.PitchProcessor;
import com.elnovia.android.module.tuner.TunerSettingStore;
import com.elnovia.android.ui.tuner.TopTip;
import com.elnovia.android.util.imageloader.ImageLoader;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.common.util.DensityUtils;
import com.elnovia.android.common.utils.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TunerActivity extends ImmesionTransActivity {


    ActivityTunerBinding binding;

    /**
     * Server flags and messages from loadTunerInit. It stays null until that request parses, and
     * the three gating checks (selectString, showGatingDialog, showGatingOrResetDialog) return
     * early while it is null.
     */
    private TunerInit initInfo;

    /**
     * Indexed by MIDI number modulo 12, so 60 maps to C and 69 to A; midiToNoteName adds the
     * octave.
     */
    private final String[] noteNames = new String[]{"C", "C♯", "D", "D♯", "E", "F", "F♯", "G", "G♯", "A", "A♯", "B"};
    /**
     * Position 0 selects setEqualTemperamentFrequencies and position 1 setPythagoreanFrequencies
     * in applyTemperament. A setting's yinLu text must equal one of these strings exactly, or no
     * frequencies are recomputed.
     */
    private static final String[] temperamentNames = new String[]{"十二平均律", "五度相生律"};
    /**
     * Row i of presetMidiTables belongs to keyNames[i]. A local setting's diaoShi text is looked
     * up here by exact match, both for labels and for frequencies.
     */
    private static final String[] keyNames = new String[]{"D调", "G调", "C调", "F调", "A调"};
    /**
     * Order matches modeIndex: position 0 shows the string list layout and position 1 the
     * chromatic layout, as switched in onInstrumentChanged.
     */
    private static final String[] instrumentNames = new String[]{"古筝调音器", "十二平均律调音器"};

    final DecimalFormat centsFormat = new DecimalFormat("0.00");
    private UserBean user;

    // —— Semitone frequency ratios ————————————————————
    private static final double[] semitoneRatios = {1.0, 1.0534979423868314, 1.125, 1.1851851851851851, 1.265625,1.3333333333333333, 1.4046639231824416, 1.5, 1.5802469135802468, 1.6875, 1.7777777777777777, 1.8984375};

    // —— Preset MIDI tables for each key ————————————————
// Indexes 0–20 correspond to strings 1→21
    private static final int[][] presetMidiTables = {{86, 83, 81, 78, 76, 74, 71, 69, 66, 64, 62, 59, 57, 54, 52, 50, 47, 45, 42, 40, 38}, // D调
            {86, 83, 81, 79, 76, 74, 71, 69, 67, 64, 62, 59, 57, 55, 52, 50, 47, 45, 43, 40, 38}, // G调
            {86, 84, 81, 79, 76, 74, 72, 69, 66, 64, 62, 60, 57, 55, 52, 50, 48, 45, 43, 40, 38}, // C调
            {86, 84, 81, 79, 77, 74, 72, 69, 67, 65, 62, 60, 57, 54, 52, 50, 48, 45, 43, 41, 38}, // F调
            {85, 83, 81, 78, 76, 73, 71, 69, 66, 64, 61, 59, 57, 54, 52, 49, 47, 45, 42, 40, 37} // A调
    };
    // —— Frequency storage for each of the 21 strings ———
    static final double[] stringFrequencies = new double[21];

    /**
     * Labels for strings 1 to 21. selectString and applySetting index it with selectedString - 1,
     * so string 1 uses the first entry.
     */
    private static final String[] stringNumerals = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "二十一"};
    /**
     * Static, so every instance shares one value. applySetting overwrites it from the applied
     * setting just before applyTemperament recomputes stringFrequencies from it.
     */
    private static int referenceA4Hz = 440;

    // —— Calculate the difference in cents between two frequencies ————————
    static double centsDiff(double detectedHz, double targetHz) {
        // Positive when the detected pitch is sharp. Example: 445 Hz against 440 Hz gives 1200 *
        // log2(1.01136) ≈ 19.56 cents; a full octave above the target gives exactly 1200.
        return 1200.0 * Math.log(detectedHz / targetHz) / Math.log(2.0);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. selectString removes any pending resumeRunnable from it.
     */
    private final Handler handler = new Handler();

    final DecimalFormat twoDigitFormat = new DecimalFormat("00");

    private final int reservedIndexA = 0;
    private final int reservedIndexB = 0;

    /**
     * Ids of HTTP loads in flight: 1 init, 2 diaoShi list, 3 piece list, 5 detail. The loading
     * view stays visible until this list is empty again.
     */
    private final List<Integer> loadingIds = new ArrayList<>();

    /**
     * Set by checkMicPermission or its grant callback. While false, the gates refuse string
     * selection and the settings and reset panels, and the chromatic mode does not start the
     * detector.
     */
    private boolean micPermitted = false;

    // —— Indicator animation base X position ——————
    int indicatorBaseX = 0;
    /**
     * Converts a cents offset into a horizontal shift of the indicator. At density 3, 80 dp is 240
     * px, giving 4.8 px per cent.
     */
    double pixelsPerCent = 1.0;

    ValueAnimator indicatorAnimator;
    float indicatorX;
    /**
     * Restarts detection on the shared pitchDetector. selectString cancels any pending run on
     * handler before switching strings.
     */
    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            pitchDetector.resume();
        }
    };

    private Mpm pitchDetector;
    private PitchProcessor pitchProcessor;
    /**
     * The setting the tuner actually runs with. applySetting reads its A4, yinLu, diaoShi and
     * sensitivity for labels, detector level and frequencies.
     */
    private TunerSetting currentSetting;
    /**
     * Draft edited by the seek bars and selection lists. resetWorkingSetting copies fields back
     * from currentSetting, and applyDefaultSetting saves it as a new record.
     */
    private TunerSetting workingSetting;
    /**
     * Record tapped in the saved list. It is held here until historyDialog confirms; then it
     * becomes workingSetting.
     */
    private TunerSetting pendingRestoreSetting;
    private TunerDiaoShiAdapter diaoShiAdapter;
    private TunerYueQuDiaoShiAdapter yueQuAdapter;
    private TunerSetValueAdapter settingValueAdapter;
    private TunerSetRecodeAdapter recordAdapter;

    private TunerSetValueAdapter instrumentAdapter;
    /**
     * 0 means no string is chosen, otherwise 1 to 21. String 21 sits at scroll offset 0 and string
     * 1 at the bottom of the list.
     */
    int selectedString = 0;

    private ConfirmDialog3 resetDialog;


    private TipDialog loginDialog;//登录弹窗

    private TipDialog payDialog;//支付弹窗

    private TipDialog upgradeDialog;//更新弹窗，不可取消

    /**
     * Set by requestLogin before opening the login screen. onResume then rereads the user and
     * clears it.
     */
    private boolean loginPending = false;

    /**
     * openAppSettings clears this so the next onResume rechecks the microphone permission once,
     * then sets it again.
     */
    private boolean permissionPending = true;

    /**
     * Asks onResume to call loadTunerInit once. It is set before leaving for the app store or the
     * payment page.
     */
    private boolean needReload = false;

    int autoMode = 0;//0 手动调音 1 自动调音
    int modeIndex = 0;//0 古筝调音器 1 十二平均律调音器

    int customA4Hz = 440;//自定义的A4

    /**
     * True after the first page of the diaoShi list fails. selectMode then offers the fixed
     * keyNames instead of the server list, until a first page loads.
     */
    private boolean useLocalDiaoShiList = false;

    /**
     * Set when a paid-item dialog sends the user to its pay page, which blocks a second pay
     * dialog; onResume clears it.
     */
    private boolean purchased = false;

    /**
     * DiaoShi id from the launching or newest intent. While non-empty it overrides the stored
     * setting on load and suppresses the server default choice.
     */
    private String pendingDsId;//外部传入的调式ID

    // —— 调式列表 —————————————————
    private int diaoShiPage = 1;
    private int diaoShiTotal;
    private DiaoShi defaultDiaoShi;
    private int yueQuPage = 1;
    private int yueQuTotal;
    private int searchDiaoShiPage = 1;//默认1
    private int searchTotal;
    /**
     * Selects which adapter and which page counters the refresh and load-more handlers use.
     */
    private int dataSourceType = 0;// 0-右侧 常用调式数据源,1- 右侧乐曲调式数据源

    private String searchKeyword;
    /**
     * Tab last opened through selectMode. The settingValueAdapter click handler reads it to decide
     * which setting field the tapped text fills.
     */
    private int currentTab;

    private boolean payFlowActive = false;

    private TopTip tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout binding comes first, because every later step reads views through binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tuner);
        int statusBarHeight = getStatusBarHeight();
        //动态设置status_bar
        binding.statusBar.setPadding(0, statusBarHeight, 0, 0);

        binding.settingList.setLayoutManager(new LinearLayoutManager(activity));
        binding.instrumentList.setLayoutManager(new LinearLayoutManager(activity));
        binding.settingDiaoShi.setSelected(true);

        settingValueAdapter = new TunerSetValueAdapter(activity);
        recordAdapter = new TunerSetRecodeAdapter(activity);
        diaoShiAdapter = new TunerDiaoShiAdapter(activity);
        yueQuAdapter = new TunerYueQuDiaoShiAdapter(activity);

        tip = new TopTip(this, binding.svgPanel);

        instrumentAdapter = new TunerSetValueAdapter(activity);
        // A tap only marks the item. onInstrumentChanged later reads the mark and switches the
        // mode.
        instrumentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                instrumentAdapter.setSelectedValue(instrumentAdapter.getData().get(i));
            }
        });
        binding.instrumentList.setAdapter(instrumentAdapter);
        instrumentAdapter.setNewData(Arrays.asList(instrumentNames));

        // —— Record the base X position of the indicator ————————
        indicatorBaseX = DensityUtils.dp2px(activity, 96.5f);
        // —— 80dp corresponds to 50 cents ————————
        pixelsPerCent = DensityUtils.dp2px(activity, 80f) / 50.0;

        indicatorX = indicatorBaseX;
        binding.pitchIndicator.setX(indicatorX);
        // Starts from the current position. Each frame moves pitchIndicator, and indicatorX keeps
        // the last animated x.
        indicatorAnimator = ValueAnimator.ofFloat(indicatorX);
        indicatorAnimator.setDuration(400);
        indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorX = (Float) animation.getAnimatedValue();
                binding.pitchIndicator.setX(indicatorX);
            }
        });

        binding.backText.setText(Html.fromHtml("<u>返回</u>"));
        binding.retryText.setText(Html.fromHtml("<u>重试</u>"));
        // —— Determine the position of the relative view ————————
        binding.autoModeButton.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so the button's window position and width are known. Example:
                // button at x = 900 px, 100 px wide, with 20 dp = 60 px, gives a right margin of
                // 740 px; negative results are clamped to 0.
                int[] buttonLoc = new int[2];
                binding.autoModeButton.getLocationInWindow(buttonLoc);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.floatingTip.getLayoutParams();
                int margin = buttonLoc[0] - binding.autoModeButton.getWidth() - DensityUtils.dp2px(activity, 20);
                if (margin < 0) margin = 0;
                lp.setMargins(0, DensityUtils.dp2px(activity, 40), margin, 0);
                binding.floatingTip.requestLayout();
            }
        });
        // —— Monitor ScrollView scrolling, change selectedString in real time
        binding.stringScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Computed on the first scroll event. The scrollable range split into 20 steps gives
            // 21 stop positions, one per string.
            private int cellHeight = -1;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (cellHeight < 0) {
                    cellHeight = (binding.stringContainer.getHeight() - binding.stringScroll.getHeight()) / 20;
                }
                if (cellHeight <= 0) return;

                // scrollY 0 maps to string 21. Example: cellHeight 99 and scrollY 250 give index
                // 2, so string 19.
                int index = scrollY / cellHeight; // 0~20

                if (index < 0 || index >= 21) return;

                int realString = 21 - index;

                // Selection only follows the scroll direction: a growing scrollY can only lower
                // the string number, and a shrinking one can only raise it.
                if (scrollY - oldScrollY > 0) {//向上滑动
                    if (selectedString > realString) {
                        selectString(realString, true);
                    }
                } else {
                    if (selectedString < realString) {
                        selectString(realString, true);
                    }
                }
            }
        });

        binding.waveView.setType(1);
        binding.waveView.setLineColor(0xFF413924);

        pitchDetector = new Mpm();
        pitchProcessor = new PitchProcessor();
        pitchProcessor.setListener(new TunerPitchCallback(this));

        pitchDetector.setCallback(new Mpm.Callback() {
            @Override
            public void onPitch(MpmResult result) {
                // Both level views get every result. Pitch reaches pitchProcessor only with a
                // string selected, in auto mode, or in the chromatic mode.
                binding.rmsView.addValue(result.rms);
                binding.waveView.addValue(result.rms);
                if (selectedString <= 0 && autoMode != 1 && modeIndex != 1) return;

                pitchProcessor.process(result.pitch, result.c);
            }
        });

        // Both settings start from the newest stored record. It is applied at once so labels and
        // frequencies exist before any network reply.
        workingSetting = TunerSettingStore.getLatest(activity);
        currentSetting = TunerSettingStore.getLatest(activity);
        applySetting(currentSetting);
        refreshSettingViews(workingSetting);
        pendingDsId = getIntent().getStringExtra("dsId");
        // An id passed in the intent wins over the stored setting. A stored non-local setting is
        // refreshed from the server by its dsId with savelocal false, so no new record is written.
        if (CommonUtils.isNotEmpty(pendingDsId)) {
            loadDiaoShiDetail(pendingDsId, false);
        } else {
            if (currentSetting.isLocal()) {
                applySetting(currentSetting);
                refreshSettingViews(workingSetting);
            } else {
                loadDiaoShiDetail(currentSetting.getDsId(), false);
            }
        }
        binding.recordCount.setText(TunerSettingStore.count(activity) + "条记录");
        binding.a4SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The seek bar maps to Hz as 420 + progress, so progress 20 is 440 Hz. The
                    // fromUser check keeps programmatic setProgress calls from refreshSettingViews
                    // out of workingSetting.
                    int value = 420 + progress;
                    binding.a4Text.setText("A4=" + value + "Hz");
                    workingSetting.setA4Hz(value);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This bar has no fromUser check, so refreshSettingViews and resetSensitivity also
                // write a changed value into workingSetting.
                workingSetting.setSensitivity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.customA4SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int value = 420 + progress;
                    binding.customA4Text.setText("A4=" + value + "Hz");
                    // Only the chromatic A4 field changes here; no setting object is touched and
                    // nothing is saved.
                    customA4Hz = value;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        settingValueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only tabs 2 and 1 copy the tapped text into workingSetting; any other tab just
                // closes the panel.
                String item = settingValueAdapter.getData().get(i);
                switch (currentTab) {
                    case 2:
                        binding.settingDiaoShi.setText(item);
                        workingSetting.setDiaoShi(item);
                        break;
                    case 1:
                        binding.settingYinLu.setText(item);
                        workingSetting.setYinLu(item);
                        break;
                }
                onSelectionDone();
            }
        });

        loadTunerInit();
        //刘海屏适配
        com.smarx.notchlib.NotchScreenManager.getInstance().setDisplayInNotch(activity);
        com.smarx.notchlib.NotchScreenManager.getInstance().getNotchInfo(this, new com.smarx.notchlib.INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(com.smarx.notchlib.INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (!notchScreenInfo.hasNotch) return;
                if (null == notchScreenInfo.notchRects || notchScreenInfo.notchRects.size() <= 0) return;
                Rect rect = notchScreenInfo.notchRects.get(0);
                if (null == rect) return;
                binding.svgPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.svgPanel.setPadding(rect.right, 0, 0, 0);
                    }
                });
            }
        });
        diaoShiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DiaoShi shi = diaoShiAdapter.getData().get(i);
                // The item is paid and unbought when both free and is_buy are "0". The dialog
                // appears only with a pay URL and while purchased is false; otherwise the tap does
                // nothing.
                if ("0".equals(shi.getFree()) && "0".equals(shi.getIs_buy())) {//收费调式
                    if (CommonUtils.isNotEmpty(shi.getPay_url()) && !purchased) {
                        new TipDialog.Builder().setTitle("提示").setMessage("该调式需要购买后使用").setConfirmText("立即购买").setListener(new TipDialog.Listener() {
                            @Override
                            public boolean onConfirm() {
                                // needRefresh makes onResume reload the lists and the current
                                // detail after the pay page closes, and resetWorkingSetting drops
                                // unsaved panel edits.
                                purchased = true;
                                needRefresh = true;
                                WebViewActivity.start(activity, shi.getPay_url(), "");
                                resetWorkingSetting();
                                return true;
                            }
                        }).create(activity).show();
                    }
                } else {
                    // A direct choice clears yqId, so selectMode later marks it in diaoShiAdapter.
                    // Only workingSetting changes; currentSetting waits for applyDefaultSetting.
                    workingSetting.setLocal(false);
                    binding.settingDiaoShi.setText(shi.getTitle());
                    workingSetting.setDiaoShi(shi.getTitle());
                    workingSetting.setCurrentDiaoShi(shi);
                    workingSetting.setDsId(shi.getId());
                    workingSetting.setYqId(null);
                    onSelectionDone();
                }
            }
        });
        yueQuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DiaoShiPositions shi = yueQuAdapter.getItem(i);
                // A piece carries its diaoShi in music_mode. The piece id goes into yqId beside
                // that diaoShi's dsId, and a piece without one only shows a toast.
                DiaoShi diao = shi.getMusic_mode();
                if (diao != null) {
                    if ("0".equals(diao.getFree()) && "0".equals(diao.getIs_buy())) {//收费调式
                        if (CommonUtils.isNotEmpty(diao.getPay_url()) && !purchased) {
                            new TipDialog.Builder().setTitle("提示").setMessage("该调式需要购买后使用").setConfirmText("立即购买").setListener(new TipDialog.Listener() {
                                @Override
                                public boolean onConfirm() {
                                    purchased = true;
                                    needRefresh = true;
                                    WebViewActivity.start(activity, diao.getPay_url(), "");
                                    resetWorkingSetting();
                                    return true;
                                }
                            }).create(activity).show();
                        }
                    } else {
                        String title = diao.getTitle();
                        binding.settingDiaoShi.setText(title);
                        workingSetting.setCurrentDiaoShi(diao);
                        workingSetting.setDsId(diao.getId());
                        workingSetting.setYqId(shi.getId());
                        workingSetting.setDiaoShi(title);
                        workingSetting.setLocal(false);
                        onSelectionDone();
                    }
                } else {
                    CommonUtils.showToast(activity, "缺少对应调式，设置失败");
                }

            }
        });

        ConfirmDialog3 historyDialog = new ConfirmDialog3(activity, "确定恢复调音器设置到历史记录？", "确定", new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onSure() {
                // Local records are saved at once. Remote ones are reloaded by dsId with savelocal
                // true, so the save happens only after the detail arrives and passes the paid
                // check.
                if (pendingRestoreSetting != null) {
                    workingSetting = pendingRestoreSetting;
                    if (pendingRestoreSetting.isLocal()) {
                        applyDefaultSetting();
                    } else {
                        loadDiaoShiDetail(pendingRestoreSetting.getDsId(), true);
                    }
                }
            }
        });
        resetDialog = new ConfirmDialog3(activity, "确定恢复调音器设置到初始状态？", "确定", new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onSure() {
                // Elnovia mode saves a fresh setting using the server default when known.
                // Chromatic mode only resets the custom A4.
                if (modeIndex == 0) {
                    // The new TunerSetting keeps its own defaults unless the list named a server
                    // default, whose id, title and data then replace the diaoShi fields before
                    // saving.
                    workingSetting = new TunerSetting();
                    if (defaultDiaoShi!=null) {
                        workingSetting.setDsId(defaultDiaoShi.getId());
                        workingSetting.setDiaoShi(defaultDiaoShi.getTitle());
                        workingSetting.setCurrentDiaoShi(defaultDiaoShi);
                        workingSetting.setLocal(false);

                    }
                    applyDefaultSetting();
                } else if (modeIndex == 1) {//回到最初设置

                    customA4Hz = 440;
                    binding.customA4Text.setText("A4=440Hz");
                    // Progress 60 is 420 + 60 = 440 Hz, matching the text set above.
                    binding.customA4SeekBar.setProgress(60);
                }
            }
        });

        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The record is held until the confirm dialog's onSure, so cancelling leaves all
                // settings unchanged.
                pendingRestoreSetting = recordAdapter.getData().get(i);
                historyDialog.show();
            }
        });


        binding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                // Each non-empty change starts a new search at page 1. Clearing the text ends the
                // search and reloads the piece list from page 1.
                if (CommonUtils.isNotEmpty(s.toString())) {
                    searchKeyword = s.toString();
                    searchDiaoShiPage = 1;
                    binding.searchClear.setVisibility(View.VISIBLE);
                    // Each keystroke sends a new page-1 request. Replies can arrive in any order,
                    // and the last reply to land fills yueQuAdapter.
                    searchDiaoShi();
                } else {
                    searchKeyword = "";
                    yueQuPage = 1;
                    loadYueQuList();
                    binding.searchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts the visible list at page 1 and zeroes its total. In the piece
                // tab, a non-empty keyword refreshes the search instead of the full list.
                if (dataSourceType == 0) {//调式数据源
                    diaoShiPage = 1;
                    diaoShiTotal = 0;
                    loadDiaoShiList("1");
                } else if (dataSourceType == 1) {//乐曲调式数据源
                    if (CommonUtils.isNotEmpty(searchKeyword)) {
                        searchDiaoShiPage = 1;//默认1
                        searchTotal = 0;
                        searchDiaoShi();
                    } else {
                        yueQuPage = 1;
                        yueQuTotal = 0;
                        loadYueQuList();
                    }
                }
            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (dataSourceType == 0) {//调式数据源
                    // Page counters are raised before the request. Each loader's failure path
                    // lowers its counter again (the diaoShi list only past page 1), so a retry
                    // asks for the same page.
                    diaoShiPage++;
                    loadDiaoShiList("1");
                } else if (dataSourceType == 1) {//乐曲调式数据源
                    if (CommonUtils.isNotEmpty(searchKeyword)) {
                        searchDiaoShiPage++;
                        searchDiaoShi();
                    } else {
                        yueQuPage++;
                        loadYueQuList();
                    }
                }
            }
        });
        // 默认禁用下拉刷新和上拉加载
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableLoadMore(false);
        // Both lists load at start. selectMode enables paging only when the remote diaoShi tab is
        // shown.
        loadDiaoShiList("1");
        loadYueQuList();

        binding.setActivity(this);
    }

    // 横屏高度不足时按比例缩小 densityDpi
    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 23 and up, a tall enough screen whose height is too small for a 375 dp design
        // gets a lower densityDpi. Example: density 3.5 (560 dpi) and 1080 px height give a design
        // height of 1312.5; 1247.5 > 1080, so the scale is 0.8229 and densityDpi becomes 460.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Resources resources = newBase.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            float density = displayMetrics.density;
            int heightPixels = displayMetrics.heightPixels;
            if (heightPixels >= 1080) {
                float designHeight = density * 375.0F;
                if (designHeight - 65.0F > heightPixels) {
                    float scale = 1080.0F / designHeight;
                    String scaleText = scale + "--";
                    Configuration configuration = resources.getConfiguration();
                    configuration.densityDpi = (int) (displayMetrics.densityDpi * scale);
                    super.attachBaseContext(newBase.createConfigurationContext(configuration));
                    return;
                }
            }
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stores the y of every touch so handleClick, which only receives the View, knows where in
        // it the tap fell.
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据触摸位置计算点中的弦
     */
    public void handleClick(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Rows are 33 dp tall, and row 0 is string 21. Example: 33 dp = 99 px and a tap 346.5 px
        // below the view top give row 3.5, so index 3 and string 18.
        float row = (touchY - location[1]) / DensityUtils.dp2px(activity, 33.0F);
        int index = (int) row;
        if (index >= 0 && index < 21) {
            float offset = row - index;
            // Each view accepts only part of a row: event_2 accepts a fraction up to 0.81, and
            // event_1 accepts from 0.18 to 0.64. A tap at fraction 0.9 selects nothing.
            if (v.getId() == R.id.event_2) {
                if (offset <= 0.81) {
                    selectString(21 - index, true);
                }
            } else if (v.getId() == R.id.event_1) {
                double offsetValue = offset;
                if (offsetValue > 0.18 && offsetValue < 0.64) {
                    selectString(21 - index, true);
                }
            }
        }
    }


    /**
     * 包含现在弹框的跳转逻辑，需要时候再弹框，不需要直接跳转
     */
    public void showGatingOrResetDialog() {
        // Gates are checked in a fixed order: update, then login when no user is stored, then pay,
        // then microphone permission. Only when all pass does the reset dialog open.
        if (initInfo == null) return;
        if ("1".equals(initInfo.getUpdate())) {//需要升级
            if (upgradeDialog != null) {
                upgradeDialog.show();
            }
        } else if ("1".equals(initInfo.getLogin()) && user == null) {//需要登录且未登录
            if (loginDialog != null) {
                loginDialog.show();
            }
        } else if ("1".equals(initInfo.getPay())) {//需要支付
            if (payDialog != null) {
                payDialog.show();
            }
        } else if (!micPermitted) {
            CommonUtils.showToast(activity, "请先开启麦克风权限");
        } else {
            resetDialog.show();
        }
    }

    /**
     * 包含现在弹框的跳转逻辑，需要时候再弹框，不需要直接跳转
     */
    public void showGatingDialog() {
        // Same gate order as showGatingOrResetDialog, but passing it swaps the selection panel for
        // the settings panel.
        if (initInfo == null) return;
        if ("1".equals(initInfo.getUpdate())) {//需要升级
            if (upgradeDialog != null) {
                upgradeDialog.show();
            }
        } else if ("1".equals(initInfo.getLogin()) && user == null) {//需要登录且未登录
            if (loginDialog != null) {
                loginDialog.show();
            }
        } else if ("1".equals(initInfo.getPay())) {//需要支付
            if (payDialog != null) {
                payDialog.show();
            }
        } else if (!micPermitted) {
            CommonUtils.showToast(activity, "请先开启麦克风权限");
        } else {
            binding.selectPanel.setVisibility(View.GONE);
            binding.settingPanel.setVisibility(View.VISIBLE);
        }
    }

    public void resetSensitivity() {
        // The bar's listener copies the new value into workingSetting, so this also resets the
        // draft's sensitivity.
        binding.sensitivitySeekBar.setProgress(5);
    }

    public void selectInstrumentMode() {
        // Pre-marks the current mode so the list opens on it; the choice takes effect in
        // onInstrumentChanged.
        instrumentAdapter.setSelectedValue(instrumentNames[modeIndex]);
        binding.instrumentPanel.setVisibility(View.VISIBLE);
    }

    public void hideInstrumentHint() {
        binding.instrumentPanel.setVisibility(View.GONE);
    }


    public void selectString(int stringNum, boolean byuser) {

        // Reselecting the same string does nothing. Each gate failure shows its dialog or toast
        // and returns with selectedString unchanged.
        if (stringNum == selectedString) return;
        if (initInfo == null) return;
        if ("1".equals(initInfo.getUpdate())) {//需要升级
            if (upgradeDialog != null) {
                upgradeDialog.show();
            }
            return;
        } else if ("1".equals(initInfo.getLogin()) && user == null) {//需要登录且未登录
            if (loginDialog != null) {
                loginDialog.show();
            }
            return;
        } else if ("1".equals(initInfo.getPay())) {//需要支付
            if (payDialog != null) {
                payDialog.show();
            }
            return;
        } else if (!micPermitted) {
            CommonUtils.showToast(activity, "请先开启麦克风权限");
            return;
        }

        // 0 only resets the status image. Callers pass 1 to 21, which index stringNumerals below.
        selectedString = stringNum;
        if (stringNum > 0) {
            if (byuser && autoMode == 1) {//如果是用户手动选择弦，且当前处于自动模式，则显示浮动框中的提示
                showFloatingTip();
            }

            if (autoMode == 1 && !byuser) {//是自动且不是按用户点击，则自动滑动
                // Inverse of the scroll listener's mapping. With cellHeight 99, string 19 scrolls
                // to 198, which the listener maps back to string 19, so no second selection
                // follows.
                int cellHeight = (binding.stringContainer.getHeight() - binding.stringScroll.getHeight()) / 20;
                int targetY = cellHeight * (21 - selectedString);
                binding.stringScroll.scrollTo(0, targetY);
            }


            // Drops a pending resume and hides the previous result before waiting on the new
            // string.
            handler.removeCallbacks(resumeRunnable);
            binding.tuneResult.setVisibility(View.GONE);
            binding.pitchIndicator.setVisibility(View.GONE);
            if (!pitchDetector.isStart()) {
                pitchDetector.start(activity);
            }
            binding.statusImage.setImageResource(R.drawable.ic_tuner_re_wait);
            // Resource names use two digits, so string 7 loads ic_tuner_x_07. A missing resource
            // leaves the previous image in place.
            Drawable d = loadDrawable("ic_tuner_x_" + twoDigitFormat.format(selectedString));
            if (d != null) {
                binding.stringImage.setImageDrawable(d);
                binding.stringImage.setVisibility(View.VISIBLE);
            }
            binding.stringPitchText.setText(stringNumerals[selectedString - 1] + "弦音高：" + getStringLabel(selectedString));

        } else {
            // —— No string is selected, reset the display ————————
            binding.statusImage.setImageResource(R.drawable.ic_tuner_no_select_x_num);
        }
    }

    public void searchDiaoShi() {
        String keyword = "";
        try {
            // If encoding fails, keyword stays empty and no request is sent.
            keyword = URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CommonUtils.showToast(activity, "非法关键字");
        }
        if (CommonUtils.isNotEmpty(keyword)) {
            String requestUrl = ApiUrls.searchDiaoShiUrl() + "&keyword=" + keyword + "&page=" + searchDiaoShiPage + "&num=" + 20;
            requestUrl = ApiUrls.buildUrl(activity, requestUrl);
            LogUtils.debug(requestUrl);
            requestWithCache(requestUrl, new OkGoHelper.ResponseCallback() {
                @Override
                public void onFailure(Exception e) {
                    binding.refreshLayout.finishRefresh(false);
                    binding.refreshLayout.finishLoadMore(false);
                    // Page 1 is never lowered, so a failed first search retries page 1.
                    if (searchDiaoShiPage > 1) {
                        searchDiaoShiPage--;
                    }
                }

                @Override
                public void onResponse(String s) {
                    try {
                        boolean hasMore = true;
                        binding.refreshLayout.finishRefresh(true);
                        Type type = new TypeToken<Response<RowData<DiaoShiPositions>>>() {
                        }.getType();
                        Response<RowData<DiaoShiPositions>> response = new Gson().fromJson(s, type);
                        // A server error calls onFailure but still reaches the hasMore step below.
                        // There is no more data once the adapter holds at least the reported
                        // total.
                        if (response != null && response.getError() == 0) {
                            if (response.getData() != null) {
                                if (searchDiaoShiPage == 1) {
                                    yueQuAdapter.setNewData(response.getData().getRows());
                                    searchTotal = response.getData().getTotal();
                                } else {
                                    yueQuAdapter.addData(response.getData().getRows());
                                }
                                if (yueQuAdapter.getData().size() >= response.getData().getTotal()) {
                                    hasMore = false;
                                }
                            } else {
                                yueQuAdapter.setNewData(new ArrayList<DiaoShiPositions>());

                            }
                        } else {
                            onFailure(new RuntimeException("搜索调式失败"));
                        }
                        if (hasMore) {
                            binding.refreshLayout.setNoMoreData(false);
                            binding.refreshLayout.finishLoadMore();
                        } else {
                            binding.refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } catch (Exception e) {
                        onFailure(e);
                    }
                }
            });
        }
    }

    public void switchDataSource(int type) {
        // Nothing happens when the type is already shown. Otherwise the adapter swaps and the
        // no-more flag is rebuilt from the stored total of that list.
        if (dataSourceType != type) {
            dataSourceType = type;
            if (type == 0) {//调式数据源
                binding.commonTab.setLayoutBackground(Color.WHITE);
                binding.musicTab.setLayoutBackground(0x00FFFFFF);
                binding.commonTabText.setTextColor(Color.BLACK);
                binding.musicTabText.setTextColor(Color.WHITE);
                binding.searchLayout.setVisibility(View.GONE);
                binding.settingList.setAdapter(diaoShiAdapter);
                binding.refreshLayout.setNoMoreData(diaoShiAdapter.getData().size() >= diaoShiTotal);
            } else if (type == 1) {//乐曲调式数据源
                binding.musicTab.setLayoutBackground(Color.WHITE);
                binding.commonTab.setLayoutBackground(0x00FFFFFF);
                binding.musicTabText.setTextColor(Color.BLACK);
                binding.commonTabText.setTextColor(Color.WHITE);

                binding.searchLayout.setVisibility(View.VISIBLE);
                binding.settingList.setAdapter(yueQuAdapter);
                if (CommonUtils.isNotEmpty(searchKeyword)) {
                    binding.refreshLayout.setNoMoreData(yueQuAdapter.getData().size() >= searchTotal);
                } else {
                    binding.refreshLayout.setNoMoreData(yueQuAdapter.getData().size() >= yueQuTotal);
                }
            }
        }
    }

    public void loadTunerInit() {
        // Loading id 1 stays registered until a reply or failure arrives. Only a network failure
        // switches to the error layout.
        addLoadingId(1);
        String url = ApiUrls.tunerInitUrl();
        url = ApiUrls.buildUrl(activity, url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                removeLoadingId(1);
                CommonUtils.showToast(activity, "加载数据失败：" + e.getMessage());
                binding.contentLayout.setVisibility(View.GONE);
                binding.errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String s) {
                try {
                    removeLoadingId(1);
                    Type type = new TypeToken<Response<TunerInit>>() {
                    }.getType();
                    Response<TunerInit> response = new Gson().fromJson(s, type);
                    // A reply with an error code or no data returns quietly, leaving initInfo
                    // null, so the gates keep refusing.
                    if (response == null || response.getError() != 0 || response.getData() == null) {
                        return;
                    }
                    initInfo = response.getData();
                    if (initInfo == null) return;
                    binding.loading.setVisibility(View.GONE);

                    // The upgrade dialog cannot be dismissed. Its cancel button closes the screen,
                    // so an update flag blocks the tuner completely.
                    upgradeDialog = new TipDialog.Builder().setTitle("升级功能").setMessage(initInfo.getUpdate_msg()).setCancelable(false).setConfirmText("升级版本").setCancelText("退出调音器").setListener(new TipDialog.Listener() {
                        @Override
                        public boolean onConfirm() {
                            upgradeApp();
                            return true;
                        }

                        @Override
                        public boolean onCancel() {
                            finish();
                            return true;
                        }
                    }).create(activity);
                    //需要登录
                    loginDialog = new TipDialog.Builder().setTitle("登录账号").setMessage(initInfo.getLogin_msg()).setConfirmText("立即登录").setListener(new TipDialog.Listener() {
                        @Override
                        public boolean onConfirm() {
                            requestLogin();
                            return true;
                        }
                    }).create(activity);
                    payDialog = new TipDialog.Builder().setTitle(initInfo.getPay_title()).setMessage(initInfo.getPay_msg()).setConfirmText("立即购买").setListener(new TipDialog.Listener() {
                        @Override
                        public boolean onConfirm() {
                            startPayment();
                            return true;
                        }
                    }).create(activity);

                    // Account state runs only after all three dialogs exist, because
                    // updateAccountState shows them directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateAccountState();
                        }
                    });

                } catch (Exception e) {
                    onFailure(e);
                }

            }
        });
    }


    public void loadDiaoShiList(String typeId) {
        addLoadingId(2);
        // Pages hold 20 rows. typeId is always "1" in this class.
        String url = ApiUrls.diaoShiListUrl() + "&typeid=" + typeId + "&page=" + diaoShiPage + "&num=" + 20;
        url = ApiUrls.buildUrl(activity, url);
        LogUtils.debug(url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                removeLoadingId(2);
                // Only a failed first page switches selectMode to the local keyNames list; a later
                // page just steps its counter back.
                if (diaoShiPage == 1) {//第一页失败才用本地数据源
                    useLocalDiaoShiList = true;
                } else {
                    diaoShiPage--;
                }
                binding.refreshLayout.finishRefresh(false);
                binding.refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onResponse(String s) {
                try {
                    removeLoadingId(2);
                    boolean hasMore = true;
                    binding.refreshLayout.finishRefresh(true);
                    Type type = new TypeToken<Response<RowData<DiaoShi>>>() {
                    }.getType();
                    Response<RowData<DiaoShi>> response = new Gson().fromJson(s, type);
                    if (response != null && response.getError() == 0) {
                        if (response.getData() != null) {
                            if (diaoShiPage == 1) {
                                diaoShiAdapter.setNewData(response.getData().getRows());
                                useLocalDiaoShiList = false;//刷新成功才隐藏本地数据源
                                diaoShiTotal = response.getData().getTotal();
                                // Without an intent id, the first row flagged is_default converts
                                // local settings to it, and currentSetting is applied at once. A
                                // later flagged row only replaces defaultDiaoShi.
                                if (!CommonUtils.isNotEmpty(pendingDsId)) {//没有传入调式ID时，使用后台标记的默认调式
                                    for (DiaoShi di : response.getData().getRows()) {
                                        if (1 == di.getIs_default()) {
                                            defaultDiaoShi = di;
                                            if (workingSetting.isLocal()) {
                                                workingSetting.setDsId(di.getId());
                                                workingSetting.setDiaoShi(di.getTitle());
                                                workingSetting.setCurrentDiaoShi(di);
                                                workingSetting.setLocal(false);
                                            }
                                            if (currentSetting.isLocal()) {
                                                currentSetting.setDsId(di.getId());
                                                currentSetting.setDiaoShi(di.getTitle());
                                                currentSetting.setCurrentDiaoShi(di);
                                                currentSetting.setLocal(false);
                                                applySetting(currentSetting);
                                                refreshDiaoShiInfo();
                                            }
                                        }
                                    }
                                }
                            } else {
                                diaoShiAdapter.addData(response.getData().getRows());
                            }
                            // The list is complete once the adapter holds at least the reported
                            // total, for example 20 rows out of a total of 20.
                            if (diaoShiAdapter.getData().size() >= response.getData().getTotal()) {
                                hasMore = false;
                            }
                        } else {
                            diaoShiAdapter.setNewData(new ArrayList<DiaoShi>());
                        }
                    } else {
                        // response may be null here, so getMsg can throw. The catch below then
                        // routes it to onFailure again.
                        onFailure(new RuntimeException("获取常用调式数据失败:" + response.getMsg()));
                    }
                    if (hasMore) {
                        binding.refreshLayout.setNoMoreData(false);
                        binding.refreshLayout.finishLoadMore();
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }


    // —— 乐曲调式 —————————————————
    private float touchY = -1;

    public void loadYueQuList() {
        addLoadingId(3);
        // Same paging as loadDiaoShiList, but a failure never switches to local data.
        String url = ApiUrls.yueQuListUrl() + "&page=" + yueQuPage + "&num=" + 20;
        url = ApiUrls.buildUrl(activity, url);
        LogUtils.debug(url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                removeLoadingId(3);
                binding.refreshLayout.finishRefresh(false);
                binding.refreshLayout.finishLoadMore(false);
                if (yueQuPage > 1) {
                    yueQuPage--;
                }
            }

            @Override
            public void onResponse(String s) {
                try {
                    removeLoadingId(3);
                    boolean hasMore = true;
                    binding.refreshLayout.finishRefresh(true);
                    Type type = new TypeToken<Response<RowData<DiaoShiPositions>>>() {
                    }.getType();
                    Response<RowData<DiaoShiPositions>> response = new Gson().fromJson(s, type);
                    if (response != null && response.getError() == 0) {
                        if (response.getData() != null) {
                            if (yueQuPage == 1) {
                                yueQuAdapter.setNewData(response.getData().getRows());
                                yueQuTotal = response.getData().getTotal();
                            } else {
                                yueQuAdapter.addData(response.getData().getRows());
                            }
                            if (yueQuAdapter.getData().size() >= response.getData().getTotal()) {
                                hasMore = false;
                            }
                        } else {
                            yueQuAdapter.setNewData(new ArrayList<DiaoShiPositions>());
                        }
                    } else {
                        onFailure(new RuntimeException("获取乐曲调式数据失败:" + response.getMsg()));
                    }
                    if (hasMore) {
                        binding.refreshLayout.setNoMoreData(false);
                        binding.refreshLayout.finishLoadMore();
                    } else {
                        binding.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }


    public void showDescriptionTip() {
        // Only a non-local DiaoShi with data can show its description.
        if (tip != null && currentSetting != null && currentSetting.getCurrentDiaoShi() != null) {
            tip.show(binding.descriptionButton, currentSetting.getCurrentDiaoShi().getDescription());
        }
    }


    private boolean needRefresh = false;

    private boolean micPaused = false;

    @Override
    protected void onPause() {
        super.onPause();
        // The microphone is not recorded while another screen is in front; onResume starts the
        // detector again when it was running here.
        micPaused = pitchDetector.isStart();
        // micPaused remembers whether the detector was running, so onResume restarts it only in
        // that case.
        if (micPaused) {
            pitchDetector.stop();
        }
    }

    @Override
    protected void onResume() {
        // Steps run in order: resume the detector, handle a return from login, recheck permission,
        // reload init, clear the pay flags, then reload lists and the current detail when
        // needRefresh is set.
        super.onResume();
        if (micPaused) {
            pitchDetector.resume();
            micPaused = false;
        }
        // After a login, init is reloaded and needRefresh is set so the lists reflect the new
        // account. Without a login, the gates are redrawn.
        if (loginPending) {//从登录页返回
            user = UserManager.getUser(activity);
            if (user != null) {
                loadTunerInit();//重新加载初始化数据
                needRefresh = true;
            } else {//未登录
                updateAccountState();
            }
            loginPending = false;
        }
        if (!permissionPending) {
            checkMicPermission();
            permissionPending = true;
        }
        if (needReload) {
            loadTunerInit();
            needReload = false;
        }

        if (payFlowActive) {
            payFlowActive = false;//重置
        }
        if (purchased) {
            purchased = false;//重置
        }

        // Lists restart at page 1 and the search is cleared. Then the intent id, or else the
        // current setting, is applied again, skipped while currentSetting is still null.
        if (needRefresh) {
            diaoShiPage = 1;
            yueQuPage = 1;
            loadDiaoShiList("1");
            loadYueQuList();
            resetSearch();
            useLocalDiaoShiList = false;
            if (CommonUtils.isNotEmpty(pendingDsId)) {
                loadDiaoShiDetail(pendingDsId, false);
            } else if (currentSetting != null) {//刚开始还为空，就无需重新刷新
                if (currentSetting.isLocal()) {//本地调式直接应用当前设置
                    applySetting(currentSetting);
                    refreshSettingViews(workingSetting);
                } else {
                    loadDiaoShiDetail(currentSetting.getDsId(), false);
                }
            }
            needRefresh = false;
        }
    }

    private void updateAccountState() {
        // Requires initInfo and the three dialogs, as built by loadTunerInit. Every overlay is
        // hidden first, then one gate at most shows itself.
        binding.maskLayout.setVisibility(View.GONE);
        binding.pluckHint.setVisibility(View.GONE);
        binding.permissionButton.setVisibility(View.GONE);
        binding.permissionTip.setVisibility(View.GONE);
        binding.noticeLayout.setVisibility(View.GONE);
        binding.statusLayout.setVisibility(View.GONE);
        user = UserManager.getUser(activity);
        // 头像
        if (user != null) {
            // The cached account info gives the avatar at once; otherwise it is fetched and
            // applied only when it has an avatar URL.
            AccountInfoBean accountInfo = MyApp.accountInfo;
            if (accountInfo != null) {
                ImageLoader.load(activity, accountInfo.getAvatar(), binding.avatar);
            } else {
                fetchAccountInfo(new BaseActivity.AccountCallback() {
                    @Override
                    public void onAccountLoaded(AccountInfoBean bean) {
                        if (bean != null && CommonUtils.isNotEmpty(bean.getAvatar())) {
                            ImageLoader.load(activity, bean.getAvatar(), binding.avatar);
                        }
                    }
                });
            }
        }
        // 升级标志优先
        if ("1".equals(initInfo.getUpdate())) {
            upgradeDialog.show();
            return;
        }

        // A required login with no user shows the login block and dialog and stops. Otherwise the
        // login block is hidden before the pay check.
        if ("1".equals(initInfo.getLogin())) {
            binding.loginMessage.setText(initInfo.getLogin_msg());
            if (user == null) {
                binding.loginLayout.setVisibility(View.VISIBLE);
                binding.blockMessage.setVisibility(View.VISIBLE);
                binding.maskLayout.setVisibility(View.VISIBLE);
                loginDialog.show();
                return;
            }
        }
        binding.loginLayout.setVisibility(View.GONE);
        binding.blockMessage.setVisibility(View.GONE);

        if ("1".equals(initInfo.getPay())) {
            binding.payMessage.setText(initInfo.getPay_msg());
            binding.blockMessage.setText(initInfo.getPay_msg());
            binding.payLayout.setVisibility(View.VISIBLE);
            binding.blockMessage.setVisibility(View.VISIBLE);
            binding.maskLayout.setVisibility(View.VISIBLE);
            payDialog.show();
            return;
        }

        binding.payLayout.setVisibility(View.GONE);
        binding.noticeLayout.setVisibility(View.GONE);
        binding.loginLayout.setVisibility(View.GONE);
        binding.statusLayout.setVisibility(View.GONE);
        binding.maskLayout.setVisibility(View.GONE);
        // With every gate passed, the tuner shows, the top hint appears once, and the permission
        // check starts the detector.
        binding.tunerPanel.setVisibility(View.VISIBLE);
        binding.rmsView.setVisibility(View.VISIBLE);
        showHintOnce();
        checkMicPermission();
    }

    private boolean hintShown = false;

    /**
     * hintShown is set even when currentSetting is null, so the hint is attempted at most once per
     * activity.
     */
    private void showHintOnce() {
        if (!hintShown) {
            hintShown = true;
            if (currentSetting != null) {
                binding.topHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkMicPermission() {
        // Checked on each call. When permission is missing, the request also shows the alert text,
        // and the grant callback repeats the granted branch.
        boolean hasMicPermission = EasyPermission.build().hasPermission(Manifest.permission.RECORD_AUDIO);//麦克风权限
        if (hasMicPermission) {
            micPermitted = true;
            binding.permissionLayout.setVisibility(View.GONE);
            binding.permissionTip.setVisibility(View.GONE);
            binding.statusImage.setVisibility(View.VISIBLE);
            binding.stringPitchText.setVisibility(View.VISIBLE);
            binding.pluckHint.setText("请拨动琴弦");
            binding.pluckHint.setVisibility(View.VISIBLE);
            binding.maskLayout.setVisibility(View.GONE);
            binding.meterLayout.setVisibility(View.VISIBLE);
            binding.waveView.setVisibility(View.VISIBLE);
            binding.stringsLayout.setVisibility(View.VISIBLE);
            if (modeIndex == 0) {
                // In elnovia mode with manual tuning and nothing selected, string 21 is picked so
                // the detector starts at once.
                if (selectedString == 0 && autoMode != 1) {
                    selectString(21, false);
                }
                if (selectedString > 0 || autoMode == 1) {
                    if (!pitchDetector.isStart()) {
                        pitchDetector.start(activity);
                    }
                    binding.statusImage.setImageResource(R.drawable.ic_tuner_re_wait);
                } else {
                    binding.statusImage.setImageResource(R.drawable.ic_tuner_no_select_x_num);
                }
            } else if (modeIndex == 1) {
                // The chromatic mode listens at once, with no string selection needed.
                if (!pitchDetector.isStart()) {
                    pitchDetector.start(activity);
                }
            }
        } else {
            binding.permissionLayout.setVisibility(View.VISIBLE);
            binding.permissionTip.setVisibility(View.VISIBLE);
            binding.permissionButton.setVisibility(View.VISIBLE);
            binding.blockMessage.setText("麦克风权限未开启");
            binding.maskLayout.setVisibility(View.VISIBLE);
            binding.statusImage.setVisibility(View.GONE);
            binding.stringPitchText.setVisibility(View.GONE);
            micPermitted = false;
            EasyPermission.build().mRequestCode(1001).mPerms(Manifest.permission.RECORD_AUDIO).mAlertInfo(new PermissionAlertInfo("琴拿手需要麦克风权限", "琴拿手需要麦克风权限，用调音器拾音，拒绝或取消授权将影响以上功能，不影响使用其他服务")).mResult(new EasyPermissionResult() {

                @Override
                public void onPermissionsAccess(int requestCode) {//触发获取到权限的回调
                    super.onPermissionsAccess(requestCode);
                    micPermitted = true;
                    binding.statusImage.setVisibility(View.VISIBLE);
                    binding.stringPitchText.setVisibility(View.VISIBLE);
                    binding.permissionLayout.setVisibility(View.GONE);
                    binding.permissionTip.setVisibility(View.GONE);
                    binding.pluckHint.setText("请拨动琴弦");
                    binding.pluckHint.setVisibility(View.VISIBLE);
                    binding.maskLayout.setVisibility(View.GONE);
                    binding.meterLayout.setVisibility(View.VISIBLE);
                    binding.waveView.setVisibility(View.VISIBLE);
                    binding.stringsLayout.setVisibility(View.VISIBLE);
                    if (modeIndex == 0) {
                        if (selectedString == 0 && autoMode != 1) {
                            selectString(21, false);
                        }
                        if (selectedString > 0 || autoMode == 1) {
                            if (!pitchDetector.isStart()) {
                                pitchDetector.start(activity);
                            }
                            binding.statusImage.setImageResource(R.drawable.ic_tuner_re_wait);
                        } else {
                            binding.statusImage.setImageResource(R.drawable.ic_tuner_no_select_x_num);
                        }
                    } else {
                        if (modeIndex == 1) {
                            if (!pitchDetector.isStart()) {
                                pitchDetector.start(activity);
                            }
                        }
                    }

                }
            }).requestPermission();
        }
    }

    // —— 工具方法 ——————————————

    /**
     * 根据名称加载可绘制资源
     */
    final Drawable loadDrawable(String name) {
        // getIdentifier returns 0 for an unknown name, which becomes null here.
        int resId = getResources().getIdentifier(name, "drawable", getPackageName());
        return resId != 0 ? AppCompatResources.getDrawable(activity, resId) : null;
    }

    /**
     * Exact, case-sensitive match. It returns -1 when absent, and target must not be null because
     * equals is called on it.
     */
    private int indexOfString(String[] arr, String target) {
        for (int i = 0; i < arr.length; i++) {
            if (target.equals(arr[i])) return i;
        }
        return -1;
    }

    /**
     * MIDI -> Note name with octave (e.g. "E3")
     */
    final String midiToNoteName(int midi) {
        // Example: 40 gives octave 40 / 12 - 1 = 2 and index 4, so "E2"; 69 gives "A4"; 86 gives
        // "D6".
        int octave = (midi / 12) - 1;
        int noteIndex = midi % 12;
        String note = noteNames[noteIndex];
        note = note.replace("/", octave + "/");
        return note + octave;
    }

    private String getStringLabel(int key) {
        // key = 1..21 corresponding to the 1st..21st string
        String label = "";
        if (key > 0) {
            // Local settings use the preset row at key - 1, so string 1 of the first row is MIDI
            // 86, "D6". A diaoShi text outside keyNames leaves the label empty.
            if (currentSetting.isLocal()) {
                int idx = indexOfString(keyNames, currentSetting.getDiaoShi());
                if (idx > -1 && idx < presetMidiTables.length) {
                    label = midiToNoteName(presetMidiTables[idx][key - 1]);
                }
            } else if (currentSetting.getCurrentDiaoShi() != null && currentSetting.getCurrentDiaoShi().getData() != null) {
                // Server data lists string 21 first, so key 21 reads entry 0 and key 1 reads entry
                // 20. The label prefers cname, then sname, then the MIDI note name.
                int idx = 21 - key;
                if (idx < currentSetting.getCurrentDiaoShi().getData().size()) {
                    DiaoShi.DiaoShiData di = currentSetting.getCurrentDiaoShi().getData().get(idx);
                    if (di != null) {
                        if (CommonUtils.isNotEmpty(di.getCname())) {
                            label = di.getCname();
                        } else if (CommonUtils.isNotEmpty(di.getSname())) {
                            label = di.getSname();
                        } else {
                            label = midiToNoteName(CommonUtils.toInt(di.getMidi()));

                        }
                    }
                }
            }
        }
        return label;
    }


    // —— Refresh UI —————————————————————————

    private void refreshSettingViews(TunerSetting setting) {
        // Shows the given setting in the settings panel. The seek bar progress is A4 - 420, so 440
        // Hz is progress 20.
        binding.a4Text.setText("A4=" + setting.getA4Hz() + "Hz");
        binding.settingYinLu.setText(setting.getYinLu());
        binding.settingDiaoShi.setText(setting.getDiaoShi());
        binding.a4SeekBar.setProgress(setting.getA4Hz() - 420);
        binding.sensitivitySeekBar.setProgress(setting.getSensitivity());
        binding.pitchIndicator.setVisibility(View.GONE);
        if (selectedString > 0) {
            binding.statusImage.setImageResource(R.drawable.ic_tuner_re_wait);
        } else {
            binding.statusImage.setImageResource(R.drawable.ic_tuner_no_select_x_num);
        }
        refreshDiaoShiInfo();
    }

    private void refreshDiaoShiInfo() {
        // The chart entry shows only for a non-local DiaoShi with a non-empty svg. The info lines
        // always come from currentSetting, not from the argument of refreshSettingViews.
        if (!currentSetting.isLocal() && currentSetting.getCurrentDiaoShi() != null && CommonUtils.isNotEmpty(currentSetting.getCurrentDiaoShi().getSvg())) {
            binding.svgEntry.setVisibility(View.VISIBLE);
        } else {
            binding.svgEntry.setVisibility(View.GONE);
        }
        binding.infoDiaoShi.setText(currentSetting.getDiaoShi());
        binding.infoA4.setText("标准音：A4=" + currentSetting.getA4Hz());
        binding.infoYinLu.setText("音律：" + currentSetting.getYinLu());
    }

    // —— Apply new settings ————————————————————————

    private void applySetting(TunerSetting setting) {
        // referenceA4Hz must be set before applyTemperament, which reads it for every string
        // frequency.
        binding.a4Label.setText("A4=" + setting.getA4Hz() + "Hz");
        referenceA4Hz = setting.getA4Hz();

        binding.yinLuLabel.setText(setting.getYinLu());

        binding.diaoShiLabel.setText(setting.getDiaoShi());
        binding.sensitivityLabel.setText(setting.getSensitivityName());

        if (selectedString > 0) {
            int idx = selectedString - 1;
            if (idx < stringNumerals.length) {
                binding.stringPitchText.setText(stringNumerals[selectedString - 1] + "弦音高：" + getStringLabel(selectedString));
            }
        }
        // The detector's minimum RMS comes from pitchProcessor for this sensitivity, so a changed
        // sensitivity takes effect here.
        pitchDetector.setMinRms(pitchProcessor.getMinRms(setting.getSensitivity()));
        applyTemperament();

    }

    /**
     * Fallback when a detail load fails or a paid item is declined. It switches to the server
     * default when known, otherwise to a local diaoShi name. Afterwards currentSetting and
     * workingSetting refer to one object.
     */
    private void applyLocalWorkingSetting() {
        if (defaultDiaoShi!=null) {
            workingSetting.setDsId(defaultDiaoShi.getId());
            workingSetting.setDiaoShi(defaultDiaoShi.getTitle());
            workingSetting.setCurrentDiaoShi(defaultDiaoShi);
            workingSetting.setLocal(false);

        }else{
            workingSetting.setLocal(true);
            workingSetting.setDsId(null);
            workingSetting.setDiaoShi("正调（F调）");
        }
        currentSetting = workingSetting;
        applySetting(currentSetting);
    }

    /**
     * 根据当前调式与音律计算各弦频率，写入 stringFrequencies 数组
     */
    private void applyTemperament() {
        // A local diaoShi or yinLu that matches no name leaves stringFrequencies as it was.
        if (currentSetting.isLocal()) {
            int idx = indexOfString(keyNames, currentSetting.getDiaoShi());
            if (idx <= -1 || idx >= presetMidiTables.length) return;
            int[] midiTable = presetMidiTables[idx];
            int temIdx = indexOfString(temperamentNames, currentSetting.getYinLu());
            switch (temIdx) {
                case 0:
                    setEqualTemperamentFrequencies(midiTable);
                    break;
                case 1:
                    setPythagoreanFrequencies(midiTable);
                    break;
            }
        } else {
            if (currentSetting.getCurrentDiaoShi() == null) return;
            DiaoShi diaoShi = currentSetting.getCurrentDiaoShi();
            // Server data must hold exactly 21 entries, one per string; anything else shows a
            // toast and keeps the old frequencies.
            if (diaoShi.getData() == null || diaoShi.getData().size() != 21) {
                CommonUtils.showToast(activity, "无效的调式数据");
                return;
            }
            int[] midiTable = new int[21];
            for (int i = 0; i < diaoShi.getData().size(); i++) {
                // Reverses the server order so midiTable[0] is string 1, matching the preset
                // tables.
                midiTable[i] = CommonUtils.toInt(diaoShi.getData().get(20 - i).getMidi());
            }
            int temIdx = indexOfString(temperamentNames, currentSetting.getYinLu());
            switch (temIdx) {
                case 0:
                    setEqualTemperamentFrequencies(midiTable);
                    break;
                case 1:
                    setPythagoreanFrequencies(midiTable);
                    break;
            }
        }
    }


    /**
     * 十二平均律：f = A4 * 2^((MIDI - 69)/12)
     */
    private void setEqualTemperamentFrequencies(int[] midiTable) {
        for (int i = 0; i < midiTable.length; i++) {
            // Example with A4 = 440: MIDI 69 gives 440 Hz, MIDI 38 gives 440 * 2^(-31/12) ≈ 73.42
            // Hz, and MIDI 86 gives ≈ 1174.66 Hz.
            stringFrequencies[i] = referenceA4Hz * Math.pow(2.0, (midiTable[i] - 69) / 12.0);
        }
    }

    /**
     * 五度相生律：
     * 先算基准频率 base = A4/semitoneRatios[9]，
     * 然后 f = base * 2^(floor(MIDI/12)-5) * semitoneRatios[MIDI%12]
     */
    private void setPythagoreanFrequencies(int[] midiTable) {
        for (int i = 0; i < midiTable.length; i++) {
            int midi = midiTable[i];
            int semitone = midi % 12;
            // Dividing by semitoneRatios[9] makes MIDI 69 land exactly on referenceA4Hz. Example
            // with A4 = 440: MIDI 62 gives 440 / 1.6875 * 1.125 ≈ 293.33 Hz, against ≈ 293.66 Hz
            // under equal temperament.
            stringFrequencies[i] = referenceA4Hz * Math.pow(2.0, Math.floor(midi / 12.0) - 5) / semitoneRatios[9] * semitoneRatios[semitone];
        }
    }


    public static void start(Context context) {
        // Starts without an id, so onCreate uses the stored setting.
        Intent intent = new Intent(context, TunerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stored here. The id is applied when a later onResume finds needRefresh set.
        pendingDsId = intent.getStringExtra("dsId");

    }

    public static void startWithDsId(Context context, String dsId) {
        Intent intent = new Intent(context, TunerActivity.class);
        intent.putExtra("dsId", dsId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the detector before releasing it.
        if (pitchDetector != null) {
            pitchDetector.stop();
            pitchDetector.release();
        }
    }

    public void hideTopHint() {
        binding.topHint.setVisibility(View.GONE);
    }

    public void closePage() {
        finish();
    }

    public void noOp() {
    }

    private void openAppStore() {
        String packageName = getPackageName(); // 获取当前应用包名

        try {
            // 使用市场协议跳转
            Intent market = new Intent(Intent.ACTION_VIEW);
            // Tries a store app first and falls back to a web page when no app handles the intent.
            // Either way, init and lists reload on return.
            market.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(market);

        } catch (ActivityNotFoundException e) {
            // 兜底：没有应用市场时打开下载页
            Intent web = new Intent(Intent.ACTION_VIEW);
            web.setData(Uri.parse("https://m.tuner-app.example/page/download/"));
            startActivity(web);
        }
        needReload = true;
        needRefresh = true;
    }

    public void upgradeApp() {
        openAppStore();
    }

    public void hideFloatingTip() {
        binding.floatingTip.setVisibility(View.GONE);
    }

    public void showFloatingTip() {
        binding.floatingTip.setVisibility(View.VISIBLE);
    }

    /**
     * 展示浮层时，点击事件
     */
    public void showStringsFlow() {
        // The floating tip's tap leaves auto mode, since showFloatingTip is only called in auto
        // mode.
        hideFloatingTip();
        toggleAutoMode();
    }


    public void selectMode(int type) {
        // Every tab starts with paging, tabs and search hidden. Only the remote diaoShi tab turns
        // them back on.
        currentTab = type;
        binding.tabLayout.setVisibility(View.GONE);
        binding.searchLayout.setVisibility(View.GONE);
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setEnableLoadMore(false);
        switch (type) {
            case 1:
                binding.selectTitle.setText("音律");
                settingValueAdapter.setSelectedValue(workingSetting.getYinLu());
                binding.settingList.setAdapter(settingValueAdapter);
                settingValueAdapter.setNewData(Arrays.asList(temperamentNames));
                break;
            case 2://调式
                binding.selectTitle.setText("调式");
                // With local data, the fixed keyNames list is offered and its tap handler fills
                // the diaoShi text.
                if (useLocalDiaoShiList) {//使用本地
                    settingValueAdapter.setSelectedValue(workingSetting.getDiaoShi());
                    settingValueAdapter.setNewData(Arrays.asList(keyNames));
                    binding.settingList.setAdapter(settingValueAdapter);
                } else {//使用远程
                    binding.refreshLayout.setEnableRefresh(true);
                    binding.refreshLayout.setEnableLoadMore(true);
                    binding.tabLayout.setVisibility(View.VISIBLE);
                    // A current piece id marks the selection in the piece list; otherwise the
                    // diaoShi id is marked.
                    if (CommonUtils.isNotEmpty(currentSetting.getYqId())) {
                        yueQuAdapter.setSelectedId(currentSetting.getYqId());
                    } else {
                        diaoShiAdapter.setSelectedId(currentSetting.getDsId());
                    }
                    // Set directly because switchDataSource does nothing when dataSourceType is
                    // already 0.
                    binding.settingList.setAdapter(diaoShiAdapter);
                    switchDataSource(0);
                }

                break;
            case 4:
                binding.selectTitle.setText("调音记录");
                recordAdapter.setNewData(TunerSettingStore.getAll(activity));
                binding.settingList.setAdapter(recordAdapter);
                break;
            case 5:
                if (!currentSetting.isLocal()) {

                    if (currentSetting == null || currentSetting.getCurrentDiaoShi() == null) {
                        CommonUtils.showToast(activity, "该调式暂无定弦");
                    } else {
                        String diaoShiName = currentSetting.getCurrentDiaoShi().getTitle();
                        binding.svgTitle.setText(diaoShiName);
                        if (CommonUtils.isNotEmpty(currentSetting.getCurrentDiaoShi().getDescription())) {
                            binding.descriptionButton.setVisibility(View.VISIBLE);
                        } else {
                            binding.descriptionButton.setVisibility(View.GONE);
                        }
                        ImageLoader.loadSvg(currentSetting.getCurrentDiaoShi().getSvg(), binding.svgImage);
                        binding.svgPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    CommonUtils.showToast(activity, "该调式暂无定弦");
                }

                break;
        }

        // Tab 5 opens its own chart panel instead of the selection panel.
        if (type != 5) {
            binding.selectPanel.setVisibility(View.VISIBLE);
        }
    }

    public void resetSearch() {
        // Clearing the field also fires the search TextWatcher with empty text, which reloads the
        // piece list from page 1.
        searchDiaoShiPage = 1;
        searchKeyword = "";
        binding.searchEdit.setText("");
        binding.searchClear.setVisibility(View.GONE);
    }

    public void hideSvgPanel() {
        binding.svgPanel.setVisibility(View.GONE);
    }


    public void hideHelpPanel() {
        binding.helpPanel.setVisibility(View.GONE);
    }

    public void onSelectionDone() {
        // Only closes the panel and clears selection marks. The chosen values stay in
        // workingSetting until applyDefaultSetting saves them.
        binding.selectPanel.setVisibility(View.GONE);
        if (CommonUtils.isNotEmpty(searchKeyword)) {
            resetSearch();
        }
        diaoShiAdapter.setSelectedId(null);
        yueQuAdapter.setSelectedId(null);
    }

    public void resetWorkingSetting() {
        // Drops panel edits by showing currentSetting and copying four fields back. Item data, ids
        // and the local flag in workingSetting are not restored here.
        binding.selectPanel.setVisibility(View.GONE);
        binding.settingPanel.setVisibility(View.GONE);
        refreshSettingViews(currentSetting);
        workingSetting.setSensitivity(currentSetting.getSensitivity());
        workingSetting.setDiaoShi(currentSetting.getDiaoShi());
        workingSetting.setYinLu(currentSetting.getYinLu());
        workingSetting.setA4Hz(currentSetting.getA4Hz());
    }

    public void updateHelpImages() {
        // Any modeIndex other than 0 or 1 leaves the help panel hidden.
        if (modeIndex == 0) {
            binding.helpBackground.setImageResource(R.drawable.ic_tuner_help_bg_0);
            binding.helpImage.setImageResource(R.drawable.ic_tuner_help_0);
            binding.helpPanel.setVisibility(View.VISIBLE);
        } else if (modeIndex == 1) {
            binding.helpBackground.setImageResource(R.drawable.ic_tuner_help_bg_1);
            binding.helpImage.setImageResource(R.drawable.ic_tuner_help_1);
            binding.helpPanel.setVisibility(View.VISIBLE);
        }
    }

    public void applyDefaultSetting() {
        // A save result above 0 counts as success. The newest stored record becomes current with
        // the DiaoShi object copied from the draft, and the draft is then reset either way.
        if (TunerSettingStore.save(activity, workingSetting) > 0) {
            currentSetting = TunerSettingStore.getLatest(activity);
            currentSetting.setCurrentDiaoShi(workingSetting.getCurrentDiaoShi());
            binding.recordCount.setText(TunerSettingStore.count(activity) + "条记录");
            applySetting(currentSetting);
            CommonUtils.showToast(activity, "调音设置成功");
        } else {
            CommonUtils.showToast(activity, "调音设置失败");
        }
        resetWorkingSetting();
    }

    public void retryMicCheck() {
        // Routes through the same gates as opening the settings panel.
        hideTopHint();
        showGatingDialog();
    }

    /**
     * 切换自动调音 / 手动调音模式
     */
    public void toggleAutoMode() {
        // The button's selected state means auto mode is on. Leaving auto mode picks the string
        // under the current scroll position, using the same mapping as the scroll listener.
        boolean selected = binding.autoModeButton.isSelected();
        if (selected) {
            // 切换到手动调音
            autoMode = 0;
            hideFloatingTip();
            // 关闭自动模式时，根据当前滚动位置设置 selectedString
            int cellHeight = (binding.stringContainer.getHeight() - binding.stringScroll.getHeight()) / 20;
            if (cellHeight > 0) {
                int scrolledRows = binding.stringScroll.getScrollY() / cellHeight;
                if (scrolledRows >= 0 && scrolledRows < 21) {
                    int realString = 21 - scrolledRows;
                    if (realString != selectedString) {
                        selectString(realString, false);
                    }
                }
            }

            CommonUtils.showToast(activity, "已切换为“手动调音”模式");
        } else {
            // 切换到自动调音
            autoMode = 1;
            CommonUtils.showToast(activity, "已切换为“自动调音”模式");
        }

        binding.autoModeButton.setSelected(!selected);
    }

    public void onInstrumentChanged() {
        // Nothing switches when the mode is unchanged, but the list panel closes either way.
        String newInstrument = instrumentAdapter.getSelectedValue();
        int index = indexOfString(instrumentNames, newInstrument);
        if (index != modeIndex) {
            modeIndex = index;
            binding.instrumentName.setText(instrumentNames[index]);
            switch (index) {
                case 0:
                    // Elnovia mode uses processor mode 2 and chromatic mode uses mode 1. Chromatic
                    // mode fixes the detector's minimum RMS at 45 and starts only with microphone
                    // permission.
                    pitchProcessor.setMode(2);
                    binding.chromaticLayout.setVisibility(View.GONE);
                    binding.elnoviaLayout.setVisibility(View.VISIBLE);
                    binding.elnoviaToolbar.setVisibility(View.VISIBLE);
                    if (currentSetting != null) {
                        pitchDetector.setMinRms(pitchProcessor.getMinRms(currentSetting.getSensitivity()));
                    }
                    break;
                case 1:
                    pitchProcessor.setMode(1);
                    binding.elnoviaLayout.setVisibility(View.GONE);
                    binding.chromaticLayout.setVisibility(View.VISIBLE);
                    binding.elnoviaToolbar.setVisibility(View.GONE);
                    pitchDetector.setMinRms(45);
                    if (!pitchDetector.isStart()) {
                        if (micPermitted)
                            pitchDetector.start(activity);
                    }
                    hideFloatingTip();
                    break;
            }
        }
        hideInstrumentHint();
    }

    public void startPayment() {
        // Sets both reload flags before opening the pay page, so onResume reloads init and lists
        // afterwards.
        if (CommonUtils.isNotEmpty(initInfo.getPay_url()) && !payFlowActive) {
            needReload = true;
            needRefresh = true;
            WebViewActivity.start(activity, initInfo.getPay_url(), initInfo.getPay_title());
        }
    }

    public void requestLogin() {
        if (user == null) {
            // Does nothing when a user is already stored.
            loginPending = true;
            LoginActivityV1.start(activity);
        }
    }

    // 辅助方法
    private void addLoadingId(Integer id) {
        // Duplicate ids are kept once, so repeated loads of one kind need a single removal.
        binding.loading.setVisibility(View.VISIBLE);
        if (!loadingIds.contains(id)) {
            loadingIds.add(id);
        }
    }

    private void removeLoadingId(Integer id) {
        // The parameter is an Integer, so this removes the id by value rather than by list
        // position.
        loadingIds.remove(id);
        if (loadingIds.size() == 0) {
            binding.loading.setVisibility(View.GONE);
        }
    }

    public void openAppSettings() {
        // permissionPending is cleared first so the permission is rechecked when the user comes
        // back from the system settings screen.
        permissionPending = false;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openFeedback() {
        FeedBackActivity.start(activity, "app/page/tuner");
    }

    public void loadDiaoShiDetail(String id, boolean savelocal) {
        // savelocal true also saves the loaded setting through applyDefaultSetting. Every failure,
        // including a bad reply, shows a feedback dialog and falls back through
        // applyLocalWorkingSetting.
        addLoadingId(5);
        String url = ApiUrls.diaoShiDetailUrl() + "&id=" + id;
        url = ApiUrls.buildUrl(activity, url);
        LogUtils.debug(url);
        requestWithCache(url, new OkGoHelper.ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                removeLoadingId(5);
                new TipDialog.Builder().setTitle("提示").setMessage("调式加载异常").setConfirmText("去反馈").setListener(new TipDialog.Listener() {
                    @Override
                    public boolean onConfirm() {
                        openFeedback();
                        return true;
                    }
                }).create(activity).show();
                CommonUtils.showToast(activity, "加载调式数据失败");
                applyLocalWorkingSetting();
            }

            @Override
            public void onResponse(String s) {
                try {
                    removeLoadingId(5);
                    Type type = new TypeToken<Response<DiaoShiDetail>>() {
                    }.getType();
                    Response<DiaoShiDetail> response = new Gson().fromJson(s, type);
                    // Paid items are not applied. Confirming opens the pay page, and cancelling
                    // falls back to the default or local setting.
                    if (response.getError() == 0 && response.getData() != null && response.getData().getRow() != null) {
                        DiaoShi diaoShi = response.getData().getRow();
                        if ("0".equals(diaoShi.getFree()) && "0".equals(diaoShi.getIs_buy())) {//收费调式
                            new TipDialog.Builder().setTitle("提示").setMessage("该调式需要购买后使用").setConfirmText("立即购买").setListener(new TipDialog.Listener() {
                                @Override
                                public boolean onConfirm() {
                                    purchased = true;
                                    needRefresh = true;
                                    WebViewActivity.start(activity, diaoShi.getPay_url(), "");
                                    resetWorkingSetting();
                                    return true;
                                }

                                @Override
                                public boolean onCancel() {
                                    applyLocalWorkingSetting();
                                    return true;
                                }
                            }).create(activity).show();

                        } else {
                            // Both settings get the loaded DiaoShi and title and become non-local
                            // before they are applied and shown.
                            workingSetting.setCurrentDiaoShi(response.getData().getRow());
                            currentSetting.setCurrentDiaoShi(response.getData().getRow());
                            String diaoShiName = diaoShi.getTitle();
                            workingSetting.setDiaoShi(diaoShiName);
                            currentSetting.setDiaoShi(diaoShiName);
                            workingSetting.setLocal(false);
                            currentSetting.setLocal(false);
                            applySetting(currentSetting);
                            refreshSettingViews(workingSetting);
                            if (savelocal) {
                                applyDefaultSetting();
                            }
                        }
                    } else {
                        onFailure(new RuntimeException(response.getMsg()));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * 显示当前调式的定弦图
     */
    public void refreshDiaoShiHeader() {
        // Shows the chart panel for a non-local current DiaoShi, as tab 5 of selectMode does, and
        // otherwise only a toast.
        if (!currentSetting.isLocal() && currentSetting != null && currentSetting.getCurrentDiaoShi() != null) {
            String diaoShiName = currentSetting.getCurrentDiaoShi().getTitle();
            binding.svgTitle.setText(diaoShiName);
            if (CommonUtils.isNotEmpty(currentSetting.getCurrentDiaoShi().getDescription())) {
                binding.descriptionButton.setVisibility(View.VISIBLE);
            } else {
                binding.descriptionButton.setVisibility(View.GONE);
            }
            ImageLoader.loadSvg(currentSetting.getCurrentDiaoShi().getSvg(), binding.svgImage);
            binding.svgPanel.setVisibility(View.VISIBLE);
        } else {
            CommonUtils.showToast(activity, "该调式暂无定弦");
        }
    }


}
