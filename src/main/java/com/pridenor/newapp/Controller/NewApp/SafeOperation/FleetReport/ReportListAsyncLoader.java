/*
 * Sends the report list request from a pool of five threads shared by every loader. load queues a
 * task that builds a GET with token, userId, limit and offset, then hands it to NetworkUtils. The
 * success, failure and error results from the network callback are passed straight to the caller's
 * Callback, with no posting through the handler.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportListAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Static, so all loader instances share the same five worker threads, and further requests
     * wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public String load(final String urlString, final String token, final Integer reserved, final Integer userId,final Integer pageSize, final Integer currPage,  final Callback callback) {

            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put("token", token);
                        map.put("userId", userId);
                        map.put("limit", pageSize);
                        map.put("offset", currPage);
                        NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/report/getReportList"),map,new NetworkUtils.Callback() {
                            @Override
                            public void success(String data, String code, String message) {
                                callback.success(data, code, message);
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
                        // Any exception thrown while building or sending the request goes to error
                        // with its localized message, which can be null.
                        callback.error(e.getLocalizedMessage());
                    }
                }
            });


        // Always returns null; results arrive only through the callback, after load has already
        // returned.
        return null;
    }

    /**
     * Result hooks for load; success gets the raw response string together with the code and
     * message passed on by the network layer.
     */
    public interface Callback {
        void success(final String data, final String code, final String message);

        void failure(final String message);

        void error(final String message);
    }
}
