/*
 * Wraps the Adjust SDK for the Unity activity: init configures it from app resources, onPause and
 * onResume forward lifecycle calls, and the log methods send events identified by tokens, taken
 * from the CustomEvent table or given directly. One lazily created instance is shared by all
 * callers of instance().
 */
package com.drabeza.playkids;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

public class AdjustPlugin {
    private static AdjustPlugin instance;

    public static AdjustPlugin instance(){
        if(instance == null)
            instance = new AdjustPlugin();

        return instance;
    }

    public void init(UnityPlayerActivity activity){
        this.activity = activity;
        // The environment is production unless the adjust_debug boolean resource is true, in which
        // case sandbox is used; event buffering is switched on.
        String KEY = activity.getResources().getString(R.string.ADJUST_KEY);
        String environment = "production";
        boolean isDebug = activity.getResources().getBoolean(R.bool.adjust_debug);
        if(isDebug){
            environment = "sandbox";
        }
        AdjustConfig config = new AdjustConfig(activity, KEY, environment);
        config.setEventBufferingEnabled(true);
        Adjust.onCreate(config);
    }

    public void onPause(){
        Adjust.onPause();
    }

    public void onResume(){
        Adjust.onResume();
    }

    public void logEvent(CustomEvent customEvent){
        AdjustEvent event = new AdjustEvent(customEvent.getToken());
        Adjust.trackEvent(event);
    }

    public void logEventRevenue(CustomEvent customEvent,double price, String currency){
        // Revenue events use the PURCHASE token and carry the given price and currency.
        AdjustEvent event = new AdjustEvent(CustomEvent.PURCHASE.getToken());
        event.setRevenue(price, currency);
        Adjust.trackEvent(event);
    }

    public void logEventByToken(String token){
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    public UnityPlayerActivity activity;

    /**
     * Each constant holds the Adjust event token that logEvent sends for it.
     */
    public enum CustomEvent{
        PURCHASE("pusvbx"),
        CLICK_CLOSE_BUTTON_IN_POPUP("6ojtdp"),
        CLICK_LOCKED_CONTENT("usz78f"),
        CLICK_OUTSIDE_BORDER_OF_POPUP("d5bci4"),
        CLICK_SHOPCART_BUTTON("ovr769"),
        CLICK_SUBSCRIBE_BUTTON_IN_POPUP("yswinj"),
        RENEW("2vbpqy");

        private String mToken;

        CustomEvent(String token){
            mToken = token;
        }

        public String getToken(){
            return mToken;
        }
    }
}
