/*
 * Parses SRT text and checks that the caption timer task shows the cue whose time range holds the
 * player's position. It also checks that malformed SRT raises FatalParsingException. Captions are
 * drawn in the real video_player layout through the controls view, and the player is a reflective
 * proxy, so the position is set by hand for each step.
 */
package com.drabeza.playkids.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabeza.playkids.R;
import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer;
import com.drabeza.playkids.videoplayer.listeners.VideoPlayerListener;
import com.drabeza.playkids.videoplayer.subtitles.ClosedCaptionTimerTask;
import com.drabeza.playkids.videoplayer.subtitles.FatalParsingException;
import com.drabeza.playkids.videoplayer.subtitles.FormatSRT;
import com.drabeza.playkids.videoplayer.subtitles.TimedTextObject;
import com.drabeza.playkids.videoplayer.views.VideoPlayerControlsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {

    private static TimedTextObject parse(String srt) throws Exception {
        // The text is encoded as UTF-8 bytes, so non-ASCII input such as the leading byte-order
        // mark below reaches the parser intact.
        return new FormatSRT().parseFile("video", new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void captionsShowWhileTheVideoIsWithinTheirTimes() throws Exception {
        // Opens with a byte-order mark the parser has to cope with. Cue 1 runs from 1000 to 2500
        // ms, and cue 2 runs from 4000 to 5000 ms over two lines.
        TimedTextObject timedText = parse("\uFEFF1\n00:00:01,000 --> 00:00:02,500\nHello\n\n2\n00:00:04,000 --> 00:00:05,000\nBig\nworld\n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.video_player);
        VideoPlayerControlsView controls = new VideoPlayerControlsView(activity, new VideoPlayerListener() {
            @Override public int onProgressBarUpdate(ProgressBar progressBar) { return 0; }
        });
        controls.setAnchorView((ViewGroup) activity.findViewById(R.id.video_player));
        TextView caption = activity.findViewById(R.id.closed_caption_text);
        AtomicLong position = new AtomicLong();
        // The proxy answers getCurrentPosition from the AtomicLong, so the task reads whatever
        // position the loop sets.
        PKMediaPlayer player = (PKMediaPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PKMediaPlayer.class},
                (proxy, method, args) -> method.getName().equals("getCurrentPosition") ? position.get() : null);
        ClosedCaptionTimerTask task = new ClosedCaptionTimerTask(controls, player, timedText);

        // a step back from "Big world" into "Hello" shows "Hello" alone
        long[] times = {500, 1500, 3000, 4200, 2000, 6000};
        // an empty caption hides the text view; the text is read as HTML, so a line break is a blank
        String[] shown = {"", "Hello", "", "Big world", "Hello", ""};
        // Each step sets the position, runs the task once and drains the main looper, where the
        // view update may be posted. Trace: 500 is before cue 1, 1500 is inside it, 3000 falls in
        // the gap, 4200 is inside cue 2, 2000 steps back into cue 1, and 6000 is past the end.
        for (int i = 0; i < times.length; i++) {
            position.set(times[i]);
            task.run();
            ShadowLooper.idleMainLooper();
            // A hidden caption counts as empty, whatever text it last held.
            assertEquals(shown[i], caption.getVisibility() == View.VISIBLE ? caption.getText().toString() : "");
        }
    }

    @Test
    public void aMalformedFileIsRefused() {
        // A timing line without the arrow is refused, and so is a cue number that is not numeric.
        assertThrows(FatalParsingException.class, () -> parse("1\n00:00:01,000 to 00:00:02,000\nHello\n"));
        assertThrows(FatalParsingException.class, () -> parse("one\n00:00:01,000 --> 00:00:02,000\nHello\n"));
    }
}
