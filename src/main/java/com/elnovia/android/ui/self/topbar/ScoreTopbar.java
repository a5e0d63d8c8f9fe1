/*
 * Holds the score screen's top bar and a metronome panel built the first time it is opened. The
 * fields speed, beatIndex and playing hold the metronome state. setBean seeds them from the score,
 * the panel's controls change them, and each change goes to the OnBeatStatusListener. setPlay and
 * showCountdown let outside code report the running state back to the bar. togglePanel inflates
 * the panel into the root view given by setRootView, or into this bar's parent when none is set,
 * and updatePanel redraws it from the state. setNeedBuy(true) stops the metronome and blocks the
 * panel.
 */
package com.elnovia.android.ui.self.topbar;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.common.utils.CommonUtils;
import com.elnovia.android.module.beat.MetronomeService;
import com.elnovia.android.module.share.ShareHelper;

/**
 * Top bar of the score screen: back, title, the try-listen and tuning buttons (the screen handles
 * them) and the metronome. The metronome panel (speed, beats per bar, start/stop, a stop timer and
 * the sound) opens under the bar inside the root view the screen hands over; its settings go to
 * the listener, which drives MetronomeService.
 */
public class ScoreTopbar extends Topbar {

    /**
     * Callbacks carry plain values: speed in beats per minute, beat as the count taken from BEATS,
     * seconds for the stop timer, and playing as the requested state.
     */
    public interface OnBeatStatusListener {
        void onBeat(int beat);

        void onClearCountdown();

        void onData(int speed, int beat);

        void onSetCountdown(int seconds);

        void onShow();

        void onSpeed(int speed);

        void onState(boolean playing);

        void setSoundKey(String key);
    }

    /**
     * Parallel to BEATS by index: "3/8" at index 4 maps to 3 beats and "6/8" at index 5 maps to 6.
     * setBean also matches a score's time signature against these labels.
     */
    private static final String[] BEAT_LABELS = {"1/4", "2/4", "3/4", "4/4", "3/8", "6/8"};
    private static final int[] BEATS = {1, 2, 3, 4, 3, 6};
    /**
     * Parallel to COUNTDOWN_SECONDS; index 0 means no timer and clears any timer that is running.
     */
    private static final String[] COUNTDOWN_LABELS = {"不定时", "5分钟", "10分钟", "15分钟", "30分钟"};
    private static final int[] COUNTDOWN_SECONDS = {0, 5 * 60, 10 * 60, 15 * 60, 30 * 60};
    /**
     * Parallel to SOUND_KEYS; the index of the chosen label picks the key passed to setSoundKey.
     */
    private static final String[] SOUND_LABELS = {"电子音", "清脆音", "木鱼音"};
    private static final String[] SOUND_KEYS = {MetronomeService.SOUND_BEEP, MetronomeService.SOUND_CLICK,
            MetronomeService.SOUND_WOOD};

    private BaseActivity activity;
    private OnBeatStatusListener listener;
    private ViewGroup rootView;
    private ShareHelper.ShareInfo2 shareInfo;
    private boolean needBuy;

    private final TextView titleView;
    private final TextView listenButton;
    private final TextView tunerIcon;
    private final TextView beatButton;

    private View panel;
    private SeekBar speedBar;
    private TextView speedText;
    private TextView playButton;
    private TextView countdownText;
    private LinearLayout beatsLayout;

    /**
     * These defaults hold until setBean gives the score's own values: 72 beats per minute, and
     * beatIndex 3, which is "4/4" with 4 beats.
     */
    private int speed = 72;
    private int beatIndex = 3;
    private boolean playing;

