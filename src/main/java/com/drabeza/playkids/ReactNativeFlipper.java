/*
 * initializeFlipper accepts a context and instance manager but does nothing with them.
 */
package com.drabeza.playkids;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {

  }
}
