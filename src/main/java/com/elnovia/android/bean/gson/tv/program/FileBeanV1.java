package com.elnovia.android.bean.gson.tv.program;

import java.io.Serializable;

/**
 * A chapter of a course.
 */
public class FileBeanV1 implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
