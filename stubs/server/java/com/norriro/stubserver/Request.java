/*
 * Stand-in for the app's backend (the real one can't be had): one parsed HTTP request of the local
 * stand-in server. Parameters come from the query string, form bodies (Retrofit @FormUrlEncoded),
 * multipart bodies (Retrofit @Multipart; file parts are kept as uploads) and JSON object bodies.
 */
package com.norriro.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    public final String method;
    public final String path;
    /** Scheme and host the client used, e.g. http://127.0.0.1:8480 (for absolute URLs in replies). */
    public final String root;
    public final Map<String, String> pathParams = new LinkedHashMap<String, String>();
    public final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    /** Every file part in order, by name (a name may repeat). */
    private final Map<String, List<Upload>> uploadLists = new LinkedHashMap<String, List<Upload>>();
    public final byte[] body;
    /** The body as JSON when it was sent as JSON, else null. */
    public final JsonElement json;
    private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    private final Headers headers;

    Request(String method, String path, String query, Headers headers, byte[] body, String root) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.root = root;
        if (query != null) {
            parseForm(query);
        }
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type;
        JsonElement parsed = null;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(type, body);
        } else if (type.startsWith("application/json") && body.length > 0) {
            parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ((JsonObject) parsed).entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        add(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        }
        json = parsed;
    }

    /** First value of a parameter (query, form, multipart or JSON), or null when not sent. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Like param, but an empty or blank value counts as not sent. */
    public String text(String name) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** Every value of a repeated parameter, e.g. Retrofit's "ids[]" fields. */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values);
    }

    public Map<String, List<String>> allParams() {
        return Collections.unmodifiableMap(params);
    }

    public int intParam(String name, int fallback) {
        String value = text(name);
        if (value == null) return fallback;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public Upload upload(String name) {
        return uploads.get(name);
    }

    /** Every file sent under this name, in order. */
    public List<Upload> uploads(String name) {
        List<Upload> list = uploadLists.get(name);
        return list == null ? Collections.<Upload>emptyList() : Collections.unmodifiableList(list);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String token() {
        return header("x-access-token");
    }

    public String appId() {
        String id = header("x-app-id");
        return id == null ? "" : id;
    }

    public String deviceInfo() {
        return header("x-device-info");
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            params.put(name, values);
        }
        values.add(value);
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String type, byte[] data) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(data, delimiter, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int headersEnd = indexOf(data, headerEnd, start);
            if (headersEnd < 0 || headersEnd > end) {
                pos = next;
                continue;
            }
            String partHeaders = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + headerEnd.length, Math.max(end, headersEnd + headerEnd.length));
            String disposition = null;
            String partType = null;
            for (String line : partHeaders.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Type")) partType = line.substring(colon + 1).trim();
            }
            if (disposition != null) {
                Matcher name = PART_NAME.matcher(disposition);
                Matcher file = PART_FILE.matcher(disposition);
                if (name.find()) {
                    if (file.find()) {
                        Upload upload = new Upload(file.group(1), partType, content);
                        uploads.put(name.group(1), upload);
                        if (!uploadLists.containsKey(name.group(1))) uploadLists.put(name.group(1), new ArrayList<Upload>());
                        uploadLists.get(name.group(1)).add(upload);
                    } else {
                        add(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
