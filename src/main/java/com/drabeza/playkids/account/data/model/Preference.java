/*
 * Represents one selectable preference option: an id, a sort order, an icon resource name, text
 * keyed by language, a selection flag, and an owning profile UUID. It can be built from JSON, from
 * a bare id (already selected), or from a Parcel. writeToParcel writes the fields in exactly the
 * order the Parcel constructor reads them. Equality and hashing use the id alone, so two entries
 * with the same id count as duplicates whatever their selection state. createCopy gives an
 * unselected copy.
 */
package com.drabeza.playkids.account.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.playkids.account.util.AppUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Preference implements Parcelable, Serializable {

	/**
	 * Neither the Parcel methods nor createCopy carry this field, so a copy or an unparcelled
	 * instance has it null.
	 */
	private String profileUUID;

	private String id;
	private int order;
	private boolean isSelected = false;
	private Map<String, String> text;
	private String icon;

	/**
	 * Used only by createCopy, which fills in the fields through setters.
	 */
	private Preference() {
	}

	/**
	 * The read order must match writeToParcel: id, order, entry count, the key/value pairs, icon,
	 * then the selected byte.
	 */
	protected Preference(Parcel in) {
		id = in.readString();
		order = in.readInt();

		// A null text map was written with a count of 0, so it comes back as an empty map rather
		// than null.
		int size = in.readInt();
		text = new HashMap<>(size);
		for (int i = 0; i < size; i++) {
			String key = in.readString();
			String value = in.readString();
			text.put(key, value);
		}

		icon = in.readString();
		isSelected = in.readByte() != 0;
	}

	/**
	 * Only the id is set: text and icon stay null and order stays 0. The entry starts out
	 * selected.
	 */
	public Preference(@NonNull String id) {
		this.id = id;
		this.isSelected = true;
	}

	public Preference(@NonNull JSONObject jsonObject) {

		// Missing keys give "" for id and icon and 0 for order. The selection flag keeps its
		// default of false.
		this.id = jsonObject.optString("id");
		this.order = jsonObject.optInt("order");
		this.icon = jsonObject.optString("icon");

		JSONObject jsonText = jsonObject.optJSONObject("text");
		if(jsonText != null) {
			try {
				// If the conversion fails, text stays null and getText returns null.
				Map<String, String> jsonTextMap = AppUtil.toMap(jsonText);
				this.text = jsonTextMap;
			} catch (JSONException jsonException) {
				Log.e(Button.class.getSimpleName(), (jsonException.getMessage() != null ? jsonException.getMessage() : "JSONObject exception"));
			}
		}
	}

	public String getProfileUUID() {
		return profileUUID;
	}

	public void setProfileUUID(String profileUUID) {
		this.profileUUID = profileUUID;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Upper-cases the language, so "en" finds "EN". An empty or missing entry falls back to "EN",
	 * and the result is null when text is null.
	 */
	public String getText(@NonNull String language) {
		String label = null;
		if(this.text != null) {
			label = this.text.get(language.toUpperCase());
			if (TextUtils.isEmpty(label)) {
				label = this.text.get("EN");
			}
		}
		return label;
	}

	public Map<String, String> getText() {
		return text;
	}

	public void setText(Map<String, String> text) {
		this.text = text;
	}

	/**
	 * The icon name is resolved to a resource id. A non-positive id gives a null drawable.
	 */
	public Drawable getIcon(@NonNull Context context) {
		int resourceId = AppUtil.getResourceIdByName(this.icon, context);

		Drawable icon = null;
		if (resourceId > 0) {
			icon = ContextCompat.getDrawable(context, resourceId);
		}

		return icon;
	}

	/**
	 * The copy shares this object's text map instance, is always unselected, and has no profile
	 * UUID.
	 */
	public Preference createCopy() {
		Preference preference = new Preference();

		preference.setId(this.id);
		preference.setSelected(false);
		preference.setText(this.text);
		preference.setIcon(this.icon);
		preference.setOrder(this.order);

		return preference;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeInt(order);
		// The count is written even when text is null, so the reader always finds an int at this
		// position.
		dest.writeInt(text != null ? text.size() : 0);

		if (text != null) {
			for(Map.Entry<String, String> entry : text.entrySet()) {
				dest.writeString(entry.getKey());
				dest.writeString(entry.getValue());
			}
		}

		dest.writeString(icon);
		// The boolean is stored as 1 or 0 because it is written with writeByte.
		dest.writeByte((byte) (this.isSelected ? 1 : 0));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;

		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Preference preference = (Preference) o;
		// The id must be non-null here. Selection, order and text are ignored.
		return id.equals(preference.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * The Parcel framework uses this to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<Preference> CREATOR = new Parcelable.Creator<Preference>() {
		@Override
		public Preference createFromParcel(Parcel source) {
			return new Preference(source);
		}

		@Override
		public Preference[] newArray(int size) {
			return new Preference[size];
		}
	};
}
