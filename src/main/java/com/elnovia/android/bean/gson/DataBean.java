package com.elnovia.android.bean.gson;

/**
 * The data of a ResultBean: the id of what was created and the points the action earned.
 */
public class DataBean {
    private String id;
    private ExtraHook extra_hook;

    public String getId() {
        return id;
    }

    public ExtraHook getExtra_hook() {
        return extra_hook;
    }

    public static class ExtraHook {
        private Point point;

        public Point getPoint() {
            return point;
        }
    }

    public static class Point {
        private int value;

        public int getValue() {
            return value;
        }
    }
}
