/*
 * Finds a storage location with the most free space and reports it to Unity. updatePath runs the
 * search on a background thread, stores the result in externalPath and sends it to a named Unity
 * callback. The search considers the app's external files directory and, only when write
 * permission is held, removable-card folders matched against fixed candidate locations. Permission
 * is requested through PermissionsPlugin with this object as the callback, so the answer comes
 * back through onPermission.
 */
package com.drabeza.playkids.plugins

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log

import com.drabeza.playkids.base.UnityPlayerActivity
import com.drabeza.playkids.interfaces.IPermissionCallback
import com.drabeza.playkids.plugins.permission.PermissionsPlugin

import java.io.File

import org.apache.commons.lang3.StringUtils

/**
 * Provides useful methods to interact with the device storage.
 */
object StoragePlugin : UnityPlugin(), IPermissionCallback {

    /**
     * Null until updatePath's background thread has run once, and an empty string when no path
     * could be chosen.
     */
    var externalPath: String? = null
        private set
    private const val REQUEST_CODE = 1
    /**
     * Each entry is split at its last slash: the parent must be a directory, and any child whose
     * name matches the last segment, ignoring case, is a candidate.
     */
    private val PATH_LIST = arrayOf(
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
        "/data/sdext4"
    )

    fun getInternalPath(): String {
        return Environment.getDataDirectory().path
    }

    private fun getTotalSpace(): Long {
        return try {
            val stat = StatFs(externalPath)
            stat.blockCountLong * stat.blockSizeLong
        } catch (e: Exception) {
            Log.w("StoragePlugin", "Get Total Space failed!", e)
            0.toLong()
        }

    }

    @SuppressLint("NewApi")
    internal fun getExternalStoragePathFromBiggestFreeMemory(): String {
        // Stays empty if the activity is missing, the app directory is unavailable or an exception
        // is thrown.
        var path = ""
        try {
            val paths = ArrayList<String>()
            // A missing activity throws here; the exception is caught below and the method returns
            // an empty string.
            val activity = activity ?: throw NullPointerException()
            val dir = activity.getExternalFilesDir(null) ?: return path
            paths.add(dir.path)
            if (checkPermission()) {
                getRemovableCardPaths(paths)
            }
            var freeSpace: Long
            // Starting below zero lets a path win even when getFreeSpace returns 0 for it. The
            // strict comparison keeps the earlier path on ties, so the app directory wins when
            // space is equal. Example: app directory 2 GB free and card 5 GB free selects the
            // card.
            var biggestFreeSpace: Long = -1
            for (p in paths) {
                if (!StringUtils.isNotEmpty(p))
                    continue
                freeSpace = getFreeSpace(p)

                if (freeSpace > biggestFreeSpace) {
                    biggestFreeSpace = freeSpace
                    path = p
                }
            }
        } catch (e: Exception) {
            Log.w("StoragePlugin", "Get External Storage Path From Biggest Free Memory failed!", e)
        }

        return path
    }

    fun updatePath(callbackObjectName: String, callbackSuccessMethodName: String) {
        // The search lists directories and queries file systems, so it runs off the calling
        // thread. The callback receives externalPath, which may be empty.
        Thread(Runnable {
            externalPath = getExternalStoragePathFromBiggestFreeMemory()
            UnityPlayerActivity.sendMessageToUnity(
                callbackObjectName,
                callbackSuccessMethodName,
                externalPath
            )
        }).start()
    }

    fun isInternalPath(path: String?): Boolean {
        if (path != null) {
            // A plain prefix test, so any path below the data directory counts as internal.
            return path.startsWith(getInternalPath())
        }
        return false
    }

    fun getFreeSpace(path: String): Long {
        return try {
            val stat = StatFs(path)
            stat.availableBytes
        } catch (e: Exception) {
            Log.w("StoragePlugin", "Get FreeSpace failed: $path", e)
            // A path that cannot be queried counts as having no free space.
            0
        }
    }

    fun checkPermission(): Boolean {
        // Below API 23, permissions are granted at install time, so there is no runtime check.
        return if (Build.VERSION.SDK_INT >= 23) {
            PermissionsPlugin.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else true
    }

    fun requestPermission() {
        // Passing this object as the callback routes the result to onPermission.
        PermissionsPlugin.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE, this)
    }

    override fun onPermission(granted: Boolean) {
        // Reports the result as the string "true" or "false" to a fixed Unity object and method.
        UnityPlayerActivity.sendMessageToUnity(
            "ApplicationStartup",
            "OnSDPermissionChecked",
            if (granted) "true" else "false"
        )
    }

    fun shouldShowRationaleDialog(): Boolean {
        return PermissionsPlugin.shouldShowRationaleDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @SuppressLint("NewApi")
    private fun getRemovableCardPaths(result: MutableList<String>) {
        for (candidate in PATH_LIST) {
            // Split the candidate into its parent directory and the expected folder name
            val split = candidate.lastIndexOf('/')
            val path = candidate.substring(0, split)
            val pathName = candidate.substring(split + 1)
            val root = File(path)
            if (root.isDirectory) {
                val files = root.listFiles() ?: continue
                for (file in files) {
                    // The name found on disk is compared with the expected name ignoring case.
                    if (!file.name.equals(pathName, ignoreCase = true)) {
                        continue
                    }
                    // Only writable directories are kept, and every such match under one parent is
                    // added.
                    if (!file.isDirectory || !file.canWrite()) {
                        continue
                    }
                    result.add(file.path)
                }

            }
        }
    }
}
