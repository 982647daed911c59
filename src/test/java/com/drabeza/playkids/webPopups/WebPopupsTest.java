/*
 * Opens each web popup through WebViewPlugin and checks which address its WebView loaded. It also
 * checks that a call on the page's JavaScript interface named Android turns into a message to
 * Unity. A loopback server answers every path with an empty 200, and a port bound and then closed
 * gives an address that refuses connections.
 */
package com.drabeza.playkids.webPopups;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.ShadowNativeActivity;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.WebViewPlugin;
import com.drabeza.playkids.webPopups.webAppInterfaces.SponsoredAppInterface;
import com.drabeza.playkids.webPopups.webAppInterfaces.SubscriptionAppInterface;
import com.drabeza.playkids.webPopups.webAppInterfaces.WebAppInterface;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class WebPopupsTest {
    private static final String LOCAL = "file:///android_asset/offline.html";

    /** Unity's call shows the popup; what it loads, and the app interface its page talks to. */
    private static Object shown(Class<? extends WebPopup> kind, String expectedUrl) throws Exception {
        // Popups show asynchronously, so this waits until the latest dialog is of the wanted kind
        // and showing.
        until(() -> kind.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        WebPopup popup = (WebPopup) ShadowDialog.getLatestDialog();
        assertEquals(expectedUrl, shadowOf(popup.webView).getLastLoadedUrl());
        return shadowOf(popup.webView).getJavascriptInterface("Android");
    }

    @Test
    public void popupsFromUnityShowTheRemotePageOrTheLocalOneAndTheirButtonsReachUnity() throws Exception {
        StandIns.kiwi();
        UnityPlayer.sentMessages.clear();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        HttpServer pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        pages.start();
        String remote = "http://127.0.0.1:" + pages.getAddress().getPort() + "/offers";
        // A free port is taken from the system and released at once, so nothing listens on it when
        // the popup tries it.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/offers";
        closed.close();
        try {
            WebViewPlugin.instance().showBlogPopup(remote, LOCAL);
            ((WebAppInterface) shown(BlogWebPopup.class, remote)).closePressed();
            assertTrue(UnityPlayer.sentMessages.contains("WebViewPlugin.OnClosePressed()"));

            // The refused address makes the subscription popup load the local asset page instead.
            WebViewPlugin.instance().showSubscriptionPopup(refused, LOCAL);
            ((SubscriptionAppInterface) shown(SubscriptionWebPopup.class, LOCAL)).offerPressedByIndex("2");
            assertTrue(UnityPlayer.sentMessages.contains("WebViewPlugin.OnOfferPressedByIndex(2)"));

            WebViewPlugin.instance().showSponsoredPopup(remote, LOCAL);
            ((SponsoredAppInterface) shown(SponsoredWebPopup.class, remote)).submitInfo("toys", "Ana", "ana@example.com", "5511900000001");
            // A submitted sponsored form is reported to Unity as a success message with no
            // arguments.
            assertTrue(UnityPlayer.sentMessages.contains("WebViewPlugin.OnSponsoredOfferSuccess()"));
        } finally {
            pages.stop(0);
        }
    }
}
