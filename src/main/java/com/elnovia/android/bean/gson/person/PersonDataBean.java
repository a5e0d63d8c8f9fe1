/*
 * Wraps one PersonBean under the info key, with error and msg kept as Strings, unlike the int
 * error in ChuanChengQuestBean.
 */
package com.elnovia.android.bean.gson.person;

public class PersonDataBean {

    private String error;
    private String msg;
    private PersonBean info;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public PersonBean getInfo() {
        return info;
    }

}
