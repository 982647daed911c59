/*
 * Parses a JSON description of a creative: an id, a name, a type, image names, three Buttons, a
 * Background, colour strings, and title and subtitle maps keyed by language. Cards are read only
 * when the type name equals Type.CARDS; for every other type the card list stays empty. A title or
 * subtitle map that fails to convert is logged and left null. getTitle and getSubTitle look up the
 * language key as given and fall back to "EN".
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.account.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Creative {

	private int id;
	private String name;
	private Type type;
	private String logoImage;
	private String closeButtonImage;
	private Button createAccountButton;
	private Button haveAccountButton;
	private Button argumentButton;
	private Background background;
	private String titleColor;
	private String subTitleColor;
	private String legalColor;
	private Map<String, String> title;
	private Map<String, String> subTitle;

	/**
	 * Starts empty, so creatives that are not of the cards type return an empty list, not null.
	 */
	private List<Card> cardList = new ArrayList<>();

	public Creative() {
	}

	public Creative(@NonNull JSONObject jsonObject) {
		// optInt gives 0 when "id" is missing or is not a number.
		this.id = jsonObject.optInt("id");
		this.name = jsonObject.optString("name");

		// A Type is always created here, with an empty name if "type" is missing, so the type is
		// non-null after this constructor.
		this.type = new Type(jsonObject.optString("type"));
		this.logoImage = jsonObject.optString("logo_img");
		this.closeButtonImage = jsonObject.optString("close_btn");

		JSONObject jsonButton = jsonObject.optJSONObject("btn_create_account");
		// The Button is built even when the key is absent, in which case optJSONObject hands it
		// null. The same variable is then reused for the second button.
		this.createAccountButton = new Button(jsonButton);

		jsonButton = jsonObject.optJSONObject("btn_have_account");
		this.haveAccountButton = new Button(jsonButton);

		JSONObject jsonBtnArgument = jsonObject.optJSONObject("btn_argument");
		this.argumentButton = new Button(jsonBtnArgument);

		JSONObject jsonBackground = jsonObject.optJSONObject("bg");
		// Like the buttons, the Background is constructed whether or not "bg" is present.
		this.background = new Background(jsonBackground);

		// Colours are kept as the raw strings from the JSON, or as empty strings when a key is
		// missing.
		this.titleColor = jsonObject.optString("title_color");
		this.subTitleColor = jsonObject.optString("sub_title_color");
		this.legalColor = jsonObject.optString("legal_color");

		JSONObject jsonTitle = jsonObject.optJSONObject("title");
		if(jsonTitle != null) {
			try {
				// If the conversion throws, the title stays null and getTitle returns null.
				Map<String, String> jsonLabelMap = AppUtil.toMap(jsonTitle);
				this.title = jsonLabelMap;
			} catch (JSONException jsonException) {
				Log.e(Button.class.getSimpleName(), (jsonException.getMessage() != null ? jsonException.getMessage() : "JSONObject exception"));
			}
		}

		JSONObject jsonSubTitle = jsonObject.optJSONObject("sub_title");
		if(jsonSubTitle != null) {
			try {
				// On failure the subtitle stays null, the same way the title does.
				Map<String, String> jsonLabelMap = AppUtil.toMap(jsonSubTitle);
				this.subTitle = jsonLabelMap;
			} catch (JSONException jsonException) {
				Log.e(Button.class.getSimpleName(), (jsonException.getMessage() != null ? jsonException.getMessage() : "JSONObject exception"));
			}
		}

		// Cards are only read for creatives of the "cards" type
		if(this.type != null && Type.CARDS.equals(this.type.getName())) {
			JSONArray jsonArray = jsonObject.optJSONArray("cards");

			if (jsonArray != null) {
				// Card entries that are not JSON objects are skipped.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonCard = jsonArray.optJSONObject(i);

					if(jsonCard != null) {
						Card card = new Card(jsonCard);
						this.cardList.add(card);
					}
				}
			}
		}
	}

	public Map<String, String> getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(Map<String, String> subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * Unlike the lookups in Preference and ChildPreference, the language is not upper-cased. A
	 * call with "pt" finds only a "pt" key, and otherwise falls back to "EN". The result is null
	 * only when the map is null or both keys are missing.
	 */
	public String getSubTitle(@NonNull String language) {
		String subTitle = null;
		if(this.subTitle != null) {
			subTitle = this.subTitle.get(language);
		}
		return TextUtils.isEmpty(subTitle) && this.subTitle != null ? this.subTitle.get("EN") : subTitle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubTitleColor() {
		return subTitleColor;
	}

	public void setSubTitleColor(String subTitleColor) {
		this.subTitleColor = subTitleColor;
	}

	public String getLegalColor() {
		return legalColor;
	}

	public void setLegalColor(String legalColor) {
		this.legalColor = legalColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public Button getCreateAccountButton() {
		return createAccountButton;
	}

	public void setCreateAccountButton(Button createAccountButton) {
		this.createAccountButton = createAccountButton;
	}

	public Button getHaveAccountButton() {
		return haveAccountButton;
	}

	public void setHaveAccountButton(Button haveAccountButton) {
		this.haveAccountButton = haveAccountButton;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public List<Card> getCardList() {
		return cardList;
	}

	public void setCardList(List<Card> cardList) {
		this.cardList = cardList;
	}

	public String getCloseButtonImage() {
		return closeButtonImage;
	}

	public void setCloseButtonImage(String closeButtonImage) {
		this.closeButtonImage = closeButtonImage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}

	public Button getArgumentButton() {
		return argumentButton;
	}

	public void setArgumentButton(Button argumentButton) {
		this.argumentButton = argumentButton;
	}

	/**
	 * Uses the same exact-key lookup with "EN" fallback as getSubTitle. For example, with the map
	 * {"EN":"Hi"}, a call with "ES" returns "Hi".
	 */
	public String getTitle(@NonNull String language) {
		String title = null;
		if(this.title != null) {
			title = this.title.get(language);
		}
		return TextUtils.isEmpty(title) && this.title != null ? this.title.get("EN") : title;
	}

	/**
	 * Returns the raw map, which can be null, for callers that need every language.
	 */
	public Map<String, String> getTitle() {
		return title;
	}

	public void setTitle(Map<String, String> title) {
		this.title = title;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * A non-static inner class that holds the type name. The constructor compares that name to
	 * CARDS to decide whether to read cards.
	 */
	private class Type {

		static final String CARDS = "cards";

		private String name;

		Type(@NonNull String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
