/*
 * Volley HTTP stack that attaches session credentials to each request. It gets a pretoken on
 * demand through an init call and derives an x-token from it and the device ID. It sends that
 * x-token and the last Set-Cookie value as headers, and on a 403 it refreshes the token once and
 * repeats the request. Init and refresh go through a separate stack that lacks this header logic.
 * Static flags guarded by one static lock let only one init and one refresh run at a time across
 * all instances; other callers wait, then read the token from AppSettingsService.
 */
package com.meldalio.tv.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.meldalio.tv.api.model.Token;
import com.meldalio.tv.api.model.response.InitResponse;
import com.meldalio.tv.api.model.response.RefreshTokenResponse;
import com.meldalio.tv.api.request.common.InitRequest;
import com.meldalio.tv.api.request.common.RefreshTokenRequest;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.HashUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Made specifically for Pre token
 */
public class RestClient extends HurlStack {

	/**
	 * Static, so it serialises init and refresh across every RestClient instance, and it is also
	 * the monitor used for wait and notifyAll.
	 */
	private static final Object sLock = new Object();
	public static final String HEADER_XTOKEN = "x-token";
	public static final String HEADER_HELPER_DONT_REPLACE_XTOKEN = "dont-replace-xtoken";

	/**
	 * Set by the caller that starts initSession and cleared in its finally block; while it is set,
	 * other callers wait on sLock instead of sending their own init.
	 */
	private static boolean sInitializingSession = false;
	/**
	 * Same role as sInitializingSession, for refreshAuthToken.
	 */
	private static boolean sRefreshingAuthToken = false;

	/**
	 * This one client sits behind both this stack's connections and mTokenNetwork, so the SSL
	 * settings from trustAllHosts also apply to init and refresh calls.
	 */
	private final OkHttpClient mClient = new OkHttpClient();
	private final OkUrlFactory okUrlFactory = new OkUrlFactory(mClient);

	/**
	 * Used only for init and refresh requests. Going through it, not this class, keeps those calls
	 * from re-entering performRequest, which would try to init or refresh again.
	 */
	private HurlStack mTokenNetwork;
	/**
	 * Holds the last Set-Cookie value seen; a newer one replaces it whole.
	 */
	private String mCookie;
	private AppSettingsService mSettings = SL.get(AppSettingsService.class);
	private ConfigService mConfigService = SL.get(ConfigService.class);
	private ByteArrayPool mPool;
	/**
	 * Per instance and derived from the current pretoken plus the device ID; null means
	 * performRequest recomputes it from the stored token.
	 */
	private String mXToken;

	public RestClient() {
	    // Only when the configuration asks for it does mClient get its own SSL socket factory and
	    // hostname verifier; otherwise OkHttp keeps its own defaults.
	    if (mConfigService.isTrustAllHostsRequired()) {
	        trustAllHosts();
        }
		mTokenNetwork = new OkHttpStack(okUrlFactory);

        /** Shared buffer pool used for response parsing during requests. */
        mPool = new ByteArrayPool(4096);
	}

