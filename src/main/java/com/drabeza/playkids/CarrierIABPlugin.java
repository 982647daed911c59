/*
 * Drives carrier-billed subscribe and restore through the Kiwi purchase SDK, and reports failures
 * and pending results to Unity. First, subscribe, restore or restoreByPhone split the phone
 * number, SKU and carrier id into instance fields and ask the SDK to send a PIN code. The matching
 * submit-PIN method then rebuilds the request from those fields and subscribes with the code, so
 * the request step must come first. A separate pending path saves a SKU and a timestamp in the
 * activity's preferences, waits on a background thread, then fetches the user's subscriptions to
 * confirm the purchase.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPurchaseSbsImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.playkids.kiwihelp.KiwiPurchasePluginHelper;
import com.drabeza.playkids.subscriptionListeners.CarrierRequestPinCodeListener;
import com.drabeza.playkids.subscriptionListeners.CarrierSubscribeListener;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.utils.PermissionsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CarrierIABPlugin 
{
	private static final String PREFS_CARRIER_RESTORE = "PREFS_CARRIER_RESTORE";
	private static final String PREFS_CARRIER_SKU = "PREFS_CARRIER_SKU";
	private static final String PREFS_CARRIER_PHONE = "PREFS_CARRIER_PHONE";
	private static final String PREFS_PENDING_SUBSCRIPTION_ATTEMPS = "pendingSubscriptionAttemps";

	/**
	 * Pattern for saving and parsing the pending timestamp: two-digit year down to seconds, in the
	 * default time zone, so the stored moment has one-second precision.
	 */
	private static final String PENDING_DATA_FORMAT = "yyMMddHHmmss";

	private static final int PIN_CODE_TIMEOUT = 45;
	private static final int START_COUNTER = 3; // How many attemps to count pending subscription again

	private static CarrierIABPlugin instance;

	/**
	 * Set by init; preference access, getCarrierName and requestPinCode use it without a null
	 * check.
	 */
	private UnityPlayerActivity mActivity = null;
	private KiwiSDK mKiwiSDK = null;

	private KiwiPurchasePluginHelper mHelper;

	private String mCountryCodeId;

	public String getSku() {
		return mSku;
	}

	/**
	 * Together with mCountryCodeId, these fields carry state from the PIN request to the PIN
	 * submission: executeSubscriptionPinCode joins them back into the full number, and
	 * getJsonPhone reports them.
	 */
	private String mDdd = "";
	private String mPhoneNumber = "";
	private String mCarrierId = "";
	private String mSku = "";

	public static final Long TELCEL = 9l;
	public static final Long COMCEL_CO = 23l;
	public static final Long MOVISTAR_CO = 24l;
	public static final Long TIGO_CO = 25l;
	public static final Long CLARO_PE = 41l;

	/**
	 * 120000 ms, i.e. two minutes; the default for mPendingSubscriptionWaitTimeMs.
	 */
	public static final int PENDING_SUBSCRIPTION_WAIT_TIME_MS = 2 * 60 * 1000;

	/**
	 * Read when a wait begins in scheduleFetchSubscriptions and checkPendingSubscription, so
	 * setPendingSubscriptionWaitTimeMs affects waits started afterwards.
	 */
	private int mPendingSubscriptionWaitTimeMs;
	
	/**
	 * Shared listeners given to the SDK for every PIN request and submission in this class except
	 * requestPinCode, which creates its own.
	 */
	private CarrierSubscribeListener mCarrierSubscribeListener = null;
	private CarrierRequestPinCodeListener mCarrierRequestPinCodeListener = null;
	
	private String PREFS_PENDING_SUBSCRIPTION_DATE = "PendingSubscriptionDate";
	private String PREFS_PENDING_SUBSCRIPTION_SKU = "PendingSubscriptionSku";

	/**
	 * Takes the SDK from KiwiPlugin, so KiwiPlugin must be ready before the first instance() call;
	 * getSubscribeRequest fetches it again if it is null.
	 */
	private CarrierIABPlugin()
	{
		mPendingSubscriptionWaitTimeMs = PENDING_SUBSCRIPTION_WAIT_TIME_MS;
		mKiwiSDK = KiwiPlugin.instance().getKiwiSDK();
		mCarrierSubscribeListener = new CarrierSubscribeListener(this);
		mCarrierRequestPinCodeListener = new CarrierRequestPinCodeListener(this);
	}

	/**
	 * Must run before subscribe, restore, requestPinCode, getCarrierName and the preference
	 * methods, since they use mActivity or mHelper.
	 */
	public void init( UnityPlayerActivity activity )
	{
		mActivity = activity;
		mHelper = new KiwiPurchasePluginHelper( mActivity, mKiwiSDK );
	}

	public void setPendingSubscriptionWaitTimeMs( int time )
	{
		LogUtils.DebugLog( "[CarrierIABPlugin] set Pending Sub Wait time:" + time );
		mPendingSubscriptionWaitTimeMs = time;
	}

	/**
	 * Creates the object on the first call; later calls return the same one, so field state
	 * carries over from the request step to the PIN step.
	 */
	public static CarrierIABPlugin instance()
	{
		if ( instance == null )
		{
			instance = new CarrierIABPlugin();
		}
		return instance;
	}

	/**
	 * Splits the number by position: the first two characters are the country code, the next two
	 * the area code, and the rest the subscriber number. For example, "521234567890" gives "52",
	 * "12" and "34567890". A string shorter than four characters throws
	 * StringIndexOutOfBoundsException before any request is made.
	 */
	private void setCarrierInfo( String phoneNumber, String sku, String carrierId )
	{
		mCountryCodeId = phoneNumber.substring( 0, 2 );
		mDdd = phoneNumber.substring( 2, 4 );
		mPhoneNumber = phoneNumber.substring( 4, phoneNumber.length() );
		mCarrierId = carrierId;
		mSku = sku;
	}

	/**
	 * First step of a purchase: stores the number parts and asks for a PIN code; the purchase
	 * itself happens in subscribeSubmitPinCode. A non-numeric phone or carrier id throws
	 * NumberFormatException to the caller.
	 */
	public void subscribe( String phoneNumber, String sku, String carrierId )
	{
		setCarrierInfo( phoneNumber, sku, carrierId );

		LogUtils.DebugLog( String.format( "subscribe [CarrierIABPlugin] Phone: +%s (%s) %s [%s]",
				mCountryCodeId, mDdd, mPhoneNumber, mCarrierId ) );
		executeSubscription( Long.parseLong( phoneNumber ), sku, Long.parseLong( carrierId ),
				BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE );
	}

	public void restore( String phoneNumber, String sku, String carrierId )
	{
		setCarrierInfo( phoneNumber, sku, carrierId );
		// Saved through the helper before the request is sent, so the data is kept even if the
		// request fails.
		mHelper.persistSubscriptionData( sku, phoneNumber, carrierId );

		LogUtils.DebugLog( String.format( "restore [CarrierIABPlugin] Phone: +%s (%s) %s [%s]",
				mCountryCodeId, mDdd, mPhoneNumber, mCarrierId ) );
		executeSubscription( Long.parseLong( phoneNumber ), sku, Long.parseLong( carrierId ),
				BaseSubscribeRequest.SubscribeMethod.RESTORE );

	}

	/**
	 * Restore with no known carrier: a carrier id of 0 is left out of the request, both here and
	 * when the PIN is submitted later.
	 */
	public void restoreByPhone( final String phoneNumber )
	{
		restoreByPhoneAndCarrierId( phoneNumber, 0 );
	}

	public void restoreByPhoneAndCarrierId( final String phoneNumber, long carrierId )
	{
		// Stores an empty SKU and the carrier id as text, so restoreSubmitPinCode later builds a
		// RESTORE request without a SKU.
		setCarrierInfo( phoneNumber, "", Long.toString( carrierId ) );

		final Context context = mActivity;
		// Parsed on the caller's thread, so a non-numeric number throws here instead of being
		// reported to Unity as RestoreFailed.
		final long phoneNumberLong = Long.parseLong( phoneNumber );

		final long carrierIdLong = carrierId;

		// The SDK work runs on its own thread; any exception there goes to Unity's
		// CarrierIABManager as RestoreFailed with the exception message.
		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					KiwiSDK kiwiSDK = KiwiPlugin.instance().getKiwiSDK();
					KiwiPurchaseSbs kiwiPurchaseSbs = KiwiPurchaseSbsImpl.getInstance( context, kiwiSDK );

					String appInstallId = kiwiSDK.user().retrieveLocalInformation().get().getAppInstallId();
					String userId = kiwiSDK.user().retrieveLocalInformation().get().getUserId();

					LogUtils.DebugLog( String.format( "[CarrierIABPlugin] restoreByPhone Phone: +%s", phoneNumberLong ) );

					SubscribeRequest request = new SubscribeRequest( BaseSubscribeRequest.SubscribeMethod.RESTORE )
							.withAppInstallId( appInstallId )
							.withUserId( userId )
							.withMsisdn( phoneNumberLong );

					if ( carrierIdLong > 0 )
					{
						LogUtils.DebugLog( String.format( "[CarrierIABPlugin] restoreByPhone CarrierId: %d",
								carrierIdLong ) );
						request.withCarrierId( carrierIdLong );
					}

					kiwiPurchaseSbs.requestPincode( request, mCarrierRequestPinCodeListener );
				}
				catch ( Exception e )
				{
					UnityPlayerActivity.SendMessageToUnity( "CarrierIABManager", "RestoreFailed", e.getMessage() );
				}
			}
		} );
		thread.start();
	}

	/**
	 * Second step after subscribe: builds the request only from the stored fields, so it must
	 * follow the subscribe call for the same number.
	 */
	public void subscribeSubmitPinCode( String pinCode )
	{
		
		executeSubscriptionPinCode( pinCode, BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE );
	}

	public void restoreSubmitPinCode( String pinCode )
	{
		executeSubscriptionPinCode( pinCode, BaseSubscribeRequest.SubscribeMethod.RESTORE );
	}

	/**
	 * Standalone PIN request with only the SKU and phone number, a new listener and no exception
	 * handling; requires init.
	 */
	public void requestPinCode( final long phoneNumber, final String sku )
	{
		SubscribeRequest request = new SubscribeRequest().withSku( sku ).withMsisdn( phoneNumber );
		KiwiPurchaseSbs kiwiPurchaseSbs = KiwiPurchaseSbsImpl.getInstance( mActivity, mKiwiSDK );
		kiwiPurchaseSbs.requestPincode( request, new CarrierRequestPinCodeListener( this ) );
	}

	/**
	 * Both switch branches only request a PIN code with the shared listener; the subscription is
	 * completed later by executeSubscriptionPinCode.
	 */
	private void executeSubscription( long phone, String sku, long carrierId, BaseSubscribeRequest.SubscribeMethod subscribeMethod )
	{

		try
		{
			LogUtils.DebugLog( String.format(
					"[CarrierIABPlugin] executeSubscription: phone: %d, carrierId: %d, sku: %s [%s]  ",
					phone, carrierId, sku, subscribeMethod.toString() ) );

			SubscribeRequest request = getSubscribeRequest( phone, sku, carrierId, subscribeMethod );
			KiwiPurchaseSbs kiwiPurchaseSbs = KiwiPurchaseSbsImpl.getInstance( mActivity, mKiwiSDK );
			switch ( subscribeMethod )
			{
			case RESTORE:
				kiwiPurchaseSbs.requestPincode( request, mCarrierRequestPinCodeListener );
				break;
			default:
				kiwiPurchaseSbs.requestPincode( request, mCarrierRequestPinCodeListener );
			}
		}
		catch ( Exception ex )
		{
			// Any failure, including one while building the request, goes to Unity as
			// SubscribeFailed for SUBSCRIBE and as RestoreFailed otherwise.
			UnityPlayerActivity.SendMessageToUnity(
					"CarrierIABManager",
					subscribeMethod == BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE ? "SubscribeFailed"
							: "RestoreFailed", ex.getMessage() );

		}
	}

	private void executeSubscriptionPinCode( String pinCode, BaseSubscribeRequest.SubscribeMethod subscribeMethod )
	{
		try
		{
			LogUtils.DebugLog( "[CarrierIABPlugin] executeSubscriptionPinCode: " + mSku + " carrierId: " + mCarrierId + " mphoneNumber: " + mCountryCodeId + mDdd + mPhoneNumber );
			
			// The three stored parts join back into the original string, e.g.
			// "52"+"12"+"34567890". If no request step has run, mCountryCodeId is null and the
			// string becomes "null", so parsing throws and the catch below reports the failure to
			// Unity.
			SubscribeRequest request = getSubscribeRequest( Long.parseLong( mCountryCodeId + mDdd + mPhoneNumber ), mSku, Long.parseLong( mCarrierId ), subscribeMethod );
			// Uses KiwiPlugin's activity as the context here, not mActivity.
			KiwiPurchaseSbs kiwiPurchaseSbs = KiwiPurchaseSbsImpl
					.getInstance( KiwiPlugin.instance().activity, mKiwiSDK );
			kiwiPurchaseSbs.subscribeWithPincode( request, pinCode, mCarrierSubscribeListener );
		}
		catch ( Exception ex )
		{
			UnityPlayerActivity.SendMessageToUnity(
					"CarrierIABManager",
					subscribeMethod == BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE ? "SubscribeFailed"
							: "RestoreFailed", ex.getMessage() );
		}
	}


	/**
	 * Builds one of two request shapes. SUBSCRIBE, or any method with the Telcel SKU checked
	 * below, always carries the SKU and the carrier id. Any other restore leaves out the SKU and
	 * adds the carrier id only when it is above zero. Example: restoreByPhone stores SKU "" and
	 * carrier "0", so its PIN submission sends only the install id, user id and phone number.
	 */
	private SubscribeRequest getSubscribeRequest( long phone, String sku, long carrierId, BaseSubscribeRequest.SubscribeMethod subscribeMethod ) throws Exception
	{
		if (mKiwiSDK == null)
		{
			mKiwiSDK = KiwiPlugin.instance().getKiwiSDK();
		}
		
		// Exceptions from reading the local user information reach callers through the throws
		// clause, and the callers report them to Unity.
		String appInstallId = mKiwiSDK.user().retrieveLocalInformation().get().getAppInstallId();
		String userId = mKiwiSDK.user().retrieveLocalInformation().get().getUserId();

		SubscribeRequest request = null;
		if ( subscribeMethod == BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE
				|| sku.equals( "com.drabeza.playkids.sbs.telcel.1" ) )
		{
			if (subscribeMethod != BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE)
			{
				LogUtils.DebugLog( "[CarrierIABPlugin] request with Telcel sku" );
			}
			request = new SubscribeRequest(
					subscribeMethod ).withAppInstallId( appInstallId ).withUserId( userId )
					.withSku( sku ).withCarrierId( carrierId ).withMsisdn( phone );
		}
		else
		{
			LogUtils.DebugLog( "[CarrierIABPlugin] request without sku" );
			request = new SubscribeRequest( subscribeMethod )
					.withAppInstallId( appInstallId ).withUserId( userId )
					.withMsisdn( phone );
			if ( carrierId > 0 )
			{
				request.withCarrierId( carrierId );
			}
		}
		
		return request;
	}


	/**
	 * Formats the stored strings straight into JSON; ddd "12", number "34567890" and carrier "9"
	 * give {"ddd":"12","number":"34567890","carrierId":"9"}.
	 */
	public String getJsonPhone()
	{
		return String.format( "{\"ddd\":\"%s\",\"number\":\"%s\",\"carrierId\":\"%s\"}", mDdd, mPhoneNumber,
				mCarrierId );
	}

	private void restartPendingSubscriptionAttempsCounter() 
	{
		setPendingSubscriptionAttempsCounter( START_COUNTER );
	}

	private void setPendingSubscriptionAttempsCounter( int count ) 
	{
		// commit writes the preferences synchronously before returning.
		mActivity.getPlaykidsSharedPreferences().edit().putInt( PREFS_PENDING_SUBSCRIPTION_ATTEMPS, count ).commit();
	}

	private void removePendingSubscriptionAttempsCounter() 
	{
		mActivity.getPlaykidsSharedPreferences().edit().remove( PREFS_PENDING_SUBSCRIPTION_ATTEMPS ).commit();
	}

	/**
	 * Returns null when READ_PHONE_STATE is not granted or mActivity is null. On API 23+ the check
	 * goes through the activity's system information, and below that through PermissionsHelper.
	 * Either path returns before mActivity is used without a check below.
	 */
	public String getPhoneNumber() 
	{
		String phoneNumber = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			boolean hasPermission = mActivity != null && mActivity.getSystemInformation().checkPermission( "android.permission.READ_PHONE_STATE" );
			if (!hasPermission)
			{
				return phoneNumber;
			}
		}
		else if ( mActivity == null || !PermissionsHelper.hasPermission(mActivity, "android.permission.READ_PHONE_STATE") )
		{
			return phoneNumber;
		}
		
		// API 22+: read the number from the active SIM subscriptions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
		{
			SubscriptionManager sm = SubscriptionManager.from( mActivity );
		    List<SubscriptionInfo> siList = sm.getActiveSubscriptionInfoList();

		    if (siList != null)
		    {
			    // When several SIMs report a number, the last one in the list wins.
			    for (SubscriptionInfo subscriptionInfo : siList) 
			    {
			    	if (subscriptionInfo.getNumber() != null)
			    		phoneNumber = subscriptionInfo.getNumber();
				}
		    }
        }

        // Falls back to the telephony line number when no subscription reported one, or on API
        // levels below 22.
        if( phoneNumber == null )
        {
            TelephonyManager tMgr =(TelephonyManager) mActivity.getSystemService( Context.TELEPHONY_SERVICE );
            phoneNumber = tMgr.getLine1Number();
        }

		return phoneNumber;
	}

	public String getCarrierId() 
	{
		return mCarrierId != null ? mCarrierId : "";
	}

	public String getCarrierName() 
	{
		// Gives the name of the network the device is registered on; needs init to have run.
		TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService( Context.TELEPHONY_SERVICE );
		String carrierName = telephonyManager.getNetworkOperatorName();
		return carrierName;
	}

	public void scheduleFetchSubscriptions()
	{
		// Saves the current time and SKU before waiting, so checkPendingSubscription can resume
		// the wait after a restart.
		Calendar pendingDate = Calendar.getInstance();
		mActivity.getPlaykidsSharedPreferences().edit().putString( PREFS_PENDING_SUBSCRIPTION_DATE,
				new SimpleDateFormat( PENDING_DATA_FORMAT ).format( pendingDate.getTime() ) ).commit();

		final String sku = getSku();

		mActivity.getPlaykidsSharedPreferences().edit().putString( PREFS_PENDING_SUBSCRIPTION_SKU, sku ).commit();
		
		Thread thread = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// With the default 120000 ms, the log reads "verify in 120 seconds".
					final long timeToWait = mPendingSubscriptionWaitTimeMs;

					LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription: verify in "
							+ timeToWait / 1000 + " seconds" );

					try
					{
						Thread.sleep( timeToWait );
					}
					catch ( InterruptedException e )
					{
					}

					// Runs even if the sleep was interrupted; any other exception on this thread
					// is silently dropped.
					verifyPendingSubscription( sku );
				}
				catch ( Exception e )
				{
				}
			}
		} );
		thread.start();
	}

	/**
	 * Fetches the user's subscriptions and takes the first one whose SKU contains the pending SKU
	 * and whose status is ACTIVE or TRIAL.
	 */
	private void verifyPendingSubscription( final String sku )
	{
		KiwiSDK kiwiSDK = KiwiPlugin.instance().getKiwiSDK();

		LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription: fetching subscriptions" );

                kiwiSDK.subscription().fetchSubscriptions( new FetchSubscriptionsListener() {
                        @Override
                        public void onSuccess(Set<Subscription> subscriptions) {
                                Subscription subscription = null;
                                for ( Iterator<Subscription> mIterator = subscriptions.iterator(); mIterator.hasNext(); ) {
                                        Subscription s = mIterator.next();
                                        LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription - Registered " + s.getSku() );
                                        if (s.getSku().contains(sku) && (s.getSubscriptionStatus() == SubscriptionStatus.ACTIVE || s.getSubscriptionStatus() == SubscriptionStatus.TRIAL)) {
                                                subscription = s;
                                                break;
                                        }
                                }
                                // Both pending keys are cleared after any successful fetch,
                                // matched or not, so no later check retries it; onError leaves
                                // them for checkPendingSubscription.
                                mActivity.getPlaykidsSharedPreferences().edit().remove( PREFS_PENDING_SUBSCRIPTION_SKU).apply();
                                mActivity.getPlaykidsSharedPreferences().edit().remove( PREFS_PENDING_SUBSCRIPTION_DATE).apply();
                                if ( subscription != null ) {
                                        LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription - Pending Successfully processed." + sku );
                                        // Unity's KiwiPurchaseManager gets SubscribePendingSuccess
                                        // with the SKU, or SubscribePendingFailed with an empty
                                        // message.
                                        UnityPlayerActivity.SendMessageToUnity( "KiwiPurchaseManager", "SubscribePendingSuccess", sku );
                                } else {
                                        LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription onSuccess - Pending not processed." );
                                        UnityPlayerActivity.SendMessageToUnity( "KiwiPurchaseManager", "SubscribePendingFailed", "" );
                                }
                        }

                        @Override
                        public void onError() {
                                LogUtils.DebugLog( "[CarrierIABPlugin] verifySubscription onError - Pending not processed." );
                                UnityPlayerActivity.SendMessageToUnity( "KiwiPurchaseManager", "SubscribePendingFailed", "" );
                        }
                });
	}

	/**
	 * Resumes a pending check saved by scheduleFetchSubscriptions; it does nothing when no date is
	 * stored.
	 */
	public void checkPendingSubscription()
	{
		LogUtils.DebugLog( "[CarrierIABPlugin] checkPendingSubscription" );
		String pendingSubscriptionSku = mActivity.getPlaykidsSharedPreferences().getString( PREFS_PENDING_SUBSCRIPTION_SKU, null );
		String pendingSubscriptionDateString = mActivity.getPlaykidsSharedPreferences().getString( PREFS_PENDING_SUBSCRIPTION_DATE, null );
		Calendar pendingSubscriptionDate = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		if (pendingSubscriptionDateString != null) 
		{
			try
			{
				pendingSubscriptionDate.setTime( new SimpleDateFormat( PENDING_DATA_FORMAT ).parse( pendingSubscriptionDateString ) );
				// The due time is the stored time plus the wait in whole seconds; integer division
				// drops the remainder, so 1500 ms adds 1 s.
				pendingSubscriptionDate.add( Calendar.SECOND, mPendingSubscriptionWaitTimeMs / 1000 );

				// Example: saved at T with the 120000 ms default and called at T+30 s, this gives
				// about 90000 ms, so a thread sleeps that long. Called at T+150 s, it gives a
				// negative value, and verification runs at once on the calling thread.
				final long timeToFetchInMillis = pendingSubscriptionDate.getTimeInMillis() - now.getTimeInMillis();
				if (timeToFetchInMillis < 0)
				{
					verifyPendingSubscription( pendingSubscriptionSku );
					LogUtils.DebugLog( "[CarrierIABPlugin] verifyPendingSubscription: " + pendingSubscriptionSku );
				}
				else
				{
				
					Thread thread = new Thread( new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								final long timeToWait = timeToFetchInMillis;
		
								LogUtils.DebugLog( "[CarrierIABPlugin] check subscription in " + timeToFetchInMillis + " ms" );
		
								try
								{
									Thread.sleep( timeToWait );
								}
								catch ( InterruptedException e )
								{
								}
		
								verifyPendingSubscription( pendingSubscriptionSku );
							}
							catch ( Exception e )
							{
							}
						}
					} );
					thread.start();
				}
			}
			catch ( Exception e )
			{
				// Reached when the stored date does not match the pattern, among other failures.
				LogUtils.DebugLog( "[CarrierIABPlugin] cant handle pending subscription date" );
			}
		}
	}


}
