// Stand-in for the app's backend: request parsing (query, urlencoded form, multipart), replies and
// the JSON envelope shared by the stand-in server's areas.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Not logged in, or a token that is unknown or signed out. */
    static final int CODE_NO_LOGIN = 401;
    /** Any other refusal; the message says why. */
    static final int CODE_FAIL = 1;

    private Http() {
    }

    /** A refusal answered as {"code":code,"msg":msg,"data":null}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static ApiError fail(String msg) {
        return new ApiError(CODE_FAIL, msg);
    }

    /** One uploaded multipart part. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** One request: method, path without the leading "/", headers and all its parameters. */
    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(String method, String path, String query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            parseUrlEncoded(query, params);
            String type = headers.getFirst("Content-Type");
            if (type != null && body.length > 0) {
                String lower = type.toLowerCase();
                if (lower.startsWith("application/x-www-form-urlencoded")) {
                    parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
                } else if (lower.startsWith("multipart/form-data")) {
                    parseMultipart(type, body, params, files);
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        /** The parameter, or a refusal naming it when it is missing or empty. */
        String required(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw fail("缺少参数" + name);
            }
            return v.trim();
        }

        int intParam(String name, int def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw fail("参数错误:" + name);
            }
        }

        double doubleParam(String name, double def) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                return def;
            }
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw fail("参数错误:" + name);
            }
        }

        /** The token of "Authorization: Bearer <token>", or null. */
        String bearer() {
            String auth = headers.getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
                String t = auth.substring(7).trim();
                return t.isEmpty() ? null : t;
            }
            return null;
        }

        boolean isHead() {
            return "HEAD".equals(method);
        }
    }

    /** A finished answer: status, headers and body (not sent for HEAD). */
    static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** {"code":0,"msg":msg,"data":data}. */
    static Reply ok(String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", 0);
        env.put("msg", msg);
        env.put("data", data);
        return json(200, env);
    }

    static Reply error(int httpStatus, int code, String msg) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("data", null);
        return json(httpStatus, env);
    }

    /** Plain JSON with no envelope (the WeChat stand-in answers this way). */
    static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8",
                GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String title, String bodyHtml) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body>" + bodyHtml + "</body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** Builds a JSON object from name/value pairs, in order. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Gold as yuan: 10000 gold are 1 元 (e.g. 2500 -> 0.25), as a plain JSON number. */
    static BigDecimal money(long gold) {
        BigDecimal m = BigDecimal.valueOf(gold, 4).stripTrailingZeros();
        return m.scale() < 0 ? m.setScale(0) : m;
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
                               Map<String, Part> files) {
        String boundary = attribute(contentType, "boundary");
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int lineStart = pos + delim.length;
            if (lineStart + 1 < body.length && body[lineStart] == '-' && body[lineStart + 1] == '-') {
                break; // closing delimiter
            }
            int headersStart = lineStart + 2; // skip CRLF after the delimiter
            int headersEnd = indexOf(body, headEnd, headersStart);
            if (headersEnd < 0) {
                break;
            }
            String partHeaders = new String(body, headersStart, headersEnd - headersStart,
                    StandardCharsets.UTF_8);
            int dataStart = headersEnd + headEnd.length;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) {
                break;
            }
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : partHeaders.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String hName = line.substring(0, colon).trim();
                String hValue = line.substring(colon + 1).trim();
                if (hName.equalsIgnoreCase("Content-Disposition")) {
                    name = attribute(hValue, "name");
                    filename = attribute(hValue, "filename");
                } else if (hName.equalsIgnoreCase("Content-Type")) {
                    type = hValue;
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Part(filename, type, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = dataEnd + 2; // at the next "--boundary"
        }
    }

    /** The value of `key=value` or `key="value"` in a header value, or null. */
    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
