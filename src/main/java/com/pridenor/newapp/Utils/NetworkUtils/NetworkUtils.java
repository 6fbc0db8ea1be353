/*
 * Sends HTTP requests built from a parameter map, as a query string for GET, a JSON body for POST
 * or a multipart form for UPLOAD. All three go through one request method that sets the session
 * header, runs the connection and parses the reply. The session token goes out in the x_jwt
 * request header, taken from the parameters, and the reply's x_jwt header is passed on to success.
 * The body is read only on HTTP 200 and parsed as JSON, and exactly one Callback method runs for
 * each call.
 */
package com.pridenor.newapp.Utils.NetworkUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP calls: each method runs on the caller's thread and calls back on it.
 * Replies are {"code": 200, "msg": "...", "data": ...} with the session token in the "x_jwt"
 * response header. code 200 gives success(token, msg, data as text), another code failure(msg),
 * and an HTTP status other than 200 or an IO/parse problem error(message).
 */
public class NetworkUtils {

    public interface Callback {
        void success(String token, String message, String data);
        void failure(String message);
        void error(String message);
    }

    private static final NetworkUtils instance = new NetworkUtils();
    /**
     * Both values are milliseconds: 15 s to connect and 30 s between reads. A timeout surfaces as
     * an exception and so reaches error().
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        return instance;
    }

    /**
     * Parameters go in the query string, appended with '&' when the URL already has one.
     */
    public void GET(String urlString, Map<String, ?> parameters, Callback callback) {
        String query = queryString(parameters);
        String url = urlString;
        if (query.length() > 0) {
            url = urlString + (urlString.contains("?") ? "&" : "?") + query;
        }
        // The same map also supplies the x_jwt header, so a token parameter is sent both in the
        // query and as the header.
        request("GET", url, parameters, null, null, callback);
    }

    /**
     * Parameters go as a JSON object body; collections become arrays.
     */
    public void POST(String urlString, Map<String, ?> parameters, Callback callback) {
        // A null map becomes {}, so the body is an empty JSON object, yet request still receives
        // the original null and sets no session header.
        Map<String, ?> map = parameters == null ? Collections.<String, Object>emptyMap() : parameters;
        byte[] body;
        try {
            body = new JSONObject(map).toString().getBytes("UTF-8");
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
            return;
        }
        request("POST", urlString, parameters, "application/json; charset=UTF-8", body, callback);
    }

    /**
     * multipart/form-data. The file part is named "file": the File value in the parameters, or
     * else the local file whose path is in "resourceData". Its file name is "resourceName" or
     * "fileName" when given. The other non-null parameters (resourceData included) are form fields.
     */
    public void UPLOAD(String urlString, Map<String, ?> parameters, Callback callback) {
        // A random UUID without dashes makes it unlikely that the boundary appears inside a field
        // or inside the file bytes.
        String boundary = "----NewAppBoundary" + UUID.randomUUID().toString().replace("-", "");
        byte[] body;
        try {
            body = multipartBody(boundary, parameters);
        } catch (IOException e) {
            callback.error(e.getLocalizedMessage());
            return;
        }
        request("POST", urlString, parameters, "multipart/form-data; boundary=" + boundary, body, callback);
    }

