/*
 * Stand-in for com.zyq EasyPermission (EasyPermissionResult): receives the outcome of a request;
 * onPermissionsAccess is called once every asked permission is granted.
 */
package com.zyq.easypermission;

public abstract class EasyPermissionResult {

    public void onPermissionsAccess(int requestCode) {
    }
}
