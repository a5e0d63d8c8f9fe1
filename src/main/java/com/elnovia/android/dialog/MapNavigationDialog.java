/*
 * Checks that both coordinates are present, then builds a geo: URI and asks the package manager
 * which apps can view it. None found gives a toast. Otherwise the app labels go into a
 * ValuePickerDialog, and the chosen app's package is used to open the same URI in that app alone.
 */
package com.elnovia.android.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elnovia.android.bean.gson.ValueItem;
import com.elnovia.android.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation to a place: lists the map apps on the device that can show a geo: position and opens
 * the chosen one there (with the address as label).
 */
public class MapNavigationDialog {

    private final Activity activity;

    public MapNavigationDialog(Activity activity) {
        this.activity = activity;
    }

    public void showNavigation(String latitude, String longitude, String address) {
        if (!CommonUtils.isNotEmpty(latitude) || !CommonUtils.isNotEmpty(longitude)) {
            CommonUtils.showToast(activity, "暂无位置信息");
            return;
        }
        String position = latitude + "," + longitude;
        String label = CommonUtils.isNotEmpty(address) ? "(" + address + ")" : "";
        // For "30.1", "120.2" and address "X" this gives "geo:30.1,120.2?q=30.1,120.2" followed by
        // the encoded "(X)". Only the label is encoded.
        final Uri uri = Uri.parse("geo:" + position + "?q=" + position + Uri.encode(label));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0);
        if (apps == null || apps.isEmpty()) {
            CommonUtils.showToast(activity, "未安装地图应用");
            return;
        }
        List<ValueItem<String>> items = new ArrayList<>();
        for (ResolveInfo app : apps) {
            // Each row shows the app's label and carries its package name as the value.
            items.add(new ValueItem<>(String.valueOf(app.loadLabel(pm)), app.activityInfo.packageName));
        }
        // Index -1 highlights no row, and showCancel adds a "取消" row at the end.
        new ValuePickerDialog<>(activity, items, -1, "选择地图导航", true, new ValuePickerDialog.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(ValueItem<String> item, int index) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Fixing the package sends the intent straight to the chosen app instead of a
                // system chooser.
                intent.setPackage(item.getValue());
                activity.startActivity(intent);
            }
        }).show();
    }
}
