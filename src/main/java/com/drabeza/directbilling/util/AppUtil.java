package com.drabeza.directbilling.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.widget.EditText;

import com.drabeza.directbilling.DirectBillingSDK;
import com.drabeza.directbilling.R;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers. Several read the application context from DirectBillingSDK, so they work only
 * once that context is available.
 */
public class AppUtil {

  /**
   * Validate if the email field contain a valid email.
   *
   * @param email Email to be checked.
   * @return {@code true} if is valid and false otherwise.
   */
  public static boolean isEmailFieldValid(@NonNull String email) {
    boolean isValid = false;
    String expression = ".+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*";
    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
    Matcher matcher = pattern.matcher(email);
    if (matcher.matches()) {
      isValid = true;
    }
    return isValid;
  }

  /**
   * This function generates a password string that can be used to create users on the server.
   *
   * @param minLength minimum size of the password
   * @param maxLength maximum size of the password
   * @param minLCaseCount minimum number of lower case letters
   * @param minUCaseCount minimum number of upper case letters
   * @param minNumCount minimum number of numbers
   * @param minSpecialCount minimum number of special characters
   * @return randomly generated password
   */
  public static String generateRandomString(final int minLength, final int maxLength,
    final int minLCaseCount, final int minUCaseCount, final int minNumCount,
    final int minSpecialCount) {
    // Character groups we can use for our random passwords.
    final String LCaseChars = "abcdefgijkmnopqrstwxyz";
    final String UCaseChars = "ABCDEFGHJKLMNPQRSTWXYZ";
    final String NumericChars = "0123456789";
    final String SpecialChars = "@*$-+?_&=!%{}/";

    // Tracks how many characters of each group are still required.
    Map<String, Integer> charGroupsUsed = new HashMap<>();
    // Remaining count for each group. A count can drop below zero once a group has more characters
    // than its minimum.
    charGroupsUsed.put("lcase", minLCaseCount);
    charGroupsUsed.put("ucase", minUCaseCount);
    charGroupsUsed.put("num", minNumCount);
    charGroupsUsed.put("special", minSpecialCount);

    // Cryptographically strong generator, since the result is used as a password.
    Random random = new SecureRandom();

    // This array will hold password characters.
    char[] password = null;

    // Allocate appropriate memory for the password.
    if (minLength < maxLength) {
      // Length is uniform over minLength to maxLength inclusive. For example, 8 and 12 give
      // nextInt(5) + 8, which is 8 to 12.
      password = new char[random.nextInt(maxLength - minLength + 1) + minLength];
    } else {
      // When minLength is not below maxLength, the length is exactly minLength and maxLength has
      // no effect.
      password = new char[minLength];
    }

    // Index of the next character to be added to password.
    int nextIdx;

    // Number of required characters not yet placed.
    int requiredCharactersLeft = minLCaseCount + minUCaseCount + minNumCount + minSpecialCount;

    // Characters selectable for the current position.
    String selectedCharGroup = "";

    // Generate password characters one at a time.
    for (int i = 0; i < password.length; i++) {
      // When the remaining positions are only enough for the required characters,
      // pick only from groups that are still required; otherwise pick from all groups.
      if (requiredCharactersLeft >= (password.length - i)) {
        // Only groups with a count above zero add to the pool. This way the last free positions go
        // to minimums that are still unmet.
        for (Map.Entry<String, Integer> charGroup : charGroupsUsed.entrySet()) {
          if (charGroup.getValue() > 0) {
            if ("lcase".equals(charGroup.getKey())) {
              selectedCharGroup += LCaseChars;
            } else if ("ucase".equals(charGroup.getKey())) {
              selectedCharGroup += UCaseChars;
            } else if ("num".equals(charGroup.getKey())) {
              selectedCharGroup += NumericChars;
            } else if ("special".equals(charGroup.getKey())) {
              selectedCharGroup += SpecialChars;
            }
          }
        }
      } else {
        selectedCharGroup += LCaseChars + UCaseChars + NumericChars + SpecialChars;
      }
      // Generate a character index within the selectable characters.
      nextIdx = random.nextInt(selectedCharGroup.length());

      // Save the password character at the character index.
      password[i] = selectedCharGroup.charAt(nextIdx);

      // The four character sets share no characters, so each drawn character updates exactly one
      // group.
      if (LCaseChars.indexOf(password[i]) > -1) {
        charGroupsUsed.put("lcase", charGroupsUsed.get("lcase") - 1);
        // The required total drops only while this group is still within its minimum. Extra
        // characters from a group do not count toward the other groups.
        if (charGroupsUsed.get("lcase") >= 0) {
          requiredCharactersLeft--;
        }
      } else if (UCaseChars.indexOf(password[i]) > -1) {
        charGroupsUsed.put("ucase", charGroupsUsed.get("ucase") - 1);
        if (charGroupsUsed.get("ucase") >= 0) {
          requiredCharactersLeft--;
        }
      } else if (NumericChars.indexOf(password[i]) > -1) {
        charGroupsUsed.put("num", charGroupsUsed.get("num") - 1);
        if (charGroupsUsed.get("num") >= 0) {
          requiredCharactersLeft--;
        }
      } else if (SpecialChars.indexOf(password[i]) > -1) {
        charGroupsUsed.put("special", charGroupsUsed.get("special") - 1);
        if (charGroupsUsed.get("special") >= 0) {
          requiredCharactersLeft--;
        }
      }
      // The pool is rebuilt for every position, because the set of required groups can change
      // after each character.
      selectedCharGroup = "";
    }
    // Convert password characters into a string and return the result.
    return new String(password);
  }

