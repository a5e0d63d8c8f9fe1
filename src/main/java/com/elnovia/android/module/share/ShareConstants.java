package com.elnovia.android.module.share;

/**
 * Constants of sharing.
 */
public class ShareConstants {

    /** How the share panel is laid out; the live rooms use it in landscape. */
    public enum Orientation {
        HORIZONTAL
    }
}
