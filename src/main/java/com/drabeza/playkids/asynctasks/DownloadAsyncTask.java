/*
 * Runs one file download through DownloadManager.DownloadFile and forwards its progress to Unity.
 * The task adds itself to DownloadManager.downloadTasks when it starts, so that StopAllDownloads
 * can cancel it, and removes itself when it finishes or is cancelled. It takes three parameters in
 * order: a key reported back to Unity, the URL to fetch, and the file path. DownloadFile reports
 * progress and errors back through PublishProgress and DeclareFail.
 */
package com.drabeza.playkids.asynctasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.StoragePlugin;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.download.DownloadManager;

public class DownloadAsyncTask extends AsyncTask<String, Long, String> {

	private String key;
	private String path;
	private String url;
	/**
	 * The last percentage sent to Unity, used to skip repeated updates.
	 */
	private Long progress = (long) 0;
	private Boolean result;

	private final String DOWNLOAD_MANAGER_CLASS = "DownloadManager";
	private final String PROGRESS_CALLBACK = "DownloadSubtitleAndVideoProgress";
	private final String ON_IO_EXCEPTION_METHOD = "OnIOExeception";

	@Override
	protected String doInBackground(String... params) {
		// The task registers before the transfer starts, so a cancel request can reach it while
		// data is still being read.
		DownloadManager.downloadTasks.add(this);
		
		key = params[0];
		url = params[1];
		path = params[2];

		return DownloadManager.DownloadFile(url, path, this);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		Long val = values[0];
		Long size = values[1];

		if (val != progress) {
			progress = val;

			// For example, key "v1", progress 42 and size 1000 give {"url":"v1", "progress":42,
			// "sizeInBytes":1000}.
			String json = "{" + "\"url\":\"" + key + "\", "
					+ "\"progress\":" + progress.toString() + ", "
					+ "\"sizeInBytes\":" + size.toString() + "}";

			UnityPlayerActivity.SendMessageToUnity(DOWNLOAD_MANAGER_CLASS,
					PROGRESS_CALLBACK, json);
		}
	}

	@Override
	protected void onCancelled() {
		DownloadManager.downloadTasks.remove(this);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		DownloadManager.downloadTasks.remove(this);
	}

	/**
	 * publishProgress is protected, so DownloadManager, which is in another package, needs this
	 * public wrapper to report progress.
	 */
	public void PublishProgress(long p, long s) {
		publishProgress(p, s);
	}

	public void DeclareFail(ErrorType errorType, String message) {
		Log.d(DownloadManager.TAG, message);
		
		if (errorType == ErrorType.IOException) {
			// On an IOException for a non-empty path that StoragePlugin does not report as internal, the
			// download restarts into the internal path and Unity is told through OnIOExeception.
			boolean isSDCardWriteError = !TextUtils.isEmpty(path) && !StoragePlugin.instance().isInternalPath(path);
			
			if (isSDCardWriteError) {
				String internalPath = StoragePlugin.instance().getInternalPath();
				
				DownloadManager.Download(url, internalPath);
				UnityPlayerActivity.SendMessageToUnity(DOWNLOAD_MANAGER_CLASS, ON_IO_EXCEPTION_METHOD, "");
			}
			else {
				// A progress value of -1 reaches Unity through onProgressUpdate as the failure
				// signal.
				publishProgress(-1L, 0L);
			}
		}
		else {
			publishProgress(-1L, 0L);
		}
	}
	
	public enum ErrorType {
		ConnectionIssues,
		Exception,
		IOException,
		MalformedURLException
	}
	
}
