/*
 * A lazily created single instance that shares through the package com.whatsapp, logging
 * "WhatsApp" when that app is missing.
 */
package com.drabeza.playkids.share;

/**
 * Shares a text through WhatsApp.
 */
public class WhatsappPlugin extends AppSharePlugin {

    private static WhatsappPlugin instance;

    public static WhatsappPlugin instance() {
        if (instance == null) {
            instance = new WhatsappPlugin();
        }
        return instance;
    }

    private WhatsappPlugin() {
        super("com.whatsapp", "WhatsApp");
    }
}
