/*
 * Asks the safety board service for a video callback for one device over a number of hours, on a
 * shared pool of five threads, and passes the server's answer to a callback of the
 * HttpUrlByDocumnentIdAsyncLoader.Callback type. load never reads or writes the cache and always
 * returns null, so results arrive only through the callback, on whatever thread NetworkUtils calls
 * back from. The nested Callback interface is not used by load.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory;

import android.os.Handler;

import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCallbackAsyncLoader {
    public Map<String, SoftReference<String>> cache =
            new HashMap<String, SoftReference<String>>();
    /**
     * Static, so all instances share these five threads; this pool is separate from the one in
     * AsyncProofUrlLoader.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    /**
     * The key is ignored, so every call sends a new request, even for the same device and hours.
     */
    public String load(
            //未使用
            final String key,
            //token
            final String token,
            //设备号
            final String deviceNumber,
            //hours
            final Integer hours,
            //Callback接口，用于回调更新元素
            final HttpUrlByDocumnentIdAsyncLoader.Callback callback) {
        //在线程池中从网络上抓取数据
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("token", token);
                    params.put("devidno", deviceNumber);
                    // hours is passed to NetworkUtils as the boxed Integer it came in as,
                    // including null.
                    params.put("hours", hours);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/safty_board/vedioCallBack"), params,
                            //创建匿名类继承callback接口
                            new NetworkUtils.Callback() {
                                @Override
                                public void success(String token, String message, String data) {
                                    // The token, message and data from the network layer are
                                    // passed on unchanged.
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
                            }
                    );
                } catch (Exception e) {
                    // Exceptions thrown while building or sending the request reach the caller as
                    // an error with the localized message, which may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        // Always null; the answer comes only through the callback.
        return null;
    }

    //回调接口
    public interface Callback {
        //接口方法，用于回调方法
        public void success(String token, String message, String data);

        public void failure(String message);

        public void error(String message);
    }

}
