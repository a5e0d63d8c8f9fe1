package com.elnovia.android.common.picker;

/**
 * One choice of a form list: the text shown and the value sent.
 */
public class OptionItem {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
