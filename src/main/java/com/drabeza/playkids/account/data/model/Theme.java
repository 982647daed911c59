/*
 * Holds a theme read from a JSON object: the constructor takes a version string and three optional
 * nested sections under "flow_UI", "creative" and "legal", and wraps each one that is present in
 * its own model. The setters let the same state be filled without JSON.
 */
package com.drabeza.playkids.account.data.model;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class Theme {

    private String version;
    private FlowUI flowUI;
    private Creative creative;
    private Legal legal;

    public Theme(){

    }

    public Theme(@NonNull JSONObject jsonTheme){

        // optString gives an empty string, not null, when "version" is absent.
        this.version = jsonTheme.optString("version");

        JSONObject flowUIJSONObject = jsonTheme.optJSONObject("flow_UI");
        JSONObject creativeJSONObject = jsonTheme.optJSONObject("creative");
        JSONObject legalJSONObject = jsonTheme.optJSONObject("legal");

        // Each nested model is built only when its key holds a JSON object, so any of the three
        // getters may return null.
        if(flowUIJSONObject != null) {
            this.flowUI = new FlowUI(flowUIJSONObject);
        }

        if(creativeJSONObject != null) {
            this.creative = new Creative(creativeJSONObject);
        }

        if(legalJSONObject != null) {
            this.legal = new Legal(legalJSONObject);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Legal getLegal() {
        return legal;
    }

    public void setLegal(Legal legal) {
        this.legal = legal;
    }

    public FlowUI getFlowUI() {
        return flowUI;
    }

    public void setFlowUI(FlowUI flowUI) {
        this.flowUI = flowUI;
    }

    public Creative getCreative() {
        return creative;
    }

    public void setCreative(Creative creative) {
        this.creative = creative;
    }
}
