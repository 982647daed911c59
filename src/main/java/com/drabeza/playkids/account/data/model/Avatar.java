package com.drabeza.playkids.account.data.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A child's avatar: the name of its drawable and the colour behind it.
 */
public class Avatar implements Serializable {

    private final String name;
    private final int backgroundColor;

    public Avatar(String name, String hexColor) {
        this.name = name;
        this.backgroundColor = Color.parseColor(hexColor);
    }

    public String getName() {
        return name;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
