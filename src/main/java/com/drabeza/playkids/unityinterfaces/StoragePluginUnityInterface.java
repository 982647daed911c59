/*
 * Static Unity-facing wrappers around the StoragePlugin singleton. They cover the external storage
 * path, free space at a path, moving from an old path to a new one, checking or requesting storage
 * permission, and whether to show a rationale.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.StoragePlugin;
import com.drabeza.playkids.utils.LogUtils;

public class StoragePluginUnityInterface {
    public static String getExternalPath() {
        return StoragePlugin.INSTANCE.getExternalPath();
    }

    public static long getFreeSpace(String path) {
        return StoragePlugin.INSTANCE.getFreeSpace(path);
    }

    /**
     * shouldReboot appears only in the debug log line; just the two paths reach the plugin.
     */
    public static void updatePath(String oldPath, String newPath, String shouldReboot) {
        LogUtils.INSTANCE.DebugLog("[StoragePluginUnityInterface] " + oldPath + " " + newPath + " " + shouldReboot);
        StoragePlugin.INSTANCE.updatePath(oldPath, newPath);
    }

    public static boolean checkPermission() {
        return StoragePlugin.INSTANCE.checkPermission();
    }

    public static void requestPermission() {
        StoragePlugin.INSTANCE.requestPermission();
    }

    public static boolean shouldShowRationaleDialog() {
        return StoragePlugin.INSTANCE.shouldShowRationaleDialog();
    }
}
