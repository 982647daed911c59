/*
 * Holds one playlist entry's metadata in public fields; UnityPlayerActivity.addVideoToPlayList
 * builds these entries and serializes them with Gson for the video player. Subtitle locations are
 * derived by rewriting the remote path or the local path.
 */
package com.drabeza.playkids;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String characterId;
    public String groupName;
    public String videoId;
    public String videoName;
    public String videoPath;
    public String videoLocalPath;
    /**
     * These are boxed Booleans, so they can hold null.
     */
    public Boolean hasSubtitle;
    public Boolean isStream;
    public Boolean isNewVideo;
    public String videoType;
    public String sourceType;

    public VideoInfo(String characterId, String groupName, String videoId,
                     String videoName, String videoPath, String videoLocalPath, Boolean hasSubtitle, Boolean isStream, Boolean isNewVideo, String videoType, String sourceType) {
        super();
        this.characterId = characterId;
        this.groupName = groupName;
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.videoLocalPath = videoLocalPath;
        this.hasSubtitle = hasSubtitle;
        this.isStream = isStream;
        this.isNewVideo = isNewVideo;
        this.videoType = videoType;
        this.sourceType = sourceType;
    }

    /**
     * Every occurrence of ".mp4" or ".enc" becomes ".srt", not just the final extension, and a
     * path with neither is returned unchanged; for example, a/b.mp4 gives a/b.srt. A null path
     * throws NullPointerException.
     */
    private String ChangeVideoToSubtitleExtension(String videoURL)
    {
        String subtitleURL = videoURL;
        subtitleURL = subtitleURL.replace(".mp4", ".srt");
        subtitleURL = subtitleURL.replace(".enc", ".srt");
        return subtitleURL;
    }

    public String getSubtitleURL()
    {
       return ChangeVideoToSubtitleExtension(this.videoPath);
    }

    public String getSubtitleLocalPath()
    {
        return ChangeVideoToSubtitleExtension(this.videoLocalPath);
    }

}
