package com.drabeza.playkids.account.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The theme's legal pages: the privacy policy and the terms of use.
 */
public class Legal implements Serializable {

    /** A legal page: where it is. */
    public static class Link implements Serializable {
        private final String url;

        Link(JSONObject json) {
            url = json == null ? "" : json.optString("url");
        }

        public String getUrl() {
            return url;
        }
    }

    private final Link privacyPolicy;
    private final Link terms;

    public Legal(JSONObject json) {
        privacyPolicy = new Link(json == null ? null : json.optJSONObject("privacy_policy"));
        terms = new Link(json == null ? null : json.optJSONObject("terms"));
    }

    public Link getPrivacyPolicy() {
        return privacyPolicy;
    }

    public Link getTerms() {
        return terms;
    }
}
