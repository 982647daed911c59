/*
 * Starts downloads and performs the transfer itself. Download and SVMDownload launch
 * DownloadAsyncTask, either directly or after signing the URL. The task then calls DownloadFile on
 * its background thread. DownloadFile streams the HTTP body into a temporary file, reports
 * progress to the task and renames the file to the target path at the end. Any failure or
 * cancellation returns null and, when a task is given, is reported through DeclareFail. Tasks add
 * themselves to downloadTasks and remove themselves again, and StopAllDownloads works from that
 * list.
 */
package com.drabeza.playkids.download;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.drabeza.playkids.asynctasks.DownloadAsyncTask;
import com.drabeza.playkids.asynctasks.GetSignedUrlAndDownloadAsyncTask;
import com.drabeza.playkids.svm.SVMClient;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DownloadManager {
	
	private static final int BUFFER_SIZE = 10240;
	private static final int FORBIDDEN_STATUS_CODE = 403;
	private static final String TEMPORARY_FILE_EXTENSION = "download";
	
	public static final String TAG = "downloader";
	
	public static List<DownloadAsyncTask> downloadTasks = new ArrayList<DownloadAsyncTask>();
	
	public static void StopAllDownloads() {
		for (DownloadAsyncTask task : downloadTasks) {
			// cancel(true) marks the task as cancelled, and the read loop in DownloadFile checks
			// for this between chunks.
			task.cancel(true);
		}
	}
	
	public static void SVMDownload(String url, String path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new GetSignedUrlAndDownloadAsyncTask(url, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
		else {
			new GetSignedUrlAndDownloadAsyncTask(url, path).execute(new Void[] {});
		}
	}

	public static void Download(String url, String writeFilePath) {
		// The plain URL serves as both the Unity key and the fetch address, and the thread pool is
		// used here without any SDK check.
		new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url, url, writeFilePath});
	}

	/**
	 * With no task, nothing reports progress, cancellation is not checked, and failures show only
	 * as a null result.
	 */
	public static String DownloadFile(String url, String writeFilePath) {
		return DownloadFile(url, writeFilePath, null);
	}

	public static String DownloadFile(String url, String writeFilePath,
			DownloadAsyncTask task) {
		// The result starts as the target path and becomes null on any failure or cancellation, so
		// callers can treat null as no file written.
		String result = writeFilePath;
		BufferedInputStream bis = null;
		FileOutputStream outputStream = null;

		try {
			URL serverUrl = new URL(url);

			// Open a connection to that URL.
			HttpURLConnection ucon = (HttpURLConnection) serverUrl.openConnection();
			ucon.setConnectTimeout(10000);
			
			// Get length and stream.
			int statusCode = ucon.getResponseCode();

			// Only status 403 counts as a failure: it removes the signed URL for this url from
			// SVMClient, while any other status has its body read.
			if (statusCode != FORBIDDEN_STATUS_CODE) {
				// When the length is unknown (-1), the progress computed below is negative, and
				// the sizeInByte > 0 check keeps it from being published.
				long sizeInByte = ucon.getContentLength();
				bis = new BufferedInputStream(ucon.getInputStream(), BUFFER_SIZE);

				// Write file.
				String tmpFilePath = ChangeFileExtension(writeFilePath, TEMPORARY_FILE_EXTENSION);

				File file = new File(tmpFilePath);

				// This removes a partial file left by an earlier attempt, because the stream below
				// would otherwise overwrite it.
				if (file.exists()) {
					file.delete();
				}

				outputStream = new FileOutputStream(file);
				file.setReadable(true, false);
				Log.e(TAG, "Starting Download!");

				byte data[] = new byte[BUFFER_SIZE];
				long total = 0;
				int count;
				while ((count = bis.read(data)) != -1) {

					// Cancellation is noticed only after the next read returns, and it leaves the
					// temporary file on disk without renaming it.
					if (task != null && task.isCancelled()) {
						Log.e(TAG, "Download Canceled:!");
						result = null;
						break;
					}

					total += count;
					outputStream.write(data, 0, count);
					// Integer percentage: for example, 5120 bytes of 10240 gives 50.
					Long progress = (total * 100) / sizeInByte;

					if (task != null && sizeInByte > 0) {
						task.PublishProgress(progress, sizeInByte);
					}
				}

				if (result != null) {
					// Move the finished temporary file to its final path
					File newFile = new File(writeFilePath);
					file.renameTo(newFile);

					Log.i(TAG, "Finished to write file.");

					outputStream.flush();
					outputStream.close();
					bis.close();
				}
			} else {
				SVMClient.RemoveSignedUrl(url);
				
				result = null;
				
				if (task != null) {
					task.DeclareFail(DownloadAsyncTask.ErrorType.ConnectionIssues, "Connection issues: status code " + statusCode);
				}
			}
		} catch (MalformedURLException e) {
			result = null;
			if (task != null) {
				task.DeclareFail(DownloadAsyncTask.ErrorType.MalformedURLException, "MalformedURLException: " + url);
			}
			e.printStackTrace();
		} catch (SocketException e) {
			result = null;
			if (task != null) {
				task.DeclareFail(DownloadAsyncTask.ErrorType.ConnectionIssues, "SocketException: " + url);
			}
			e.printStackTrace();
		} catch (IOException e) {
			// Other I/O errors, including failures writing the file, are reported as IOException,
			// which may restart the download on internal storage.
			result = null;
			if (task != null) {
				task.DeclareFail(DownloadAsyncTask.ErrorType.IOException, "IOException: " + url);
			}
			e.printStackTrace();
		} catch (Exception e) {
			result = null;
			if (task != null) {
				task.DeclareFail(DownloadAsyncTask.ErrorType.Exception, "Exception: " + url);
			}
			e.printStackTrace();
		} finally {
			// This covers the failure and cancel paths, where the closes after the rename are
			// never reached.
			closeQuietly(outputStream);
			closeQuietly(bis);
		}
		return result;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the text after the last dot when that dot is not the first character: "a/b.mp4"
	 * gives "mp4", while "file" or ".hidden" gives "" and logs an error.
	 */
	private static String getFileExtension(String path) {
		if (StringUtils.isNotBlank(path)) {
			try {
				int dotIndex = path.lastIndexOf('.');
		    	
		    	if (dotIndex > 0) {
		            return path.substring(dotIndex + 1);
		    	}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Log.e(TAG, "Could not get the file extension since the provided path is null or empty!");
		
		return "";
	}
	
	/**
	 * When no extension is found, the new one is added straight on, so "file" becomes
	 * "filedownload".
	 */
	private static String ChangeFileExtension(String path, String newExtension) {
		String oldExtension = getFileExtension(path);

		// Only the trailing extension is replaced
		return path.substring(0, path.length() - oldExtension.length()) + newExtension;
	}

}
