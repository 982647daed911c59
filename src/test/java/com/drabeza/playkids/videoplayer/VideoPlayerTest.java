package com.drabeza.playkids.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.R;
import com.drabeza.playkids.ShadowNativeActivity;
import com.drabeza.playkids.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class VideoPlayerTest {

    @Test
    public void playlistFromUnityStartsThePlayerAtTheGivenVideo() throws Exception {
        StandIns.kiwi();
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        File[] videos = {new File(app.getCacheDir(), "a.mp4"), new File(app.getCacheDir(), "b.mp4")};
        for (File video : videos) {
            Files.write(video.toPath(), new byte[16]);
            // Robolectric's media player plays what it is told a file holds: ten seconds each
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(10000, 0));
            host.addVideoToPlayList("c", "Char", video.getName(), video.getName(), video.getPath(), video.getPath(),
                    false, false, false, "video", "local");
        }
        host.playVideo(0, 0, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("com.drabeza.playkids.startIndex", -1));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, index(player));
        player.findViewById(R.id.next).performClick();
        assertEquals(0, index(player));
        player.findViewById(R.id.prev).performClick();
        assertEquals(1, index(player));
    }

    private static int index(VideoPlayerActivity player) throws Exception {
        Field index = VideoPlayerActivity.class.getDeclaredField("index");
        index.setAccessible(true);
        return index.getInt(player);
    }
}
