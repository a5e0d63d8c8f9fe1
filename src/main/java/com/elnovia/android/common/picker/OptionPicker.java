/*
 * Wraps each OptionItem in a ValueItem labelled with its title and hands the list to
 * ValuePickerDialog; the choice comes back as the same OptionItem, with its index.
 */
package com.elnovia.android.common.picker;

import android.app.Activity;
import android.content.Context;

import com.elnovia.android.bean.gson.ValueItem;
import com.elnovia.android.dialog.ValuePickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of a form's choices in a bottom sheet; the current one is highlighted.
 */
public class OptionPicker {

    public interface OnOptionSelectedListener {
        void onOptionSelected(OptionItem item, int index);
    }

    public void show(Context context, List<OptionItem> options, int selectedIndex, final OnOptionSelectedListener listener) {
        List<ValueItem<OptionItem>> items = new ArrayList<>();
        for (OptionItem option : options) {
            items.add(new ValueItem<>(option.getTitle(), option));
        }
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        new ValuePickerDialog<>((Activity) context, items, selectedIndex, "请选择", true,
                new ValuePickerDialog.OnItemSelectedListener<OptionItem>() {
                    @Override
                    public void onItemSelected(ValueItem<OptionItem> item, int index) {
                        // listener is called without a null check, so it must be non-null whenever
                        // a choice is made.
                        listener.onOptionSelected(item.getValue(), index);
                    }
                }).show();
    }
}
