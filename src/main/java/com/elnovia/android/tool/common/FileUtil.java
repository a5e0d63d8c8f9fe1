package com.elnovia.android.tool.common;

import android.os.Environment;

/**
 * Where the app keeps its own folders on shared storage.
 */
public class FileUtil {

    /** The shared storage root, ending with "/". */
    public String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
