/*
 * Asks the deleteDriverSample endpoint to remove a document from a driver, posting from a shared
 * worker pool and forwarding success, failure or error to its Callback; load returns before the
 * request finishes.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeleteDriverSampleAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<>();
    /**
     * Shared by all instances; five threads at most, with extra requests queued.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Requires a Looper on the constructing thread.
     */
    private final Handler handler = new Handler();

    public interface Callback {
        void success(String token, String message, String data);
        void failure(String message);
        void error(String message);
    }

    public String load(final String position, final String token, final String sampleId, Callback callback) {
        this.executorService.submit(new Runnable() {
            public void run() {
                try {
                    Map<String,Object> params = new HashMap<>();
                    params.put("token", token);

                    // Unlike the add request, only the token goes in the body; the document id is
                    // appended to the URL as a query parameter without encoding, so a null id is
                    // sent as the text null.
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/api/driver/deleteDriverSample")+"?documentId="+sampleId, params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token, String message, String data) {
                            callback.success(token, message, data);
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
                    // Exceptions from building or sending the request are reported as errors on
                    // the pool thread.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });

        return null;

    }
}
