package com.drabeza.playkids.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.Avatar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static java.util.Calendar.DATE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

/**
 * Contains useful utility methods for the application logic.
 */
public class AppUtil {

    /**
     * Check if email field matches against a regex
     *
     * @param email Email address
     * @return True if field is valid and False if is invalid
     */
    public static boolean isEmailFieldValid(@NonNull String email) {
        String expression = ".+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Transform small date to medium date format.
     *
     * @param smallDate Small date information
     */
    public static String transformSmallDateToMedium(@NonNull String smallDate) {
        Date date = getDateByString(smallDate);
        if (date != null) {
            Locale format = Locale.US;
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", format);
            return formatter.format(date);
        }
        return null;
    }

    /**
     * Transform medium date to small date format.
     *
     * @param mediumDate Medium date information
     */
    public static String transformMediumDateToSmall(@NonNull String mediumDate) {
        Locale format = Locale.US;
        SimpleDateFormat mediumFormat = new SimpleDateFormat("MMM dd, yyyy", format);

        Date date = null;
        try {
            date = mediumFormat.parse(mediumDate);

            format = Locale.US;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", format);
            return formatter.format(date);
        } catch (ParseException e) {
            Log.e(AppUtil.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
            return null;
        }
    }

    /**
     * Get long date by string.
     *
     * @param mediumDate Medium date information
     */
    public static Date getLongDateByString(@NonNull String mediumDate) {
        Locale format = Locale.US;
        SimpleDateFormat mediumFormat = new SimpleDateFormat("MMM dd, yyyy", format);

        Date date = null;
        try {
            date = mediumFormat.parse(mediumDate);
        } catch (ParseException e) {
            Log.e(AppUtil.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
        }

        return date;
    }

    /**
     * Get age in years by small date.
     *
     * @param smallDate Small date information
     */
    public static int getRelativeYears(@NonNull String smallDate) {
        Date date = getDateByString(smallDate);
        if (date != null) {
            long init = date.getTime();
            long current = System.currentTimeMillis();

            return getDiffYears(init, current);
        }
        return 0;
    }

    /**
     * Get date by small date information.
     *
     * @param smallDate Small date information
     */
    private static Date getDateByString(@NonNull String smallDate) {
        Locale format = Locale.US;
        SimpleDateFormat smallFormat = new SimpleDateFormat("dd-MM-yyyy", format);

        Date date = null;
        try {
            date = smallFormat.parse(smallDate);
        } catch (ParseException e) {
            Log.e(AppUtil.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "No error message");
        }
        return date;
    }

    /**
     * Get years difference by begin and end date.
     *
     * @param first Begin date information
     * @param last  End date information
     */
    private static int getDiffYears(long first, long last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(YEAR) - a.get(YEAR);
        if (a.get(MONTH) > b.get(MONTH) ||
                (a.get(MONTH) == b.get(MONTH) && a.get(DATE) > b.get(DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Get {@link Calendar} by date information.
     *
     * @param date date information
     */
    private static Calendar getCalendar(long date) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTimeInMillis(date);
        return cal;
    }

    /**
     * Returns the identifier of an drawable resource by its name.
     *
     * @param avatarId Avatar identifier
     * @param context  {@link Context} of the application.
     * @return Identifier of the avatar.
     */
    public static int getResourceIdByName(@NonNull String avatarId, @NonNull Context context) {
        final String resType = "drawable";
        final String packageName = context.getPackageName();
        if (TextUtils.isEmpty(avatarId))
            return -1;
        return context.getResources().getIdentifier(avatarId, resType, packageName);
    }

    /**
     * Get background color by avatar id
     *
     * @param avatarId Avatar identifier
     */
    public static int getAvatarBackGround(@NonNull String avatarId) {
        int cor = -1;

        List<Avatar> lista = AppUtil.getAvatarList();

        for (int i = 0; i < lista.size(); i++) {
            Avatar a = lista.get(i);
            if (a.getName().equals(avatarId)) {
                cor = a.getBackgroundColor();
                break;
            }
        }

        return cor;
    }

    /**
     * Returns a list of avatar icons with it's names and background colors.
     *
     * @return Current list of avatars.
     */
    public static List<Avatar> getAvatarList() {
        List<Avatar> avatarList = new ArrayList<>(16);

        avatarList.add(new Avatar("avatar01", "#40DCFF"));
        avatarList.add(new Avatar("avatar02", "#8547EF"));
        avatarList.add(new Avatar("avatar03", "#FF93D1"));
        avatarList.add(new Avatar("avatar04", "#FF629C"));
        avatarList.add(new Avatar("avatar05", "#BEFF7C"));
        avatarList.add(new Avatar("avatar06", "#5A1EE2"));
        avatarList.add(new Avatar("avatar07", "#B60F0F"));
        avatarList.add(new Avatar("avatar08", "#00FF6E"));
        avatarList.add(new Avatar("avatar09", "#FFE500"));
        avatarList.add(new Avatar("avatar10", "#001EFF"));
        avatarList.add(new Avatar("avatar11", "#5B008C"));
        avatarList.add(new Avatar("avatar13", "#593A85"));
        avatarList.add(new Avatar("avatar14", "#FF8800"));
        avatarList.add(new Avatar("avatar15", "#AAEC66"));
        avatarList.add(new Avatar("avatar16", "#FFF000"));

        return avatarList;
    }

    /**
     * Checks if immersive mode is enabled by reading the application meta-data.
     *
     * @param context The application context
     */
    public static boolean isImmersiveModeEnabled(@NonNull Context context) {
        try {
            ApplicationInfo application = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = application.metaData;
            return bundle.getBoolean("com.drabeza.playkids.account.immersiveMode", false);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(AppUtil.class.getSimpleName(), "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(AppUtil.class.getSimpleName(), "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return false;
    }

    /**
     * Convert JSON to Map<String,String>
     *
     * @param json Json object to parse
     */
    public static Map<String, String> toMap(@NonNull JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = json.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Read default theme from raw resources
     *
     * @param context The current context.
     */
    public static String readDefaultThemeFromRawFile(@NonNull Context context) {
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.default_template);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Read JSON from external resources
     *
     * @param fileName    Name of resource containing the JSON file
     * @param packageName The package name of the external resource
     * @param context     The current context.
     */
    public static String readJsonFromExternalRawFile(@NonNull String fileName, @NonNull String packageName, @NonNull Context context) {
        Resources resources = context.getResources();
        int rawResId = resources.getIdentifier(fileName, "raw", packageName);
        InputStream inputStream = resources.openRawResource(rawResId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Get device country
     *
     * @param context the current context
     */
    public static String getDeviceCountry(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryCode = manager.getNetworkCountryIso();
        if (TextUtils.isEmpty(networkCountryCode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkCountryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                networkCountryCode = context.getResources().getConfiguration().locale.getCountry();
            }
        }
        return networkCountryCode;
    }

    /**
     * Check the device country to know if the Facebook is available.
     *
     * @param deviceCountry the device country code
     * @return true if the country is empty or different from China and USA.
     */
    public static boolean isFacebookAvailable(@NonNull String deviceCountry) {
        return TextUtils.isEmpty(deviceCountry) || !(Locale.US.getCountry().toLowerCase().equals(deviceCountry.toLowerCase()) ||
                Locale.CHINA.getCountry().toLowerCase().equals(deviceCountry.toLowerCase()) ||
                Locale.CHINESE.getCountry().toLowerCase().equals(deviceCountry.toLowerCase()) ||
                Locale.TRADITIONAL_CHINESE.getCountry().toLowerCase().equals(deviceCountry.toLowerCase()) ||
                Locale.SIMPLIFIED_CHINESE.getCountry().toLowerCase().equals(deviceCountry.toLowerCase()));
    }

    public static boolean isFirstRun(@NonNull Context context) {
        SharedPreferences settings = context.getSharedPreferences
                ("FIRST_RUN_PREFERENCE", Context.MODE_PRIVATE);
        if (settings.getBoolean("FIRST_RUN", true)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("FIRST_RUN", false);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the subscription is active or in trial and hasn't expired.
     */
    public static boolean isSubscriptionActive(@NonNull Subscription subscription) {
        final Date expiresAt = new Date(subscription.getExpiresAt() * 1000);

        final Date currentDate = new Date();

        final String sku = subscription.getSku();
        Log.d(AppUtil.class.getSimpleName(), "Subscription SKU " + sku);
        Log.d(AppUtil.class.getSimpleName(), "Subscription expires at (seconds): " + expiresAt.toString());
        Log.d(AppUtil.class.getSimpleName(), "System current date     (seconds): " + currentDate.toString());
        Log.d(AppUtil.class.getSimpleName(), "Subscription status: " + subscription.getSubscriptionStatus().name());
        Log.d(AppUtil.class.getSimpleName(), "Is subscription active? " + currentDate.before(expiresAt));
        Log.d(AppUtil.class.getSimpleName(), "--------------------------------------------------------------------");

        return (SubscriptionStatus.ACTIVE.equals(subscription.getSubscriptionStatus())
                || SubscriptionStatus.TRIAL.equals(subscription.getSubscriptionStatus())) && currentDate.before(expiresAt);
    }

}