  /**
   * Check if a subscription is active or not. If is active, return {@code true} otherwise return{@code
   * false}.
   *
   * @param subscription The subscription to be validated.
   * @return {@code true} if is active and {@code false} otherwise.
   */
  public static boolean isSubscriptionActive(@NonNull Subscription subscription) {
    // getExpiresAt is in seconds and Date takes milliseconds. The long literal keeps the product
    // in long arithmetic; for example, 90 becomes 90000 ms.
    Date subscriptionDate = new Date(subscription.getExpiresAt() * 1000L);
    Date currentDate = new Date();
    Log.d(AppUtil.class.getSimpleName(), "Subscription SKU " + subscription.getSku());
    Log.d(AppUtil.class.getSimpleName(),
      "Subscription expires at (seconds): " + subscriptionDate.toString());
    Log.d(AppUtil.class.getSimpleName(),
      "System current date     (seconds): " + currentDate.toString());
    Log.d(AppUtil.class.getSimpleName(),
      "Subscription status: " + subscription.getSubscriptionStatus().name());
    Log.d(AppUtil.class.getSimpleName(),
      "Is subscription active? " + currentDate.before(subscriptionDate));
    Log.d(AppUtil.class.getSimpleName(), "--------------------------------------------------------------------");
    // Active means the status is ACTIVE or TRIAL and the current time is strictly before expiry.
    // Exactly at the expiry time the result is false.
    return (SubscriptionStatus.ACTIVE == subscription.getSubscriptionStatus()
      || SubscriptionStatus.TRIAL == subscription.getSubscriptionStatus()) && (
      currentDate.before(subscriptionDate));
  }

  /**
   * Check if the device it's connected to internet or not.
   *
   * @return {@code true} if the device is connected to internet, and {@code false} otherwise.
   */
  public static boolean isInternetAvailable() {
    ConnectivityManager cm = (ConnectivityManager) DirectBillingSDK.getApplicationContext()
      .getSystemService(Context.CONNECTIVITY_SERVICE);

    // A null active network means no connection. A network that is still connecting counts as
    // available.
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  /**
   * Check if the current device it's a phone or tablet.
   *
   * @return {@code true} if is a tablet, and {@code false} otherwise.
   */
  public static boolean isTablet() {
    // The answer comes entirely from the R.bool.isTablet resource for the current configuration.
    return DirectBillingSDK.getApplicationContext().getResources().getBoolean(R.bool.isTablet);
  }

  public static void enableError(@NonNull EditText editText) {
    // ColorStateList uses the first state set that matches, so the order of this list decides the
    // colour.
    int[][] states = new int[][]{new int[]{android.R.attr.state_active}, // active
      new int[]{android.R.attr.state_hovered}, // hovered
      new int[]{android.R.attr.state_focused}, // focused
      new int[]{android.R.attr.state_activated}, // activated
      new int[]{android.R.attr.state_enabled}, // enabled
      new int[]{-android.R.attr.state_enabled}, // disabled
      new int[]{-android.R.attr.state_focused}// unfocused
    };

    // Every state gets the same red, so the field looks the same whatever its state.
    int[] colors = new int[]{
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark),
      ContextCompat.getColor(editText.getContext(), android.R.color.holo_red_dark)
    };

    ColorStateList myList = new ColorStateList(states, colors);

    // Applies the tint list to the wrapped background drawable of the field.
    Drawable newDrawable = DrawableCompat.wrap(editText.getBackground());
    DrawableCompat.setTintList(newDrawable, myList);
    editText.setBackground(newDrawable);
  }

  public static void disableError(EditText editText) {
    int[][] states = new int[][]{new int[]{android.R.attr.state_active}, // active
      new int[]{android.R.attr.state_hovered}, // hovered
      new int[]{android.R.attr.state_focused}, // focused
      new int[]{android.R.attr.state_activated}, // activated
      new int[]{android.R.attr.state_enabled}, // enabled
      new int[]{-android.R.attr.state_enabled}, // disabled
      new int[]{-android.R.attr.state_focused}// unfocused
    };

    // Focused, hovered, active or activated fields match first and get blue. Any other enabled
    // field stops at the enabled entry and gets black_60, and a disabled field also gets black_60.
    int[] colors = new int[]{
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_blue),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_blue),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_blue),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_blue),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_black_60),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_black_60),
      ContextCompat.getColor(editText.getContext(), R.color.direct_billing_black_60)
    };

    ColorStateList myList = new ColorStateList(states, colors);

    Drawable newDrawable = DrawableCompat.wrap(editText.getBackground());
    DrawableCompat.setTintList(newDrawable, myList);
    editText.setBackground(newDrawable);
  }
}
