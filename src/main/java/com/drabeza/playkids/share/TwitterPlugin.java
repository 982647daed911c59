/*
 * A lazily created single instance that shares through the package com.twitter.android, logging
 * "Twitter" when that app is missing.
 */
package com.drabeza.playkids.share;

/**
 * Shares a text through Twitter.
 */
public class TwitterPlugin extends AppSharePlugin {

    private static TwitterPlugin instance;

    public static TwitterPlugin instance() {
        if (instance == null) {
            instance = new TwitterPlugin();
        }
        return instance;
    }

    private TwitterPlugin() {
        super("com.twitter.android", "Twitter");
    }
}
