package com.drabeza.playkids.download;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertArrayEquals;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.ShadowNativeActivity;
import com.drabeza.playkids.UnityPlayerActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DownloadManagerTest {

    @Test
    public void aDownloadWritesTheFileAndReportsProgressAndARefusedOneReportsMinusOne() throws Exception {
        StandIns.kiwi();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sentMessages.clear();
        byte[] video = new byte[50000];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/video.mp4");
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
            until(() -> UnityPlayer.sentMessages.contains("DownloadManager.DownloadSubtitleAndVideoProgress({\"url\":\""
                    + base + "video.mp4\", \"progress\":100, \"sizeInBytes\":50000})"));

            UnityPlayer.sentMessages.clear();
            DownloadManager.Download(base + "absent.mp4", new File(target.getParent(), "absent.mp4").getPath());
            until(() -> UnityPlayer.sentMessages.contains("DownloadManager.DownloadSubtitleAndVideoProgress({\"url\":\""
                    + base + "absent.mp4\", \"progress\":-1, \"sizeInBytes\":0})"));
        } finally {
            server.stop(0);
        }
    }
}
