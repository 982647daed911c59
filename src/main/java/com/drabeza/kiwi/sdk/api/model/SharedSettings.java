package com.drabeza.kiwi.sdk.api.model;

import java.util.HashMap;

/**
 * Settings of the user that other apps of the account see, by name.
 */
public class SharedSettings extends HashMap<String, String> {
}
