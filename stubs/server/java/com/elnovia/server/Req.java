/*
 * Backend stand-in (stubs/server): the app's own HTTP backend can't be had, so this small server
 * answers its requests. This file: one request as the handlers see it — method, host, path, the
 * query and form parameters (url-encoded or multipart), uploaded files and the session it carries.
 */
package com.elnovia.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** A file sent in a multipart body (or a base64 field). */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String filename, String contentType, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    public final String rawQuery;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();
    public final byte[] body;
    final State state;

    Req(State state, String method, URI uri, String hostHeader, String contentType, InputStream in)
            throws IOException {
        this.state = state;
        this.method = method.toUpperCase();
        String h = uri.getHost();
        if (h == null && hostHeader != null) {
            h = hostHeader.replaceAll(":\\d+$", "");
        }
        this.host = h == null ? "" : h;
        this.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
        this.rawQuery = uri.getRawQuery();
        parseForm(rawQuery, query);
        this.body = readAll(in);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(contentType);
        } else if (body.length > 0 && (ct.startsWith("application/x-www-form-urlencoded") || ct.isEmpty())) {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        } else if (body.length > 0 && ct.contains("json")) {
            Object o = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    form.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
        }
    }

    /** The op the request asks for ("" when none). */
    public String op() {
        return p("op");
    }

    /** First non-empty value among the names, form fields before query parameters; "" if none. */
    public String p(String... names) {
        for (String n : names) {
            String v = form.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
            v = query.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    public int pi(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page number (page, default 1). */
    public int page() {
        return Math.max(1, pi("page", 1));
    }

    /** Page size (num, else pagesize/limit, else the given default). */
    public int num(int def) {
        int n = pi("num", -1);
        if (n <= 0) {
            n = pi("pagesize", -1);
        }
        if (n <= 0) {
            n = pi("limit", def);
        }
        return n <= 0 ? def : n;
    }

    /** Values of PHP-style array fields name[0], name[1], … and name[] in their order. */
    public List<String> arr(String name) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> m : sources()) {
            for (Map.Entry<String, String> e : m.entrySet()) {
                String k = e.getKey();
                if (k.startsWith(name + "[") && k.endsWith("]") && k.indexOf('[', name.length() + 1) < 0
                        && !e.getValue().isEmpty()) {
                    String inner = k.substring(name.length() + 1, k.length() - 1);
                    if (inner.isEmpty() || inner.matches("\\d+")) {
                        out.add(e.getValue());
                    }
                }
            }
        }
        return out;
    }

    /** The fields name[key] as a map key → value (e.g. info[title]). */
    public Map<String, Object> sub(String name) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map<String, String> m : sources()) {
            for (Map.Entry<String, String> e : m.entrySet()) {
                String k = e.getKey();
                if (k.startsWith(name + "[") && k.endsWith("]")) {
                    String inner = k.substring(name.length() + 1, k.length() - 1);
                    if (!inner.isEmpty() && !inner.matches("\\d+")) {
                        out.put(inner, e.getValue());
                    }
                }
            }
        }
        return out;
    }

    /** Every parameter, query first then form (form wins on equal names). */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>(query);
        all.putAll(form);
        return all;
    }

    public boolean isPost() {
        return "POST".equals(method);
    }

    /** The logged-in user this request carries (uid + auth, or auth alone), or null. */
    public Map<String, Object> user() {
        return state.sessionUser(p("uid", "userid"), p("auth", "token", "auth_token"));
    }

    /** The logged-in user; throws {@link State.NeedLogin} (answered as "please log in") if none. */
    public Map<String, Object> need() {
        Map<String, Object> u = user();
        if (u == null) {
            throw new State.NeedLogin();
        }
        return u;
    }

    /** The uid of the logged-in user, or "" when there is none. */
    public String uid() {
        Map<String, Object> u = user();
        return u == null ? "" : State.str(u.get("uid"));
    }

    private List<Map<String, String>> sources() {
        List<Map<String, String>> l = new ArrayList<>();
        l.add(query);
        l.add(form);
        return l;
    }

    // ------------------------------------------------------------------ parsing

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseForm(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String part : q.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq));
            String v = eq < 0 ? "" : decode(part.substring(eq + 1));
            into.put(k, v);
        }
    }

    private void parseMultipart(String contentType) {
        int bi = contentType.toLowerCase().indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            String ct = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    ct = line.substring(13).trim();
                }
            }
            if (filename != null) {
                files.add(new Upload(name, filename, ct, data));
            } else if (name != null) {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /**
     * Only quoted parameter values such as name="a" are found here. An unquoted name=a, which the
     * multipart format also allows, gives null, so that part is neither a form field nor an
     * upload.
     */
    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int k = headers.indexOf("; " + marker);
        if (k < 0) {
            k = headers.indexOf(";" + marker);
            if (k < 0) {
                return null;
            }
            k += 1;
        } else {
            k += 2;
        }
        int from = k + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int a = Math.max(0, from); a <= hay.length - needle.length; a++) {
            for (int b = 0; b < needle.length; b++) {
                if (hay[a + b] != needle[b]) {
                    continue outer;
                }
            }
            return a;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
