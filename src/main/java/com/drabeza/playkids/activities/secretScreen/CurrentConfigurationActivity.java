/*
 * Shows a read-only text summary of the running app's configuration, which a tester can copy or
 * email, and offers a confirmed request to wipe stored user data. onCreate starts a worker thread
 * that combines the app version and two identifiers from KiwiPlugin with values from the launching
 * intent's extras, which SecretScreenActivity fills using its EXTRA_ keys. The worker then posts
 * the formatted text back to the UI thread. The copy and email actions read whatever the text view
 * holds at click time. Clearing data is only a message to the Unity side, sent after the user
 * confirms.
 */
package com.drabeza.playkids.activities.secretScreen;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.R;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.activities.base.BaseActivity;
import com.drabeza.playkids.utils.Utils;

public class CurrentConfigurationActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * View references set once in onCreate; onClick tells the clicked view apart by comparing
	 * against their ids.
	 */
	private TextView backTextView;
	private TextView currentCfgTextView;
	private LinearLayout sendEmailLayout;
	private LinearLayout clearPlayerPrefsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_current_configuration_layout);
		

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
		backTextView = (TextView)findViewById(R.id.ss_current_cfg_back);
		backTextView.setOnClickListener(this);
		currentCfgTextView = (TextView)findViewById(R.id.ss_current_cfg_text);
		currentCfgTextView.setOnClickListener(this);
		// Runs after the text view is looked up, because the worker thread's text goes into it.
		FillCurrentConfigurationData(currentCfgTextView);
		
		sendEmailLayout= (LinearLayout)findViewById(R.id.ss_send_email);
		sendEmailLayout.setOnClickListener(this);
		
		clearPlayerPrefsLayout= (LinearLayout)findViewById(R.id.ss_clear_user_data);
		clearPlayerPrefsLayout.setOnClickListener(this);
		
	}
	
	/*
	 * Get the current configuration data
	 */
	private void FillCurrentConfigurationData(TextView currentCfgTextView)
	{
		// The extras, the KiwiPlugin lookups and the string formatting run off the UI thread, but
		// the text view may only be changed on the UI thread, so the result goes through
		// runOnUiThread.
		new Thread(new Runnable() {
			
			@Override
			public void run() 
			{
				// When launched by SecretScreenActivity the bundle exists; a key it did not put
				// returns null, which String.format prints as "null".
				Bundle extrasBundle = getIntent().getExtras();
				String appVersion = getAppVersion();
				String userId = KiwiPlugin.instance().getUserId();
				String appInstallId = KiwiPlugin.instance().getAppInstallId();
				String scenarioId = extrasBundle.getString(SecretScreenActivity.EXTRA_SCENARIO_ID);
				String countryCode = extrasBundle.getString(SecretScreenActivity.EXTRA_COUNTRY_CODE);
				String subscriptionState = extrasBundle.getString(SecretScreenActivity.EXTRA_SUBSCRIPTION_STATE);
				String freeDaysExpirationDate = extrasBundle.getString(SecretScreenActivity.EXTRA_FREE_DAYS_EXPIRATION_DATE);
				String sdCardPath = extrasBundle.getString(SecretScreenActivity.EXTRA_SD_CARD_PATH);
				
				// Positional specifiers follow the array order below, so %5$s is countryCode and
				// %8$s is sdCardPath; reordering the array changes which label each value appears
				// under.
				String currentCfg = "Application version: %1$s\nUser Id: %2$s\nApplication Install Id: %3$s\nScenario Id: %4$s"
						+ "\nScenario Country: %5$s\nSubscription State: %6$s\nFree days expiration date: %7$s\nSD Card: %8$s";
				
				currentCfg = String.format(currentCfg, new Object[]{appVersion, userId, appInstallId, scenarioId, countryCode, subscriptionState, freeDaysExpirationDate, sdCardPath} );
				
				// currentCfg is reassigned above, so a separate final copy is needed for the
				// anonymous Runnable to capture it.
				final String text = currentCfg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						currentCfgTextView.setText(text);
					}
				});
				
				
			}
		}).start();
		
		
		
	}
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == backTextView.getId())
		{
			finish();
		}
		
		else if (v.getId() == currentCfgTextView.getId())
		{
			// The clipboard API used by copyToClipboard exists only from Honeycomb on, so on older
			// devices tapping the text does nothing.
			if (Utils.hasHoneycomb())
			{
				copyToClipboard(currentCfgTextView.getText().toString());
			}
		}
		
		else if (v.getId() == clearPlayerPrefsLayout.getId())
		{
			clearPlayerPrefs();
		}
		
		else if (v.getId() == sendEmailLayout.getId())
		{
			// The email body is the text view's current content, so it matches what the user sees
			// on screen.
			sendEmail(currentCfgTextView.getText().toString());
		}
		
		
	}
	
	/**
	 * Returns the manifest versionName, or "" if the lookup throws; it is called from the worker
	 * thread.
	 */
	private String getAppVersion()
	{
		String result = "";
		try 
		{
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = pinfo.versionName;
		} 
		catch (Exception e) 
		{
			Log.w("SecretScreen", "Error trying to retrieve app version!");
		}
		return result;
	}
	
	/*
	 * Copy Text to the Clipboard
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipboard(String text) 
	{
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
        // "PlayKids" is only the clip's user-visible label; the copied content is text.
        ClipData clip = ClipData.newPlainText("PlayKids", text);
        clipboard.setPrimaryClip(clip);
        
        showToast("Text copied to clipboard!", Toast.LENGTH_SHORT);
       
    }
	
	/*
	 * Send email
	 */
	private void sendEmail(String emailBody)
	{
		// Constants 
		final String EMAIL_ADDRESS = "support@mail.example";
		final String SUBJECT = "PlayKids Config";
		
		String uriText;
	
		// Builds a URI of the form mailto:address?subject=...&body=... from the constants and the
		// body.
		StringBuffer sb = new StringBuffer();
		sb.append("mailto:");	// URI standard
		sb.append(EMAIL_ADDRESS);
		sb.append("?subject=");
		sb.append(SUBJECT);
		sb.append("&body=");
		sb.append(emailBody);
		
		// Only spaces are escaped, so "PlayKids Config" becomes "PlayKids%20Config"; every other
		// character stays as it was.
		uriText = sb.toString().replace(" ", "%20");	// Replace space character for %20
		
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uriText));
		startActivity(Intent.createChooser(emailIntent, "Contact Developer"));
	}
	
	private void clearPlayerPrefs()
	{
		// The same listener serves both dialog buttons; only BUTTON_POSITIVE acts, and Cancel
		// falls through to default and does nothing.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        {
		        	case DialogInterface.BUTTON_POSITIVE:
		        			// The deletion itself is done by the Unity object "LoadDataManager" in
		        			// its "ClearPlayerPrefs" method; no argument is passed, and the toast
		        			// asks for a restart.
		        			UnityPlayerActivity.SendMessageToUnity("LoadDataManager", "ClearPlayerPrefs", null);
		        			showToast("Cleared all user data!\nPlease restart the application.", Toast.LENGTH_LONG);  
		        			break;
		        	default:
		        			break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure that you want to permanently delete all user data?").setPositiveButton("Yes, I'm sure!", dialogClickListener)
		    .setNegativeButton("Cancel", dialogClickListener).show();
	}
	
	/*
	 * Show Toast.
	 */
	private void showToast(CharSequence text, int duration)
	{
		// Uses the application context, so the toast does not depend on this activity staying
		// alive.
		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	
}
