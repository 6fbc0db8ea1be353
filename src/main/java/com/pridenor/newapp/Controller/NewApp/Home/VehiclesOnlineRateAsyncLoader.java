/*
 * Fetches the vehicle online rate in the background, sending only the token as a query parameter.
 * load submits a task that issues a GET to the online_rate endpoint through NetworkUtils and
 * relays success, failure or error to the caller's Callback, and it returns null.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VehiclesOnlineRateAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    /**
     * Static, so all instances share one fixed pool of five threads; these threads do not time
     * out, unlike the pool in VehiclesAsyncLoader.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Created at construction, so the constructing thread must have a Looper.
     */
    private final Handler handler = new Handler();

    public String load(final String tag,
                       final String token,
                       final Callback callback) {

        executorService.submit(new Runnable() {
            public void run() {
                try {

                    Map<String, Object> parmas = new HashMap<String, Object>();
                    parmas.put("token", token);

                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/vehicles/online_rate"),
                            parmas, new NetworkUtils.Callback() {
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

                    // Exceptions reach error on the pool thread, so callers must move any view
                    // updates to the UI thread themselves.
                    callback.error(e.getLocalizedMessage());

                }

            }
        });

        return null;

    }

    /**
     * Has the same three outcomes as VehiclesAsyncLoader.Callback but is a separate type, so a
     * listener for both loaders must implement both interfaces.
     */
    public interface Callback {
        void success(String token, String message, String data);

        void failure(String message);

        void error(String message);
    }

}
