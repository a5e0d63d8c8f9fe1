/*
 * setMenus splits the entries into channels, whose type is "首页菜单", and MenuType groups keyed by
 * type label, kept in first-seen order. onCreate shows the channels in a 4-column grid and the
 * groups in a vertical list. setMenus works before or after onCreate. Before, onCreate reads the
 * lists; after, the adapters receive fresh copies. Both kinds of tap go through choose, which
 * closes the dialog and then calls the listener.
 */
package com.elnovia.android.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elnovia.android.R;
import com.elnovia.android.adapter.index.IndexMoreFunctionAdapter;
import com.elnovia.android.adapter.index.NavigationMenuTypeAdapter;
import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.index.IndexFunctionTabBean;
import com.elnovia.android.bean.gson.index.Menu;
import com.elnovia.android.bean.gson.index.MenuType;
import com.elnovia.android.ui.self.dialog.BaseActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation menu of the home page: the top tabs ("首页菜单" entries) in a grid, then the other
 * menu entries grouped under their type. A tap closes the menu and hands the entry to the listener.
 */
public class NavigationMenuDialog extends BaseActionDialog {

    private static final String HOME_MENU = "首页菜单";

    private final NavigationMenuTypeAdapter.MenuClickListener listener;
    /**
     * Channel entries in the order they came; rebuilt by each setMenus call.
     */
    private final List<IndexFunctionTabBean.DataBean> channels = new ArrayList<>();
    /**
     * One MenuType per distinct type label, in first-seen order.
     */
    private final List<MenuType> types = new ArrayList<>();
    private IndexMoreFunctionAdapter channelAdapter;
    private NavigationMenuTypeAdapter typeAdapter;

    public NavigationMenuDialog(BaseActivity activity, NavigationMenuTypeAdapter.MenuClickListener listener) {
        super(activity, R.style.BottomDialog);
        this.listener = listener;
    }

    /** The entries of the home menu as last loaded (and relabelled) by the home page. */
    public void setMenus(List<IndexFunctionTabBean.DataBean> menus) {
        // Clearing first makes each call replace the previous menus instead of adding to them.
        channels.clear();
        types.clear();
        if (menus != null) {
            for (IndexFunctionTabBean.DataBean menu : menus) {
                if (HOME_MENU.equals(menu.getType())) {
                    channels.add(menu);
                } else {
                    // Types "A", "B", "A" give group A with two entries and group B with one.
                    typeOf(menu.getType()).getItems().add(menu);
                }
            }
        }
        // Both adapters are created in onCreate, so a non-null channelAdapter means the views
        // exist and can be updated directly.
        if (channelAdapter != null) {
            // The adapters get copies, so a later clear of channels or types cannot change their
            // data.
            channelAdapter.setNewData(new ArrayList<>(channels));
            typeAdapter.setNewData(new ArrayList<>(types));
        }
    }

    private MenuType typeOf(String label) {
        for (MenuType type : types) {
            // Null-safe comparison: entries with a null type share one group labelled null.
            if (type.getLabel() == null ? label == null : type.getLabel().equals(label)) {
                return type;
            }
        }
        // A label not yet seen gets a new group, added at the end.
        MenuType type = new MenuType(label);
        types.add(type);
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_menu_dialog);
        findViewById(R.id.nav_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView channelList = findViewById(R.id.nav_menu_channels);
        channelList.setLayoutManager(new GridLayoutManager(context, 4));
        channelAdapter = new IndexMoreFunctionAdapter(context, new ArrayList<>(channels));
        channelAdapter.bindToRecyclerView(channelList);
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choose((Menu) adapter.getData().get(position));
            }
        });

        RecyclerView typeList = findViewById(R.id.nav_menu_types);
        typeList.setLayoutManager(new LinearLayoutManager(context));
        typeAdapter = new NavigationMenuTypeAdapter(context, new NavigationMenuTypeAdapter.MenuClickListener() {
            @Override
            public void onMenuClick(Menu menu) {
                choose(menu);
            }
        });
        typeAdapter.bindToRecyclerView(typeList);
        // The type list is filled from whatever setMenus stored before the dialog was created.
        typeAdapter.setNewData(new ArrayList<>(types));
    }

    private void choose(Menu menu) {
        // The dialog closes before the listener runs, so the listener can open another screen or
        // dialog.
        dismiss();
        if (listener != null) {
            listener.onMenuClick(menu);
        }
    }
}
