/*
 * Adds empty show(SongBean) and updateTime(String) hooks to the action dialog base, for subclasses
 * to override with song and time display.
 */
package com.elnovia.android.ui.self.dialog;

import com.elnovia.android.app.activity.BaseActivity;
import com.elnovia.android.bean.gson.song.content.SongBean;

public class BaseTimeDialog extends BaseActionDialog {

    protected BaseTimeDialog(BaseActivity context, int theme) {
        super(context, theme);
    }

    public void show(SongBean song) {
    }

    public void updateTime(String timeString) {
    }
}
