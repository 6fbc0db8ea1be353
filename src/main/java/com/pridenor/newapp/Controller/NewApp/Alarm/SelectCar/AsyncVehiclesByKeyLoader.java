/*
 * Fetches one page of vehicles that match a search key, using a shared pool of five worker
 * threads, and gives the caller a JSON string rather than parsed objects. loadVehicleByKey builds
 * the query and calls the network layer. The reply is reshaped by result into the
 * state/x_jwt/message/data form and passed to the Callback on the worker thread, so callers must
 * switch to the main thread themselves before touching views.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar;

import android.os.Handler;
import android.os.Looper;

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

public class AsyncVehiclesByKeyLoader {
    public interface Callback {
        void load(String result);
    }

    public Map<String, SoftReference<String>> cache = new HashMap<>();

    /**
     * Static, so all loader instances share these five threads; extra concurrent requests wait in
     * the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns null at once; the real answer arrives only through callback. index is sent as the
     * offset parameter and size as limit, so the activity's call with size 15 on page 2 sends
     * limit=15 and offset=2.
     */
    public String loadVehicleByKey(final String type, final String x_jwt, final int size, final int index, final int online, final String key, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // One page of vehicles whose plate or device number holds key; online is the status (0 all).
                final String[] result = new String[1];
                // result[0] is the slot the network callbacks fill. Any exception while building
                // or sending the request becomes an "error" reply instead, so callback.load is
                // reached on every path.
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("token", x_jwt);
                    map.put("limit", size);
                    map.put("offset", index);
                    map.put("status", online);
                    map.put("vehiidno", key);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/vehicles"), map, new NetworkUtils.Callback() {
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
                callback.load(result[0]);
            }
        });
        return null;
    }

    /** The reply as the access service words it: {"state", "x_jwt" (or "no_x_jwt"), "message", "data"}. */
    private static String result(String state, String token, String message, String data) {
        // data is parsed with JSONTokener, so a text such as {"records":[]} is stored as a nested
        // object, not a quoted string; null or empty data becomes "". If data is malformed,
        // JSONException is caught and the retry passes null token and data, so no parsing happens
        // the second time.
        try {
            JSONObject result = new JSONObject();
            result.put("state", state);
            result.put("x_jwt", token == null || token.length() == 0 ? "no_x_jwt" : token);
            result.put("message", message);
            result.put("data", data == null || data.length() == 0 ? "" : new JSONTokener(data).nextValue());
            return result.toString();
        } catch (JSONException e) {
            return result("error", null, e.getLocalizedMessage(), null);
        }
    }

}
