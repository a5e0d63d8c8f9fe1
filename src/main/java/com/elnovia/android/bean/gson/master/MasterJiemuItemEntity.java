package com.elnovia.android.bean.gson.master;

/**
 * Event: the lesson (jiemu) to show on the lesson screen changed; the player, the lesson list and
 * the homework page all follow it.
 */
public class MasterJiemuItemEntity {
    private String jiemuId;

    public String getJiemuId() {
        return jiemuId;
    }

    public void setJiemuId(String jiemuId) {
        this.jiemuId = jiemuId;
    }
}
