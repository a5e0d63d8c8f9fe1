package com.elnovia.android.bean.gson.person;

import java.io.Serializable;

/**
 * The organisation of a user: its title, type and review status.
 */
public class PersonOrgBean implements Serializable {
    private String title;
    private String typeid;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getStatus() {
        return status;
    }
}
