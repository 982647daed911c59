/*
 * Gets a signed URL from SVMClient on a background thread, then on the UI thread starts a
 * DownloadAsyncTask that keeps the original URL as its key, fetches from the signed URL and writes
 * to the given path. A blank signed URL starts no download.
 */
package com.drabeza.playkids.asynctasks;

import android.os.AsyncTask;
import android.os.Build;

import com.drabeza.playkids.svm.SVMClient;

import org.apache.commons.lang3.StringUtils;

public class GetSignedUrlAndDownloadAsyncTask extends AsyncTask<Void, Void, String> {
	
	private String url;
	private String path;
	
	public GetSignedUrlAndDownloadAsyncTask(String url, String path) {
		this.url = url;
		this.path = path;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return SVMClient.getSignedUrl(url);
	}
	
	@Override
	protected void onPostExecute(String signedUrl) {
		super.onPostExecute(signedUrl);
		
		if (StringUtils.isNotBlank(signedUrl)) {
			// On Honeycomb and later, the thread pool executor lets this download run alongside
			// other tasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url, signedUrl, path});
			}
			else {
				new DownloadAsyncTask().execute(new String[] {url, signedUrl, path});
			}
		}
	}

}
