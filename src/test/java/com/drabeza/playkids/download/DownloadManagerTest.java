/*
 * Runs the downloader against a loopback HTTP server and checks both the bytes written to disk and
 * the progress messages sent to Unity, which are recorded in UnityPlayer.sentMessages. Downloads
 * can finish after Download returns, so each check polls with until instead of asserting at once.
 * Before each test, setUp builds the Unity host activity and clears the recorded messages.
 */
package com.drabeza.playkids.download;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.ShadowNativeActivity;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.svm.SVMClient;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DownloadManagerTest {

    @Before
    public void setUp() {
        StandIns.kiwi();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The messages are cleared after the activity is set up, so its start-up messages are
        // dropped and each test sees only its own.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void aDownloadWritesTheFileAndReportsProgressAndARefusedOneReportsMinusOne() throws Exception {
        byte[] video = new byte[50000];
        // Port 0 lets the system pick a free port, which is read back through getAddress. Binding
        // to loopback keeps the server off other interfaces.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/video.mp4");
            // Only /video.mp4 exists, and it answers 200 with a 50000-byte length. Any other path
            // gets 404, and a length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? video.length : -1);
            if (found) {
                exchange.getResponseBody().write(video);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
            DownloadManager.Download(base + "video.mp4", target.getPath());
            until(() -> target.exists());
            assertArrayEquals(video, Files.readAllBytes(target.toPath()));
            // A finished download reports progress 100, with sizeInBytes equal to the 50000 bytes
            // served.
            until(() -> UnityPlayer.sentMessages.contains("DownloadManager.DownloadSubtitleAndVideoProgress({\"url\":\""
                    + base + "video.mp4\", \"progress\":100, \"sizeInBytes\":50000})"));

            UnityPlayer.sentMessages.clear();
            // A 404 ends with progress -1 and sizeInBytes 0.
            DownloadManager.Download(base + "absent.mp4", new File(target.getParent(), "absent.mp4").getPath());
            until(() -> UnityPlayer.sentMessages.contains("DownloadManager.DownloadSubtitleAndVideoProgress({\"url\":\""
                    + base + "absent.mp4\", \"progress\":-1, \"sizeInBytes\":0})"));

            // a failed write to internal storage is not tried again there
            UnityPlayer.sentMessages.clear();
            // A target under the system data directory makes the write fail, and the failure is
            // reported with the same -1 and 0 as a refused download.
            DownloadManager.Download(base + "lost.mp4", new File(Environment.getDataDirectory(), "lost.mp4").getPath());
            until(() -> UnityPlayer.sentMessages.contains("DownloadManager.DownloadSubtitleAndVideoProgress({\"url\":\""
                    + base + "lost.mp4\", \"progress\":-1, \"sizeInBytes\":0})"));
        } finally {
            // stop(0) shuts the server at once, and the finally block runs it even when a check
            // above fails.
            server.stop(0);
        }
    }

    @Test
    public void signingStopsAtTheHiddenKeystoreSoNothingIsSignedOrDownloaded() throws Exception {
        String url = "https://cdn-playkids.drabeza.com/video.mp4";
        // signUrl answers before it returns: exactly one message echoes the url, and afterwards
        // getSignedUrl has nothing stored for it.
        SVMClient.signUrl(url);
        assertEquals(Collections.singletonList("SVMClient.OnUrlSigned({\"signedUrl\":\"\",\"url\":\"" + url + "\"})"),
                UnityPlayer.sentMessages);
        assertNull(SVMClient.getSignedUrl(url));

        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signed.mp4");
        DownloadManager.SVMDownload(url, target.getPath());
        // SVMDownload may work off the main thread, so the test waits half a second and drains the
        // main looper. It then checks that no file appeared and that no message was added to the
        // signing one.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(target.exists());
        assertEquals(1, UnityPlayer.sentMessages.size());
    }
}
