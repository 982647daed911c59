/*
 * Builds a group of child preferences from a JSON object: an id, a name, label and description
 * maps keyed by language code, and the Preference entries that belong to the group. Each map that
 * fails to convert is logged and left null rather than making the constructor throw. getLabel and
 * getDescription upper-case the requested language and fall back to the "EN" entry.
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

public class ChildPreference {

	private String id;
	private String name;
	private Map<String, String> label;
	private Map<String, String> description;
	/**
	 * Starts empty, so getPreferenceList returns an empty list rather than null when the JSON has
	 * no "preferences" array.
	 */
	private List<Preference> preferenceList = new ArrayList<>();

	public ChildPreference() {
	}

	public ChildPreference(@NonNull JSONObject jsonObject) {
		// optString yields an empty string, not null, when the key is missing.
		this.id = jsonObject.optString("id");
		this.name = jsonObject.optString("name");

		JSONObject jsonLabel = jsonObject.optJSONObject("label");
		if(jsonLabel != null) {
			try {
				// If the conversion throws, the label stays null and getLabel returns null for
				// every language.
				Map<String, String> jsonLabelMap = AppUtil.toMap(jsonLabel);
				this.label = jsonLabelMap;
			} catch (JSONException jsonException) {
				Log.e(Button.class.getSimpleName(), (jsonException.getMessage() != null ? jsonException.getMessage() : "JSONObject exception"));
			}
		}

		JSONObject jsonDescription = jsonObject.optJSONObject("description");
		if(jsonDescription != null) {
			try {
				// On failure the description stays null, the same way the label does.
				Map<String, String> jsonLabelMap = AppUtil.toMap(jsonDescription);
				this.description = jsonLabelMap;
			} catch (JSONException jsonException) {
				Log.e(Button.class.getSimpleName(), (jsonException.getMessage() != null ? jsonException.getMessage() : "JSONObject exception"));
			}
		}

		JSONArray jsonArray = jsonObject.optJSONArray("preferences");
		if (jsonArray != null) {
			// Elements that are not JSON objects come back null from optJSONObject and are
			// skipped, so the list can be shorter than the array.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonPreference = jsonArray.optJSONObject(i);

				if(jsonPreference != null) {
					Preference preference = new Preference(jsonPreference);
					this.preferenceList.add(preference);
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The language must be non-null because it is upper-cased, for example "pt" becomes "PT". A
	 * missing or empty entry falls back to "EN". The result is null when there is no map or when
	 * neither key is present.
	 */
	public String getLabel(@NonNull String language) {
		String label = null;
		if(this.label != null) {
			label = this.label.get(language.toUpperCase());
			if (TextUtils.isEmpty(label)) {
				label = this.label.get("EN");
			}
		}
		return label;
	}

	public void setLabel(Map<String, String> label) {
		this.label = label;
	}

	/**
	 * Uses the same lookup as getLabel: upper-cased language first, then "EN", and null if neither
	 * is found.
	 */
	public String getDescription(@NonNull String language) {
		String description = null;
		if(this.description != null) {
			description = this.description.get(language.toUpperCase());
			if (TextUtils.isEmpty(description)) {
				description = this.description.get("EN");
			}
		}
		return description;
	}

	public void setDescription(Map<String, String> description) {
		this.description = description;
	}

	public List<Preference> getPreferenceList() {
		// Returns the list this object holds, so changes made by callers show up here.
		return preferenceList;
	}

	public void setPreferenceList(List<Preference> preferenceList) {
		this.preferenceList = preferenceList;
	}
}
