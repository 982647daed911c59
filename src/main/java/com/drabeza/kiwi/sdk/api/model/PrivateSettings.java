package com.drabeza.kiwi.sdk.api.model;

import java.util.HashMap;

/**
 * Settings of the user that only this app sees, by name.
 */
public class PrivateSettings extends HashMap<String, String> {
}
