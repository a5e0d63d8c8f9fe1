/*
 * Gives the tuner screen direct, typed access to its many views and turns taps on thirty-five
 * views into calls on a bound TunerActivity. All the work happens in the constructor: each field
 * is looked up once from the inflated root, then listeners are attached, some of them to views
 * that are never kept as fields. The activity is the only variable, set through setActivity or
 * setVariable. Every listener checks it for null, so taps before binding do nothing. No values are
 * bound into views here; the fields are public so other code can update them.
 */
package com.elnovia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elnovia.android.BR;
import com.elnovia.android.R;
import com.elnovia.android.activity.TunerActivity;
import com.elnovia.android.ui.tuner.CentsMeterView;
import com.elnovia.android.ui.tuner.RmsWaveView;
import com.lihang.ShadowLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for layout/activity_tuner.xml: the views its callers read and the variables they set.
 */
public class ActivityTunerBinding extends ViewDataBinding {
    /**
     * These are public view references, fixed after construction and read directly by callers.
     * Renaming an id in the layout means changing the matching lookup in the constructor.
     */
    public final LinearLayout contentLayout;
    public final View statusBar;
    public final LinearLayout elnoviaToolbar;
    public final ImageView avatar;
    public final TextView instrumentName;
    public final TextView autoModeButton;
    public final LinearLayout topHint;
    public final TextView permissionTip;
    public final TextView permissionButton;
    public final TextView retryText;
    public final LinearLayout elnoviaLayout;
    public final TextView infoDiaoShi;
    public final TextView infoYinLu;
    public final TextView infoA4;
    public final TextView svgEntry;
    public final LinearLayout meterLayout;
    public final LinearLayout statusLayout;
    public final ImageView statusImage;
    public final TextView tuneResult;
    public final View pitchIndicator;
    /**
     * rmsView and waveView share the RmsWaveView type but come from different ids, so each must be
     * reached through its own field.
     */
    public final RmsWaveView rmsView;
    public final RmsWaveView waveView;
    public final TextView pluckHint;
    public final TextView stringPitchText;
    public final LinearLayout chromaticLayout;
    public final LinearLayout stringsLayout;
    public final LinearLayout stringContainer;
    public final NestedScrollView stringScroll;
    public final ImageView stringImage;
    public final LinearLayout tunerPanel;
    public final TextView settingDiaoShi;
    public final TextView settingYinLu;
    public final TextView recordCount;
    public final LinearLayout settingPanel;
    public final TextView diaoShiLabel;
    public final TextView yinLuLabel;
    public final TextView sensitivityLabel;
    /**
     * None of the three SeekBars gets a listener here. Any change handling must be attached by the
     * code that uses these fields.
     */
    public final SeekBar sensitivitySeekBar;
    public final TextView a4Label;
    public final TextView a4Text;
    public final SeekBar a4SeekBar;
    public final TextView customA4Text;
    public final SeekBar customA4SeekBar;
    public final LinearLayout noticeLayout;
    public final TextView blockMessage;
    public final LinearLayout loginLayout;
    public final TextView loginMessage;
    public final LinearLayout payLayout;
    public final TextView payMessage;
    public final LinearLayout errorLayout;
    public final TextView backText;
    public final LinearLayout permissionLayout;
    public final ProgressBar loading;
    public final TextView floatingTip;
    public final LinearLayout maskLayout;
    public final LinearLayout selectPanel;
    public final TextView selectTitle;
    public final LinearLayout tabLayout;
    /**
     * commonTab and musicTab are ShadowLayout containers whose taps switch the data source, while
     * commonTabText and musicTabText are their separate labels.
     */
    public final ShadowLayout commonTab;
    public final TextView commonTabText;
    public final ShadowLayout musicTab;
    public final TextView musicTabText;
    public final LinearLayout searchLayout;
    /**
     * searchEdit gets no listener here; only searchClear is wired, to resetSearch.
     */
    public final EditText searchEdit;
    public final ImageView searchClear;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView settingList;
    public final LinearLayout instrumentPanel;
    public final RecyclerView instrumentList;
    public final LinearLayout svgPanel;
    public final TextView svgTitle;
    public final TextView descriptionButton;
    public final ImageView svgImage;
    public final FrameLayout helpPanel;
    public final ImageView helpBackground;
    public final ImageView helpImage;
    public final ImageView resultImage;
    public final ImageView adjustHintImage;
    public final View stringIndicator;
    public final ImageView pitchNameImage;
    public final View pitchPointer;
    public final TextView noteNameText;
    public final TextView noteNameLabel;
    public final CentsMeterView centsMeter;
    public final TextView frequencyText;
    public final TextView centsText;
    public final TextView lowIndicator;
    public final TextView okIndicator;
    public final TextView highIndicator;

