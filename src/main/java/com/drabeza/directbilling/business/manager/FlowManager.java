package com.drabeza.directbilling.business.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.drabeza.directbilling.Validate;
import com.drabeza.directbilling.business.callback.DirectBillingResultCallback;
import com.drabeza.directbilling.exception.DirectBillingException;

/**
 * <code>FlowManager</code> is a <b>Singleton</b> class that manages the information flow: the
 * result of an operation done in another activity is passed through this class and delivered to
 * the registered callback
 */
public class FlowManager {

    private static FlowManager instance;
    /**
     * Static, so it is shared by every caller; each registerCallback overwrites it and the last
     * registration wins.
     */
    private static CallbackManager callbackManager;

    private FlowManager() {
        Validate.sdkInitialized();
    }

    public static FlowManager getInstance() {
        // The constructor, and with it Validate.sdkInitialized, runs only when the instance is
        // first created.
        if (instance == null) { // Single Checked
            synchronized (FlowManager.class) {
                instance = new FlowManager();
            }
        }
        return instance;
    }

    /**
     * Returns the last registered CallbackManager
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Sets the CallbackManager in use
     */
    public void setCallbackManager(CallbackManager callbackManager) {
        FlowManager.callbackManager = callbackManager;
    }

    /**
     * Initializes the workflow and assigns a request code to the operation to be controlled
     */
    public void registerCallback(int requestCode, @NonNull CallbackManager callbackManager,
            @NonNull final DirectBillingResultCallback<Intent, Void> callback) {
        // Only CallbackManagerImpl exposes registerCallback, so any other implementation is
        // rejected with a DirectBillingException.
        if (callbackManager instanceof CallbackManagerImpl == false) {
            throw new DirectBillingException("Unexpected CallbackManager");
        }

        ((CallbackManagerImpl) callbackManager).registerCallback(
                requestCode,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(
                            int resultCode,
                            Intent data) {
                        // Adapts the two-argument activity result to the user's callback, which
                        // this wrapper captures.
                        return FlowManager.this.onActivityResult(
                                resultCode,
                                data,
                                callback);
                    }
                });
        // Registering also makes this manager the one returned by getCallbackManager.
        FlowManager.this.setCallbackManager(callbackManager);
    }

    private boolean onActivityResult(
            int resultCode,
            Intent data,
            DirectBillingResultCallback<Intent, Void> callback) {
        // With a null callback nothing is notified and false is returned.
        if (null != callback) {
            // Only RESULT_OK counts as success; RESULT_CANCELED and every other code go to
            // onCancel with null, and only success returns true.
            if (Activity.RESULT_OK == resultCode) {
                callback.onSuccess(data);
                return true;
            } else {
                callback.onCancel(null);
            }
        }
        return false;
    }
}
