/*
 * Copies the options into its own list, with an optional "取消" row at the end, and shows them in a
 * ListView at the bottom of the screen. The row at index selected is drawn red. Tapping a real
 * value stores its index, reports the item and its index, and closes the sheet. The cancel row
 * only closes it. setSelectedValue can move the highlight before or after the view exists.
 */
package com.elnovia.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.android.R;
import com.elnovia.android.bean.gson.Type;
import com.elnovia.android.bean.gson.ValueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet that lets the user pick one of several values; the chosen one is highlighted. A
 * tap on a value reports it with its index and closes the sheet. With showCancel a "取消" row
 * (a ValueItem of type cancel) closes it without a choice.
 */
public class ValuePickerDialog<T> extends Dialog {

    public interface OnItemSelectedListener<T> {
        void onItemSelected(ValueItem<T> item, int index);
    }

    /**
     * The caller's options plus an optional cancel row. Later changes to the caller's list do not
     * show up here.
     */
    private final List<ValueItem<T>> items = new ArrayList<>();
    private final String title;
    private final OnItemSelectedListener<T> listener;
    /**
     * Index of the highlighted row; -1 or any index outside the list highlights nothing.
     */
    private int selected;
    private BaseAdapter adapter;

    public ValuePickerDialog(Activity activity, List<ValueItem<T>> options, int selected, String title,
                             boolean showCancel, OnItemSelectedListener<T> listener) {
        super(activity, R.style.BottomDialog);
        if (options != null) {
            items.addAll(options);
        }
        if (showCancel) {
            // The cancel row goes last and has a null value, so setSelectedValue never selects it.
            items.add(new ValueItem<T>("取消", null, Type.cancel));
        }
        this.selected = selected;
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_value_picker);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.value_picker_title)).setText(title);
        ListView list = findViewById(R.id.value_picker_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public ValueItem<T> getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reused rows are recycled; the row layout's root must be a TextView for this
                // cast.
                TextView text = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_value_picker, parent, false));
                text.setText(items.get(position).getTitle());
                // The colour is set on every bind because a recycled row may still carry the red
                // of another position.
                text.setTextColor(getContext().getResources().getColor(
                        position == selected ? R.color.red : R.color.text_main));
                return text;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ValueItem<T> item = items.get(position);
                // The cancel row neither changes the selection nor calls the listener, but it
                // still closes the sheet.
                if (item.getType() != Type.cancel) {
                    selected = position;
                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                }
                dismiss();
            }
        });
    }

    /** Highlights the first choice holding this value. */
    public void setSelectedValue(T value) {
        // The first match wins. No match, or a null value, leaves the selection as it was.
        for (int i = 0; i < items.size(); i++) {
            T v = items.get(i).getValue();
            if (v != null && v.equals(value)) {
                selected = i;
                break;
            }
        }
        // Before onCreate there is no adapter, and the new index is used when the list is first
        // drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
