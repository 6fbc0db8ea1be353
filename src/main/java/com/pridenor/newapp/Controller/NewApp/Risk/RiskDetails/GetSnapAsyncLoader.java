/*
 * Polls the getSnap command endpoint. From the shared five-thread pool, it sends a GET with the
 * token, company ID and command ID, and relays success, failure or error unchanged to the caller's
 * callback on the pool thread. load returns null before the request runs, so the outcome is known
 * only through the callback. Each instance owns a handler bound to its constructing thread and a
 * soft-reference map.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetSnapAsyncLoader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler;

    public interface Callback {
        void success(String data, String status, String message);

        void failure(String message);

        void error(String message);
    }


    public Map<String, SoftReference<String>> cache;

    public GetSnapAsyncLoader() {
        cache = new HashMap<String, SoftReference<String>>();
        // The constructing thread must have a Looper for this Handler constructor to succeed.
        handler = new Handler();
    }

    public String load(final String URLString, final String token, final Integer companyID, final String commandID, final Callback callback) {


        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("token", token);
                    // The boxed company ID may be null, and that null is put into the query map as
                    // it is.
                    parameters.put("companyId", companyID);
                    parameters.put("commandId", commandID);

                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-command/command/getSnap"), parameters, new NetworkUtils.Callback() {
                        @Override
                        public void success(String data, String status, String message) {
                            // The callback runs on a pool thread, so UI changes must be posted to
                            // the main thread by the caller.
                            callback.success(data, status, message);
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
                    // Any exception from building or sending the request becomes an error callback
                    // whose localized message may be null.
                    callback.error(e.getLocalizedMessage());
                }


            }
        });

        return null;
    }

}
