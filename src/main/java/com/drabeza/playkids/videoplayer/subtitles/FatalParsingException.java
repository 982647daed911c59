package com.drabeza.playkids.videoplayer.subtitles;

/**
 * Thrown when a subtitle file breaks its format, so that none of it can be trusted.
 */
public class FatalParsingException extends Exception {

    public FatalParsingException(String message) {
        super(message);
    }
}
