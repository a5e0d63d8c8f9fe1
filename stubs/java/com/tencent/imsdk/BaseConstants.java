/*
 * Stand-in for Tencent IM (com.tencent.imsdk.BaseConstants): the error codes that the app compares against.
 */
package com.tencent.imsdk;

public class BaseConstants {

    public static final int ERR_SVR_GROUP_ALLREADY_MEMBER = 10013;
}
