/*
 * Callback that receives a resolved subtitle and the URL or path to play.
 */
package com.drabeza.playkids.videoplayer.asynctasks;

import com.drabeza.playkids.videoplayer.subtitles.TimedTextObject;

public interface OnVideoInfoResolved {
    public void startPlayback(String videoURL);
    public void setSubtitle(TimedTextObject subtitle);
}
