/*
 * Requests the list of all alarm types with a GET to a fixed safe-service path, sending only the
 * token. load hands the work to a static pool of five threads shared by every instance and returns
 * null at once. Results reach the caller only through Callback, where success, failure and error
 * from NetworkUtils are forwarded unchanged.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindAllAlarmTypeListAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<>();

    /**
     * All loader instances share one pool of five threads.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Built with the no-argument constructor, so an instance must be created on a thread that has
     * a Looper, such as the main thread, or construction throws.
     */
    private final Handler handler = new Handler();
    public interface Callback {
        void success(String code, String message, String body);
        void failure(String message);
        void error(String message);
    }
    public String load(final String url, final String token, final Callback callback) {
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Map<String, Object> map = new HashMap<>();
                            map.put("token", token);
                            String url = CommonUtils.getInstance().URLString("/service-safe/alarmInfo/findAllAlarmTypeList");
                            NetworkUtils.getInstance().GET(url, map, new NetworkUtils.Callback() {
                                @Override
                                public void success(String code, String message, String body) {
                                    callback.success(code, message, body);
                                }

                                @Override
                                public void failure(String message) {
                                    callback.failure(message);
                                }

                                @Override
                                public void error(String message) {
                                    callback.error(message);
                                }
                            });

                        } catch (Exception e) {
                            // An exception thrown while building or starting the request becomes
                            // an error callback with its localized message, which can be null.
                            callback.error(e.getLocalizedMessage());
                        }
                    }
                }
        );
        return null;
    }
}
