/*
 * Shows a playback speed picker with six fixed choices from 0.75x to 2x and highlights the speed
 * passed to the constructor. onCreate inflates the layout, and initView binds every row to one
 * shared click listener. clearTextColor then greys all labels, and selectSpeed turns the label
 * matching currentSpeed red. A tap greys the labels again, reddens the tapped one, reports its
 * speed through the OnSpeedChangeCallBack given to setCallBack, and closes the dialog. The
 * callback has to be set before a speed row is tapped, since onClick calls it directly.
 */
package com.elnovia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.ui.self.dialog.BaseTimeDialog;

public class VideoSpeedDialog extends BaseTimeDialog {


    /**
     * Resets all six labels to grey. Both onCreate and each tap call this first, so at most one
     * label ends up red.
     */
    public void clearTextColor() {
        speedText075.setTextColor(context.getResources().getColor(R.color.textgray));
        speedText100.setTextColor(context.getResources().getColor(R.color.textgray));
        speedText125.setTextColor(context.getResources().getColor(R.color.textgray));
        speedText150.setTextColor(context.getResources().getColor(R.color.textgray));
        speedText175.setTextColor(context.getResources().getColor(R.color.textgray));
        speedText200.setTextColor(context.getResources().getColor(R.color.textgray));
    }

    /**
     * Must run after setContentView, because every lookup searches the dialog's inflated layout.
     * The close row shares the listener with the speed rows but matches no switch case, so a tap
     * on it only dismisses.
     */
    private void initView() {
        closeLayout = findViewById(R.id.close);
        speed075 = findViewById(R.id.speed_075);
        speed100= findViewById(R.id.speed_100);
        speed125= findViewById(R.id.speed_125);
        speed150= findViewById(R.id.speed_150);
        speed175= findViewById(R.id.speed_175);
        speed200= findViewById(R.id.speed_200);

        speedText075 = (TextView) findViewById(R.id.speed_text_075);
        speedText100 = (TextView) findViewById(R.id.speed_text_100);
        speedText125 = (TextView) findViewById(R.id.speed_text_125);
        speedText150 = (TextView) findViewById(R.id.speed_text_150);
        speedText175 = (TextView) findViewById(R.id.speed_text_175);
        speedText200 = (TextView) findViewById(R.id.speed_text_200);

        closeLayout.setOnClickListener(mOnClickListener);
        speed075.setOnClickListener(mOnClickListener);
        speed100.setOnClickListener(mOnClickListener);
        speed125.setOnClickListener(mOnClickListener);
        speed150.setOnClickListener(mOnClickListener);
        speed175.setOnClickListener(mOnClickListener);
        speed200.setOnClickListener(mOnClickListener);
    }
    /**
     * speed starts at 1, but every case overwrites it before firing the callback, so that default
     * is never reported. For example, tapping speed_150 sets 1.5f, calls onSpeedChange(1.5f) and
     * then dismisses.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            clearTextColor();
            float speed = 1;
            switch (v.getId()) {
                case R.id.speed_075://0.75

                    speedText075.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 0.75f;
                    callBack.onSpeedChange(speed);

                    break;

                case R.id.speed_100://1.00

                    speedText100.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 1f;
                    callBack.onSpeedChange(speed);
                    break;

                case R.id.speed_125://1.25

                    speedText125.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 1.25f;
                    callBack.onSpeedChange(speed);
                    break;

                case R.id.speed_150://1.50

                    speedText150.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 1.5f;
                    callBack.onSpeedChange(speed);
                    break;


                case R.id.speed_175:
                    speedText175.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 1.75f;
                    callBack.onSpeedChange(speed);
                    break;

                case R.id.speed_200://2.00

                    speedText200.setTextColor(context.getResources().getColor(R.color.theme_red));
                    speed = 2f;
                    callBack.onSpeedChange(speed);
                    break;
            }

            // Runs for every tap, the close row included, so the dialog closes whether or not a
            // speed was chosen.
            VideoSpeedDialog.this.dismiss();
        }
    };

    /**
     * Speed marked as selected when the dialog opens; selectSpeed compares it by exact float
     * equality.
     */
    float currentSpeed;

    /**
     * Used for the colour lookups.
     */
    BaseActivity context;

    public VideoSpeedDialog(float currentSpeed, BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.currentSpeed = currentSpeed;
    }

    View closeLayout;
    View speed075;
    View speed100;
    View speed125;
    View speed150;
    View speed175;
    View speed200;

    TextView speedText075;
    TextView speedText100;
    TextView speedText125;
    TextView speedText150;
    TextView speedText200;
    TextView speedText175;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_speed);
        setCanceledOnTouchOutside(true);
        initView();
        clearTextColor();
        selectSpeed();
    }

    /**
     * Checks currentSpeed against the six offered values in turn. A value built from the same
     * literals, such as 1.25f, matches its label. Any other value, such as 1.1f, matches nothing
     * and leaves every label grey.
     */
    public void selectSpeed() {
        if (currentSpeed == 0.75f) {

            speedText075.setTextColor(context.getResources().getColor(R.color.theme_red));

        } else if (currentSpeed == 1f) {

            speedText100.setTextColor(context.getResources().getColor(R.color.theme_red));
        } else if (currentSpeed == 1.25f) {
            speedText125.setTextColor(context.getResources().getColor(R.color.theme_red));

        } else if (currentSpeed == 1.5f) {
            speedText150.setTextColor(context.getResources().getColor(R.color.theme_red));

        }else if (currentSpeed == 1.75f) {
            speedText175.setTextColor(context.getResources().getColor(R.color.theme_red));

        } else if (currentSpeed == 2f) {
            speedText200.setTextColor(context.getResources().getColor(R.color.theme_red));

        }

    }

    /**
     * Receiver of the chosen speed; it stays null until setCallBack is called.
     */
    private OnSpeedChangeCallBack callBack;

    public void setCallBack(OnSpeedChangeCallBack onCollectChangeCallBack) {
        this.callBack = onCollectChangeCallBack;
    }

    public interface OnSpeedChangeCallBack {

        void onSpeedChange(float speed);


    }

}
