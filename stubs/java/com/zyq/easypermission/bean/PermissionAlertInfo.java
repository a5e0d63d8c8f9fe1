/*
 * Stand-in for com.zyq EasyPermission (bean.PermissionAlertInfo): the title and text of the dialog that
 * explains a refused permission and offers the app's settings page.
 */
package com.zyq.easypermission.bean;

public class PermissionAlertInfo {

    private final String title;
    private final String message;

    public PermissionAlertInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
