/*
 * Picks the writable storage location with the most free space and reports its path to Unity. init
 * must set the activity before updatePath, which starts a task from the UI thread whose background
 * step fills externalPath and whose post step sends it to the success method. getExternalPath
 * returns the last value found, null before any run. Candidates are the app's primary external
 * files directory (below KitKat, the writable external storage root) plus removable-card paths
 * when write permission is held. requestPermission goes through PermissionsPlugin.instance, and
 * onPermission forwards the answer to Unity.
 */
package com.drabeza.playkids;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.drabeza.playkids.utils.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StoragePlugin implements IPermissionCallback {
	
	/**
	 * Code passed to PermissionsPlugin, whose queue matches results on it.
	 */
	public static final int REQUEST_CODE = 1;
	
	private static StoragePlugin instance = null;
	private UnityPlayerActivity activity = null;
	private String externalPath = null;
	
	// Paths that will be looked for in the device to find possible external storage paths
	private String[] PATH_LIST = {
			"/storage/sdcard1",
			"/storage/extsdcard",
			"/storage/sdcard0/external_sdcard",
			"/mnt/extsdcard",
			"/mnt/sdcard/external_sd",
			"/mnt/external_sd",
			"/mnt/media_rw/sdcard1",
			"/removable/microsd",
			"/mnt/emmc",
			"/storage/external_SD",
			"/storage/ext_sd",
			"/storage/removable/sdcard1",
			"/data/sdext",
			"/data/sdext2",
			"/data/sdext3",
			"/data/sdext4",
	};
	
	public static StoragePlugin instance() {
		if (instance == null) {
			instance = new StoragePlugin();
		}
		return instance;
	}
	
	public void init(UnityPlayerActivity a) {
		this.activity = a;
	}

	public void updatePath(final String callbackObjectName,
		final String callbackSuccessMethodName,
			final String callbackErrorMethodName) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						externalPath = getExternalStoragePathFromBiggestFreeMemory();
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Sends an empty string when no candidate was found or the search failed.
						UnityPlayerActivity.SendMessageToUnity(callbackObjectName,
								callbackSuccessMethodName, externalPath);
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			}
		});
	}
	
	public String getExternalPath() {
		return externalPath;
	}
	
	public String getInternalPath() {
		return Environment.getDataDirectory().getPath();
	}
	
	public boolean isInternalPath(String path) {
		// Prefix test against the data directory, so "/data/sdext" from the path list counts as
		// internal when that directory is "/data".
		return path.startsWith(getInternalPath());
	}
	
	@SuppressWarnings("deprecation")
	public long getFreeSpace(String path) {
		long freeSpace = 0;
		try {
			StatFs stat = new StatFs(path);
			// Below API 18 the bytes are block count times size, e.g. 1000 free blocks of 4096
			// bytes give 4,096,000.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				long blockSize = stat.getBlockSize();
				long availBlocks = stat.getAvailableBlocks();
				freeSpace = availBlocks * blockSize;
			} else {
				freeSpace = stat.getAvailableBytes();
			}
		} catch(Exception e) {
			// A failure leaves 0, so such a path only wins when no other candidate reports more.
			Log.w("StoragePlugin", "Get FreeSpace failed: " + path, e);
		}

		return freeSpace;
	}
	
	public boolean checkPermission() {
		boolean enabled = true;
		// Below M storage permission is granted at install, so it counts as held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Needs PermissionsPlugin.instance to be set, or this throws.
			enabled = PermissionsPlugin.instance.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return enabled;
	}
	
	public void requestPermission() {
		// The answer comes back through onPermission; below M nothing is asked and onPermission is
		// not called.
		PermissionsPlugin.instance.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE, this);
	}
	
	@Override
	public void onPermission(boolean granted) {
		// Fixed Unity receiver that gets the string "true" or "false".
		UnityPlayerActivity.SendMessageToUnity("ApplicationStartup", "OnSDPermissionChecked", granted ? "true": "false");
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void getRemovableCardPaths(List<String> paths) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			for (String currentFullPath : PATH_LIST) {
				// E.g. "/mnt/extsdcard" splits into base "/mnt" and folder "extsdcard".
				int lastBarIndex = currentFullPath.lastIndexOf('/');
				String basePath = currentFullPath.substring(0, lastBarIndex);
				String folderPath = currentFullPath.substring(lastBarIndex + 1);

				File file = new File(basePath);
				if (file != null && file.isDirectory()) {
					// the base path ("/mnt/" in this example) is a directory
					// for sure.
					// The folderPath could be a symbolic link, so we ignore
					// java.io.File.isDirectory() for folderPath
					File[] fileList = file.listFiles();
					if (fileList != null) {
						for (File f : fileList) {
							// The name match ignores case, and the entry must be a writable
							// directory to be added.
							if (f != null
									&& f.getName().equalsIgnoreCase(folderPath)
									&& f.isDirectory()
									&& f.canWrite()) {
								paths.add(f.getPath());
							}
						}
					}
				}
			}
		} else {
			// From KitKat on, each writable app-specific directory is added; the primary one was
			// already added, which does not change the maximum.
			File[] files = activity.getExternalFilesDirs(null);
			if(files != null) {
				for (File file : files) {
					if (file != null && file.canWrite()) {
						String path = file.getAbsolutePath();
						paths.add(path);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private long getTotalSpace() {
		long totalSpace = 0;
		try {
			// Measures externalPath, so it gives a size only after updatePath has run; a null path
			// or failure gives 0.
			StatFs stat = new StatFs(externalPath);
			long blockCount = stat.getBlockCount();
			long blockSize = stat.getBlockSize();
			totalSpace = blockCount * blockSize;
		} catch(Exception e) {
			Log.w("StoragePlugin", "Get Total Space failed!", e);
		}
		
		return totalSpace;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private String getExternalStoragePathFromBiggestFreeMemory() {
		String result = "";
		try {
			List<String> paths = new ArrayList<String>();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				File internalFile = activity.getExternalFilesDir(null);
				// A null directory throws here and the catch returns an empty result.
				paths.add(internalFile.getPath());
			} else {
				File internalFile = Environment.getExternalStorageDirectory();
				if (internalFile.canWrite()) {
					paths.add(internalFile.getPath());
				}
			}
			
			if(checkPermission()) {
				getRemovableCardPaths(paths);
			}
			
			// Starting at -1 lets a path with 0 free bytes still win; the strict comparison keeps
			// the first of equal sizes.
			long biggestSize = -1;
			for(String path : paths) {
				if(StringUtils.isNotEmpty(path)) {
					long freeSpace = getFreeSpace(path);
					if (freeSpace > biggestSize) {
						biggestSize = freeSpace;
						result = path;
					}
				}
			}

		} catch(Exception e) {
			// On failure whatever path was chosen so far is returned, an empty string if none.
			Log.w("StoragePlugin", "Get External Storage Path From Biggest Free Memory failed!", e);
		}
		
		return result;
	}
}
