/*
 * Shows navigation menu groups: each MenuType row gets its label and a FlexboxLayout filled with
 * one inflated icon-and-label view per Menu. Taps on a menu view go to the MenuClickListener given
 * to the constructor. That listener may be null, and then taps do nothing.
 */
package com.elnovia.android.adapter.index;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.elnovia.android.R;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.Menu;
import com.elnovia.android.bean.gson.index.MenuType;
import com.elnovia.android.util.imageloader.ImageLoader;

import java.util.List;

public class NavigationMenuTypeAdapter extends BaseQuickAdapter<MenuType, BaseViewHolder> {
    private BaseActivity activity;
    private final MenuClickListener listener;

    public NavigationMenuTypeAdapter(BaseActivity activity, MenuClickListener listener) {
        super(R.layout.adapter_index_navigation_menu_type);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The view is inflated with attachToRoot false so the FlexboxLayout's layout params apply, and
     * is then added explicitly. The click listener captures this menu.
     */
    private void addMenuView(Menu menu, ViewGroup parent) {
        View item = LayoutInflater.from(activity).inflate(R.layout.adapter_index_navigation_menu, parent, false);
        ImageView icon = item.findViewById(R.id.icon);
        TextView label = item.findViewById(R.id.label);
        ImageLoader.load(activity, menu.getIcon(), icon);
        label.setText(menu.getLabel());
        parent.addView(item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick(menu);
                }
            }
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MenuType item) {
        helper.setText(R.id.menu_type_name, item.getLabel());
        FlexboxLayout menus = helper.getView(R.id.menus);
        // The holder may be recycled from another group, so old menu views are removed before
        // refilling; otherwise menus would pile up. getItems() must not return null, or the loop
        // throws.
        menus.removeAllViews();
        List<Menu> menuList = item.getItems();
        for (Menu menu : menuList) {
            addMenuView(menu, menus);
        }
    }

    public interface MenuClickListener {
        void onMenuClick(Menu menu);
    }
}
