/*
 * Runs network requests handed over by startService and sends each outcome back to the sender's
 * Messenger as a JSON string. onStartCommand counts the start, reads the request and hands it to a
 * cached thread pool. The worker calls access, which picks GET, POST or UPLOAD on NetworkUtils and
 * turns the callback into a success or an unsuccessful JSON. reply then sends that JSON, and done
 * lowers the count. The service asks to stop once the count of unfinished starts falls back to
 * zero, whether those starts ran a request or were rejected early.
 */
package com.pridenor.newapp.Service.AccessService.BSAccessService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started with action "service.accessService", an ISerializable extra "iSerializable" (what,
 * httpType, method, parameters) and a Messenger extra "messenger". The request runs on a worker
 * thread through NetworkUtils, and the reply goes back on the Messenger as a Message whose what is
 * the request's what and whose Bundle holds "result":
 * {"state": "success", "x_jwt": token or "no_x_jwt", "data": reply data} or
 * {"state": "failure" | "error", "x_jwt": "no_x_jwt", "message": text}.
 * BSAccessHandler then broadcasts that Bundle.
 */
public class BSAccessService extends Service {

    /**
     * Values of the request's httpType that choose the NetworkUtils call in access; any other
     * value gets an error reply naming it.
     */
    public static final int HTTP_TYPE_GET = 1000;
    public static final int HTTP_TYPE_POST = 1001;
    public static final int HTTP_TYPE_UPLOAD = 1002;

    // An upload request carries no method; this is the only upload path the app uses.
    private static final String UPLOAD_METHOD = "/service-file/file/uploadSingleFile";

    /**
     * A cached pool starts threads as needed, so several requests can be in flight at once and
     * replies may arrive in any order; the what in each reply is how a receiver matches it to its
     * request.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Guards pending and lastStartId, which onStartCommand writes on the main thread and done
     * changes from worker threads.
     */
    private final Object lock = new Object();
    private int pending;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start is counted before any early return, and each of the three paths below ends
        // with done, so the count returns to zero only when all starts have finished.
        synchronized (lock) {
            pending++;
            // The newest start id is kept so stopSelf is called with the latest id; Android
            // ignores stopSelf(int) when a newer start has arrived since.
            lastStartId = startId;
        }
        if (intent == null) {
            done();
            return START_NOT_STICKY;
        }
        final ISerializable request = (ISerializable) intent.getSerializableExtra("iSerializable");
        // The messenger may be absent; the request still runs and done is still called, but reply
        // drops the result.
        final Messenger messenger = intent.getParcelableExtra("messenger");
        if (request == null) {
            done();
            return START_NOT_STICKY;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                String result = access(request);
                reply(messenger, request.getWhat(), result);
                done();
            }
        });
        return START_NOT_STICKY;
    }

    private void done() {
        synchronized (lock) {
            // For example, two starts make pending 2; the first finished request brings it to 1
            // and nothing stops, and the second brings it to 0 and stopSelf runs.
            if (--pending == 0) {
                stopSelf(lastStartId);
            }
        }
    }

    private String access(ISerializable request) {
        // A null parameter map becomes an empty one, so NetworkUtils is always given a map.
        Map<String, Object> parameters = request.getParameters() != null
                ? request.getParameters() : new HashMap<String, Object>();
        String method = request.getMethod();
        // An explicit method is kept even for uploads; only a missing one falls back to
        // UPLOAD_METHOD.
        if (method == null && request.getHttpType() == HTTP_TYPE_UPLOAD) {
            method = UPLOAD_METHOD;
        }
        Log.i("BSAccessService", "what " + request.getWhat() + " httpType " + request.getHttpType()
                + " getType " + request.getGetType() + " postType " + request.getPostType() + " method " + method);

        // A one-element array lets the anonymous callback store its outcome where this method can
        // read it after the call.
        final String[] result = new String[1];
        NetworkUtils.Callback callback = new NetworkUtils.Callback() {
            @Override
            public void success(String token, String message, String data) {
                result[0] = successResult(token, data);
            }

            @Override
            public void failure(String message) {
                result[0] = unsuccessful("failure", message);
            }

            @Override
            public void error(String message) {
                result[0] = unsuccessful("error", message);
            }
        };
        try {
            // URLString throws IllegalStateException when IApplication has no instance; the catch
            // below turns that, like any runtime failure of the network call, into an error reply
            // instead of ending the worker thread.
            String url = CommonUtils.getInstance().URLString(method);
            switch (request.getHttpType()) {
                case HTTP_TYPE_GET:
                    NetworkUtils.getInstance().GET(url, parameters, callback);
                    break;
                case HTTP_TYPE_POST:
                    NetworkUtils.getInstance().POST(url, parameters, callback);
                    break;
                case HTTP_TYPE_UPLOAD:
                    NetworkUtils.getInstance().UPLOAD(url, parameters, callback);
                    break;
                default:
                    return unsuccessful("error", "unknown httpType " + request.getHttpType());
            }
        } catch (RuntimeException e) {
            return unsuccessful("error", e.getLocalizedMessage());
        }
        // result[0] is read as soon as the NetworkUtils call returns, so only a callback that has
        // run by then is seen; if none has, the reply is an error with the message "no reply".
        return result[0] != null ? result[0] : unsuccessful("error", "no reply");
    }

    /**
     * data goes back as a JSON object, array or boolean when it is one, so the receivers can read
     * it with getJSONObject, getJSONArray or getBoolean; any other text stays a string.
     */
    private static String successResult(String token, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", "success");
            // An empty or null token is sent as "no_x_jwt", the same marker the unsuccessful
            // replies carry, so receivers test one value.
            json.put("x_jwt", token == null || token.length() == 0 ? "no_x_jwt" : token);
            json.put("data", dataValue(data));
        } catch (JSONException e) {
            return unsuccessful("error", e.getLocalizedMessage());
        }
        return json.toString();
    }

    private static Object dataValue(String data) {
        String text = data == null ? "" : data.trim();
        // Examples: " true " gives Boolean.TRUE; "[1,2]" gives a JSONArray; "{bad" fails to parse
        // and the original text comes back as it was, spaces included; "42" is not parsed and
        // stays the string "42"; null becomes "".
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                return new JSONTokener(text).nextValue();
            } catch (JSONException e) {
                return data;
            }
        }
        return data == null ? "" : data;
    }

    private static String unsuccessful(String state, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("x_jwt", "no_x_jwt");
            json.put("message", message != null ? message : "");
        } catch (JSONException e) {
            // Built by hand so the reply still carries state and x_jwt; this form drops the
            // message.
            return "{\"state\":\"" + state + "\",\"x_jwt\":\"no_x_jwt\"}";
        }
        return json.toString();
    }

    private static void reply(Messenger messenger, int what, String result) {
        if (messenger == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            // A dead receiver is only logged; the worker still goes on to done, so the pending
            // count is not left raised.
            Log.i("BSAccessService", "reply failed: " + e.getLocalizedMessage());
        }
    }
}
