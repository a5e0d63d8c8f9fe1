/*
 * Shows a bottom sheet of fixed playback speeds with the current speed highlighted. onCreate pins
 * the window to the bottom at full width, then adds one row for each entry of SPEEDS. A tapped row
 * asks the callback and closes the sheet when the callback accepts or when none is set. show does
 * nothing once the owning activity is finishing or destroyed.
 */
package com.elnovia.android.ui.self.dialog.song;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovia.android.R;

/**
 * Bottom sheet of the playback speeds of the music box; the current speed is highlighted and a
 * choice goes to the callback, which returns true when it took the speed.
 */
public class MusicSpeedDialog extends Dialog {

    /**
     * Rows appear in this order, and each row's text is the float plus "X": 0.5f shows as "0.5X"
     * and 1.0f as "1.0X".
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private final float currentSpeed;
    private final Activity activity;
    private OnSpeedChangeCallBack callBack;

    public MusicSpeedDialog(float speed, Activity activity) {
        super(activity, R.style.loading_dialog);
        this.currentSpeed = speed;
        this.activity = activity;
    }

    public void setCallBack(OnSpeedChangeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_speed);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor view's padding lets the sheet reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        LinearLayout list = findViewById(R.id.speed_list);
        int rowHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        for (final float speed : SPEEDS) {
            TextView row = new TextView(activity);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(15);
            row.setText(speed + "X");
            // Uses an exact float comparison, so a current speed of 1.25f highlights its row,
            // while 1.3f matches no row and none is highlighted.
            row.setTextColor(ContextCompat.getColor(activity, speed == currentSpeed
                    ? R.color.music_speed_selected : R.color.music_speed_normal));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A callback that returns false keeps the sheet open; with no callback set, a
                    // tap simply closes it.
                    if (callBack == null || callBack.onSpeedChange(speed)) {
                        dismiss();
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        findViewById(R.id.speed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // A dialog cannot add its window to a finishing or destroyed activity, so show is skipped
        // in that case.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            super.show();
        }
    }

    public interface OnSpeedChangeCallBack {
        boolean onSpeedChange(float speed);
    }
}
