/*
 * Runs protocol requests either on a small thread pool or inline on the caller's thread, chosen
 * once from HttpDownload.isSynchronous at construction. Each submit wraps the protocol in a
 * RequestTask, which builds the body and passes itself to RequestFactory as the request listener.
 * The listener methods then forward the outcome to the Callback. If no callback was given, or it
 * has been garbage collected, they post a Toast of the request string through the handler instead.
 * The callback is invoked on whichever thread calls the listener, not posted to the handler.
 */
package com.iflytek.utility;

import android.os.Handler;
import android.widget.Toast;

import com.iflytek.http.HttpDownload;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.ui.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestExecutor {

	public interface Callback {
		void onBackgroundPoolRequestCompleted(BaseResult result, int action, String request, Object exData);

		void onBackgroundPoolRequestError(int status, int action, String request, Object exData);
	}

	private final Handler handler;
	private final ThreadPoolExecutor executor;

	/**
	 * new Handler() binds to the constructing thread's Looper, so this constructor must run on a
	 * thread that has one, typically the UI thread.
	 */
	public RequestExecutor() {
		this(new Handler());
	}

	public RequestExecutor(Handler handler) {
		this.handler = handler;
        if (!HttpDownload.isSynchronous) {
            // With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never grows past its core
            // size, so at most 2 requests run at once and the rest wait in the queue.
            executor = new ThreadPoolExecutor(2, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }else{
            executor = null;
        }
	}

	public void submit(Protocol protocol, String request, Object exData, Callback callback) {
		RequestTask requestTask = new RequestTask(protocol, request, handler, exData, callback);
        if (executor != null) {
            executor.execute(requestTask);
        } else {
            // Synchronous mode blocks the caller until the request has been built.
            requestTask.run();
        }
	}

	public void shutdown() {
        if(executor !=null){
		    // shutdownNow interrupts running tasks and discards queued ones, whose callbacks then
		    // never fire.
		    executor.shutdownNow();
        }
	}

	private static final class RequestTask implements HttpRequestListener, Runnable {

		private Protocol protocol;
		private BaseRequest req;
		/**
		 * Soft references let the callback and extra data be collected under memory pressure; a
		 * cleared callback falls back to the Toast path.
		 */
		private SoftReference<Callback> callbackRef;
		private SoftReference<Object> dataRef;
		private String request;
		private Handler handler;

		public RequestTask(Protocol protocol, String request, Handler handler, Object data, Callback callback) {
			this.protocol = protocol;
			this.request = request;
			this.handler = handler;
			this.dataRef = new SoftReference<Object>(data);
			if (callback != null) {
				this.callbackRef = new SoftReference<Callback>(callback);
			}
		}

		@Override
		public void run() {
			// Any failure while building the request cancels it if it was already created, and is
			// reported as an error of the protocol's request.
			try {
				startRequest();
			} catch (Throwable t) {
				if (req != null) {
					req.cancel();
				}
				// The protocol tag is reported as the action with status -1; the throwable's
				// message is passed as errorMsg, which neither the callback nor the Toast uses.
				onHttpRequestError(-1, protocol.getTag(), t.getMessage());
			}
		}

		private void startRequest() {
			String param = protocol.buildBody();
			MyApplication application = MyApplication.getInstance();
			this.req = RequestFactory.createRequest(protocol, this, param, application);
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult reuslt, final int action) {
			Callback callback = null;
			if (callbackRef != null) {
				callback = callbackRef.get();
			}
			if (callback != null) {
				// The extra data may already be collected, in which case null is passed on.
				Object data = dataRef.get();
				callback.onBackgroundPoolRequestCompleted(reuslt, action, request, data);
			} else {
				// The Toast is shown when there is no result at all, or when the result reports
				// failure and a request string exists.
				if(reuslt==null||(reuslt.requestFailed()&&request!=null)){//只有在请求失败时才显示错误信息
					handler.post(new Runnable() {
						@Override
						public void run() {// 避免在异步线程中对UI操作
							Toast.makeText(MyApplication.getInstance(), request, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}

		@Override
		public void onHttpRequestError(final int status, final int action, final String errorMsg) {
			Callback callback = null;
			if (callbackRef != null) {
				callback = callbackRef.get();
			}
			if (callback != null) {
				Object data = dataRef.get();
				callback.onBackgroundPoolRequestError(status, action, request, data);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {// 避免在异步线程中对UI操作
						if (request != null) {
							Toast.makeText(MyApplication.getInstance(), request, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

}