    /**
     * All the listeners below share this field and read it at tap time. Binding a new activity
     * therefore redirects every later tap without touching the listeners.
     */
    private TunerActivity mActivity;

    public ActivityTunerBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means there are no observable fields, so the base class attaches no change
        // listeners to anything this binding holds.
        super(bindingComponent, root, 0);
        // The lookups run before any listener is attached because several listeners below are
        // attached through these fields, such as searchClear, instrumentName and svgPanel. A
        // missing id among those, or among the ids looked up only for a listener, throws
        // NullPointerException during construction.
        this.contentLayout = root.findViewById(R.id.content_layout);
        this.statusBar = root.findViewById(R.id.status_bar);
        this.elnoviaToolbar = root.findViewById(R.id.elnovia_toolbar);
        this.avatar = root.findViewById(R.id.avatar);
        this.instrumentName = root.findViewById(R.id.instrument_name);
        this.autoModeButton = root.findViewById(R.id.auto_mode_button);
        this.topHint = root.findViewById(R.id.top_hint);
        this.permissionTip = root.findViewById(R.id.permission_tip);
        this.permissionButton = root.findViewById(R.id.permission_button);
        this.retryText = root.findViewById(R.id.retry_text);
        this.elnoviaLayout = root.findViewById(R.id.elnovia_layout);
        this.infoDiaoShi = root.findViewById(R.id.info_diao_shi);
        this.infoYinLu = root.findViewById(R.id.info_yin_lu);
        this.infoA4 = root.findViewById(R.id.info_a4);
        this.svgEntry = root.findViewById(R.id.svg_entry);
        this.meterLayout = root.findViewById(R.id.meter_layout);
        this.statusLayout = root.findViewById(R.id.status_layout);
        this.statusImage = root.findViewById(R.id.status_image);
        this.tuneResult = root.findViewById(R.id.tune_result);
        this.pitchIndicator = root.findViewById(R.id.pitch_indicator);
        this.rmsView = root.findViewById(R.id.rms_view);
        this.waveView = root.findViewById(R.id.wave_view);
        this.pluckHint = root.findViewById(R.id.pluck_hint);
        this.stringPitchText = root.findViewById(R.id.string_pitch_text);
        this.chromaticLayout = root.findViewById(R.id.chromatic_layout);
        this.stringsLayout = root.findViewById(R.id.strings_layout);
        this.stringContainer = root.findViewById(R.id.string_container);
        this.stringScroll = root.findViewById(R.id.string_scroll);
        this.stringImage = root.findViewById(R.id.string_image);
        this.tunerPanel = root.findViewById(R.id.tuner_panel);
        this.settingDiaoShi = root.findViewById(R.id.setting_diao_shi);
        this.settingYinLu = root.findViewById(R.id.setting_yin_lu);
        this.recordCount = root.findViewById(R.id.record_count);
        this.settingPanel = root.findViewById(R.id.setting_panel);
        this.diaoShiLabel = root.findViewById(R.id.diao_shi_label);
        this.yinLuLabel = root.findViewById(R.id.yin_lu_label);
        this.sensitivityLabel = root.findViewById(R.id.sensitivity_label);
        this.sensitivitySeekBar = root.findViewById(R.id.sensitivity_seek_bar);
        this.a4Label = root.findViewById(R.id.a4_label);
        this.a4Text = root.findViewById(R.id.a4_text);
        this.a4SeekBar = root.findViewById(R.id.a4_seek_bar);
        this.customA4Text = root.findViewById(R.id.custom_a4_text);
        this.customA4SeekBar = root.findViewById(R.id.custom_a4_seek_bar);
        this.noticeLayout = root.findViewById(R.id.notice_layout);
        this.blockMessage = root.findViewById(R.id.block_message);
        this.loginLayout = root.findViewById(R.id.login_layout);
        this.loginMessage = root.findViewById(R.id.login_message);
        this.payLayout = root.findViewById(R.id.pay_layout);
        this.payMessage = root.findViewById(R.id.pay_message);
        this.errorLayout = root.findViewById(R.id.error_layout);
        this.backText = root.findViewById(R.id.back_text);
        this.permissionLayout = root.findViewById(R.id.permission_layout);
        this.loading = root.findViewById(R.id.loading);
        this.floatingTip = root.findViewById(R.id.floating_tip);
        this.maskLayout = root.findViewById(R.id.mask_layout);
        this.selectPanel = root.findViewById(R.id.select_panel);
        this.selectTitle = root.findViewById(R.id.select_title);
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.commonTab = root.findViewById(R.id.common_tab);
        this.commonTabText = root.findViewById(R.id.common_tab_text);
        this.musicTab = root.findViewById(R.id.music_tab);
        this.musicTabText = root.findViewById(R.id.music_tab_text);
        this.searchLayout = root.findViewById(R.id.search_layout);
        this.searchEdit = root.findViewById(R.id.search_edit);
        this.searchClear = root.findViewById(R.id.search_clear);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.settingList = root.findViewById(R.id.setting_list);
        this.instrumentPanel = root.findViewById(R.id.instrument_panel);
        this.instrumentList = root.findViewById(R.id.instrument_list);
        this.svgPanel = root.findViewById(R.id.svg_panel);
        this.svgTitle = root.findViewById(R.id.svg_title);
        this.descriptionButton = root.findViewById(R.id.description_button);
        this.svgImage = root.findViewById(R.id.svg_image);
        this.helpPanel = root.findViewById(R.id.help_panel);
        this.helpBackground = root.findViewById(R.id.help_background);
        this.helpImage = root.findViewById(R.id.help_image);
        this.resultImage = root.findViewById(R.id.result_image);
        this.adjustHintImage = root.findViewById(R.id.adjust_hint_image);
        this.stringIndicator = root.findViewById(R.id.string_indicator);
        this.pitchNameImage = root.findViewById(R.id.pitch_name_image);
        this.pitchPointer = root.findViewById(R.id.pitch_pointer);
        this.noteNameText = root.findViewById(R.id.note_name_text);
        this.noteNameLabel = root.findViewById(R.id.note_name_label);
        this.centsMeter = root.findViewById(R.id.cents_meter);
        this.frequencyText = root.findViewById(R.id.frequency_text);
        this.centsText = root.findViewById(R.id.cents_text);
        this.lowIndicator = root.findViewById(R.id.low_indicator);
        this.okIndicator = root.findViewById(R.id.ok_indicator);
        this.highIndicator = root.findViewById(R.id.high_indicator);
        // One listener instance serves both event_1 and event_2 and passes the tapped view
        // through, so handleClick can tell the two apart by the view it receives.
        View.OnClickListener stringTouch = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.handleClick(v);
            }
        };
        // These two views are not stored; after this point they can be reached only through the
        // root.
        root.findViewById(R.id.event_1).setOnClickListener(stringTouch);
        root.findViewById(R.id.event_2).setOnClickListener(stringTouch);
        // The settings button and the feedback button are looked up only for their listeners and
        // are not kept as fields.
        root.findViewById(R.id.tuner_setting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showGatingDialog();
            }
        });
        root.findViewById(R.id.tuner_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openFeedback();
            }
        });
        // The hint's close button is found separately from the topHint field, which holds the hint
        // itself.
        root.findViewById(R.id.top_hint_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideTopHint();
            }
        });
        // Save and cancel go to different methods: setting_save calls applyDefaultSetting and
        // setting_cancel calls resetWorkingSetting. Swapping these ids in the layout swaps the
        // actions.
        root.findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.applyDefaultSetting();
            }
        });
        root.findViewById(R.id.setting_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resetWorkingSetting();
            }
        });
        // instrument_confirm is the only route to onInstrumentChanged shown here.
        root.findViewById(R.id.instrument_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onInstrumentChanged();
            }
        });
        // The listener is attached through the public field rather than a fresh lookup. Code that
        // later replaces the listener on that field removes the resetSearch route.
        this.searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resetSearch();
            }
        });
        // closePage is reached from two views, this close_button and backText further down, so
        // changing its behaviour affects both.
        root.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closePage();
            }
        });
        root.findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.updateHelpImages();
            }
        });
        // These are two separate reset actions: reset_sensitivity calls resetSensitivity, and
        // reset_setting calls showGatingOrResetDialog.
        root.findViewById(R.id.reset_sensitivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.resetSensitivity();
            }
        });
        root.findViewById(R.id.reset_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showGatingOrResetDialog();
            }
        });
        // login_button and pay_button are looked up only for their listeners; only their
        // surrounding loginLayout and payLayout and their message views are kept as fields.
        root.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.requestLogin();
            }
        });
        root.findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.startPayment();
            }
        });
        // openAppSettings is the target of both open_app_settings and permissionButton below.
        root.findViewById(R.id.open_app_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAppSettings();
            }
        });
        root.findViewById(R.id.select_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.onSelectionDone();
            }
        });
        root.findViewById(R.id.hide_instrument_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideInstrumentHint();
            }
        });
        // The instrument name text doubles as the button that starts instrument selection.
        this.instrumentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectInstrumentMode();
            }
        });
        this.autoModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.toggleAutoMode();
            }
        });
        // This is the second route into openAppSettings. Both routes do the same thing, so only
        // the activity method needs changing to alter it.
        this.permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.openAppSettings();
            }
        });
        this.retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.retryMicCheck();
            }
        });
        // svgEntry, settingYinLu, settingDiaoShi and recordCount all call selectMode and differ
        // only in the integer: 5, 1, 2 and 4 respectively. The activity interprets these values,
        // and none of the listeners here passes 3.
        this.svgEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectMode(5);
            }
        });
        // This uses a separate listener instance from stringTouch but makes the same handleClick
        // call, with stringImage as the view.
        this.stringImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.handleClick(v);
            }
        });
        this.settingDiaoShi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectMode(2);
            }
        });
        this.settingYinLu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectMode(1);
            }
        });
        this.recordCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.selectMode(4);
            }
        });
        // backText shares closePage with close_button above.
        this.backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.closePage();
            }
        });
        this.floatingTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showStringsFlow();
            }
        });
        // Setting a listener makes the mask clickable, so taps on it are consumed by the mask
        // instead of reaching views underneath it.
        this.maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.noOp();
            }
        });
        // The two tabs call one method with different integers: 0 for commonTab and 1 for
        // musicTab.
        this.commonTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.switchDataSource(0);
            }
        });
        this.musicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.switchDataSource(1);
            }
        });
        this.descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.showDescriptionTip();
            }
        });
        // A tap anywhere on svgPanel calls hideSvgPanel. A tap on a clickable child such as
        // descriptionButton is handled by that child instead.
        this.svgPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideSvgPanel();
            }
        });
        // Likewise, the whole helpPanel frame acts as its own target, calling hideHelpPanel.
        this.helpPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) mActivity.hideHelpPanel();
            }
        });
        // Runs last, so the root is tagged only after every lookup and listener above has
        // completed.
        setRootTag(root);
    }

    /**
     * Only stores the reference. Nothing is refreshed, because no view state here depends on the
     * activity.
     */
    public void setActivity(TunerActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.activity == variableId) {
            setActivity((TunerActivity) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // The setters apply each value to its views at once, so nothing is left pending.
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
