/*
 * Obtains signed download URLs from a remote signing service over HTTPS with a client certificate,
 * and keeps them in an in-memory cache for 45 minutes. init must run before anything else, because
 * the other methods use its Context and cache map. A request first checks the cache. On a miss it
 * fetches a session secret with getSecret using the app install id if none is held yet, then posts
 * that secret and the resource to getDownloadURL. doPost performs every network call and reports
 * failure as a string starting with "ErrorCode: " rather than by throwing. The secret, install id
 * and cache are static and shared by all callers.
 */
package com.drabeza.playkids.svm;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.R;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class SVMClient {
	public static final String TAG = "SVMClient";
	/**
	 * The secret is reused for every signing request until it is blank or the service answers 401.
	 * A 401 replaces it in getDownloadURL.
	 */
	private static String sessionSecret;
	private static String installId;
	/**
	 * Callers detect failure by searching doPost's result for this text. A status gives e.g.
	 * "ErrorCode: 401", and an exception gives the prefix plus its message.
	 */
	private static final String ERROR_CODE_PREFIX = "ErrorCode: ";
	/**
	 * If this were false, checkSignedUrlCache would always return "" and RemoveSignedUrl would do
	 * nothing.
	 */
	private static final Boolean USE_SVM_LOCAL_CACHE = true;
	private static final String SVM_SECRET_URL = "https://signing.example/api/1.0/getSecret.do";
	private static final String SVM_SIGN_URL = "https://signing.example/api/1.0/getSign.do";
	private static final String SVM_KEY_PASSWORD = "";
	private static Context context;

	/**
	 * 45 minutes is 2,700 seconds, or 2,700,000,000,000 ns, which is compared against
	 * System.nanoTime in SignedUrl.isValid.
	 */
	public static final Long SIGNED_URL_EXPIRATION_TIME = TimeUnit.MINUTES.toNanos(45);
	/**
	 * Each entry is keyed by the unsigned resource URL and holds the signed URL plus its creation
	 * time.
	 */
	private static HashMap<String, SignedUrl> signedUrls; 

	/**
	 * Every keystore load and key manager init in doPost uses this same result.
	 */
	private static String GetSVMKeyPassword(){
		return Utils.StringTransform(SVM_KEY_PASSWORD, 5);
	}	

	/**
	 * Calling init again replaces the map, which drops every cached URL.
	 */
	public static void init(Context c)
	{
		context = c;
		signedUrls = new HashMap<String, SignedUrl>();
	}

	/**
	 * Delivers its result as JSON to "SVMClient"/"OnUrlSigned" rather than returning it, e.g.
	 * {"url":"u","signedUrl":"s"}. If signing returns null, Gson's default omits the null entry,
	 * so only "url" is sent.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void signUrl(String url) {	    
		HashMap urlMap = new HashMap();				
		String signedUrl = checkSignedUrlCache(url);

		if(StringUtils.isNotBlank(signedUrl))
		{
			urlMap.put("url", url);
			urlMap.put("signedUrl", signedUrl);
		}
		else{
			// This path refreshes installId only when no secret is held; forceGetSignedUrl
			// refreshes it on every call.
			if(StringUtils.isBlank(sessionSecret))
			{
				installId = KiwiPlugin.instance().getAppInstallId();
				sessionSecret = getSecret(context, installId);
			}
			urlMap.put("url", url);
			// When the secret could not be obtained, the receiver gets an empty signedUrl instead
			// of a network attempt.
			if(StringUtils.isNotBlank(sessionSecret)) {
				signedUrl = getDownloadURL(context, url);			
				// cache download url
				signedUrls.put(url, new SignedUrl(signedUrl));
				LogUtils.DebugLog(TAG, "Retrived signedUrl from SVM: " + signedUrl);			
				urlMap.put("signedUrl", signedUrl);
			}
			else
				urlMap.put("signedUrl", "");
		}
		String json = new Gson().toJson(urlMap);
		UnityPlayerActivity.SendMessageToUnity("SVMClient", "OnUrlSigned", json);
	}
	
	public static String getSignedUrl(String url) {
		String signedUrl = checkSignedUrlCache(url);
		// The double negation means "blank", so a cached null or "" also triggers a fresh request.
		if(!StringUtils.isNotBlank(signedUrl))
			signedUrl = forceGetSignedUrl(url);
		return signedUrl;
	}

	/**
	 * Skips the cache lookup but still overwrites the cache entry for this URL with the new
	 * result.
	 */
	public static String forceGetSignedUrl(String url) {
		String signedUrl = null;
		// Updating installId here means a later 401 retry in getDownloadURL requests the secret
		// with the current id.
		installId = KiwiPlugin.instance().getAppInstallId();

		if(StringUtils.isBlank(sessionSecret))
		{
			sessionSecret = getSecret(context, installId);
		}

		if(StringUtils.isNotBlank(sessionSecret)) {
			signedUrl = getDownloadURL(context, url);			
			// cache download url
			signedUrls.put(url, new SignedUrl(signedUrl));
			LogUtils.DebugLog(TAG, "Retrived signedUrl from SVM: " + signedUrl);			
		}				
		return signedUrl;
	}

	/**
	 * Returns "" on a miss or an expired entry, removing the expired entry as a side effect.
	 */
	private static String checkSignedUrlCache(String url) {
		if(USE_SVM_LOCAL_CACHE)
		{
			if(signedUrls.containsKey(url)) {
				SignedUrl svs = signedUrls.get(url);

				if(svs.isValid()) {
					LogUtils.DebugLog(TAG, "Using signed url from cache: " + svs.url);
					return svs.url;
				}
				else
				{
					LogUtils.DebugLog(TAG, "Removing url from cache (url expired): " + url);
					signedUrls.remove(url);
				}
			}
		}
		return "";
	}
	
	/**
	 * Matches on the signed URL value rather than the key, and removes every entry that holds it.
	 * Iterator.remove avoids a ConcurrentModificationException during the loop.
	 */
	public static void RemoveSignedUrl(String url) {
		if(USE_SVM_LOCAL_CACHE)
		{
			Iterator<Map.Entry<String, SignedUrl>> iter = signedUrls.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, SignedUrl> pairs = iter.next();
				SignedUrl signedUrl = pairs.getValue();
				if (StringUtils.equals(signedUrl.url, url)) {
					LogUtils.DebugLog(TAG, "Removing url from cache (url expired or file not found): " + url);
					iter.remove();
				}
			}
		}
	}

	/**
	 * Returns null when the body carries the error prefix, is blank, lacks a non-blank "secret",
	 * or when parsing or posting throws.
	 */
	private static String getSecret(Context context, String installId) {			
		try {
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("installId", installId));
			HttpPost httpPost = new HttpPost(SVM_SECRET_URL);
			httpPost.setHeader("Accept", "application/json");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParameters);	
			httpPost.setEntity(entity);

			String json = doPost(context, httpPost);			
			LogUtils.DebugLog(TAG, "Secret Json received, length: " + json.length());

			// doPost never returns null, so calling contains before the blank check is safe.
			if (!json.contains(ERROR_CODE_PREFIX) && StringUtils.isNotBlank(json)){
				Gson gson = new Gson();
				// The anonymous TypeToken subclass lets Gson see the generic HashMap<String,
				// String> type at runtime.
				Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
				HashMap<String,String> objectMessage = gson.fromJson(json, stringStringMap);
				if (objectMessage != null && objectMessage.size() > 0 && objectMessage.containsKey("secret"))
				{
					if(StringUtils.isNotBlank(objectMessage.get("secret"))) 
						return objectMessage.get("secret");
				}
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}	
		LogUtils.DebugLog(TAG, "Secret Invalid!");
		return null;
	}

	private static String getDownloadURL(Context context, String url) {	
		try {			
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("secret", sessionSecret));
			postParameters.add(new BasicNameValuePair("resource", url));
			HttpPost httpPost = new HttpPost(SVM_SIGN_URL);
			httpPost.setHeader("Accept", "application/json");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParameters);	
			httpPost.setEntity(entity);

			String json = doPost(context, httpPost);
			LogUtils.DebugLog(TAG, "Sign Json: "+json);

			// doPost yields exactly "ErrorCode: 401" for an unauthorized status. In that case a
			// new secret is fetched and this method calls itself again.
			if (json.contains(ERROR_CODE_PREFIX + "401")) //unauthorized
			{
				LogUtils.DebugLog(TAG, "Getting new secret!");
				sessionSecret = getSecret(context, installId);
				return StringUtils.isNotBlank(sessionSecret) ? getDownloadURL(context, url) : null;
			} 
			else if (!json.contains(ERROR_CODE_PREFIX) && StringUtils.isNotBlank(json)){
				Gson gson = new Gson();
				Type stringStringMap = new TypeToken<HashMap<String, String>>(){}.getType();
				// This local map is the parsed response; it shadows the static cache field of the
				// same name.
				HashMap<String,String> signedUrls = gson.fromJson(json, stringStringMap);
				if (signedUrls != null && signedUrls.size() > 0 && signedUrls.containsKey("downloadUrl"))
				{
					if(StringUtils.isNotBlank(signedUrls.get("downloadUrl"))) 
					{
						LogUtils.DebugLog(TAG, "Get signed URL success.");
						return signedUrls.get("downloadUrl");
					}
				}
			} 
		} catch (Exception e) {			
			e.printStackTrace();
		}	
		LogUtils.DebugLog(TAG, "Could not retrieve Signed Url.");
		return null;    	
	}

	/**
	 * Builds fresh key stores, socket factory and client on every call. It returns the body on
	 * status 200 or 100, and "ErrorCode: " plus the status otherwise.
	 */
	@SuppressWarnings("deprecation")
	private static String doPost(Context context, HttpPost httpPost) 
	{
		try {
			// Loading SSL Resources for keystore and truststore
			InputStream clientTruststoreIs = context.getResources().openRawResource(R.raw.truststore);
			KeyStore clientTrustStore = KeyStore.getInstance("");
			clientTrustStore.load(clientTruststoreIs, GetSVMKeyPassword().toCharArray());	        

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(clientTrustStore);

			InputStream keyStoreStream = context.getResources().openRawResource(R.raw.keystore);
			KeyStore clientKeyStore = KeyStore.getInstance("");
			clientKeyStore.load(keyStoreStream, GetSVMKeyPassword().toCharArray());
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(clientKeyStore, GetSVMKeyPassword().toCharArray());		

			// Only the https scheme on port 443 uses this factory; plain http uses the default
			// socket factory.
			SVMSSLSocketFactory socketFactory = new SVMSSLSocketFactory(keyManagerFactory.getKeyManagers(), clientKeyStore, GetSVMKeyPassword(), clientTrustStore);

			// Starting a new communication with the server using the SVMSSLSocketFactory.
			HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(httpParams, true);
			HttpProtocolParams.setUserAgent(httpParams, "Android app/1.0.0");

			// Allows at most 12 connections per route and 20 in total, with 20-second connect and
			// read timeouts.
			ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
			ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(httpParams, 20);
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192); 
			// With redirects off, a 3xx response surfaces as e.g. "ErrorCode: 302" instead of
			// being followed.
			HttpClientParams.setRedirecting(httpParams, false);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", socketFactory, 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
			DefaultHttpClient sClient = new DefaultHttpClient(conMgr, httpParams);

			HttpResponse execute = sClient.execute(httpPost);

			int status = execute.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK || status == HttpStatus.SC_CONTINUE) {
				InputStream is = execute.getEntity().getContent();

				BufferedReader read = new BufferedReader(new InputStreamReader(is));
				StringBuilder json = new StringBuilder();
				String s;
				// readLine strips line breaks, so a multi-line body is joined without separators,
				// which still parses as JSON.
				while ((s = read.readLine()) != null) {
					json.append(s);
				}
				return json.toString();
			}
			else {
				return ERROR_CODE_PREFIX + status;
			}
		} catch (Exception e) {
			Log.d(TAG, "Post Error!");
			// An exception with no message yields "ErrorCode: null".
			return ERROR_CODE_PREFIX + e.getMessage();
		}
	}

	/**
	 * Pairs a signed URL with the time it was cached, so expiry can be checked later.
	 */
	private static class SignedUrl{
		public String url;
		private Long createdAt;

		public SignedUrl(String nUrl) {
			url = nUrl;
			// nanoTime is monotonic, so changes to the wall clock do not affect expiry.
			createdAt = System.nanoTime(); 
		}

		public boolean isValid() {
			// The comparison is strict: an entry created at t is valid at t+44 minutes and invalid
			// from t+45 minutes on.
			return System.nanoTime() < createdAt + SIGNED_URL_EXPIRATION_TIME;
		}
	}
}
