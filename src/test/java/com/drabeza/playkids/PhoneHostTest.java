package com.drabeza.playkids;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.activities.LearnToDrawActivity;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.presentation.activities.AccountFlowActivity;
import com.drabeza.playkids.subscription.SubscriptionPluginUnityInterface;
import com.drabeza.playkids.unityInterfaces.LocationResolverPluginUnityInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PhoneHostTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        // the account SDK keeps its context in a static, which outlives each test's application
        PlaykidsAccountSDK.setApplicationContext(app);
        UnityPlayer.sentMessages.clear();
    }

    private UnityPlayerActivity host(Intent intent) {
        return Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
    }

    private static boolean sent(String message) {
        return UnityPlayer.sentMessages.contains(message);
    }

    @Test
    public void hostComesUpWithThePluginsSetAndAnswersTheCountry() throws Exception {
        UnityPlayerActivity host = host(null);
        assertSame(host, KiwiPlugin.instance().activity);
        LocationResolverPluginUnityInterface.retrieveLocationCode("Location", "OnCountry", "OnCountryError");
        until(() -> sent("Location.OnCountry(BR)"));
    }

    @Test
    public void deepLinkAndFreeDaysReachUnityOnce() {
        UnityPlayerActivity host = host(new Intent(Intent.ACTION_VIEW, Uri.parse("playkids://video/42")).putExtra("diasgratis", "30"));
        host.getUrlScheme();
        host.getUrlScheme();
        assertEquals(1, UnityPlayer.sentMessages.stream().filter(m -> m.startsWith("UrlSchemeManager.GetUrlSchemeCallback(")).count());
        assertTrue(sent("UrlSchemeManager.GetUrlSchemeCallback(playkids://video/42)"));
        host.checkIfReceivedFreeDays();
        assertTrue(sent("SubscriptionManager.ReceivedFreeDaysCallback(30)"));

        UnityPlayer.sentMessages.clear();
        host(null).checkIfReceivedFreeDays();
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void accountFlowAndLearnToDrawOpenTheirScreens() {
        UnityPlayerActivity host = host(null);
        AccountPlugin.instance().startAccountFlow();
        assertEquals(AccountFlowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.startLearnToDrawActivity("{\"title\":\"Cat\",\"note\":\"n\",\"frameCount\":2,\"path\":\"/ltd/\",\"fileName\":\"cat_#STEP#.mp4\"}");
        assertEquals(LearnToDrawActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownGiftCardFallsBackToAPromocode() throws Exception {
        host(null);
        SubscriptionPluginUnityInterface.validateGiftcard("NO-SUCH-CARD");
        until(() -> sent("SubscriptionManager.PromocodeValidationCallback()"));
        assertFalse(sent("KiwiManager.RestoreOnRegisteredGiftcardSubscription()"));
    }
}
