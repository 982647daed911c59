/*
 * Precondition checks for the SDK. sdkInitialized throws PlaykidsAccountSDKNotInitializedException
 * until sdkInitialize has run, and notNull throws NullPointerException naming the argument. Each
 * has...Activity method looks up a component of the context's package through PackageManager and
 * turns NameNotFoundException into IllegalStateException, with a message naming the activity to
 * declare. PlaykidsAccountSDK calls these before it initializes or launches screens, so a missing
 * declaration fails at that call rather than when an activity starts.
 */
package com.drabeza.playkids.account.business;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.drabeza.playkids.account.exception.PlaykidsAccountSDKNotInitializedException;
import com.drabeza.playkids.account.presentation.activities.AccountFlowActivity;
import com.drabeza.playkids.account.presentation.activities.FacebookLoginActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignInActivity;
import com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity;
import com.drabeza.playkids.account.presentation.activities.ParentalGateActivity;
import com.drabeza.playkids.account.presentation.activities.ProfilesInfoActivity;

public final class Validate {

    private static final String TAG = Validate.class.getName();
    private static final String PLAYKIDS_ACCOUNT_FLOW_ACTIVITY_NOT_FOUND_REASON = "AccountFlowActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.AccountFlowActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_PROFILE_FLOW_ACTIVITY_NOT_FOUND_REASON = "ProfilesFlowActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.ProfilesFlowActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_PROFILE_INFO_ACTIVITY_NOT_FOUND_REASON = "ProfilesInfoActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.ProfilesInfoActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_KIWI_SIGNIN_ACTIVITY_NOT_FOUND_REASON = "KiwiSignInActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.KiwiSignInActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_KIWI_SIGNUP_ACTIVITY_NOT_FOUND_REASON = "KiwiSignUpActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_PARENTAL_GATE_ACTIVITY_NOT_FOUND_REASON = "ParentalGateActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.ParentalGateActivity to your AndroidManifest.xml file.";
    private static final String PLAYKIDS_FACEBOOK_LOGIN_ACTIVITY_NOT_FOUND_REASON = "FacebookLoginActivity is not declared " +
            "in the AndroidManifest.xml, please add com.drabeza.playkids.account.presentation.activities.KiwiSignUpActivity to your AndroidManifest.xml file.";

    /**
     * Goes through the synchronized isInitialized, so a flag set by sdkInitialize on another
     * thread is seen here.
     */
    public static void sdkInitialized() {
        if (!PlaykidsAccountSDK.isInitialized())
            throw new PlaykidsAccountSDKNotInitializedException("The SDK has not been initialized, make sure to call " +
                    "PlaykidsAccountSDK.sdkInitialize() first.");
    }

    /**
     * The message includes the given name: notNull(null, "context") throws with "Argument
     * 'context' cannot be null".
     */
    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    /**
     * Runs four checks in order and stops at the first activity that is missing; the profiles and
     * parental-gate activities are not part of this bundle.
     */
    public static void hasAccountManagerActivities(Context context) {
        hasAccountFlowActivity(context);
        hasKiwiSignInActivity(context);
        hasKiwiSignUpActivity(context);
        hasFacebookLoginActivity(context);
    }

    /**
     * Throws NullPointerException for a null context. When getPackageManager returns null, the
     * lookup is skipped and the check passes without throwing.
     */
    public static void hasAccountFlowActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName accountFlowActivity = new ComponentName(context, AccountFlowActivity.class);
            try {
                // Only whether the lookup throws matters; the returned ActivityInfo is discarded.
                pm.getActivityInfo(accountFlowActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_ACCOUNT_FLOW_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }

    /**
     * Same lookup for ProfilesInfoActivity; startProfilesFlow and startProfilesFromSettings call
     * it before launching.
     */
    public static void hasProfilesInfoActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName accountActivity = new ComponentName(context, ProfilesInfoActivity.class);
            try {
                pm.getActivityInfo(accountActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_PROFILE_INFO_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }

    /**
     * Called by both initializeKiwiSDK overloads, so an undeclared KiwiSignInActivity makes
     * sdkInitialize throw.
     */
    public static void hasKiwiSignInActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName signInActivity = new ComponentName(context, KiwiSignInActivity.class);
            try {
                pm.getActivityInfo(signInActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_KIWI_SIGNIN_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }

    /**
     * Also run during Kiwi initialization, right after the sign-in check, and by
     * hasAccountManagerActivities.
     */
    public static void hasKiwiSignUpActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName signUpActivity = new ComponentName(context, KiwiSignUpActivity.class);
            try {
                pm.getActivityInfo(signUpActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_KIWI_SIGNUP_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }

    /**
     * Called by initializeFacebookSDK before FacebookSdk.sdkInitialize, so a missing declaration
     * stops the Facebook start-up.
     */
    public static void hasFacebookLoginActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName signUpActivity = new ComponentName(context, FacebookLoginActivity.class);
            try {
                pm.getActivityInfo(signUpActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_FACEBOOK_LOGIN_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }

    /**
     * Same lookup for ParentalGateActivity, which throws with the parental-gate message when the
     * activity is absent.
     */
    public static void hasParentalGateActivity(Context context) {
        notNull(context, "context");
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            ComponentName signUpActivity = new ComponentName(context, ParentalGateActivity.class);
            try {
                pm.getActivityInfo(signUpActivity, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(PLAYKIDS_PARENTAL_GATE_ACTIVITY_NOT_FOUND_REASON);
            }
        }
    }
}
