package com.drabeza.playkids.videoplayer.subtitles;

import java.util.TreeMap;

/**
 * The captions of one subtitle file, keyed by their start in milliseconds.
 */
public class TimedTextObject {
    public TreeMap<Long, Caption> captions = new TreeMap<Long, Caption>();
}
