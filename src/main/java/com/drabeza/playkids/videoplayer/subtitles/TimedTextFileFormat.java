/*
 * Subtitle format contract: parse a named stream into a TimedTextObject, or convert one into this
 * format's output.
 */
package com.drabeza.playkids.videoplayer.subtitles;

import java.io.IOException;
import java.io.InputStream;

public interface TimedTextFileFormat {
    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException, FatalParsingException;

    public Object toFile(TimedTextObject captions);
}
