package com.drabeza.playkids;

import static org.junit.Assert.assertEquals;

import com.drabeza.kiwi.standin.StandIns;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PhoneHostTest {

    @Before
    public void setUp() {
        StandIns.kiwi();
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void hostComesUpWithThePluginsSet() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals(host, KiwiPlugin.instance().activity);
    }
}
