/*
 * Reports app content to Google's App Indexing API. A GoogleApiClient is built with the AppIndex
 * API, and Connect and Disconnect open and close it. WatchableContent and StaticContent each build
 * a Thing with the title as its name, the parsed URI as its URL and an optional description, wrap
 * it in a watch or view action, and start that action on the client.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleIndexerManager {
    private GoogleApiClient _client;
    public static final String TAG = "GoogleApiManager";

    public GoogleIndexerManager(Context context)
    {
        this._client = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    public void Connect(){
        this._client.connect();
    }

    public void Disconnect(){
        this._client.disconnect();
    }

    /**
     * Starts the action and logs the title and URI; no matching end call is made here.
     */
    public void WatchableContent(String title, String description, String uri){
        Thing object = getThing(title, description, uri);
        Action action = getAction("http://schema.org/WatchAction", object);
        AppIndex.AppIndexApi.start(_client, action);
        Log.d(TAG, String.format("%s %s", title, uri.toString()));
    }

    public void StaticContent(String title, String description, String uri)
    {
        Thing object = getThing(title, description, uri);
        Action action = getAction("http://schema.org/ViewAction", object);
        AppIndex.AppIndexApi.start(_client, action);
        Log.d(TAG, String.format("%s %s", title, uri.toString()));
    }

    Thing getThing(String title, String description, String uri){
        Thing.Builder builder = new Thing.Builder()
                .setName(title)
                .setUrl(Uri.parse(uri));

        // Null or empty descriptions are left off the Thing instead of being set as an empty
        // string.
        if(description != null && !description.isEmpty())
            builder.setDescription(description);

        return builder.build();
    }

    Action getAction(String type, Thing object){
        return new Action.Builder(type)
            .setObject(object)
            .build();
    }
}
