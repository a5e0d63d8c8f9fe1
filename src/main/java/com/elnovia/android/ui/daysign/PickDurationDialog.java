/*
 * Shows a bottom-anchored dialog with a non-cyclic wheel of practice-duration labels and reports
 * the chosen label back through OnItemSureListener. The constructor stores the starting label and
 * the callback. onCreate sizes the window to full width at the bottom before inflating the layout,
 * and initView then fills the wheel, preselects the matching label and wires the confirm button.
 * The time field is the shared state: it starts as the passed label, is overwritten on every wheel
 * selection, and is what the confirm button returns.
 */
package com.elnovia.android.ui.daysign;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.elnovia.android.R;
import com.elnovia.android.common.utils.LogUtils;
import com.elnovia.android.ui.self.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PickDurationDialog extends BaseAlertDialog {

    /**
     * Current selection. It must be non-null, because initView calls equals on it when choosing
     * the starting wheel position.
     */
    String time;

    public PickDurationDialog(Context context, String time, OnItemSureListener onItemSureListener) {
        super(context, R.style.loading_dialog);
        this.time = time;
        this.onItemSureListener = onItemSureListener;
        LogUtils.log("time:" + time);
    }

    OnItemSureListener onItemSureListener;

    /**
     * Wheel labels in display order, which is not ascending duration. The index the wheel reports
     * maps straight into this list.
     */
    final List<String> mOptionsItems = new ArrayList<>();

    private void initView() {
        WheelView wheelView = findViewById(R.id.wheelview);
        wheelView.setCyclic(false);

        mOptionsItems.add("两小时");
        mOptionsItems.add("两小时以上");
        mOptionsItems.add("无");
        mOptionsItems.add("半小时");
        mOptionsItems.add("一小时");

        //设置显示数据
        wheelView.setAdapter(new ArrayWheelAdapter<String>(mOptionsItems));
        //添加监听
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps time in step with the wheel, so confirming returns the label currently
                // centered.
                time = mOptionsItems.get(index);
            }
        });
        // Falls back to the first entry when time matches no label. For example, a time equal to
        // the fifth label gives index 4.
        int index = 0;
        for (int i = 0; i < mOptionsItems.size(); i++) {
            if (time.equals(mOptionsItems.get(i))) {
                index = i;

            }
        }
        wheelView.setItemsVisible(9);
        wheelView.setCurrentItem(index);
        wheelView.setTextSize(20);

        //设置是否循环
        wheelView.setCyclic(false);
        wheelView.setLineSpacingMultiplier(1.6f);
        //字体颜色
        wheelView.setTextColorOut(Color.parseColor("#999999"));
        //分割线颜色
        wheelView.setDividerColor(Color.parseColor("#eeeeee"));
        wheelView.setTextColorCenter(Color.parseColor("#333333"));
        //设置间距倍数
        wheelView.setLineSpacingMultiplier(1.6f);

        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was never moved, this returns the label passed to the constructor
                // unchanged, even when it matched no entry. The listener must be non-null.
                onItemSureListener.returndata(time);
                dismiss();
            }
        });

    }

    public interface OnItemSureListener {
        void returndata(String duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are set before setContentView so the dialog opens full-width and
        // anchored to the bottom. Removing the decor padding lets the content reach the screen
        // edges.
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        setContentView(R.layout.dialog_pickduration);

        // Must run after setContentView, since initView looks up views in the inflated layout.
        initView();

    }


}
