/*
 * Holds a flow's visual theme parsed from JSON: a set of basic colours, a background, and colours
 * for normal and linked buttons. Each part is built only when its JSON object is present, so its
 * getter returns null when that section is absent. BasicColor is an inner class holding four
 * colour strings taken from the "basic_colors" object.
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class FlowUI {

	private Background background;

	private BasicColor basicColor;

	private ButtonColor normalButtonColor;

	private ButtonColor linkedButtonColor;

	public FlowUI() {
	}

	public FlowUI(@NonNull JSONObject jsonObject) {

		// All four sub-objects are read first. Any of them may be null when its key is missing or
		// its value is not an object.
		JSONObject jsonBasicColor = jsonObject.optJSONObject("basic_colors");
		JSONObject jsonBackground = jsonObject.optJSONObject("bg");
		JSONObject jsonButtonNormal = jsonObject.optJSONObject("btn_normal");
		JSONObject jsonButtonLinked = jsonObject.optJSONObject("btn_link");

		// These null checks mean BasicColor, Background and ButtonColor are never constructed from
		// a null object here.
		if(jsonBasicColor != null) {
			this.basicColor = new BasicColor(jsonBasicColor);
		}

		if(jsonBackground != null) {
			this.background = new Background(jsonBackground);
		}

		if(jsonButtonNormal != null) {
			this.normalButtonColor = new ButtonColor(jsonButtonNormal);
		}

		if(jsonButtonLinked != null) {
			this.linkedButtonColor = new ButtonColor(jsonButtonLinked);
		}
	}

	/**
	 * Null when the JSON had no "btn_normal" object.
	 */
	public ButtonColor getNormalButtonColor() {
		return normalButtonColor;
	}

	public void setNormalButtonColor(ButtonColor normalButtonColor) {
		this.normalButtonColor = normalButtonColor;
	}

	/**
	 * Null when the JSON had no "btn_link" object.
	 */
	public ButtonColor getLinkedButtonColor() {
		return linkedButtonColor;
	}

	public void setLinkedButtonColor(ButtonColor linkedButtonColor) {
		this.linkedButtonColor = linkedButtonColor;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public BasicColor getBasicColor() {
		return basicColor;
	}

	public void setBasicColor(BasicColor basicColor) {
		this.basicColor = basicColor;
	}

	/**
	 * Being a non-static inner class, it can be created outside FlowUI only through an existing
	 * FlowUI instance.
	 */
	public class BasicColor {

		private String auxiliaryColor;
		private String primaryColor;
		private String secondaryColor;
		private String textColor;

		public BasicColor() {
		}

		public BasicColor(@NonNull JSONObject jsonObject) {

			// A missing colour key becomes an empty string, not null.
			this.primaryColor = jsonObject.optString("primary_color");
			this.secondaryColor = jsonObject.optString("secondary_color");
			this.auxiliaryColor = jsonObject.optString("auxiliary_color");
			this.textColor = jsonObject.optString("text_color");
		}

		public String getAuxiliaryColor() {
			return auxiliaryColor;
		}

		public void setAuxiliaryColor(String auxiliaryColor) {
			this.auxiliaryColor = auxiliaryColor;
		}

		public String getPrimaryColor() {
			return primaryColor;
		}

		public void setPrimaryColor(String primaryColor) {
			this.primaryColor = primaryColor;
		}

		public String getSecondaryColor() {
			return secondaryColor;
		}

		public void setSecondaryColor(String secondaryColor) {
			this.secondaryColor = secondaryColor;
		}

		public String getTextColor() {
			return textColor;
		}

		public void setTextColor(String textColor) {
			this.textColor = textColor;
		}
	}
}
