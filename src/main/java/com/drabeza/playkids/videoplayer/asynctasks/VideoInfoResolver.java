/*
 * Resolves, off the UI thread, the subtitle and the playback location for one VideoInfo, then
 * hands both to an OnVideoInfoResolved callback. doInBackground first gets and parses the
 * subtitle, downloading it only when no usable local copy exists, then picks a stream URL or a
 * local file path. The results travel through the subtitle and videoURL fields to onPostExecute,
 * which AsyncTask runs on the UI thread. As with any AsyncTask, each instance can execute only
 * once.
 */
package com.drabeza.playkids.videoplayer.asynctasks;

import android.os.AsyncTask;

import com.drabeza.playkids.download.DownloadManager;
import com.drabeza.playkids.svm.SVMClient;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.videoplayer.VideoInfo;
import com.drabeza.playkids.videoplayer.subtitles.FormatSRT;
import com.drabeza.playkids.videoplayer.subtitles.TimedTextObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

public class VideoInfoResolver extends AsyncTask<Void, Void, Void>
{
    public static final String TAG = "VideoInfoResolver";

    /**
     * Matched as a plain substring anywhere in the subtitle URL, so a path or query that contains
     * it also counts.
     */
    private static final String SVM_DOMAIN = "cdn-playkids.drabeza.com";

    private OnVideoInfoResolved onVideoInfoResolved;
    private VideoInfo videoInfo;
    /**
     * Filled in by doInBackground and read in onPostExecute; each stays null when nothing is
     * resolved, and the callback receives that null.
     */
    private TimedTextObject subtitle = null;
    private String videoURL = null;

    public VideoInfoResolver(OnVideoInfoResolved onVideoInfoResolved, VideoInfo videoInfo)
    {
        super();
        this.onVideoInfoResolved = onVideoInfoResolved;
        this.videoInfo = videoInfo;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The subtitle is delivered before playback starts, so the receiver already has it when
        // startPlayback runs; it is null when the video has no subtitle or parsing failed.
        onVideoInfoResolved.setSubtitle(this.subtitle);
        onVideoInfoResolved.startPlayback(this.videoURL);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Try to resolve subtitle
        resolveSubtitle();

        // Then, try to resolve the video URL
        resolveVideoURL();

        return null;
    }

    private void resolveSubtitle() {
        if (videoInfo.hasSubtitle) {
            // Sign the subtitle URL when served by the SVM domain and download it if needed
            String subtitleURL = videoInfo.getSubtitleURL();
            String subtitlePath = videoInfo.getSubtitleLocalPath();
            final boolean isSVM = subtitleURL.contains(SVM_DOMAIN);
            if (isSVM) {
                subtitleURL = ((SVMClient.getSignedUrl((subtitleURL))));
            }

            if (!this.IsSubtitleDownloaded(subtitlePath)) {
                DownloadManager.DownloadFile(subtitleURL, subtitlePath);
            }

            this.subtitle = fetchTimedText(subtitlePath);
        }
    }

    /**
     * Counts the file as already downloaded when it is a non-empty regular file with some line
     * starting with "1", such as the first cue number of an SRT file. Any read error is logged and
     * counts as not downloaded, which leads to a fresh download.
     */
    private boolean IsSubtitleDownloaded (String subtitleLocalPath) {
        File subLocalFile = new File(subtitleLocalPath);

        if(subLocalFile.exists() && !subLocalFile.isDirectory()) {
            long fileSize = subLocalFile.length();
            try {
                if(fileSize>0) {
                    try (BufferedReader br = new BufferedReader(new FileReader(subtitleLocalPath))) {
                        String line = br.readLine();
                        while (line != null) {
                            if(line.startsWith("1")){
                                return true;
                            }
                            line = br.readLine();
                        }
                    }
                }

            } catch (Exception e) {

                LogUtils.DebugLog(TAG,"Subtitle file "+subtitleLocalPath+" is invalid or corrupted.");
            }
        }
        return false;
    }

    /**
     * Returns the parsed subtitle, or null when the derived .srt file does not exist or when any
     * exception occurs while opening or parsing it.
     */
    private TimedTextObject fetchTimedText(String subtitlePath) {
        try {
            TimedTextObject timedText = null;

            String srtLocalPath = this.ChangeVideoToSubtitleExtension(subtitlePath);

            File srtLocalFile = new File(srtLocalPath);
            if (srtLocalFile.exists()) {
                timedText = new FormatSRT().parseFile("video", new FileInputStream(srtLocalFile));
            }

            return timedText;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Replaces every occurrence of ".mp4" and ".enc" anywhere in the path with ".srt": "clip.enc"
     * becomes "clip.srt", and a path already ending in ".srt" is unchanged.
     */
    private String ChangeVideoToSubtitleExtension(String subtitlePath) {
        return subtitlePath.replace(".mp4", ".srt").replace(".enc",".srt");
    }

    /**
     * Stream videos use videoPath as given, and all others use videoLocalPath; either may be null
     * and is passed on unchecked.
     */
    private void resolveVideoURL() {
        if (videoInfo.isStream) {
            this.videoURL = videoInfo.videoPath;
            LogUtils.DebugLog(TAG, "Will stream a video: " + videoInfo.videoPath);
        } else {
            this.videoURL = videoInfo.videoLocalPath;
            LogUtils.DebugLog(TAG, "Will play a local video: " + videoInfo.videoLocalPath);
        }
    }
}
