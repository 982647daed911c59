package com.drabeza.playkids.videoplayer.subtitles;

/**
 * Region representation as used in the different layouts
 * headers.
 */
public class Region {
    
}
