/*
 * Shows a small menu for a playing video, with a title, a quality entry and a speed entry. It
 * changes neither quality nor speed itself: a tap on either entry calls the matching method on
 * OnVideoFunctionCallBack and then dismisses. onCreate sets the title and, when definitionList is
 * null or empty, hides the quality entry, shades it and makes it unclickable; otherwise it labels
 * the entries with the current quality and speed.
 */
package com.elnovia.android.ui.self.dialog.tv;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.module.tcplayer.view.TCVideoQulity;
import com.elnovia.android.ui.self.dialog.BaseTimeDialog;

import java.util.ArrayList;

public class VideoFunctionDialog extends BaseTimeDialog {

    /**
     * Only these two codes get a quality label; any other code leaves the label text from the
     * layout.
     */
    public static final String DEFINITION_HD = "HD";
    public static final String DEFINITION_SD = "SD";
    private BaseActivity context;

    private View closeLayout, functionDefinition, functionSpeed;
    private TextView definitionText, speedText;
    private ImageView functionDefinitionShadow;
    private OnVideoFunctionCallBack callBack;

    private String title;
    private TextView titleText;
    private TCVideoQulity mQulity;
    private ArrayList<TCVideoQulity> definitionList;
    /**
     * The speed multiplier shown in the speed label; exactly 1 is shown as normal speed.
     */
    private float currentSpeed;


    public VideoFunctionDialog(String title, TCVideoQulity mQulity, float currentSpeed, ArrayList<TCVideoQulity> definitionList, BaseActivity context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.title = title;
        this.mQulity = mQulity;
        this.definitionList = definitionList;
        this.currentSpeed = currentSpeed;
    }

    private void initView() {
        closeLayout = findViewById(R.id.close);
        functionDefinition = findViewById(R.id.video_function_definition);
        functionSpeed = findViewById(R.id.video_function_speed);
        definitionText = findViewById(R.id.video_function_definition_text);
        speedText = findViewById(R.id.video_function_speed_text);
        functionDefinitionShadow = findViewById(R.id.video_function_definition_shadow);
        titleText = findViewById(R.id.title);

        functionSpeed.setOnClickListener(mOnClickListener);
        closeLayout.setOnClickListener(mOnClickListener);
        functionDefinition.setOnClickListener(mOnClickListener);

        titleText.setText(title);

        //没有清晰度列表时隐藏清晰度入口
        if (definitionList == null || definitionList.size() == 0) {
            functionDefinition.setVisibility(View.GONE);
        }

    }


    /**
     * The speed label is set only when a quality list exists; with no list it keeps its layout
     * text.
     */
    private void selectDefinition() {
        if (definitionList != null && !definitionList.isEmpty()) {

            // A null quality switches on the empty string, which matches no case, so the label
            // keeps its layout text.
            switch (mQulity != null && mQulity.definition != null ? mQulity.definition : "") {
                case VideoFunctionDialog.DEFINITION_HD:
                    definitionText.setText("清晰度(高清)");
                    break;
                case VideoFunctionDialog.DEFINITION_SD:
                    definitionText.setText("清晰度(标清)");
                    break;
            }

            // The comparison is exact: 1.0f gives "倍速", while 1.5f gives "倍速(1.5X)" through
            // float-to-string conversion.
            if (currentSpeed == 1) {
                speedText.setText("倍速");
            } else {
                speedText.setText("倍速(" + currentSpeed + "X)");
            }
        } else {
            functionDefinitionShadow.setVisibility(View.VISIBLE);
            functionDefinition.setClickable(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_function);
        setCanceledOnTouchOutside(true);

        initView();
        selectDefinition();

    }


    public interface OnVideoFunctionCallBack {
        void speed();

        void definition();
    }

    /**
     * Must be set before either entry is tapped, since the click listener calls it without a null
     * check.
     */
    public void setCallBack(OnVideoFunctionCallBack callBack) {
        this.callBack = callBack;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The close row falls into default, so it dismisses without calling back.
            switch (v.getId()) {
                case R.id.video_function_definition:
                    callBack.definition();
                    break;
                case R.id.video_function_speed:
                    callBack.speed();
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };
}
