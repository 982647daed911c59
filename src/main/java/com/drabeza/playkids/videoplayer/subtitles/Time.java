package com.drabeza.playkids.videoplayer.subtitles;

/**
 * A point in the video, in milliseconds from its start.
 */
public class Time {
    public long mseconds;

    /**
     * @param value an SRT time, "hh:mm:ss,mmm" (a dot is taken for the comma)
     */
    public Time(String value) throws FatalParsingException {
        String[] parts = value.trim().replace('.', ',').split("[:,]");
        if (parts.length != 4) {
            throw new FatalParsingException("Bad time " + value);
        }
        try {
            mseconds = ((Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 1000
                    + Long.parseLong(parts[3]);
        } catch (NumberFormatException e) {
            throw new FatalParsingException("Bad time " + value);
        }
    }

    /** This time as SRT writes it. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d,%03d",
                mseconds / 3600000, mseconds / 60000 % 60, mseconds / 1000 % 60, mseconds % 1000);
    }
}
