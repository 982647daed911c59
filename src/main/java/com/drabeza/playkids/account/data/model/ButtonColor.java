/*
 * Holds five display strings for a button, filled from the "btn_colors" object inside the button
 * JSON it receives. The colors and the image stay raw strings, and nothing here parses or
 * validates them.
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class ButtonColor {

    private String defaultColor;
    private String selectedColor;
    private String disabledColor;
    private String textColor;
    private String image;

    /**
     * Leaves every field null; values can then come only from the setters.
     */
    public ButtonColor() {

    }

    public ButtonColor(@NonNull JSONObject buttonJson) {
        // When "btn_colors" is absent, all fields stay null. When it is present, optString turns a
        // missing key into "" and a non-string value into its text, so null and "" tell the two
        // cases apart.
        JSONObject buttonColorsJson = buttonJson.optJSONObject("btn_colors");
        if (buttonColorsJson != null) {
            this.defaultColor = buttonColorsJson.optString("default_color");
            this.selectedColor = buttonColorsJson.optString("selected_color");
            this.disabledColor = buttonColorsJson.optString("disabled_color");
            this.textColor = buttonColorsJson.optString("text_color");
            this.image = buttonColorsJson.optString("btn_img");
        }
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    public String getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }
}
