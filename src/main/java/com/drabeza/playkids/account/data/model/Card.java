/*
 * Builds one card from JSON. The id, background image and background color are copied as strings,
 * and the "title" and "sub_title" objects become maps from language code to text through
 * AppUtil.toMap. getTitle and getSubtitle look a language up exactly and fall back to the "EN"
 * entry when the result is null or empty. For title {"EN":"Hi","ES":"Hola"}, "ES" gives "Hola" and
 * "FR" gives "Hi".
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.account.util.AppUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Card {

    private String id;
    private String backgroundImage;
    private String backgroundColor;
    private Map<String, String> title;
    private Map<String, String> subtitle;

    /**
     * Because this constructor is private, outside code can create a Card only from JSON.
     */
    private Card() {

    }

    public Card(@NonNull JSONObject cardJson) {

        // optString yields "" instead of null when a key is missing, so these three fields are not
        // null after this constructor unless a setter changes them later.
        this.id = cardJson.optString("id");
        this.backgroundImage = cardJson.optString("bg_img");
        this.backgroundColor = cardJson.optString("bg_color");

        JSONObject titleObject = cardJson.optJSONObject("title");
        if (titleObject != null) {
            try {
                this.title = AppUtil.toMap(titleObject);
            } catch (JSONException e) {
                Log.e(Card.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "JSONObject exception");
            }
        }

        // Each map is converted in its own try block, so a failure on the title still lets the
        // subtitle load. A map that fails stays null, and its getters then return null.
        JSONObject subtitleObject = cardJson.optJSONObject("sub_title");
        if (subtitleObject != null) {
            try {
                this.subtitle = AppUtil.toMap(subtitleObject);
            } catch (JSONException e) {
                Log.e(Card.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "JSONObject exception");
            }
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubtitle(@NonNull String language) {
        String value = null;
        if (this.subtitle != null) {
            value = this.subtitle.get(language);
        }

        // Falls back to English when the requested language has no subtitle
        if (TextUtils.isEmpty(value)) {
            return this.subtitle != null ? this.subtitle.get("EN") : null;
        } else {
            return value;
        }
    }

    public Map<String, String> getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(Map<String, String> subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle(@NonNull String language) {
        String value = null;
        if (this.title != null) {
            value = this.title.get(language);
        }

        // Falls back to English when the requested language has no title
        if (TextUtils.isEmpty(value)) {
            // The "EN" entry is returned as found, so it may itself be null or empty.
            return this.title != null ? this.title.get("EN") : null;
        } else {
            return value;
        }
    }

    public Map<String, String> getTitle() {
        return title;
    }

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }
}
