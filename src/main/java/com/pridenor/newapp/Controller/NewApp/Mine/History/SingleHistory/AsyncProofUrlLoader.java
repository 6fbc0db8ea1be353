/*
 * Resolves a file key into a URL, returning it at once when a cached copy is still held and
 * otherwise fetching it from the file service on a shared pool of five threads. Results from a
 * fetch reach the caller only through Callback, on whatever thread NetworkUtils calls back from,
 * because this class does no thread switch. The caller must therefore treat a null return as
 * "pending" and move to the UI thread before touching views.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncProofUrlLoader {
    /**
     * Maps the caller's key to a soft reference, so the garbage collector may clear a URL under
     * memory pressure; the entry then stays in the map but its lookup falls through to a new
     * fetch.
     */
    public Map<String, SoftReference<String>> cache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());
    /**
     * Static, so every loader instance shares the same five threads; further requests queue until
     * a thread is free.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public String loadProofUrlByProofPath(
            //缓存key:  proofPath唯一确定一个Url
            final String key,
            //token
            final String token,
            //文件或图片Key
            final String proofPath,
            //Callback接口，用于回调更新元素
            final Callback callback) {
        // A hit needs both a present key and a referent not yet cleared; an absent key or a
        // cleared reference both lead to a network fetch.
        if (cache.containsKey(key)) {
            SoftReference<String> softReference = cache.get(key);
            String cachedUrl = softReference.get();
            if (cachedUrl != null) {
                return cachedUrl;
            }
        }
        //否则在线程池中从网络上抓取数据
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("token", token);
                    params.put("key", proofPath);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-file/file/getHttpUrlByKey"), params,
                            //创建匿名类继承callback接口
                            new NetworkUtils.Callback() {
                                @Override
                                public void success(String token, String message, String data) {
                                    // The URL is stored before the callback runs, so a view bound
                                    // again after this point finds it in the cache.
                                    cache.put(key, new SoftReference<String>((data)));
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
                    // an error carrying the exception's localized message, which may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        // Null tells the caller no cached URL was available and the result will come through the
        // callback.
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