    public ScoreTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_score_topbar, this, false);
        addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = v.findViewById(R.id.score_topbar_title);
        listenButton = v.findViewById(R.id.score_topbar_listen);
        tunerIcon = v.findViewById(R.id.score_topbar_tuner);
        beatButton = v.findViewById(R.id.score_topbar_beat);
        listenButton.setVisibility(GONE);
        tunerIcon.setVisibility(GONE);
        // Back and share do nothing until init or setBean has supplied an activity.
        v.findViewById(R.id.score_topbar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        v.findViewById(R.id.score_topbar_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null && shareInfo != null) {
                    ShareHelper.share(activity, shareInfo);
                }
            }
        });
        beatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel();
            }
        });
    }

    public void init(BaseActivity activity, OnBeatStatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The view the metronome panel opens in. */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getTunerIcon() {
        return tunerIcon;
    }

    public void showTryListenBtn(boolean show) {
        listenButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTryListenBtnClickListener(OnClickListener l) {
        listenButton.setOnClickListener(l);
    }

    public void setTryListenState(boolean listening) {
        listenButton.setSelected(listening);
    }

    /** A locked score has no metronome. */
    public void setNeedBuy(boolean needBuy) {
        // Setting needBuy to false only lifts the block; the panel stays hidden until the beat
        // button is tapped again.
        this.needBuy = needBuy;
        if (needBuy) {
            onDestory();
            if (panel != null) {
                panel.setVisibility(GONE);
            }
        }
    }

    /**
     * The score's speed (beats per minute) and time signature ("3/4") become the metronome's
     * start values; "0" or an empty value keeps the current ones.
     */
    public void setBean(BaseActivity activity, String speed, String timeSignature, ShareHelper.ShareInfo2 shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        // A speed that parses to 0 or less keeps the current speed; a larger one is clamped into
        // the service's range.
        int s = CommonUtils.toInt(speed);
        if (s > 0) {
            this.speed = clamp(s);
        }
        if (CommonUtils.isNotEmpty(timeSignature)) {
            for (int i = 0; i < BEAT_LABELS.length; i++) {
                // The value is trimmed before matching, so " 3/4 " picks index 2 and sends 3
                // beats. A signature missing from BEAT_LABELS, such as "5/4", keeps the previous
                // beatIndex.
                if (BEAT_LABELS[i].equals(timeSignature.trim())) {
                    beatIndex = i;
                    break;
                }
            }
        }
        // Redraws only if the panel has been built, but the listener still gets the seeded values
        // even when the panel was never opened.
        updatePanel();
        if (listener != null) {
            listener.onData(this.speed, BEATS[beatIndex]);
        }
    }

    /** The metronome started or stopped (told by the service). */
    public void setPlay(boolean playing) {
        this.playing = playing;
        beatButton.setSelected(playing);
        if (playButton != null) {
            playButton.setText(playing ? "停止" : "开始");
            playButton.setSelected(playing);
        }
    }

    /** Seconds left before the metronome stops by itself; 0 = no timer. */
    public void showCountdown(int seconds) {
        if (countdownText != null) {
            countdownText.setText(seconds > 0
                    ? String.format("%02d:%02d", seconds / 60, seconds % 60) : "定时");
        }
    }

    /** Stops the metronome (another sound takes over or the screen leaves the front). */
    public void onDestory() {
        // Only a playing metronome is stopped and reported; when it is idle, nothing reaches the
        // listener.
        if (playing) {
            setPlay(false);
            if (listener != null) {
                listener.onState(false);
            }
        }
    }

    private static int clamp(int s) {
        // Every speed change, from the seek bar, the step buttons or setBean, passes through here,
        // so speed stays within the service's range.
        return Math.max(MetronomeService.MIN_SPEED, Math.min(MetronomeService.MAX_SPEED, s));
    }

    private void togglePanel() {
        if (needBuy) {
            CommonUtils.showToast(getContext(), "请先购买曲谱");
            return;
        }
        // A second tap on the beat button hides the open panel without telling the listener.
        if (panel != null && panel.getVisibility() == VISIBLE) {
            panel.setVisibility(GONE);
            return;
        }
        if (panel == null) {
            createPanel();
        }
        panel.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    private void createPanel() {
        // With no root view set, the panel is added to this bar's parent.
        ViewGroup parent = rootView != null ? rootView : (ViewGroup) getParent();
        panel = LayoutInflater.from(getContext()).inflate(R.layout.view_score_metronome, parent, false);
        parent.addView(panel);
        speedBar = panel.findViewById(R.id.metronome_speed_bar);
        speedText = panel.findViewById(R.id.metronome_speed_text);
        playButton = panel.findViewById(R.id.metronome_play);
        countdownText = panel.findViewById(R.id.metronome_countdown);
        beatsLayout = panel.findViewById(R.id.metronome_beats);
        // The seek bar runs from 0 to the size of the speed range, and progress p stands for
        // MIN_SPEED + p beats per minute.
        speedBar.setMax(MetronomeService.MAX_SPEED - MetronomeService.MIN_SPEED);
        speedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the speed; the setProgress calls from updatePanel also
                // arrive here and must not feed back into changeSpeed.
                if (fromUser) {
                    changeSpeed(MetronomeService.MIN_SPEED + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.findViewById(R.id.metronome_speed_sub).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by one beat per minute. At either end of the range clamp holds the value,
                // but the listener still receives onSpeed.
                changeSpeed(speed - 1);
            }
        });
        panel.findViewById(R.id.metronome_speed_plus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed(speed + 1);
            }
        });
        for (int i = 0; i < BEAT_LABELS.length; i++) {
            final int index = i;
            TextView beat = new TextView(getContext());
            beat.setText(BEAT_LABELS[i]);
            beat.setGravity(Gravity.CENTER);
            beat.setTextColor(getResources().getColor(R.color.text_main));
            beat.setBackgroundResource(R.drawable.bg_score_topbar_button);
            beat.setPadding(0, 12, 0, 12);
            beat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    beatIndex = index;
                    updatePanel();
                    if (listener != null) {
                        listener.onBeat(BEATS[index]);
                    }
                }
            });
            // The buttons share the row equally. updatePanel selects a button by its child index,
            // so the layout is expected to hold only these buttons, in BEAT_LABELS order.
            beatsLayout.addView(beat, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel updates its own state first and then asks the listener to start or
                // stop.
                boolean start = !playing;
                setPlay(start);
                if (listener != null) {
                    listener.onState(start);
                }
            }
        });
        countdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.layout.dialog_beat_count_down_time, "定时停止", COUNTDOWN_LABELS, new Choice() {
                    @Override
                    public void onChoose(int which) {
                        if (listener == null) {
                            return;
                        }
                        // Choosing no timer clears it on the listener and resets the label here;
                        // choosing a real timer leaves the label unchanged here.
                        if (COUNTDOWN_SECONDS[which] == 0) {
                            listener.onClearCountdown();
                            showCountdown(0);
                        } else {
                            listener.onSetCountdown(COUNTDOWN_SECONDS[which]);
                        }
                    }
                });
            }
        });
        panel.findViewById(R.id.metronome_sound).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(R.layout.dialog_beat_sound, "音色", SOUND_LABELS, new Choice() {
                    @Override
                    public void onChoose(int which) {
                        if (listener != null) {
                            listener.setSoundKey(SOUND_KEYS[which]);
                        }
                    }
                });
            }
        });
        // Brings the new panel up to date with any state set before it existed, such as setBean
        // values or a running metronome.
        updatePanel();
        setPlay(playing);
    }

    private void changeSpeed(int s) {
        speed = clamp(s);
        updatePanel();
        if (listener != null) {
            listener.onSpeed(speed);
        }
    }

    private void updatePanel() {
        if (panel == null) {
            return;
        }
        // The reverse of the seek bar mapping: a speed of 72 sets progress to 72 - MIN_SPEED.
        speedBar.setProgress(speed - MetronomeService.MIN_SPEED);
        speedText.setText(speed + " 拍/分");
        for (int i = 0; i < beatsLayout.getChildCount(); i++) {
            beatsLayout.getChildAt(i).setSelected(i == beatIndex);
        }
    }

    private interface Choice {
        void onChoose(int which);
    }

    /** A bottom sheet of options in one of the metronome dialog layouts. */
    private void choose(int layout, String title, String[] labels, final Choice choice) {
        // Builds a new dialog on each call; tapping an option runs its choice and then closes the
        // dialog.
        final Dialog dialog = new Dialog(getContext(), R.style.BottomDialog);
        // The layout's root must be a LinearLayout; the title and the options are appended after
        // whatever it already holds.
        LinearLayout content = (LinearLayout) LayoutInflater.from(getContext()).inflate(layout, null);
        TextView head = new TextView(getContext());
        head.setText(title);
        head.setGravity(Gravity.CENTER);
        head.setTextColor(getResources().getColor(R.color.textgray));
        head.setPadding(0, 24, 0, 24);
        content.addView(head);
        for (int i = 0; i < labels.length; i++) {
            final int which = i;
            TextView item = new TextView(getContext());
            item.setText(labels[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(getResources().getColor(R.color.text_main));
            item.setPadding(0, 30, 0, 30);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice.onChoose(which);
                    dialog.dismiss();
                }
            });
            content.addView(item);
        }
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
