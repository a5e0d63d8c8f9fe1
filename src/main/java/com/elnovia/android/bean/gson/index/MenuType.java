package com.elnovia.android.bean.gson.index;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the navigation menu: the menu entries of one type under that type as heading.
 */
public class MenuType {
    private final String label;
    private final List<Menu> items = new ArrayList<>();

    public MenuType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<Menu> getItems() {
        return items;
    }
}
