/*
 * Models a parent account with its child profiles and subscriptions, and converts between objects
 * and a two-level map of strings. The map constructor reads the "playkids.account" section, whose
 * "parent" entry is a JSON string that lists profile UUIDs. It builds each profile from the entry
 * stored under its UUID. When the SDK's preference application ID is set, it attaches favorites
 * from a second section keyed by that ID. parseToMap writes the same key layout back. Subscription
 * checks and carrier lookup read only the subscription set, which the constructor never fills and
 * setSubscriptions supplies.
 */
package com.drabeza.playkids.account.data.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.Carrier;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.bo.AuthenticationBO;
import com.drabeza.playkids.account.business.bo.AuthenticationBOImpl;
import com.drabeza.playkids.account.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements Serializable {

    private List<Profile> profileList = new ArrayList<>();
    private Set<Subscription> subscriptionSet =  new HashSet<>();
    private String email;
    private String birthYear;
    private String userName;

    public UserAccount() {
    }

    /**
     * A null map, or a missing "playkids.account" or "parent" entry, leaves an empty profile list
     * and a null email and birth year. Malformed JSON text surfaces as a JSONException.
     */
    public UserAccount(Map<String, Map<String,String>> values) throws JSONException {

        if (values != null) {

            Map<String, String> accountMap = values.get("playkids.account");
            // Stays null when no preference application ID is configured, so no profile gets
            // favorites.
            Map<String, String> preferenceMap = null;

            if (PlaykidsAccountSDK.getPreferenceApplicationID() != null) {
                preferenceMap = values.get(PlaykidsAccountSDK.getPreferenceApplicationID().getValue());
            }

            if (accountMap != null) {

                String accountInfo = accountMap.get("parent");
                if (accountInfo != null) {
                    JSONObject accountJSONObject = new JSONObject(accountInfo);
                    // optString yields "" rather than null for a missing email or birthYear.
                    this.email = accountJSONObject.optString("email");
                    this.birthYear = accountJSONObject.optString("birthYear");

                    JSONArray profileArray = accountJSONObject.optJSONArray("profiles");

                    for (int i = 0; i < profileArray.length(); i++) {

                        // Each UUID in "profiles" is the key both for the profile's own entry in
                        // accountMap and for its favorites entry in preferenceMap.
                        String profileUUID = profileArray.optString(i);
                        Profile profile = new Profile(accountMap.get(profileUUID));

                        if (preferenceMap != null) {

                            String preference = preferenceMap.get(profileUUID);

                            // Empty or missing preference strings are skipped. Otherwise each
                            // "favorites" element is turned into text with toString before it is
                            // wrapped in a Preference.
                            if (!TextUtils.isEmpty(preference)) {

                                JSONObject preferencesJSONObject = new JSONObject(preference);
                                JSONArray preferencesArray = preferencesJSONObject.optJSONArray("favorites");
                                for (int j = 0; j < preferencesArray.length(); j++) {
                                    profile.getPreferenceList().add(new Preference(preferencesArray.get(j).toString()));
                                }

                            }

                        }
                        profileList.add(profile);
                    }

                }
            }
        }
    }

    /**
     * Does not use this object's fields; a new AuthenticationBOImpl reads the locally stored user
     * instead. A JSONException is logged and the method then returns null.
     */
    public LocalInformation getLocalInformation(@NonNull Context context) {

        LocalInformation info = null;
        AuthenticationBO authenticationBO = new AuthenticationBOImpl();

        try {
            info = authenticationBO.getLocalUserInformation(context);
        } catch (JSONException e) {
            Log.e(UserAccount.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
        }

        return info;
    }

    /**
     * Returns true at the first subscription that AppUtil reports as active; an empty set gives
     * false.
     */
    public boolean isSubscribed(){

        for(Subscription subscription : subscriptionSet){
            if(AppUtil.isSubscriptionActive(subscription)){
                return true;

            }
        }

        return false;

    }

    /**
     * Returns the field itself, so callers that change the set change this account.
     */
    public Set<Subscription> getSubscriptions(){
        return this.subscriptionSet;
    }

    public void setSubscriptions(Set<Subscription> subscriptionSet){
        this.subscriptionSet = subscriptionSet;
    }

    public CarrierInformation getCarrierInformation(){

        Subscription lastSubscription = null;
        CarrierInformation carrierInformation = null;

        // Among active subscriptions carrying a carrier id, keep the one expiring first
        for(Subscription subscription : this.subscriptionSet){
            // The null check lets the first qualifying subscription in. A later one replaces it
            // only with a strictly smaller expiresAt. For example, expirations 500 then 300 keep
            // 300, while a tie keeps whichever the HashSet iterates first.
            if(AppUtil.isSubscriptionActive(subscription) && subscription.getExtraData() != null && subscription.getExtraData().containsKey("carrier_id") &&
                ((lastSubscription != null && lastSubscription.getExpiresAt() > subscription.getExpiresAt()) || lastSubscription == null))
                lastSubscription = subscription;
        }

        // Returns null when no subscription qualifies or its carrier_id value is empty; the value
        // is cast to String.
        if(lastSubscription != null) {
            String carrierId = (String)lastSubscription.getExtraData().get("carrier_id");
            if(!TextUtils.isEmpty(carrierId)){
                Carrier carrier = Carrier.getById(carrierId);
                carrierInformation = new CarrierInformation(carrier);
            }
        }

        return carrierInformation;

    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<Profile> getProfileList() {
        return profileList;
    }

    public void setProfileList(List<Profile> profileList) {
        this.profileList = profileList;
    }

    /**
     * A null or empty email or birth year is written as "", and profiles are written only as their
     * UUIDs, in list order.
     */
    public JSONObject parseToJson() throws JSONException {

        JSONObject json = new JSONObject();
        JSONArray userList = new JSONArray();

        json.put("email", TextUtils.isEmpty(this.email) ? "" : this.email);
        json.put("birthYear", TextUtils.isEmpty(this.birthYear) ? "" : this.birthYear);

        for (Profile profile : this.profileList) {
            userList.put(profile.getUUID());
        }

        json.put("profiles", userList);

        return json;
    }

    /**
     * LinkedHashMap keeps insertion order, so "parent" comes first, then one JSON entry per
     * profile UUID. Two profiles with the same UUID collapse into one entry, and the later profile
     * wins.
     */
    public Map<String, Map<String, String>> parseToMap() throws JSONException {

        Map<String, Map<String, String>> playkidsUserMapObject = new LinkedHashMap<>();

        Map<String, String> accountMapObject = new LinkedHashMap<String, String>();
        accountMapObject.put("parent", parseToJson().toString());

        for (Profile profile : this.profileList) {
            accountMapObject.put(profile.getUUID(), profile.parseToJson().toString());
        }

        playkidsUserMapObject.put("playkids.account", accountMapObject);

        // The preference section is added under the same condition the constructor uses to read
        // it.
        if(PlaykidsAccountSDK.getPreferenceApplicationID() != null) {
            Map<String, String> preferenceMapObject = new LinkedHashMap<String, String>();

            for (Profile profile : this.profileList) {
                preferenceMapObject.put(profile.getUUID(), profile.getPreferenceIdListAsString());
            }

            playkidsUserMapObject.put(PlaykidsAccountSDK.getPreferenceApplicationID().getValue(), preferenceMapObject);
        }

        return playkidsUserMapObject;

    }

    /**
     * userName is neither written by parseToMap nor read by the map constructor, so it is lost
     * when the account goes through a map.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
