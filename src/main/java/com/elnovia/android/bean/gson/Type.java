/*
 * Two constants, value and cancel; ValueItem sets its type to value by default.
 */
package com.elnovia.android.bean.gson;

public enum Type {
    value,cancel
}
