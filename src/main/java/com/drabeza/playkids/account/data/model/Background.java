package com.drabeza.playkids.account.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A theme background: the names of its portrait and landscape images. A null JSON gives none.
 */
public class Background implements Serializable {

    private final String portrait;
    private final String landscape;

    public Background(JSONObject json) {
        portrait = json == null ? null : json.optString("portrait", null);
        landscape = json == null ? null : json.optString("landscape", null);
    }

    public String getPortrait() {
        return portrait;
    }

    public String getLandscape() {
        return landscape;
    }
}
