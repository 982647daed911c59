package com.drabeza.playkids.videoplayer.subtitles;

/**
 * {@link Caption} as used in the subtitle file.
 */
public class Caption {
	/**
	 * Start time of the caption
	 */
    public Time start;
    
    /**
     * End time of the caption
     */
    public Time end;
    
    /**
     * Content of the caption
     */
    public String content = "";
    
    /**
     * Style for the caption (as defined in the layout headers).
     * Can be null.
     */
    public Style style;
    
    /**
     * Region for the caption (as defined in the layout headers).
     * Can be null.
     */
    public Region region;
}
