package com.drabeza.directbilling.presentation;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnFinishListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;

/**
 * <code>BasicFragment</code> method for interacting with the fragments
 */
public abstract class BasicFragment extends Fragment {

    /**
     * Getter of the Listener that checks for operation success
     *
     * @return An object of the registered <code>OnSuccessListener</code> type
     */
    abstract OnSuccessListener getOnSuccessListener();

    /**
     * Getter of the Listener that checks for operation errors
     *
     * @return An object of the registered <code>OnErrorListener</code> type
     */
    abstract OnErrorListener getOnErrorListener();

    /**
     * Getter of the Listener that check for operation progress
     *
     * @return An object of the registered <code>OnLoadingListener</code> type
     */
    abstract OnLoadingListener getOnLoadingListener();

    /**
     * Getter of the Listener that checks for operation finalization
     *
     * @return An object of the registered <code>OnFinishListener</code> type
     */
    abstract OnFinishListener getOnFinishListener();

    /**
     * Getter of the Listener that is notified of the next step
     *
     * @return An object of the registered <code>OnNextListener</code> type
     */
    abstract OnNextListener getOnNextListener();

    /**
     * Moves on to the next step
     */
    abstract void next();

    /**
     * Setter of the Listener that checks for operation success
     *
     * @param listener Handles <code>OnSuccessListener</code> instances
     */
    abstract void setOnSuccessListener(@NonNull final OnSuccessListener listener);

    /**
     * Setter of the Listener that checks for operation errors
     *
     * @param listener Handles <code>OnErrorListener</code> instances
     */
    abstract void setOnErrorListener(@NonNull final OnErrorListener listener);

    /**
     * Setter of the Listener that check for operation progress
     *
     * @param listener Handles <code>OnLoadingListener</code> instances
     */
    abstract void setOnLoadingListener(@NonNull final OnLoadingListener listener);

    /**
     * Setter of the Listener that checks for operation finalization
     *
     * @param listener Handles <code>OnFinishListener</code> instances
     */
    abstract void setOnFinishListener(@NonNull final OnFinishListener listener);

    /**
     * Setter of the Listener that is notified of the next step
     *
     * @param listener Handles <code>OnNextListener</code> instances
     */
    abstract void setOnNextListener(@NonNull final OnNextListener listener);
}
