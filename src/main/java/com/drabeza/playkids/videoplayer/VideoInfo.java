/*
 * Serializable record of one video's ids, remote and local paths and flags, filled by the
 * constructor and read through public fields. The subtitle getters derive .srt paths from the two
 * video paths by swapping the .mp4 or .enc extension.
 */
package com.drabeza.playkids.videoplayer;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    public String videoId;
    public String videoPath;
    public String videoLocalPath;
    public String videoName;
    public String characterId;
    public String groupName;
    public Boolean hasSubtitle;
    public Boolean isStream;
    public Boolean isNewVideo;
    public String videoType;
    public String sourceType;

    public final static String SUBTITLE_EXTENSION = ".srt";
    public final static String HLS_VIDEO_EXTENSION = ".m3u8";
    public final static String ENCRPYTED_VIDEO_EXTENSION = ".enc";
    public final static String UNENCRPYTED_VIDEO_EXTENSION = ".mp4";


    public VideoInfo(String characterId, String groupName, String videoID, String videoName, String path, String localPath,
                     Boolean hasSubtitle, Boolean isStream, Boolean isNewVideo, String videoType, String sourceType) {
        this.characterId = characterId;
        this.groupName = groupName;
        this.videoId = videoID;
        this.videoName = videoName;
        this.videoPath = path;
        this.videoLocalPath = localPath;
        this.hasSubtitle = hasSubtitle;
        this.isStream = isStream;
        this.isNewVideo = isNewVideo;
        this.videoType = videoType;
        this.sourceType = sourceType;
    }

    /**
     * String.replace swaps every occurrence, not just a trailing one, so "clips/a.mp4" becomes
     * "clips/a.srt" and "a.enc" becomes "a.srt". A path with neither extension, such as one ending
     * in .m3u8, comes back unchanged, and a null path throws NullPointerException.
     */
    private String ChangeVideoToSubtitleExtension(String videoURL) {
        return videoURL.replace(UNENCRPYTED_VIDEO_EXTENSION, SUBTITLE_EXTENSION).replace(ENCRPYTED_VIDEO_EXTENSION, SUBTITLE_EXTENSION);
    }

    public String getSubtitleURL() {
        return ChangeVideoToSubtitleExtension(videoPath);
    }

    public String getSubtitleLocalPath() { return ChangeVideoToSubtitleExtension(videoLocalPath); }
}
