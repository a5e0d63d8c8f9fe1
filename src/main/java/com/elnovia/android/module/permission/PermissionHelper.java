package com.elnovia.android.module.permission;

/**
 * The permission helper under the name OrganRenameActivity spells out in full.
 */
public class PermissionHelper extends com.elnovia.android.helper.permission.PermissionHelper {
}
