package com.elnovia.android.helper.format;

import java.util.HashMap;
import java.util.Map;

/**
 * The name of a content type, by its modelid, as shown on tags and reported to statistics.
 */
public class DynamicTypeFormatter {

    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("20", "曲专栏");
        NAMES.put("21", "古筝曲");
        NAMES.put("23", "筝人");
        NAMES.put("24", "曲单");
        NAMES.put("27", "谱单");
        NAMES.put("28", "曲谱专栏");
        NAMES.put("29", "曲谱");
        NAMES.put("30", "视频");
        NAMES.put("31", "视频栏目");
        NAMES.put("37", "商品");
        NAMES.put("43", "直播");
        NAMES.put("46", "曲单");
        NAMES.put("53", "招生");
        NAMES.put("54", "招聘");
    }

    /** The type name; "" for an unknown modelid. */
    public static String getTypeName(String modelId) {
        String name = modelId == null ? null : NAMES.get(modelId.trim());
        return name == null ? "" : name;
    }

    public static String format(String modelId) {
        return getTypeName(modelId);
    }

    public static String formatType(String modelId) {
        return getTypeName(modelId);
    }

    public static String getTip(String modelId) {
        return getTypeName(modelId);
    }
}
