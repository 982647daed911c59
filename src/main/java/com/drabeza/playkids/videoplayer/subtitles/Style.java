package com.drabeza.playkids.videoplayer.subtitles;

/**
 * Style representation as used in the different layouts
 * headers; SRT defines none.
 */
public class Style {

}