    private void request(String method, String urlString, Map<String, ?> parameters, String contentType,
                         byte[] body, Callback callback) {
        int status;
        String token;
        String text;
        HttpURLConnection connection = null;
        // A URL the URI parser rejects, such as one with a raw space, throws here and ends in
        // error() like any network failure.
        try {
            // As a phone's HTTP stack does, characters a URL can't carry as they are (a plate's 苏 in the
            // path, say) go out percent-encoded as UTF-8.
            connection = (HttpURLConnection) new URL(new URI(urlString).toASCIIString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            String requestToken = requestToken(parameters);
            if (requestToken != null) {
                connection.setRequestProperty("x_jwt", requestToken);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // This sends a Content-Length header and an unchunked body, so the length must
                // match the bytes written exactly.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            status = connection.getResponseCode();
            token = connection.getHeaderField("x_jwt");
            // Only a 200 reply is read; any other status leaves text null and is reported below
            // as, for example, "HTTP 404".
            text = status == HttpURLConnection.HTTP_OK ? read(connection.getInputStream()) : null;
        } catch (Exception e) {
            // Some exceptions carry no message, so the exception's own text is used in that case.
            callback.error(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (status != HttpURLConnection.HTTP_OK) {
            callback.error("HTTP " + status);
            return;
        }

        int code;
        String message;
        String data;
        try {
            // A body that is not a JSON object, or that lacks an integer code, goes to error()
            // rather than failure().
            JSONObject json = new JSONObject(text);
            code = json.getInt("code");
            message = json.isNull("msg") ? "" : json.getString("msg");
            // A missing or null msg or data becomes an empty string. data keeps its JSON text, so
            // {"data":{"id":1}} yields {"id":1} while {"data":"abc"} yields abc.
            data = json.isNull("data") ? "" : json.get("data").toString();
        } catch (Exception e) {
            callback.error(e.getLocalizedMessage());
            return;
        }

        // A business code other than 200 reports only msg; the reply's token and data are dropped.
        if (code != 200) {
            callback.failure(message);
            return;
        }
        // A missing x_jwt reply header gives an empty token, never null.
        callback.success(token == null ? "" : token, message, data);
    }

    private static String requestToken(Map<String, ?> parameters) {
        if (parameters == null) {
            return null;
        }
        // x_jwt first: a request may also carry a "token" that is not the session (app_info sends
        // the push id under that name).
        Object token = parameters.get("x_jwt");
        if (token == null) {
            token = parameters.get("token");
        }
        // Any value type works, because the value is sent as its toString text.
        return token == null ? null : token.toString();
    }

    /**
     * Null values are skipped and a collection repeats its key, in the map's iteration order:
     * {ids: [1, 2], q: "a b"} gives ids=1&ids=2&q=a+b.
     */
    private static String queryString(Map<String, ?> parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    appendQuery(query, entry.getKey(), item);
                }
            } else {
                appendQuery(query, entry.getKey(), value);
            }
        }
        return query.toString();
    }

    private static void appendQuery(StringBuilder query, String key, Object value) {
        // The separator goes before every pair but the first, so the result never starts or ends
        // with '&'.
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(key)).append('=').append(encode(String.valueOf(value)));
    }

    private static String encode(String text) {
        try {
            // URLEncoder encodes a space as '+'. Java always provides UTF-8, so the catch exists
            // only to satisfy the checked exception.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the whole body in memory, file bytes included, so that request can send it with a
     * fixed length.
     */
    private static byte[] multipartBody(String boundary, Map<String, ?> parameters) throws IOException {
        File file = null;
        String fileName = null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (parameters != null) {
            for (Map.Entry<String, ?> entry : parameters.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                // File values never become text fields; if there are several, the last one met in
                // iteration order is sent.
                if (value instanceof File) {
                    file = (File) value;
                    continue;
                }
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(String.valueOf(value).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            // resourceData serves as the file only when it names an existing regular file;
            // otherwise it stays a plain text field and no file part is sent.
            if (file == null && parameters.get("resourceData") instanceof String) {
                File path = new File((String) parameters.get("resourceData"));
                if (path.isFile()) {
                    file = path;
                }
            }
            // resourceName takes priority over fileName. Either one only renames the file part,
            // and it is also sent as its own text field.
            Object name = parameters.get("resourceName") != null ? parameters.get("resourceName") : parameters.get("fileName");
            if (name != null) {
                fileName = name.toString();
            }
        }
        if (file != null) {
            if (fileName == null) {
                fileName = file.getName();
            }
            // The content type is guessed from the name's extension, so photo.jpg gives
            // image/jpeg; an unknown extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(fileName);
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary is always written, so a map with no fields and no file still yields
        // a valid, empty multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // The whole reply is buffered and decoded as UTF-8, whatever charset the server names.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
