// Stand-in for Branch's Android SDK (io.branch.sdk.android:library), a referral and attribution
// service that needs a Branch key and Branch's servers. It makes a link from the parameters it is
// given, reads such a link back as a session's referring parameters, and keeps reward credits per
// bucket in memory: there are none until a test's own call (addCredits) adds some. Nothing is sent
// anywhere.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Branch {

    /** Where the links that it makes point; a link that starts so is one of its own. */
    public static final String LINK_BASE = "https://referral.example/";
    private static final String DEFAULT_BUCKET = "default";

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    private static Branch instance;

    private final Map<String, Integer> credits = new HashMap<>();
    private Map<String, Integer> loadedCredits = new HashMap<>();
    private JSONObject referringParams = new JSONObject();
    private int sessions;
    private boolean open;

    private final Context context;

    private Branch(Context context) {
        this.context = context;
    }

    /** One per install: an app that starts anew (a new application) has a new one. */
    public static synchronized Branch getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Branch(context.getApplicationContext());
        }
        return instance;
    }

    public void setDebug() {
    }

    /** The credits kept here are those of this device's one user, whoever that is. */
    public void setIdentity(String userIdentity) {
    }

    public boolean initSession() {
        return initSession(null, null, null);
    }

    /**
     * Opens a session, or goes on with the open one; the referring parameters are those of the
     * link that opened the app when it is one of its own.
     */
    public synchronized boolean initSession(BranchReferralInitListener callback, Uri data, Activity activity) {
        boolean clicked = data != null && data.toString().startsWith(LINK_BASE);
        if (!open || clicked) {
            if (!open) {
                sessions++;
            }
            open = true;
            referringParams = new JSONObject();
            try {
                referringParams.put("+is_first_session", sessions == 1);
                referringParams.put("+clicked_branch_link", clicked);
                for (String name : clicked ? data.getQueryParameterNames() : Collections.<String>emptySet()) {
                    referringParams.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) {
            callback.onInitFinished(referringParams, null);
        }
        return true;
    }

    public synchronized void closeSession() {
        open = false;
    }

    public synchronized JSONObject getLatestReferringParams() {
        return referringParams;
    }

    /** A link that carries the channel, feature, stage and every parameter given. */
    public void getShortUrl(String channel, String feature, String stage, JSONObject params, BranchLinkCreateListener callback) {
        Uri.Builder link = Uri.parse(LINK_BASE).buildUpon().appendPath(feature).appendQueryParameter("channel", channel);
        if (stage != null) {
            link.appendQueryParameter("stage", stage);
        }
        for (Iterator<String> keys = params == null ? Collections.<String>emptyIterator() : params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            link.appendQueryParameter(key, params.optString(key));
        }
        callback.onLinkCreate(link.build().toString(), null);
    }

    /** Tells whether the credits changed since they were last loaded. */
    public synchronized void loadRewards(BranchReferralStateChangedListener callback) {
        boolean changed = !credits.equals(loadedCredits);
        loadedCredits = new HashMap<>(credits);
        callback.onStateChanged(changed, null);
    }

    public synchronized int getCredits() {
        Integer balance = credits.get(DEFAULT_BUCKET);
        return balance == null ? 0 : balance;
    }

    /** Takes that many credits from the default bucket, or all it holds when it holds fewer. */
    public synchronized void redeemRewards(int count) {
        credits.put(DEFAULT_BUCKET, Math.max(0, getCredits() - count));
    }

    /** A test's own call: the user earned that many credits in that bucket. */
    public synchronized void addCredits(String bucket, int count) {
        Integer balance = credits.get(bucket);
        credits.put(bucket, (balance == null ? 0 : balance) + count);
    }
}
