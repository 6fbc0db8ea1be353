/*
 * Fetches the full alarm type list off the calling thread and hands the reply to a Callback as a
 * JSON string. loadList queues the request on a shared five-thread pool and returns null at once.
 * The task sends roleId as the "token" parameter and wraps the network outcome, or any exception,
 * in an envelope built by result. It then passes that envelope to callback.load on the pool
 * thread.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncFindAllAlarmTypeListLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Static, so every loader instance shares the same five threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);//固定五个线程来执行任务
    private final Handler handler = new Handler();


    public String loadList(final String x_jwt,final String roleId,final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The callers pass the token second (roleId) and "" first, as with the other loaders.
                final String[] result = new String[1];
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", roleId);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-safe/alarmInfo/findAllAlarmTypeList"), map, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token, String message, String data) {
                            result[0] = result("success", token, message, data);
                        }

                        @Override
                        public void failure(String message) {
                            result[0] = result("failure", null, message, null);
                        }

                        @Override
                        public void error(String message) {
                            result[0] = result("error", null, message, null);
                        }
                    });
                } catch (Exception e) {
                    result[0] = result("error", null, e.getLocalizedMessage(), null);
                }
                // Runs on the pool thread, so the receiver has to move any UI work to the main
                // thread itself.
                callback.load(result[0]);
            }
        });
        return null;
    }

    /** The reply as the access service words it: {"state", "x_jwt" (or "no_x_jwt"), "message", "data"}. */
    private static String result(String state, String token, String message, String data) {
        // For example, state "success", token "abc", message "ok" and data {"a":1} give an object
        // with those four values under "state", "x_jwt", "message" and "data". Because data is
        // parsed, it nests as JSON rather than as a quoted string.
        try {
            JSONObject result = new JSONObject();
            result.put("state", state);
            // A null or empty token is written as "no_x_jwt"; a null or empty data is written as
            // an empty string.
            result.put("x_jwt", token == null || token.length() == 0 ? "no_x_jwt" : token);
            result.put("message", message);
            result.put("data", data == null || data.length() == 0 ? "" : new JSONTokener(data).nextValue());
            return result.toString();
        } catch (JSONException e) {
            // A data parse failure is reported again as an error with null token and data, which
            // cannot fail to parse a second time.
            return result("error", null, e.getLocalizedMessage(), null);
        }
    }

    //对外界开放的回调接口
    public interface Callback {
        public void load(String data);
    }


}
