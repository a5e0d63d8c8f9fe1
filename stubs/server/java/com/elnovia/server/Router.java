/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: the one table from op names to handlers. Each endpoint is
 * registered under its op and the app's names for it (the ApiUrls member names); names are
 * compared loosely — case, '_' and '-' ignored, a leading "get" and a trailing "url", "path",
 * "api" or "uri" dropped — so "getAccountInfoPath", "account_info" and "accountinfo" meet.
 */
package com.elnovia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    private final Map<String, Api.Handler> table = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();

    /** Registers a handler under one or more names (separated by spaces or commas). */
    public Router on(String aliases, Api.Handler h) {
        for (String a : aliases.split("[\\s,]+")) {
            if (a.isEmpty()) {
                continue;
            }
            String k = norm(a);
            if (table.containsKey(k) && table.get(k) != h) {
                throw new IllegalStateException("op registered twice: " + a + " (" + names.get(k) + ")");
            }
            table.put(k, h);
            names.put(k, a);
        }
        return this;
    }

    /** The handler for an op as sent, or null. */
    public Api.Handler find(String op) {
        return op == null || op.isEmpty() ? null : table.get(norm(op));
    }

    /** Every registered name (as written in the handlers). */
    public List<String> ops() {
        return new ArrayList<>(names.values());
    }

    /** The loose form of an op name. */
    public static String norm(String op) {
        String k = op.toLowerCase().replaceAll("[^a-z0-9]", "");
        if (k.startsWith("get") && k.length() > 3) {
            k = k.substring(3);
        }
        boolean again = true;
        while (again) {
            again = false;
            for (String suffix : new String[]{"url", "path", "api", "uri"}) {
                if (k.endsWith(suffix) && k.length() > suffix.length()) {
                    k = k.substring(0, k.length() - suffix.length());
                    again = true;
                }
            }
        }
        return k;
    }
}
