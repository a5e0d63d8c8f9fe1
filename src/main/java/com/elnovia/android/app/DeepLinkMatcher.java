package com.elnovia.android.app;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises the pages of the app's own web site that the app shows natively: each path pattern
 * names an action, and its number (the content's id) is the value. Unknown pages give null.
 */
public class DeepLinkMatcher {

    private static DeepLinkMatcher instance;

    /** Path pattern → action, tried in order (more specific ones first). */
    private final Map<Pattern, String> patterns = new LinkedHashMap<>();

    private DeepLinkMatcher() {
        add("/member/equity", "myEquity");
        add("/member/account", "accountSetting");
        add("/entry", "entry");
        add("/zhengren/(?:show|bulletin|tv|music|pu)/(\\d+)", "zhengren");
        add("/organ/(\\d+)", "organInfo");
        add("/tv/column/(\\d+)", "videoColumn");
        add("/tv/(\\d+)", "videoInfo");
        add("/songlist/(\\d+)", "songList");
        add("/diantai/(\\d+)", "diantaiInfo");
        add("/song/(\\d+)", "songPlay");
        add("/pudan/(\\d+)", "scoreList");
        add("/pu/column/(\\d+)", "scoreColumn");
        add("/pu/(\\d+)", "scoreInfo");
        add("/master/tutor/(\\d+)", "masterClassTutor");
        add("/master/jm/(\\d+)", "masterClassJm");
        add("/master/tv/(\\d+)", "masterClassTv");
        add("/master", "masterClassIndex");
        add("/ccds/master", "chuanChengMaster");
        add("/goods/(\\d+)", "liveProduct");
        add("/live/(\\d+)", "live");
    }

    private void add(String path, String action) {
        patterns.put(Pattern.compile("^" + path + "(?:/|\\.html?)?$"), action);
    }

    public static synchronized DeepLinkMatcher getInstance() {
        if (instance == null) {
            instance = new DeepLinkMatcher();
        }
        return instance;
    }

    public DeepLinkMatch match(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || !host.contains("elnovia") || path == null) {
            return null;
        }
        for (Map.Entry<Pattern, String> entry : patterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(path);
            if (matcher.matches()) {
                return new DeepLinkMatch(entry.getValue(), matcher.groupCount() > 0 ? matcher.group(1) : null);
            }
        }
        return null;
    }

    /**
     * A recognised page: its action and the id it shows (null for pages without one).
     */
    public static class DeepLinkMatch {
        private final String action;
        private final String value;

        public DeepLinkMatch(String action, String value) {
            this.action = action;
            this.value = value;
        }

        public String getAction() {
            return action;
        }

        public String getValue() {
            return value;
        }
    }
}
