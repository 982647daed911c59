package com.drabeza.playkids.to;

/**
 * A drawing lesson as Unity sends it (JSON): its title and note, and the frameCount step videos
 * found under path, named by fileName with #STEP# standing for the step number.
 */
public class LearnToDrawInfo {
    private String title;
    private String note;
    private int frameCount;
    private String path;
    private String fileName;

    /** A lesson can be shown when it has a title, its videos' place and at least one step. */
    public boolean isValid() {
        return title != null && path != null && fileName != null && frameCount > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
