/*
 * Starts the video player the way the Unity host does, with a playlist of local files. It checks
 * navigation, pause and baby mode, captions, error recovery, looping, and the address a protected
 * video is served from. Each file holds 16 zero bytes and is given ten seconds of media info for
 * Robolectric's ShadowMediaPlayer, and a name starting with broken is scheduled to fail. Private
 * activity fields are read by reflection, and the After method waits for AsyncTask's pool to go
 * idle.
 */
package com.drabeza.playkids.videoplayer;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.R;
import com.drabeza.playkids.ShadowNativeActivity;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer;

import org.junit.After;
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
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class VideoPlayerTest {

    @After
    public void letThePendingResolutionsArrive() throws Exception {
        // the player resolves each video on the thread pool: no answer may reach the next test
        until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        // Draining the main looper runs whatever the pool posted back, so those results land in
        // the test that caused them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playlistFromUnityStartsThePlayerAtTheGivenVideo() throws Exception {
        // The playlist has two videos and starts at index 1. Next goes from the last video to the
        // first, and prev goes back, so the index reads 1, 0, 1.
        VideoPlayerActivity player = startPlayer(0, 0, 1, null, "a.mp4", "b.mp4");
        ShadowLooper.idleMainLooper();
        assertEquals(1, index(player));
        player.findViewById(R.id.next).performClick();
        assertEquals(0, index(player));
        player.findViewById(R.id.prev).performClick();
        assertEquals(1, index(player));
    }

    @Test
    public void pauseTogglesAndCaptionsFromTheSrtBesideTheVideo() throws Exception {
        // Repeat and baby mode are off and the start index is 0. a.srt holds a valid cue from 1000
        // to 3000 ms, and b.srt holds the same cue with "to" instead of the arrow.
        VideoPlayerActivity player = startPlayer(0, 0, 0, new String[]{
                "1\n00:00:01,000 --> 00:00:03,000\nHello\n", "1\n00:00:01,000 to 00:00:03,000\nHello\n"}, "a.mp4", "b.mp4");
        PKMediaPlayer media = field(player, "mediaPlayer");
        View captionButton = player.findViewById(R.id.closedCaption);
        // Playback and the caption button both arrive asynchronously, and the button shows only
        // for a video whose SRT parsed.
        until(() -> media.isPlaying() && captionButton.getVisibility() == View.VISIBLE);

        player.findViewById(R.id.pause).performClick();
        assertFalse(media.isPlaying());
        // Switching baby mode on resumes the paused video.
        player.findViewById(R.id.babymode).performClick();
        assertTrue(media.isPlaying());
        assertTrue(field(player, "babyModeOn"));

        // With repeat mode on, next keeps the index at 0 instead of moving to b.mp4.
        player.findViewById(R.id.repeatmode).performClick();
        player.findViewById(R.id.next).performClick();
        assertEquals(0, index(player));

        // At 1000 ms the position is on the cue's start, so turning captions on shows Hello.
        media.seekTo(1000);
        captionButton.performClick();
        TextView caption = player.findViewById(R.id.closed_caption_text);
        until(() -> caption.getVisibility() == View.VISIBLE && caption.getText().toString().equals("Hello"));

        // the second video's SRT is malformed: it plays without the caption button
        player.findViewById(R.id.repeatmode).performClick();
        // Repeat mode was switched off just above, so next now moves to b.mp4 at index 1.
        player.findViewById(R.id.next).performClick();
        until(() -> index(player) == 1 && media.isPlaying());
        assertEquals(View.GONE, captionButton.getVisibility());
    }

    @Test
    public void aVideoThatFailsShowsTheErrorPanelAndRetryPlaysIt() throws Exception {
        // startPlayer schedules an IO error for broken.mp4 1 ms into playback.
        VideoPlayerActivity player = startPlayer(0, 0, 0, null, "broken.mp4");
        View error = player.findViewById(R.id.linearLayout_error_container);
        PKMediaPlayer media = field(player, "mediaPlayer");
        until(() -> error.getVisibility() == View.VISIBLE);
        // One more second on the main looper lets the error handling hide the controls view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, VideoPlayerTest.<View>field(player, "videoPlayerControlsView").getVisibility());

        // This registers fresh ten-second info for the same file with no scheduled error,
        // replacing the failing one, so the retry can play.
        addMediaInfo(player, "broken.mp4");
        player.findViewById(R.id.button_retry).performClick();
        // The error panel hides as soon as retry is pressed and is still hidden once playback
        // runs.
        assertEquals(View.GONE, error.getVisibility());
        until(media::isPlaying);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void repeatAndBabyModeFromUnityLoopTheVideoWithTheBabyControls() throws Exception {
        // Unity passes repeat 1 and baby 1, and the baby-mode toggle starts checked.
        VideoPlayerActivity player = startPlayer(1, 1, 0, null, "a.mp4");
        PKMediaPlayer media = field(player, "mediaPlayer");
        until(media::isPlaying);
        assertTrue(((ToggleButton) player.findViewById(R.id.babymode)).isChecked());
        // every end plays it again from 0, and each pass can be paused
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(media.isPlaying());
        assertTrue(media.getCurrentPosition() > 0);
        player.findViewById(R.id.pause).performClick();
        assertFalse(media.isPlaying());
        // The second press resumes play, and another 11 s again crosses an end of the clip.
        player.findViewById(R.id.pause).performClick();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(media.isPlaying());
    }

    @Test
    public void aProtectedVideoIsServedAgainWhenThePlayerComesBack() throws Exception {
        // Robolectric's player is told what any address holds: ten seconds of video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // A name without .mp4 gets no subtitles here, so null keeps the .srt step from touching
        // it.
        VideoPlayerActivity player = startPlayer(0, 0, 0, null, "a.enc");
        PKMediaPlayer media = field(player, "mediaPlayer");
        until(media::isPlaying);
        // Reads the private mPath field of the player's own class and opens it as a URL.
        Field path = media.getClass().getDeclaredField("mPath");
        path.setAccessible(true);
        URL address = new URL((String) path.get(media));
        // Pausing and resuming through the instrumentation runs the activity's lifecycle
        // callbacks. The address taken before the pause must still answer afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        try (InputStream video = address.openStream()) {
            // All 16 bytes of the file come back from the address after the resume.
            assertEquals(16, video.readAllBytes().length);
        }
    }

    /** Unity's calls on the phone host: a playlist of local videos, then play from the index. */
    private static VideoPlayerActivity startPlayer(int repeat, int baby, int startIndex, String[] subtitles, String... names) throws Exception {
        StandIns.kiwi();
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (int i = 0; i < names.length; i++) {
            File video = new File(app.getCacheDir(), names[i]);
            // The 16 zero bytes are never decoded; only the registered media info sets the
            // ten-second length.
            Files.write(video.toPath(), new byte[16]);
            if (subtitles != null) {
                // replace only changes .mp4 names. Subtitles must therefore be null for any other
                // name, or this write would overwrite the video with SRT text.
                Files.write(new File(app.getCacheDir(), names[i].replace(".mp4", ".srt")).toPath(), subtitles[i].getBytes(StandardCharsets.UTF_8));
            }
            ShadowMediaPlayer.MediaInfo media = addMediaInfo(app, names[i]);
            if (names[i].startsWith("broken")) {
                // this one fails as it starts
                media.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            host.addVideoToPlayList("c", "Char", names[i], names[i], video.getPath(), video.getPath(),
                    subtitles != null, false, false, "video", "local");
        }
        // playVideo should start VideoPlayerActivity with the start index as an extra. The intent
        // is taken from the shadow application and passed to a Robolectric-built activity, because
        // nothing launches it by itself.
        host.playVideo(repeat, baby, startIndex);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(startIndex, started.getIntExtra("com.drabeza.playkids.startIndex", -1));
        return Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
    }

    /** Robolectric's media player plays what it is told a file holds: ten seconds of video in the named file. */
    private static ShadowMediaPlayer.MediaInfo addMediaInfo(Context context, String name) {
        // ShadowMediaPlayer looks media info up by equal DataSource, so this must match what the
        // player is given for the same file.
        Uri uri = Uri.parse(new File(context.getCacheDir(), name).getPath());
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), media);
        return media;
    }

    private static int index(VideoPlayerActivity player) {
        return VideoPlayerTest.<Integer>field(player, "index");
    }

    /**
     * Reads a private activity field by reflection, and turns a missing or unreadable field into
     * an AssertionError. T is only inferred, so a wrong type fails where the caller uses the
     * value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(VideoPlayerActivity player, String name) {
        try {
            Field field = VideoPlayerActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
