/*
 * Copies a string to the system clipboard: doInBackground only stores the first argument, and
 * onPostExecute, which runs on the UI thread, sets it as a plain-text clip through the clipboard
 * service of ClipboardPlugin's activity.
 */
package com.drabeza.playkids.asynctasks;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.drabeza.playkids.share.ClipboardPlugin;

public class CopyToClipboardAsyncTask extends AsyncTask<String, Void, Void> {


	String text;
	
	@Override
	protected Void doInBackground(String... params) {
		
		// Exactly one string is expected; calling execute with no arguments throws here.
		this.text = params[0];
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		this.copyToClipboard(this.text);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipboard(String text){
		ClipboardManager clipboard = (ClipboardManager)
				ClipboardPlugin.instance().activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("PlayKids", text);
		clipboard.setPrimaryClip(clip);
	}


}
