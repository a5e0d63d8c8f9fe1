/*
 * Stand-in for Android-PickerView (view.TimePickerView): a date/time picker made of WheelViews (year, month,
 * day, hours, minutes, seconds, as the builder's type asks) kept within the builder's date range, under the
 * caller's custom layout (the wheels go into its view named "timepicker" when it has one). Shown in a dialog
 * (isDialog) or over the activity; returnData() reports the picked date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Context context;
    private final LinearLayout contentContainer;
    private final WheelView[] wheels = new WheelView[6];
    private final List<List<Integer>> values = new ArrayList<>();
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected;
    private Dialog dialog;
    private ViewGroup decorView;
    private boolean showing;

    public TimePickerView(TimePickerBuilder builder) {
        this.options = builder;
        this.context = builder.context;
        // With no start or end date, this stub spans 100 years either side of now. The library
        // instead defaults to the years 1900 to 2100.
        start = builder.startDate != null ? (Calendar) builder.startDate.clone() : yearsFromNow(-100);
        end = builder.endDate != null ? (Calendar) builder.endDate.clone() : yearsFromNow(100);
        selected = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        clampSelected();
        for (int i = 0; i < 6; i++) {
            values.add(new ArrayList<Integer>());
        }

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(builder.bgColor);
        contentContainer.setClickable(true);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            if (!isShown(i)) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setItemsVisible(builder.itemsVisibleCount);
            wheel.setTextColorOut(builder.textColorOut);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setTextSize(builder.contentTextSize);
            wheel.setLabel(i < builder.labels.length ? builder.labels[i] : null);
            wheel.setTranslationX(i < builder.textXOffsets.length ? builder.textXOffsets[i] : 0);
            final int field = i;
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    onWheelSelected(field, index);
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        View custom = null;
        // Without a layoutRes, this stub adds only the bare wheel row. The library inflates its
        // own layout, with a title bar and submit and cancel buttons. It also calls the
        // customListener with the inflated custom layout, which this stub does only when a
        // layoutRes was given.
        if (builder.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(builder.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId == 0 ? null : custom.findViewById(holderId);
            if (holder instanceof ViewGroup) {
                ((ViewGroup) holder).addView(wheelRow, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                contentContainer.addView(wheelRow);
            }
        } else {
            contentContainer.addView(wheelRow);
        }
        refreshWheels();
        if (builder.customListener != null && custom != null) {
            builder.customListener.customLayout(custom);
        }

        if (builder.isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Always cancelable here, whatever the builder asks; the library takes this from the
            // builder's cancelable option.
            dialog.setCancelable(true);
            dialog.setContentView(contentContainer);
        }
    }

    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    private boolean isShown(int field) {
        return field < options.type.length && options.type[field];
    }

    private void clampSelected() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** The values field {@code f} may take, given the larger fields already selected and the range. */
    private List<Integer> rangeOf(int f) {
        int min = selected.getActualMinimum(FIELDS[f]);
        int max = selected.getActualMaximum(FIELDS[f]);
        if (f == 0) {
            min = start.get(Calendar.YEAR);
            max = end.get(Calendar.YEAR);
        } else {
            boolean atStart = true;
            boolean atEnd = true;
            for (int g = 0; g < f; g++) {
                atStart &= selected.get(FIELDS[g]) == start.get(FIELDS[g]);
                atEnd &= selected.get(FIELDS[g]) == end.get(FIELDS[g]);
            }
            if (atStart) {
                min = Math.max(min, start.get(FIELDS[f]));
            }
            if (atEnd) {
                max = Math.min(max, end.get(FIELDS[f]));
            }
        }
        List<Integer> list = new ArrayList<>();
        for (int v = min; v <= max; v++) {
            list.add(v);
        }
        return list;
    }

    private void refreshWheels() {
        for (int f = 0; f < 6; f++) {
            List<Integer> range = rangeOf(f);
            int current = selected.get(FIELDS[f]);
            if (!range.isEmpty()) {
                current = Math.max(range.get(0), Math.min(range.get(range.size() - 1), current));
                selected.set(FIELDS[f], current);
            }
            values.set(f, range);
            WheelView wheel = wheels[f];
            if (wheel != null) {
                List<String> texts = new ArrayList<>();
                for (Integer v : range) {
                    int shown = f == 1 ? v + 1 : v;
                    texts.add(f == 0 ? String.valueOf(shown) : String.format("%02d", shown));
                }
                wheel.setAdapter(new ArrayWheelAdapter<String>(texts));
                wheel.setCurrentItem(Math.max(0, range.indexOf(current)));
            }
        }
    }

    private void onWheelSelected(int field, int index) {
        List<Integer> range = values.get(field);
        if (index < 0 || index >= range.size()) {
            return;
        }
        int[] parts = new int[6];
        for (int f = 0; f < 6; f++) {
            parts[f] = selected.get(FIELDS[f]);
        }
        parts[field] = range.get(index);
        selected.set(parts[0], parts[1], 1, parts[3], parts[4], parts[5]);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(parts[2], selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampSelected();
        refreshWheels();
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanging();
            options.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
        }
    }

    /** Reports the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            // The view argument is always null in this stub; the library passes the view that was
            // clicked to submit.
            options.timeSelectListener.onTimeSelect(new Date(selected.getTimeInMillis()), null);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            return;
        }
        if (showing || !(context instanceof Activity)) {
            return;
        }
        // This stub attaches to the activity's content view; the library by default attaches to
        // the window's decor view and animates the picker in and out.
        decorView = ((Activity) context).findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        decorView.addView(contentContainer, lp);
        showing = true;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
        if (showing && decorView != null) {
            decorView.removeView(contentContainer);
        }
        showing = false;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
