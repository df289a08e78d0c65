/*
 * Sends HTTP requests through one Volley RequestQueue and runs local requests on a background
 * AsyncTask. The constructor builds the queue from a disk cache under the app cache directory and
 * a BasicNetwork over RestClient, then starts it. callApi hands back the request's cache key,
 * which the cancel and cache methods later take as their handle. Error texts come from
 * LanguageService through getLocalisedErrorMessage. Listeners with no error handler of their own
 * forward errors to a default listener held by this service.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IService;
import eu.inmite.android.fw.services.NetworkService;

import org.apache.http.HttpStatus;

import java.io.File;

public class ApiService implements IService {

	private static final String DEFAULT_CACHE_DIR = "volley";

	private final Network mNetwork;
	private final RequestQueue mQueue;
	/**
	 * Read by the no-argument CallApiListener constructor when it runs, so a listener built before
	 * setDefaultErrorListener keeps whatever value was here then.
	 */
	CallApiErrorListener mDefaultErrorListener;
	private final Context mContext;
	private final RestClient mClient;
	private LanguageService mLanguageService;

	public ApiService(Context context) {
		mContext = context;
		// Looked up from SL during construction, so LanguageService must already be registered
		// when this service is created.
		mLanguageService = SL.get(LanguageService.class);
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			String userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		mClient = new RestClient();

		mNetwork = new BasicNetwork(mClient);

		// The queue owns this cache, and every cache method below reaches it through
		// mQueue.getCache().
		mQueue = new RequestQueue(new DiskBasedCache(cacheDir), mNetwork);
		// Called by the queue once for each request that leaves it; only BaseRequest instances get
		// finish(null), and other Request types pass through untouched.
		mQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(Request<Object> request) {
				if (request instanceof BaseRequest) {
					((BaseRequest<Object>) request).finish(null);
				}
			}
		});
		// Starts the queue's dispatcher threads; without this, requests added by callApi would
		// stay queued and never run.
		mQueue.start();
	}

	public Network getNetwork() {
		return mNetwork;
	}

	/**
	 * Returns at once without waiting for the response; the key it returns is the one the cache
	 * methods take for this request.
	 */
	public <T> String callApi(Request<T> request) {
		LogManager2.d("ApiService.callApi(" + request.getCacheKey() + ") - CALL");
		final String key = request.getCacheKey();
		mQueue.add(request);
		return key;
	}

	/**
	 * doInBackground runs request.onExecute() off the main thread and wraps either its value or
	 * the thrown exception in an AsyncTaskResult. onPostExecute then calls the listener on the
	 * main thread, passing either the value or an Error with the generic unknown-error text and
	 * the exception. A null value with no exception still goes to onApiCallResponse.
	 */
	public <T> void callLocalApi(final LocalApiRequest<T> request, final CallApiListener<T> mListener) {
		new AsyncTask<Void, Void, AsyncTaskResult<T>>() {
			@Override
			protected AsyncTaskResult<T> doInBackground(Void... params) {
				AsyncTaskResult<T> result = null;
				try {
					result = new AsyncTaskResult<T>(request.onExecute(), null);
				} catch (Exception e) {
					LogManager2.e("Exception during local api request", e);
					result = new AsyncTaskResult<T>(null, e);
				}
				return result;
			};

			@Override
			protected void onPostExecute(AsyncTaskResult<T> taskResult) {
				super.onPostExecute(taskResult);
				if (taskResult.exception == null) {
					mListener.onApiCallResponse(taskResult.result);
				} else {
					mListener.onApiCallConnectionError(new ApiService.Error(
							mContext.getString(R.string.error_unknown),
							taskResult.exception));
				}
			};
		}.execute();
	};

	/**
	 * Chooses the message by error kind. A ParseError gives the unknown-response text. Any other
	 * error that has an HTTP response gives maintenance for status 503 and the generic server
	 * error otherwise; for example, a 500 gives error_server_error. With no response at all, the
	 * NetworkService connectivity check picks between network error and offline.
	 */
	public String getLocalisedErrorMessage(VolleyError error)
	{
		String errorMessage;

		if (error instanceof ParseError) {
			errorMessage = mLanguageService.getString(R.string.error_server_unknown_response);
		} else if (error.networkResponse != null) {
			if (error.networkResponse.statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
				errorMessage = mLanguageService.getString(R.string.error_server_maintenance);
			} else {
				errorMessage = mLanguageService.getString(R.string.error_server_error);
			}
		} else {
			// VolleyError
			NetworkService ns = SL.get(NetworkService.class);
			if (ns.isConnectionAvailable())
			{
				errorMessage = mLanguageService.getString(R.string.error_network_error);
			} else {
				errorMessage = mLanguageService.getString(R.string.error_network_offline);
			}

		}
		return errorMessage;
	}

	public void setDefaultErrorListener(CallApiErrorListener listener) {
		mDefaultErrorListener = listener;
	}

	public static class Error {
		String message;
		Exception exception;

		public Error(String message, Exception exception) {
			this.message = message;
			this.exception = exception;
		}

		public String getMessage() {
			return message;
		}

		public Exception getException() {
			return exception;
		}
	}

	public interface CallApiErrorListener {
		public void onApiCallRequestError(ServerApiError mApiError);
		public void onApiCallConnectionError(ApiService.Error msg);
	}

	/**
	 * Error callbacks forward to the CallApiErrorListener captured when the listener is
	 * constructed, taken from the fragment or from the registered ApiService. If that listener is
	 * null, errors are dropped unless a subclass overrides these methods.
	 */
	public abstract static class CallApiListener<T> {
		private CallApiErrorListener mDefaultlErrorListener;

		protected CallApiListener(ProjectBaseFragment fragment) {
			mDefaultlErrorListener = fragment.getDefaultApiErrorListener();
		}

		protected CallApiListener() {
			mDefaultlErrorListener = SL.get(ApiService.class).mDefaultErrorListener;
		}

		public abstract void onApiCallResponse(T response);

		public void onApiCallRequestError(ServerApiError mApiError) {
			if (mDefaultlErrorListener != null) {
				mDefaultlErrorListener.onApiCallRequestError(mApiError);
			}
		}
		public void onApiCallConnectionError(ApiService.Error msg) {
			if (mDefaultlErrorListener != null) {
				mDefaultlErrorListener.onApiCallConnectionError(msg);
			}
		}

		/**
		 * Empty hooks that subclasses may override; nothing in this class calls them.
		 */
		public void onFail(VolleyError msg) {
		}
		public void onFinish() {
		}


	};

	public void reset() {
		// The filter accepts every request, so everything queued or in flight is cancelled.
		mQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 * Cancels all requests, empties the disk cache, then logs the REST client out.
	 */
	public void logout() {
		reset();
		clearHttpCache();
		mClient.logout();
	}

	public void cancelRequest(String key) {
		// Cancels requests whose tag equals key; whether this matches a key from callApi depends
		// on how the request was tagged.
		mQueue.cancelAll(key);
	}

	public void removeFromHttpCache(String key) {
		mQueue.getCache().remove(key);
	}

	public Cache.Entry getFromHttpCache(String key) {
		return mQueue.getCache().get(key);
	}

	public void invalidateHttpCacheEnty(String key, boolean fullExpire) {
		// Per Volley's Cache contract, fullExpire true expires the entry outright, while false
		// only soft-expires it so it is marked for refresh.
		mQueue.getCache().invalidate(key, fullExpire);
	}

	public void clearHttpCache() {
		mQueue.getCache().clear();
	}

	/**
	 * Carries one outcome from the background thread; exception is null on success.
	 */
	public static class AsyncTaskResult<T> {
		final Exception exception;
		final T result;

		public AsyncTaskResult(T result, Exception exception) {
			super();
			this.exception = exception;
			this.result = result;
		}

	}

}