	/**
	 * Configures certificate and hostname verification on the HTTP client
	 * using the platform defaults.
	 */
	private void trustAllHosts() {
		// Use the platform's default trust managers for certificate chains
		try {
			// Initialising with a null KeyStore makes the factory load the platform's default
			// trust store.
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			final SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate, and a null random source selects the
			// default SecureRandom.
			sc.init(null, tmf.getTrustManagers(), null);
			mClient.setSslSocketFactory(sc.getSocketFactory());
			mClient.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
		} catch (Exception e) {
			// Any setup failure is rethrown unchecked, so the constructor fails.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clears only this instance's x-token and cookie. The access token in AppSettingsService is
	 * kept, so the next request derives a fresh x-token from it.
	 */
	public void logout() {
		mXToken = null;
		mCookie = null;
	}


	/**
	 * Routes HurlStack's connections through the same OkHttp factory as mTokenNetwork.
	 */
	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return okUrlFactory.open(url);
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {

		// With no stored token, initSession runs first; a token that is already stored is used
		// without any init call.
		Token accessToken = mSettings.getAccessToken();
		if(accessToken == null){
            accessToken = initSession();
        }
		// Still needed after initSession: a caller that only waited on another instance's init
		// gets the stored token but not that instance's x-token.
		if(mXToken == null){
			mXToken = createXToken(accessToken.getPretoken(), mConfigService.getDeviceID());
		}

		// This changes additionalHeaders in place, so the same map carries the headers into the
		// retry below.
		addSessionHeaders(request, additionalHeaders);

		HttpResponse response = super.performRequest(request,
				additionalHeaders);

        int statusCode = response.getStatusLine().getStatusCode();

		// The cookie is taken before the status is checked, so even a 403 response can update it.
		refreshCookie(response);

        // Only a 403 triggers a refresh, and at most one retry is made; a second 403 goes back to
        // the caller as it is.
        if (statusCode == HttpStatus.SC_FORBIDDEN) {
            // try to re-obtain new access token from settings using secret
            HttpEntity entity = response.getEntity();
            // A streamed body is closed so the first response is released before the request is
            // sent again.
            if (entity != null) {
                if (entity.isStreaming()) {
                    InputStream instream = entity.getContent();
                    if (instream != null) instream.close();
                }
            }
            // Uses the refresh secret of the token stored now. When this call does the refresh
            // itself, it sets mXToken and the cookie, and addSessionHeaders then rebuilds the map
            // from them.
            Token accessToken1 = refreshAuthToken(this.mXToken, mSettings.getAccessToken().getRefreshSecret());
            // When no token comes back, the original 403 response is returned without a retry.
            if (accessToken1 != null) {
                addSessionHeaders(request, additionalHeaders);
                response = super.performRequest(request,
                        additionalHeaders);
                refreshCookie(response);
            }
        }

		return response;
	}

	/**
	 * Puts the x-token and the session cookie into the caller's map, in place. A request can keep
	 * its own x-token with HEADER_HELPER_DONT_REPLACE_XTOKEN.
	 */
	private void addSessionHeaders(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
		if (!additionalHeaders.containsKey(RestClient.HEADER_HELPER_DONT_REPLACE_XTOKEN)
				&& !request.getHeaders().containsKey(RestClient.HEADER_HELPER_DONT_REPLACE_XTOKEN)) {
			additionalHeaders.put(RestClient.HEADER_XTOKEN, mXToken);
		}

		// With no cookie yet, no Cookie header is added, and whatever the map already held stays.
		if (mCookie != null) {
			additionalHeaders.put("Cookie", mCookie);
		}
	}

	/**
	 * Only the first Set-Cookie header is read, and it replaces the previous value; a response
	 * with no such header leaves mCookie unchanged.
	 */
	public void refreshCookie(HttpResponse response) {
		Header header = response.getFirstHeader("Set-Cookie");
		if (header != null) {
			mCookie = header.getValue();
		}
	}

	/**
	 * Example: pretoken "abc" and device ID "d1" hash the string "abcd1". Any change to either
	 * input changes the x-token, so it is recomputed after each init, refresh and logout.
	 */
	public static String createXToken(String token, String deviceId) {
		return HashUtils.md5AsHex(token + deviceId);
	}

	/**
	 * Init session using action=init get pretoken, secret and expiration
	 * 
	 * @return New token
	 * @throws AuthFailureError
	 *             when the init request does not succeed
	 */
	private Token initSession() throws IOException, AuthFailureError {
		// A second caller blocks until the running init ends, then returns the stored token, even
		// after an interrupt, or fails when none was stored.
		synchronized (sLock) {
			if (sInitializingSession) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					LogManager2.w("Interrupted during session wait", e);
				}
				Token stored = mSettings.getAccessToken();
				if (stored == null) {
					throw new AuthFailureError("Session init failed");
				}
				return stored;
			}
			// The flag is set under the lock so that only this caller goes on to the network call.
			// The call itself runs outside the lock, so waiters and the refresh path are not held
			// up by it.
			sInitializingSession = true;
		}

		InitResponse response = null;

		Token token = null;

		try {

			// Sent through mTokenNetwork with an empty header map, so no x-token or cookie from
			// this class is attached.
			InitRequest initRequest = new InitRequest(null);
			HttpResponse httpResponse = mTokenNetwork
					.performRequest(initRequest, new HashMap<String, String>());

			// Any non-200 status throws before parsing. The finally block still clears the flag
			// and wakes waiters, who then fail unless a token was stored meanwhile.
			checkAuthException(httpResponse);

			response = parseJsonStream(httpResponse.getEntity().getContent(),
					InitResponse.class);

			LogManager2.d("Received response from " + initRequest.getUrl() + " : "
					+ response.toString());

		} finally {
			// The token, x-token and stored settings are updated under the lock before notifyAll,
			// so woken waiters read the new token.
			synchronized (sLock) {
				if (response != null) {
					mXToken = createXToken(response.pretoken, mConfigService.getDeviceID());
					LogManager2.d("RestClient.initSession() - token updated");
					token = new Token(response.pretoken,
							response.tokenRefreshSecret,
							response.tokenExpiration);

					mSettings.setAccessToken(token);

				}
				// Cleared on success and failure alike; if it stayed set, every later init caller
				// would wait with no one left to wake it.
				sInitializingSession = false;
				sLock.notifyAll();
			}
		}

		return token;
	}

