/*
 * Builds a button from JSON. The "text" object becomes a map from language code to string, and the
 * whole JSON is handed to ButtonColor, which reads its "btn_colors" part. getText(language) looks
 * the code up exactly and falls back to the "EN" entry, so {"EN":"Play","PT":""} gives "Play" for
 * both "PT" and "FR".
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.account.util.AppUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Button {

    private Map<String, String> text;
    private ButtonColor color;

    public Button(@NonNull JSONObject buttonJson) {

        JSONObject textObject = buttonJson.optJSONObject("text");
        if (textObject != null) {
            try {
                // If the conversion throws, the error is logged and text stays null, so both
                // getText methods return null.
                this.text = AppUtil.toMap(textObject);
            } catch (JSONException e) {
                Log.e(Button.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "JSONObject exception");
            }
        }

        // This runs even when "btn_colors" is absent, leaving a ButtonColor whose fields are all
        // null. getColor therefore returns an object after construction until setColor changes it.
        this.color = new ButtonColor(buttonJson);
    }

    public String getText(@NonNull String language) {
        String value = null;
        if (this.text != null) {
            value = this.text.get(language);
        }

        // Falls back to English when the requested language has no text
        if (TextUtils.isEmpty(value)) {
            return this.text != null ? this.text.get("EN") : null;
        } else {
            return value;
        }
    }

    public Map<String, String> getText() {
        return text;
    }

    public void setText(Map<String, String> text) {
        this.text = text;
    }

    public ButtonColor getColor() {
        return color;
    }

    public void setColor(ButtonColor color) {
        this.color = color;
    }
}
