/*
 * Runs the vehicle violation query in the background. load queues a task on a shared thread pool,
 * and that task POSTs the vehicle details and paging values to the breakRule query endpoint
 * through NetworkUtils. It then passes NetworkUtils's success, failure or error on to the caller's
 * Callback. Results arrive only through the callback, and any exception thrown while the task
 * builds or sends the request is reported as error with its localized message.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BreakRuleAsyncLoader {

	// 数据缓存
	public Map<String,SoftReference<String>> cache = new HashMap<String,SoftReference<String>>();
	/**
	 * Static, so every loader instance shares these five threads; any further submitted queries
	 * wait in the pool's queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the loader, so
	 * instances must be built on a thread that has one, such as the main thread.
	 */
	private final Handler handler = new Handler();

	public interface Callback {
		void success(final String data,final String code,final String message);
		void failure(final String message);
		void error(final String message);
	}

	// 异步请求，结果通过回调返回，返回值始终为空
	public String load(final String key,final String token,final String vehicleNo,final String classNo,final String engineNo,final String vehicleType,final int currPage,final int pageSize,final Callback callback){
		executorService.submit(new Runnable() {
			@Override
			public void run(){
				try {
					// 下载
					Map<String, Object> myParams = new HashMap<>();
					myParams.put("token", token);
					myParams.put("vehicleNo", vehicleNo);
					myParams.put("classNo", classNo);
					myParams.put("engineNo", engineNo);
					myParams.put("vehicleType", vehicleType);
					myParams.put("currPage", currPage);
					myParams.put("pageSize", pageSize);
					// Each NetworkUtils outcome is passed on unchanged; nothing here moves the
					// call onto the UI thread, so callers that touch views must do that
					// themselves.
					NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/breakRule/query"), myParams, new NetworkUtils.Callback() {
						@Override
						public void success(String data,String code,String message) { callback.success(data,code,message);}

						@Override
						public void failure(String message){ callback.failure(message); }

						@Override
						public void error(String message){ callback.error(message); }
					});
				} catch (final Exception e) {
					callback.error(e.getLocalizedMessage());
				}
			}
		});
		return null;
	}

}
