/*
 * Runs a password login off the UI thread. load queues a task on a shared five-thread pool and
 * returns at once. The task builds the request parameters, gets the login URL from CommonUtils and
 * hands a GET to NetworkUtils. Each of the three NetworkUtils outcomes is passed unchanged to the
 * caller's Callback, and an exception while building the request goes to Callback.error. The
 * callback can therefore run on a pool thread, so callers must switch threads before touching
 * views.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts;

import android.os.Handler;
import android.util.Log;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginAsyncLoader {

    public Map<String, SoftReference<String>> cache =new HashMap<String, SoftReference<String>>();;
    /**
     * Static, so every loader instance shares these five threads; tasks beyond five wait in the
     * pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);//固定五个线程来执行任务
    private final Handler handler = new Handler();

    /**
     * 回调接口，留给调用者实现
     */
    public interface Callback {
        /**
         * 登录成功
         * @param token
         * @param message
         * @param data
         */
        void success(String token,
                   String message,
                   String data);
        void failure(String message);
        void error(String message);
    }

    /**
     * 在线程池中用用户名和密码登录，结果通过回调返回
     * @param imageUrl :未使用
     * @param username :用户名
     * @param password :密码，加密后提交
     * @param callback :留给调用者的回调接口
     * @return 始终为null
     */
    public String load(final String imageUrl, final String username, final String password, final LoginAsyncLoader.Callback callback) {

        // submit does not block, so load returns before the login finishes; the result reaches the
        // caller only through callback.
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("username", username);
                    map.put("type", 1);
                    // The password becomes bytes in the platform default charset, goes through
                    // CommonUtils.encrypt with a fixed key, and the result goes through
                    // parseByte2HexStr. A null password throws here and ends in callback.error.
                    map.put("password", CommonUtils.parseByte2HexStr(CommonUtils.encrypt(password.getBytes(), "YOUR_ENCRYPTION_KEY")));
                    Log.i("FleetApp", "------parameters username " + username);
                    final String url = CommonUtils.getInstance().URLString("/service-priv/user/login");
                    NetworkUtils.getInstance().GET(url, map, new NetworkUtils.Callback() {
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
                    // Covers failures while preparing the request, such as a null password;
                    // getLocalizedMessage may return null.
                    callback.error(e.getLocalizedMessage());

                }
            }
        });

        return null;
    }
}
