/*
 * Declares an empty class with no fields or methods.
 */
package com.elnovia.android.bean.gson.master;

public class MasterToCompleteBean {
}
