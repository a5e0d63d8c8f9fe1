/*
 * Sets itself up the same way in every constructor: a vertical LinearLayoutManager and one
 * HomeAdapter built on item_simple_text. Callers set a SimpleListener to fill the rows and then
 * pass the items to refreshView; both calls hand straight on to the adapter.
 */
package com.elnovia.android.ui.recycleview.commonadapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovia.android.R;

import java.util.List;

/**
 * A vertical list of one-text rows (layout item_simple_text, text view R.id.text) whose rows are
 * filled by a SimpleListener.
 */
public class SimpleRecycleView extends RecyclerView {

    public interface SimpleListener<T> {
        /**
         * Called for each bound row with its holder and the full current list.
         */
        void updateView(HomeAdapter.MyViewHolder holder, List<T> datas);

        void updateHeadView(HomeAdapter.MyViewHolder holder);

        void updateFootView(HomeAdapter.MyViewHolder holder);
    }

    /**
     * The field is set up before any constructor body runs, so init always finds it ready; it is
     * raw-typed so that the generic methods below can accept any element type.
     */
    @SuppressWarnings("rawtypes")
    private final HomeAdapter adapter = new HomeAdapter(R.layout.item_simple_text);

    public SimpleRecycleView(Context context) {
        super(context);
        init(context);
    }

    public SimpleRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    /**
     * T is chosen separately for each call, so nothing ties the listener's type to the list later
     * given to refreshView; the two must agree.
     */
    @SuppressWarnings("unchecked")
    public <T> void setListener(SimpleListener<T> listener) {
        adapter.setListener(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> void refreshView(List<T> datas) {
        adapter.setDatas(datas);
    }
}
