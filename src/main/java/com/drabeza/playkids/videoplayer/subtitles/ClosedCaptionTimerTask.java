/*
 * A periodic task that shows the captions active at the player's current position. Each run queues
 * the captions whose start keys were passed since the last run and drops queued ones that have
 * ended. It then sends the remaining texts to the controls view, one per line.
 */
package com.drabeza.playkids.videoplayer.subtitles;

import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer;
import com.drabeza.playkids.videoplayer.views.VideoPlayerControlsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimerTask;
import java.util.TreeMap;

public class ClosedCaptionTimerTask extends TimerTask {
    private final VideoPlayerControlsView playerControlsView;
    private final PKMediaPlayer mediaPlayer;
    private final TimedTextObject timedText;

    /**
     * Queued captions keyed by start, in the same units as getCurrentPosition; the TreeMap keeps
     * them, and so the shown lines, in start order.
     */
    private Map<Long, Caption> captionsToExhibit = new TreeMap<Long, Caption>();

    private long lastPosition = 0;
    
    public ClosedCaptionTimerTask(VideoPlayerControlsView playerControlsView, PKMediaPlayer mediaPlayer, TimedTextObject timedText) {
        this.playerControlsView = playerControlsView;
        this.mediaPlayer = mediaPlayer;
        this.timedText = timedText;
    }

    @Override
    public void run() {
        long currentPosition = this.mediaPlayer.getCurrentPosition();

        // When the position moves back (a loop or a backward seek), the queue starts again from
        // the beginning. subMap is half-open: going from 1000 to 1500 queues keys 1000 to 1499.
        if (currentPosition < lastPosition) {
            captionsToExhibit.clear();
            lastPosition = 0;
        }
        if (currentPosition > lastPosition) {
            SortedMap<Long, Caption> subMap = timedText.captions.subMap(lastPosition, currentPosition);
            captionsToExhibit.putAll(subMap);
        }

        lastPosition = currentPosition;

        List<Long> toRemove = new ArrayList<Long>();
        StringBuilder subtitle = new StringBuilder();

        Set<Map.Entry<Long, Caption>> entrySet = captionsToExhibit.entrySet();
        for (Map.Entry<Long, Caption> entry : entrySet) {
            Caption caption = entry.getValue();

            // A caption stays shown while its end is at or after the current position: with start
            // 1000 and end 3000, a tick at 3000 still shows it and a tick at 3001 removes it. A
            // caption whose whole span was jumped over is queued and dropped in the same run
            // without ever being shown.
            if (caption.end.mseconds < currentPosition) {
                toRemove.add(entry.getKey());
            } else {
                subtitle.append(caption.content).append("\n");
            }
        }

        // Removal happens after the loop, because removing from the TreeMap while iterating its
        // entry set would throw ConcurrentModificationException.
        for (Long key : toRemove) {
            captionsToExhibit.remove(key);
        }

        this.playerControlsView.setCaption(subtitle.toString().trim());
    }
}
