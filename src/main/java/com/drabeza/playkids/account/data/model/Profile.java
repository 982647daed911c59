/*
 * Models a child profile: uuid, nickname, gender, avatar resource name, birth date string, and a
 * list of preferences. It can be built from a JSON string and written back as a JSONObject or as a
 * map of strings. It renders the avatar as a circular drawable, falling back to a default image,
 * and serialises the preference ids into a "favorites" JSON string. Equality and hashing use the
 * stored uuid, so the uuid must be set before a profile is compared or placed in a hash
 * collection.
 */
package com.drabeza.playkids.account.data.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements Serializable {

	private String uuid;
	private String nickname;
	private String gender;
	private String avatarPath;
	private String birthDate;

	/**
	 * The JSON constructor does not read preferences, so the list stays empty until
	 * setPreferenceList or callers add to it.
	 */
	private List<Preference> preferenceList = new ArrayList<>();

	public Profile() {
	}

	/**
	 * Throws JSONException for invalid JSON. Missing keys become empty strings.
	 */
	public Profile(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		this.gender = jsonObject.optString("gender");
		this.avatarPath = jsonObject.optString("avatar_path");
		this.nickname = jsonObject.optString("nickname");
		this.birthDate = jsonObject.optString("birth_date");
		this.uuid = jsonObject.optString("uuid");
	}

	public Drawable getAvatar(@NonNull Context context) {
		// When the avatar name does not resolve to a positive resource id, the else branch uses
		// the default avatar01 image instead.
		int resourceId = AppUtil.getResourceIdByName(this.avatarPath, context);
		RoundedBitmapDrawable roundedDrawable;
		if(resourceId > 0) {
			final Bitmap pic = BitmapFactory.decodeResource(context.getResources(), resourceId);
			roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), pic);
			// Both branches make the bitmap drawable circular and anti-aliased, so every avatar is
			// shown the same way.
			roundedDrawable.setCircular(true);
			roundedDrawable.setAntiAlias(true);

		} else {
			// Fall back to the default avatar
			final Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar01);
			roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), pic);
			roundedDrawable.setCircular(true);
			roundedDrawable.setAntiAlias(true);
		}

		return roundedDrawable;
	}

	public JSONObject parseToJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Empty or null gender and avatar values are written as "". Nickname and birth date are
		// passed as they are; a null value for either removes that key from the JSONObject.
		jsonObject.put("gender", (TextUtils.isEmpty(this.gender) ? "" : this.gender));
		jsonObject.put("avatar_path", (TextUtils.isEmpty(this.avatarPath) ? "" : this.avatarPath));
		jsonObject.put("nickname", this.nickname);
		jsonObject.put("birth_date", this.birthDate);
		// Upper-cased here, so a uuid of "ab12" is written as "AB12". The uuid must be non-null.
		jsonObject.put("uuid", this.uuid.toUpperCase());
		return jsonObject;
	}

	/**
	 * Unlike parseToJson, this map keeps null values as nulls and the uuid in its stored case.
	 */
	public Map<String, String> parseToMap() {
		Map<String, String> map = new HashMap<>();
		map.put("gender", this.gender);
		map.put("avatar_path", this.avatarPath);
		map.put("nickname", this.nickname);
		map.put("birth_date", this.birthDate);
		map.put("uuid", this.uuid);
		return map;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the upper-cased form, while equals and hashCode use the stored string as it is.
	 */
	public String getUUID() {
		return uuid.toUpperCase();
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Copies only the descriptive fields. The copy has a null uuid and an empty preference list
	 * until they are set.
	 */
	public Profile createCopy() {
		Profile profile = new Profile();

		profile.setAvatarPath(this.avatarPath);
		profile.setBirthDate(this.birthDate);

		profile.setNickname(this.nickname);
		profile.setGender(this.gender);

		return profile;
	}

	public List<Preference> getPreferenceList() {
		return preferenceList;
	}

	public void setPreferenceList(List<Preference> preferenceList) {
		this.preferenceList = preferenceList;
	}

	/**
	 * Collects the ids in list order. For example, preferences with ids "a" and "b" give
	 * {"favorites":["a","b"]}.
	 */
	public String getPreferenceIdListAsString() {

		List<String> preferenceIdList = new ArrayList<>(this.preferenceList.size());

		for(int i = 0; i < this.preferenceList.size(); i++) {
			preferenceIdList.add(this.preferenceList.get(i).getId());
		}

		// The wrapper object is built by string concatenation around the JSON array text.
		String jsonString = "{\"favorites\":" + new JSONArray(preferenceIdList).toString() + "}";
		return jsonString;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;

		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Profile profile = (Profile) o;
		// The comparison is case-sensitive on the stored uuid and requires it to be non-null.
		return uuid.equals(profile.uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
