/*
 * Shows the premium subscription welcome layout and reports its lifecycle to analytics.
 * onCreateView logs OPEN and installs a finish listener that logs DISMISS. next() logs NEXT and
 * asks the next listener for the "ALREADY_SUBSCRIBED_FLOW" step with no data. Only the next and
 * finish listeners are stored; the loading, error and success setters discard their argument, and
 * their getters return null.
 */
package com.drabeza.directbilling.presentation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.anylitics.AnalyticsManager;
import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnFinishListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;
import com.drabeza.directbilling.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * PremiumSubscriptionWelcomeFragment class
 */

public class PremiumSubscriptionWelcomeFragment extends BasicFragment {

    /**
     * The host must set this before next() runs, because next() calls it without a null check.
     */
    private OnNextListener mOnNextListener;
    private OnFinishListener mOnFinishListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Runs on each view creation, so a recreated view logs OPEN again.
        logOpenEvent();
        // Overwrites any finish listener set earlier. After the view is created,
        // getOnFinishListener returns this logging listener.
        mOnFinishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                logDismissEvent();
            }
        };
        return inflater.inflate(R.layout.activity_premium_subscription_welcome, container, false);
    }

    @Override
    void next() {
        logNextEvent();
        // The flow name is a literal string here, and no email or other data is passed with it.
        mOnNextListener
                .onNext("ALREADY_SUBSCRIBED_FLOW", null);
    }

    @Override
    OnLoadingListener getOnLoadingListener() {
        return null;
    }

    @Override
    void setOnLoadingListener(@NonNull OnLoadingListener onLoadingListener) {

    }

    @Override
    OnErrorListener getOnErrorListener() {
        return null;
    }

    @Override
    void setOnSuccessListener(@NonNull OnSuccessListener onSuccessListener) {

    }

    @Override
    OnSuccessListener getOnSuccessListener() {
        return null;
    }

    @Override
    void setOnNextListener(@NonNull OnNextListener onNextListener) {
        mOnNextListener = onNextListener;
    }

    @Override
    OnNextListener getOnNextListener() {
        return mOnNextListener;
    }

    @Override
    OnFinishListener getOnFinishListener() {
        return mOnFinishListener;
    }

    @Override
    void setOnFinishListener(@NonNull OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    void setOnErrorListener(@NonNull OnErrorListener onErrorListener) {

    }

    /**
     * All three events of this screen carry only the device type.
     */
    public void logOpenEvent() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "Smartphone"));

        AnalyticsManager.getInstance().logEvent(
                "DIRECT BILLING PREMIUM WELCOME - OPEN", properties);
    }

    private void logDismissEvent() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "SmartPhone"));

        AnalyticsManager.getInstance().logEvent(
                "DIRECT BILLING PREMIUM WELCOME - DISMISS", properties);
    }

    private void logNextEvent() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Device type", (AppUtil.isTablet() ? "Tablet" : "SmartPhone"));

        AnalyticsManager.getInstance().logEvent(
                "DIRECT BILLING PREMIUM WELCOME - NEXT", properties);
    }

}
