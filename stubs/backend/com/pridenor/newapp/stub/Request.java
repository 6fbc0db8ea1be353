// Backend stand-in (test code, not the real fleet server): one parsed HTTP request. Parameters
// come from the query string and from the body (JSON, form-encoded or multipart/form-data).
package com.pridenor.newapp.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Request {

    final String method;
    final String path;
    /** Last path segment when the route was registered as ".../{x}", else null. */
    String pathParam;
    final Map<String, Object> params = new LinkedHashMap<>();
    /** The x_jwt parameter, else the x_jwt header, else the token parameter; "" if none. */
    String token = "";

    /** The part named "file" of a multipart upload. */
    byte[] fileBytes;
    String fileName;

    /** Set by a handler to answer with another token (login) or another msg. */
    String responseToken;
    String message;

    Request(String method, String path) {
        this.method = method;
        this.path = path;
    }

    static Request parse(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        Request request = new Request(exchange.getRequestMethod(), decode(rawPath.replace("+", "%2B")));
        // Some callers append "?devidno=..." to the path themselves, so a second '?' may show up.
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            request.readForm(query.replace('?', '&'));
        }

        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (contentType.startsWith("multipart/form-data")) {
            request.readMultipart(body, boundaryOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                request.readJson(text);
            } else {
                request.readForm(text);
            }
        }

        // The x_jwt parameter wins over the header: /user/app_info sends the push id as "token",
        // which the app's NetworkUtils puts in the x_jwt header.
        String headerToken = exchange.getRequestHeaders().getFirst("x_jwt");
        request.token = request.string("x_jwt");
        if (request.token.isEmpty()) {
            request.token = headerToken != null && !headerToken.isEmpty() ? headerToken : request.string("token");
        }
        return request;
    }

    // ------------------------------------------------------------------ typed parameter access

    /** First non-empty parameter among the names, as text; "" when none is set. */
    String string(String... names) {
        for (String name : names) {
            Object value = params.get(name);
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            String text = String.valueOf(value).trim();
            if (!text.isEmpty() && !text.equals("null")) {
                return text;
            }
        }
        return "";
    }

    /** First parameter among the names that reads as an integer, or null. */
    Integer integer(String... names) {
        for (String name : names) {
            Double number = toNumber(string(name));
            if (number != null) {
                return number.intValue();
            }
        }
        return null;
    }

    int integer(int fallback, String... names) {
        Integer value = integer(names);
        return value == null ? fallback : value;
    }

    Long longValue(String... names) {
        for (String name : names) {
            Double number = toNumber(string(name));
            if (number != null) {
                return number.longValue();
            }
        }
        return null;
    }

    Double number(String... names) {
        for (String name : names) {
            Double number = toNumber(string(name));
            if (number != null) {
                return number;
            }
        }
        return null;
    }

    /** A list parameter: a JSON array, "[a, b]" or "a,b". Empty when absent. */
    List<String> list(String name) {
        List<String> values = new ArrayList<>();
        Object value = params.get(name);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                values.add(String.valueOf(array.opt(i)).trim());
            }
        } else if (value != null && value != JSONObject.NULL) {
            String text = String.valueOf(value).trim();
            if (text.startsWith("[") && text.endsWith("]")) {
                text = text.substring(1, text.length() - 1);
            }
            for (String part : text.split(",")) {
                String item = part.trim();
                if (item.startsWith("\"") && item.endsWith("\"") && item.length() >= 2) {
                    item = item.substring(1, item.length() - 1);
                }
                if (!item.isEmpty() && !item.equals("null")) {
                    values.add(item);
                }
            }
        }
        return values;
    }

    private static Double toNumber(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ body readers

    private void readForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            add(decode(name), decode(value));
        }
    }

    /** A name given twice ("vehiidnos=a&vehiidnos=b", as GET sends a list) collects into a JSON array. */
    private void add(String name, String value) {
        Object old = params.get(name);
        if (old == null) {
            params.put(name, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            params.put(name, new JSONArray().put(old).put(value));
        }
    }

    private void readJson(String text) {
        JSONObject object;
        try {
            object = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, object.opt(key));
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < partEnd) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, partEnd));
                String name = headerAttribute(headers, "name");
                String fileName = headerAttribute(headers, "filename");
                if (fileName != null || "file".equals(name)) {
                    this.fileBytes = content;
                    this.fileName = fileName == null ? "file" : fileName;
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerAttribute(String headers, String attribute) {
        String marker = " " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + attribute + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String item = part.trim();
            if (item.toLowerCase().startsWith("boundary=")) {
                String boundary = item.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