	private void checkAuthException(HttpResponse httpResponse)
			throws AuthFailureError, IOException {
		// Only exactly 200 passes. Otherwise the body is read if possible, left empty on a read
		// failure or missing entity, and thrown inside a NetworkResponse together with the status
		// and headers.
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			byte[] responseContents = new byte[0];
			if (httpResponse.getEntity() != null) {
				try {
					responseContents = EntityUtils.toByteArray(httpResponse.getEntity());
				} catch (IOException e) {
					responseContents = new byte[0];
				}
			}

			NetworkResponse networkResponse = new NetworkResponse(status,
					responseContents, convertHeaders(httpResponse.getAllHeaders()), false);
			throw new AuthFailureError(networkResponse);
		}
	}

	/**
	 * Duplicate header names collapse to the last value; for example, two Set-Cookie headers leave
	 * only the second.
	 */
	private static Map<String, String> convertHeaders(Header[] headers) {
		Map<String, String> result = new HashMap<String, String>();
		for (Header header : headers) {
			result.put(header.getName(), header.getValue());
		}
		return result;
	}

	@SuppressWarnings({ "unchecked" })
	private <T> T parseJsonStream(InputStream stream, Class<T> resultClass) {
		// Decodes with the platform default charset. The reader, and so the response stream, is
		// closed even when Gson throws; a failure to close is only logged.
		InputStreamReader reader = new InputStreamReader(stream);
		try {
			return ApiSupportMethods.sGson.fromJson(reader, resultClass);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				LogManager2.w("Failed to close response stream", e);
			}
		}
	}

	/**
	 * Call refreshPretoken and check for error. And parse results to user token
	 *
	 * @param currentSecret refresh secret of the current token
	 * @return New token
	 * @throws AuthFailureError when the refresh request does not succeed
	 * @throws IOException
	 */
	private Token refreshAuthToken(String xToken, String currentSecret)
			throws IOException, AuthFailureError {
		// A caller arriving during a refresh waits, then returns the token in settings, which is
		// the new one if that refresh succeeded.
		synchronized (sLock) {
			if (sRefreshingAuthToken) {
				try {
					sLock.wait();
				} catch (InterruptedException e) {
					LogManager2.w("Interrupted during session wait", e);
				}
				return mSettings.getAccessToken();
			}
			sRefreshingAuthToken = true;
		}

		Token token = null;

		boolean refreshed = false;

		try {

			// Built from the refresh secret and this instance's current x-token, then sent over
			// mTokenNetwork with no added headers.
			RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(currentSecret, this.mXToken, null);
			HttpResponse httpResponse = mTokenNetwork.performRequest(
                    refreshTokenRequest, new HashMap<String, String>());

            checkAuthException(httpResponse); // this throws AuthFailureError
			RefreshTokenResponse response = parseJsonStream(
					httpResponse.getEntity().getContent(),
					RefreshTokenResponse.class);

            // The cookie from the refresh response is kept, so the retried request in
            // performRequest sends it.
            refreshCookie(httpResponse);

			// The expiration is read from pretokenExpiration here, while init reads
			// tokenExpiration.
			token = new Token(response.pretoken,
					response.tokenRefreshSecret,
					response.pretokenExpiration);

            // Set only after parsing succeeds, so any exception before this point leaves it false
            // and the finally block stores nothing.
            refreshed = true;

		} finally {
			synchronized (sLock) {
				if (refreshed) {
					mXToken = createXToken(token.getPretoken(), mConfigService.getDeviceID());
                    mSettings.setAccessToken(token);
					LogManager2.d("RestClient.refreshAuthToken() - token updated");
                }
                // Cleared whatever the outcome, and then all waiters are woken.
                sRefreshingAuthToken = false;
				sLock.notifyAll();
			}
		}
		return token;
	}
}
