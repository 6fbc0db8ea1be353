// Backend stand-in (test code, not the real fleet server): the table of API paths and their
// handlers. Every path accepts GET and POST alike.
package com.pridenor.newapp.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Router {

    /** Answers one API call; the returned value becomes "data" of the envelope. */
    interface Handler {
        Object handle(Request request);
    }

    /** Thrown by a handler for an envelope with code != 200 and this msg. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        ApiException(String message) {
            this(400, message);
        }

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, Handler> exactPaths = new TreeMap<>();
    /** Paths registered as "prefix/{name}", keyed by the prefix. */
    private final Map<String, Handler> paramPaths = new TreeMap<>();

    /** Registers a path; a last segment written "{name}" matches any value (Request.pathParam). */
    void add(String path, Handler handler) {
        int brace = path.indexOf("/{");
        if (brace >= 0) {
            paramPaths.put(path.substring(0, brace), handler);
        } else {
            exactPaths.put(path, handler);
        }
    }

    /** Finds the handler for the request's path and fills Request.pathParam; null if none. */
    Handler find(Request request) {
        String path = request.path;
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Handler handler = exactPaths.get(path);
        if (handler != null) {
            return handler;
        }
        int slash = path.lastIndexOf('/');
        if (slash > 0) {
            handler = paramPaths.get(path.substring(0, slash));
            if (handler != null) {
                request.pathParam = path.substring(slash + 1);
            }
        }
        return handler;
    }

    /** All registered paths, for the start-up listing. */
    List<String> paths() {
        List<String> all = new ArrayList<>(exactPaths.keySet());
        for (String prefix : paramPaths.keySet()) {
            all.add(prefix + "/{}");
        }
        return all;
    }
}
