/*
 * Acts as the entry screen for testing tools: it receives configuration values from its launching
 * intent and hands subsets of them to two detail screens. onCreate copies the intent extras into
 * fields. The click handler then starts CurrentConfigurationActivity or ScenarioActivity with
 * those fields re-sent under the same key constants, which the child screens read back. The
 * non-subscriber switch forwards each change straight to the Unity side as a message.
 */
package com.drabeza.playkids.activities.secretScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.drabeza.playkids.R;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.activities.base.BaseActivity;

public class SecretScreenActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Intent extra keys shared with the child screens and with whatever starts this activity;
	 * senders and readers must use these same constants.
	 */
	public static final String EXTRA_SIMULATE_NON_SUBSCRIBER = "com.drabeza.playkids.simulateNonSubscriber";
	public static final String EXTRA_COUNTRY_CODE = "com.drabeza.playkids.countryCode";
	public static final String EXTRA_SCENARIO_ID = "com.drabeza.playkids.scenarioId";
	public static final String EXTRA_SCENARIO_FILE_PATH = "com.drabeza.playkids.scenarioFilePath";
	public static final String EXTRA_SUBSCRIPTION_STATE = "com.drabeza.playkids.subscriptionState";
	public static final String EXTRA_FREE_DAYS_EXPIRATION_DATE = "com.drabeza.playkids.freeDaysExpirationDate";
	public static final String EXTRA_SD_CARD_PATH = "com.drabeza.playkids.sdCardPath";
	
	private LinearLayout currentCfgLayout;
	private LinearLayout scenarioLayout;
	private Switch simulateNonSubscriberSwitch;
	private TextView backTextView;
	
	/**
	 * Filled once in onCreate from the intent and forwarded unchanged; a key missing from the
	 * intent leaves its field null.
	 */
	private String countryCode;
	private String scenarioId;
	private String subscriptionState;
	private String scenarioFilePath;
	private String freeDaysExpirationDate;
	private String sdCardPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_secret_screen_layout);
		

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		
		currentCfgLayout = (LinearLayout)findViewById(R.id.current_configuration);
		currentCfgLayout.setOnClickListener(this);
		scenarioLayout = (LinearLayout)findViewById(R.id.scenario);
		scenarioLayout.setOnClickListener(this);
		
		// The launching intent must carry extras, because extrasBundle is used without a null
		// check.
		Bundle extrasBundle = getIntent().getExtras(); 
		// getBoolean returns false when the key is absent, so the switch then starts off.
		boolean simulateNonSubscriber = extrasBundle.getBoolean(EXTRA_SIMULATE_NON_SUBSCRIBER);
		simulateNonSubscriberSwitch = (Switch)findViewById(R.id.simulate_non_subscriber_switch);
		// The state is set before the listener is attached, so showing the initial value does not
		// send a message to Unity.
		simulateNonSubscriberSwitch.setChecked(simulateNonSubscriber);
		simulateNonSubscriberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Unity receives the state as the string "true" or "false".
				UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "SimulateNonSubscriber", Boolean.toString(isChecked));
			}
		});
	
		backTextView = (TextView)findViewById(R.id.ss_back);
		backTextView.setOnClickListener(this);

		countryCode = extrasBundle.getString(EXTRA_COUNTRY_CODE);
		scenarioId = extrasBundle.getString(EXTRA_SCENARIO_ID);
		subscriptionState = extrasBundle.getString(EXTRA_SUBSCRIPTION_STATE);
		scenarioFilePath = extrasBundle.getString(EXTRA_SCENARIO_FILE_PATH);
		freeDaysExpirationDate = extrasBundle.getString(EXTRA_FREE_DAYS_EXPIRATION_DATE);
		sdCardPath = extrasBundle.getString(EXTRA_SD_CARD_PATH);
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
		// Each branch compares view ids, so the three clickable views need distinct ids in the
		// layout.
		if (v.getId() == currentCfgLayout.getId())
		{
			StartCurrentConfigurationActivity();
		}
		
		else if (v.getId() == scenarioLayout.getId())
		{
			StartScenarioActivity();
		}
		else if (v.getId() == backTextView.getId())
		{
			finish();
		}
		
		
	}
	
	private void SimulateNonSubscriber(boolean isChecked)
	{
	}
	
	/**
	 * Forwards the five values that CurrentConfigurationActivity reads; it gets the version and
	 * identifiers itself, so they are not passed here.
	 */
	private void StartCurrentConfigurationActivity()
	{
		// Expilicit intent
		Intent i = new Intent(this, CurrentConfigurationActivity.class);
		i.putExtra(EXTRA_COUNTRY_CODE, countryCode);
		i.putExtra(EXTRA_SCENARIO_ID, scenarioId);
		i.putExtra(EXTRA_SUBSCRIPTION_STATE, subscriptionState);
		i.putExtra(EXTRA_FREE_DAYS_EXPIRATION_DATE, freeDaysExpirationDate);
		i.putExtra(EXTRA_SD_CARD_PATH, sdCardPath);
		
		startActivity(i);
	}
	
	private void StartContentActivity()
	{
		
		// Expilicit intent
		Intent i = new Intent(this, ContentActivity.class);
		i.putExtra(EXTRA_COUNTRY_CODE, countryCode);
		
		startActivity(i);
	}
	
	private void StartScenarioActivity()
	{
		
		// Expilicit intent
		Intent i = new Intent(this, ScenarioActivity.class);
		// ScenarioActivity reads only the file path, so no other extra is sent.
		i.putExtra(EXTRA_SCENARIO_FILE_PATH, scenarioFilePath);
		startActivity(i);
	}
	
}
