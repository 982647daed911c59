/*
 * Static Unity-facing wrappers that hand building a decryption server URL for a file, and
 * releasing the server, to the ContentServerPlugin singleton.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.ContentServerPlugin;

public class ContentServerPluginUnityInterface {
    public static String createDecryptionServerUrl(String filename) {
        return ContentServerPlugin.INSTANCE.createDecryptionServerUrl(filename);
    }

    public static void releaseContentServer() {
        ContentServerPlugin.INSTANCE.releaseContentServer();
    }
}
