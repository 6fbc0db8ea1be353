/*
 * Sends a password login on a background thread. load hands a task to a shared pool; the task
 * encrypts and hex-encodes the password, builds the parameters and calls NetworkUtils.GET on the
 * login endpoint. The NetworkUtils outcome is passed straight to the caller's Callback, and any
 * exception while building or sending the request becomes an error call. load returns at once, so
 * results reach the caller only through the Callback.
 */
package com.pridenor.newapp.Controller.Login;

import android.os.Handler;
import android.util.Log;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginByPasswordAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<>();

    /**
     * Static, so all instances share the same five threads; further requests wait in the queue
     * until a thread is free.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定长度为 5 - 创建线程池
    /**
     * new Handler() binds to the constructing thread's Looper and throws if that thread has none,
     * so instances must be built on a thread with a Looper.
     */
    private final Handler handler = new Handler();

    /**
     * Receives the forwarded NetworkUtils outcome, or error when the task itself throws.
     */
    public interface Callback {
        void success(String state, String token, String data);
        void failure(String message);
        void error(String message);
    }

    public String load(final String tag, final String username, final String password, final Callback callback) {

        executorService.submit(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Map parameters = new HashMap<String, Object>();
                            parameters.put("username", username);
                            parameters.put("type", 1);
                            // The password is encrypted with a fixed key through
                            // CommonUtils.encrypt and sent as a hex string; getBytes uses the
                            // platform default charset.
                            parameters.put("password", CommonUtils.parseByte2HexStr(CommonUtils.encrypt(password.getBytes(), "YOUR_ENCRYPTION_KEY")));
                            // Only the parameter names are logged, so the password value does not
                            // reach the log.
                            Log.i("清研管车", "------parameters " + parameters.keySet());

                            NetworkUtils.getInstance().GET(
                                    CommonUtils.getInstance().URLString("/service-priv/user/login"),
                                    parameters,
                                    new NetworkUtils.Callback() {
                                        @Override
                                        public void success(String state, String token, String data) {
                                            callback.success(state, token, data);
                                        }

                                        @Override
                                        public void failure(String message) {
                                            callback.failure(message);
                                        }

                                        @Override
                                        public void error(String message) {
                                            callback.error(message);
                                        }
                                    }
                            );
                        } catch (final Exception ex) {
                            // Runs on the pool thread; getLocalizedMessage can be null for
                            // exceptions without a message.
                            callback.error(ex.getLocalizedMessage());
                        }
                    }
                }
        );
        // The request runs asynchronously, and this method always returns null.
        return null;
    }
}
