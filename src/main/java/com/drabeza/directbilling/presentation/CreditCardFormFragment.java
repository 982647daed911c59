/*
 * Collects card holder name, card number, expiry month and year, and CVC for a direct-billing
 * product, then hands the raw text to a presenter chosen in onCreateView from the product's
 * platform. The presenter reports back through the CreditCardFormView callbacks. A validation
 * failure marks a field and shows its error text, and typing in that field clears it again. Each
 * result-status callback maps an enum status to a string resource, bumps a per-category counter,
 * and funnels the message to the host's error listener. The counters build up in fields for the
 * fragment's lifetime and are sent as analytics events on open, on dismiss and on success.
 * onCreateView must set the product before findViews, configViews and configListeners run, in that
 * order.
 */
package com.drabeza.directbilling.presentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.anylitics.AnalyticsManager;
import com.drabeza.directbilling.business.StripeDirectBillingBOFactory;
import com.drabeza.directbilling.business.VindiDirectBillingBOFactory;
import com.drabeza.directbilling.custom.CreditCardWatcher;
import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnFinishListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;
import com.drabeza.directbilling.model.DirectBillingProduct;
import com.drabeza.directbilling.presentation.presenter.CreditCardFormPresenter;
import com.drabeza.directbilling.presentation.presenter.StripeCreditCardFormPresenter;
import com.drabeza.directbilling.presentation.presenter.VindiCreditCardFormPresenter;
import com.drabeza.directbilling.presentation.view.CreditCardFormView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

import java.util.HashMap;
import java.util.Map;

import static com.drabeza.directbilling.custom.CreditCardWatcher.CardType.AMERICAN_EXPRESS;
import static com.drabeza.directbilling.custom.CreditCardWatcher.CardType.ELO;
import static com.drabeza.directbilling.custom.CreditCardWatcher.CardType.MASTERCARD;
import static com.drabeza.directbilling.custom.CreditCardWatcher.CardType.VISA;

/**
 * BasicFragment supplies the lifecycle and the package-private hooks (next and the listener
 * accessors) overridden below. CreditCardFormView is the surface the presenter calls to show
 * validation and subscription results.
 */
public class CreditCardFormFragment extends com.drabeza.directbilling.presentation.BasicFragment implements CreditCardFormView {

    /**
     * Argument keys. PRODUCT must hold a Serializable DirectBillingProduct and USER_EMAIL_EXTRA a
     * non-empty string; otherwise onCreateView finishes the hosting activity.
     */
    public static final String PRODUCT_EXTRA = "PRODUCT";
    public static final String USER_EMAIL_EXTRA = "USER_EMAIL_EXTRA";

    /**
     * Assigned only in the VINDI or STRIPE branch of onCreateView. next() dereferences it
     * directly, so the form can only submit after one of those branches has run.
     */
    private CreditCardFormPresenter mCreditCardFormPresenter = null;

    // Listeners
    private OnNextListener mOnNextListener;
    /**
     * Host-supplied callbacks set through the setters below. The error, loading and next callers
     * check for null before use, except onInternetValidationError.
     */
    private OnErrorListener mOnErrorListener;
    private OnSuccessListener mOnSuccessListener;
    /**
     * configListeners assigns its own dismiss-logging listener during onCreateView, so a listener
     * set before that point is replaced.
     */
    private OnFinishListener mOnFinishListener;
    private OnLoadingListener mOnLoadingListener;

    // Other fields
    private String mUserEmail;
    /**
     * Set from the arguments. Its platform decides the presenter, which brand icons are shown and
     * highlighted, and which platform keys the analytics events carry.
     */
    private DirectBillingProduct mDirectBillingProduct;
    /**
     * Created in configViews and attached to the card-number field in configListeners, where it
     * reports the detected card brand.
     */
    private CreditCardWatcher mCreditCardWatcher;

    // Form fields
    private TextInputEditText mTextInputEditTextHolderName,
                              mTextInputEditTextCreditCardNumber,
                              mTextInputEditTextExpirationMonth,
                              mTextInputEditTextExpirationYear,
                              mTextInputEditTextCVC;

    // Form fields - Errors
    private TextView mTextViewHolderNameError,
                     mTextViewCreditCardNumberError,
                     mTextViewExpirationDateError,
                     mTextViewCVCError;

    // Views
    private ImageView mImageViewVisaCard,
                      mImageViewMasterCard,
                      mImageViewEloCard,
                      mImageViewAmericanExpressCard;

    // Product info views
    private TextView mTextViewProductName, mTextViewProductPrice, mTextViewProductPeriodicity;

    // Analytics
    private int mHolderNameErrorCount = 0;
    /**
     * Each validation counter goes up once per failed callback and is never reset. Two rejected
     * submissions of the same bad field are therefore reported as 2 in the dismiss or success
     * event.
     */
    private int mExpirationDateErrorCount = 0;
    private int mCVCErrorCount = 0;
    private int mCreditCardErrorCount = 0;
    /**
     * Shared by every platform: incremented by the NETWORK_ERROR case of all four status callbacks
     * and by onInternetValidationError.
     */
    private int mNetworkErrorCount = 0;
    /**
     * Incremented both for an explicit ERROR_UNKNOWN status and for any status that reaches a
     * default branch.
     */
    private int mErrorUnknowErrorCount = 0;
    /**
     * Besides SERVER_ERROR_UNKNOWN, this also counts a null status passed to any of the status
     * callbacks.
     */
    private int mErrorServerUnknowErrorCount = 0;
    private int mErrorLinkingSubscriptionOnKiwiErrorCount = 0;
    private int mErrorRegisteringSubscriptionOnKiwiErrorCount = 0;

    // Analytics - VINDI
    private int mVindiInvalidConfigurationErrorCount = 0;
    /**
     * Shared by the three VINDI callbacks (customer, payment profile, subscription), so a
     * configuration error from any of those steps adds to the same count.
     */
    private int mVindiInvalidParametersErrorCount = 0;
    private int mRequestingToVindiErrorCount = 0;
    private int mVindiParsingResponseErrorCount = 0;
    private int mVindiErrorNotLoggedInErrorCount = 0;
    private int mBillingCustomerErrorCount = 0;
    private int mVindiSubscriptionNotPaidAlreadyExistsErrorCount = 0;

    // Analytics - STRIPE
    private int mStripeInvalidConfigurationErrorCount = 0;
    /**
     * Incremented only by onStripeSubscriptionError. Of these, only the configuration and
     * parameter cases show a specific message; the rest show the generic unknown text.
     */
    private int mStripeInvalidParametersErrorCount = 0;
    private int mErrorStipeApiErrorCount = 0;
    private int mErrorStipeApiConnectionErrorCount = 0;
    private int mErrorStripeAuthenticationErrorCount = 0;
    private int mStripeErrorInvalidCardErrorCount = 0;
    private int mStripeErrorInvalidRequestErrorCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, and returned on every path, including the
        // ones that finish the activity.
        View layout = inflater.inflate(R.layout.activity_credit_card_form, container, false);

        final Bundle bundle = getArguments();

        // The instanceof test also covers the null check before it. For example, arguments holding
        // a product but an empty email fail here: a toast is shown and nothing below is
        // initialised.
        if (bundle == null || TextUtils.isEmpty(bundle.getString(USER_EMAIL_EXTRA)) || bundle.getSerializable(PRODUCT_EXTRA) == null || !(bundle.getSerializable(PRODUCT_EXTRA) instanceof DirectBillingProduct)) {
            Toast.makeText(getActivity(), "Error, missing mandatory parameter (PRODUCT_EXTRA or USER_EMAIL_EXTRA)", Toast.LENGTH_LONG).show();
            // Only the activity is finished. The view is still returned with no fields bound and
            // no listeners attached.
            getActivity().finish();
        } else {
            mDirectBillingProduct = (DirectBillingProduct) bundle.getSerializable(PRODUCT_EXTRA);
            mUserEmail = bundle.getString(USER_EMAIL_EXTRA);

            // A null platform would leave no presenter and would make validateCreditCardType's
            // switch throw, so setup stops here instead.
            if (mDirectBillingProduct.getPlatform() != null){

                // Only VINDI and STRIPE create a presenter. Each gets its platform's business
                // object from the matching factory, plus this view and the context.
                switch (mDirectBillingProduct.getPlatform()){

                    case VINDI:

                        mCreditCardFormPresenter = new VindiCreditCardFormPresenter(this,
                            new VindiDirectBillingBOFactory().getDirectBillingBO(getContext()), getContext());

                        break;

                    case STRIPE:

                        mCreditCardFormPresenter = new StripeCreditCardFormPresenter(this,
                                new StripeDirectBillingBOFactory().getDirectBillingBO(getContext()), getContext());

                        break;
                }

                // The order is required: configViews reads the views found here and creates
                // mCreditCardWatcher, which configListeners then attaches to the number field.
                findViews(layout);
                configViews();
                configListeners();

                // Analytics
                logOpenEvent();

            }else {
                Toast.makeText(getActivity(), "Error, missing mandatory directbilling configuration (PLATFORM)", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }

        return layout;
    }

    /**
     * Forwards to the host's loading listener; does nothing if none was set.
     */
    public void showLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingShow();
        }
    }

    public void hideLoading() {
        if (mOnLoadingListener != null) {
            mOnLoadingListener.onLoadingHide();
        }
    }

    /**
     * Every field shares the activity window, so the CVC field's token is enough to hide the soft
     * keyboard. Requires the fragment to be attached and findViews to have run.
     */
    public void hideKeyboard(){
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mTextInputEditTextCVC.getWindowToken(), 0);
    }

    @Override
    public void onCreditCardNumberValidationFailed(@NonNull String errorMessage){
        // Counted before the UI change, so every presenter rejection is tallied even if the error
        // is already showing.
        mCreditCardErrorCount++;
        AppUtil.enableError(mTextInputEditTextCreditCardNumber);
        mTextViewCreditCardNumberError.setText(errorMessage);
        mTextViewCreditCardNumberError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHolderNameValidationFailed(@NonNull String errorMessage) {
        mHolderNameErrorCount++;
        AppUtil.enableError(mTextInputEditTextHolderName);
        mTextViewHolderNameError.setText(errorMessage);
        mTextViewHolderNameError.setVisibility(View.VISIBLE);
    }

    /**
     * The expiry date spans two inputs, so both are marked while a single shared error text
     * explains the problem.
     */
    @Override
    public void onExpirationDateValidationFailed(@NonNull String errorMessage) {
        mExpirationDateErrorCount++;
        AppUtil.enableError(mTextInputEditTextExpirationMonth);
        AppUtil.enableError(mTextInputEditTextExpirationYear);
        mTextViewExpirationDateError.setText(errorMessage);
        mTextViewExpirationDateError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCVCValidationFailed(@NonNull String errorMessage){
        mCVCErrorCount++;
        AppUtil.enableError(mTextInputEditTextCVC);
        mTextViewCVCError.setText(errorMessage);
        mTextViewCVCError.setVisibility(View.VISIBLE);
    }

    /**
     * Runs all four success handlers, so every field's error mark and message are cleared in one
     * call.
     */
    @Override
    public void clearFormError(){
        onCreditCardNumberValidationSucceeded();
        onHolderNameValidationSucceeded();
        onExpirationDateValidationSucceeded();
        onCVCValidationSucceeded();
    }

    @Override
    public void onCreditCardNumberValidationSucceeded(){
        AppUtil.disableError(mTextInputEditTextCreditCardNumber);
        // INVISIBLE keeps the error view's space reserved, so hiding it does not shift the fields
        // below.
        mTextViewCreditCardNumberError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHolderNameValidationSucceeded() {
        AppUtil.disableError(mTextInputEditTextHolderName);
        mTextViewHolderNameError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onExpirationDateValidationSucceeded() {
        AppUtil.disableError(mTextInputEditTextExpirationMonth);
        AppUtil.disableError(mTextInputEditTextExpirationYear);
        mTextViewExpirationDateError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCVCValidationSucceeded(){
        AppUtil.disableError(mTextInputEditTextCVC);
        mTextViewCVCError.setVisibility(View.INVISIBLE);
    }

    /**
     * Every status callback below ends here. Results that arrive after the fragment has been
     * detached are dropped, and a missing error listener is ignored.
     */
    @Override
    public void onSubscriptionError(@NonNull String errorMessage){
        if(getActivity() != null && isAdded()) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(errorMessage);
            }
        }
    }

    @Override
    public void onSubscriptionSuccess(){

        // Attachment is checked when the call arrives; the posted runnable later runs without
        // checking again.
        if(getActivity() != null && isAdded()) {

            if (mOnNextListener != null) {

                // Posting to the main looper runs the success flow on the UI thread whatever
                // thread the presenter called from. It logs the success event before handing the
                // host the "SUCCESS_FLOW" tag with no extra data.
                Handler mainHandler = new Handler(getContext().getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        logNextEvent();
                        mOnNextListener.onNext("SUCCESS_FLOW", null);
                    }
                });
            }
        }
    }

    @Override
    public void onCreateCustomerError(@Nullable CreateCustomerResponseStatus createCustomerResponseStatus){

        // Counters are only touched inside this guard, so statuses that arrive while detached are
        // neither shown nor counted.
        if(getActivity() != null && isAdded()){
            String errorMessage;

            if (createCustomerResponseStatus != null) {

                // Several statuses share the generic unknown message but keep separate counters.
                // For example, ERROR_NOT_LOGGED_IN adds 1 to the not-logged-in count while the
                // user sees the same text as for ERROR_UNKNOWN.
                switch (createCustomerResponseStatus) {
                    case ERROR_INVALID_CONFIGURATION:
                        mVindiInvalidConfigurationErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_CONFIGURATION);
                        break;
                    case ERROR_INVALID_PARAMETERS:
                        mVindiInvalidParametersErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_PARAMETERS);
                        break;
                    case ERROR_REQUESTING_TO_VINDI:
                        mRequestingToVindiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_COMMUNICATION);
                        break;
                    case NETWORK_ERROR:
                        mNetworkErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_NETWORK_ERROR);
                        break;
                    case ERROR_PARSING_RESPONSE:
                        mVindiParsingResponseErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_PARSING_RESPONSE);
                        break;
                    case SERVER_ERROR_UNKNOWN:
                        mErrorServerUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_UNKNOWN:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_NOT_LOGGED_IN:
                        mVindiErrorNotLoggedInErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    default:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                }
            } else {
                // A null status is treated as an unknown server error for both counting and
                // message.
                mErrorServerUnknowErrorCount++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
            }
            onSubscriptionError(errorMessage);
        }
    }

    @Override
    public void onInternetValidationError(){
        mNetworkErrorCount++;
        String errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INTERNET);
        mOnErrorListener.onError(errorMessage);
    }

    @Override
    public void onAddPaymentProfileError(@Nullable AddPaymentProfileResponseStatus addPaymentProfileResponseStatus) {

        // Same mapping as onCreateCustomerError except that there is no not-logged-in case; any
        // status without its own case falls to default and counts as unknown.
        if(getActivity() != null && isAdded()){

            String errorMessage;

            if(addPaymentProfileResponseStatus != null) {
                switch (addPaymentProfileResponseStatus) {

                    case ERROR_INVALID_CONFIGURATION:
                        mVindiInvalidConfigurationErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_CONFIGURATION);
                        break;
                    case ERROR_INVALID_PARAMETERS:
                        mVindiInvalidParametersErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_PARAMETERS);
                        break;
                    case ERROR_REQUESTING_TO_VINDI:
                        mRequestingToVindiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_COMMUNICATION);
                        break;
                    case ERROR_PARSING_RESPONSE:
                        mVindiParsingResponseErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_PARSING_RESPONSE);
                        break;
                    case NETWORK_ERROR:
                        mNetworkErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_NETWORK_ERROR);
                        break;
                    case ERROR_UNKNOWN:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case SERVER_ERROR_UNKNOWN:
                        mErrorServerUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    default:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                }
            }else {
                mErrorServerUnknowErrorCount++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
            }
            onSubscriptionError(errorMessage);
        }
    }

    @Override
    public void onVindiSubscriptionError(@Nullable CreateSubscriptionResponseStatus createSubscriptionResponseStatus) {

        // The subscription step has the widest mapping. Billing-customer, linking, registering and
        // not-paid-already-exists failures each get their own counter and a dedicated message.
        if(getActivity() != null && isAdded()){

            String errorMessage;

            if(createSubscriptionResponseStatus != null) {

                switch (createSubscriptionResponseStatus) {

                    case ERROR_INVALID_CONFIGURATION:
                        mVindiInvalidConfigurationErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_CONFIGURATION);
                        break;
                    case ERROR_INVALID_PARAMETERS:
                        mVindiInvalidParametersErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_PARAMETERS);
                        break;
                    case ERROR_REQUESTING_TO_VINDI:
                        mRequestingToVindiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_COMMUNICATION);
                        break;
                    case ERROR_BILLING_CUSTOMER:
                        mBillingCustomerErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_VINDI_BILLING_CUSTOMER);
                        break;
                    case ERROR_LINKING_SUBSCRIPTION_ON_KIWI:
                        mErrorLinkingSubscriptionOnKiwiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_LINKING_SUBSCRIPTION_ON_KIWI);
                        break;
                    case ERROR_PARSING_RESPONSE:
                        mVindiParsingResponseErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_PARSING_RESPONSE);
                        break;
                    case ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI:
                        mErrorRegisteringSubscriptionOnKiwiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI);
                        break;
                    // Counted separately from the billing-customer case so the analytics can tell
                    // a refused charge from an already pending unpaid subscription.
                    case SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS:
                        mVindiSubscriptionNotPaidAlreadyExistsErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS);
                        break;
                    case NETWORK_ERROR:
                        mNetworkErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_NETWORK_ERROR);
                        break;
                    case SERVER_ERROR_UNKNOWN:
                        mErrorServerUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_UNKNOWN:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_NOT_LOGGED_IN:
                        mVindiErrorNotLoggedInErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    default:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                }
            }else {
                mErrorServerUnknowErrorCount++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
            }
            onSubscriptionError(errorMessage);
        }
    }

    @Override
    public void onStripeSubscriptionError(@Nullable com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus createSubscriptionResponseStatus){

        if(getActivity() != null && isAdded()){

            String errorMessage;

            if(createSubscriptionResponseStatus != null) {

                switch (createSubscriptionResponseStatus) {

                    case ERROR_INVALID_CONFIGURATION:
                        mStripeInvalidConfigurationErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_CONFIGURATION);
                        break;
                    case ERROR_INVALID_PARAMETERS:
                        mStripeInvalidParametersErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_INVALID_PARAMETERS);
                        break;
                    case ERROR_LINKING_SUBSCRIPTION_ON_KIWI:
                        mErrorLinkingSubscriptionOnKiwiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_LINKING_SUBSCRIPTION_ON_KIWI);
                        break;
                    case ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI:
                        mErrorRegisteringSubscriptionOnKiwiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI);
                        break;
                    case NETWORK_ERROR:
                        mNetworkErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_NETWORK_ERROR);
                        break;
                    case SERVER_ERROR_UNKNOWN:
                        mErrorServerUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_UNKNOWN:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    // The STRIPE-specific statuses from here down keep their own counters but all
                    // show the generic unknown message.
                    case ERROR_STRIPE_API:
                        mErrorStipeApiErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_STRIPE_API_CONNECTION:
                        mErrorStipeApiConnectionErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_STRIPE_AUTHENTICATION:
                        mErrorStripeAuthenticationErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_STRIPE_CARD:
                        mStripeErrorInvalidCardErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    case ERROR_STRIPE_INVALID_REQUEST:
                        mStripeErrorInvalidRequestErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                    default:
                        mErrorUnknowErrorCount++;
                        errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
                        break;
                }
            }else {
                mErrorServerUnknowErrorCount++;
                errorMessage = getString(R.string.DIRECT_BILLING_ERROR_UNKNOW);
            }
            onSubscriptionError(errorMessage);
        }
    }


    @Override
    void next() {

        mCreditCardFormPresenter.onNextClick(mUserEmail,
                mDirectBillingProduct.getSku(),
                mTextInputEditTextHolderName.getText().toString(),
                mTextInputEditTextCreditCardNumber.getText().toString(),
                mTextInputEditTextExpirationMonth.getText().toString(),
                mTextInputEditTextExpirationYear.getText().toString(),
                mTextInputEditTextCVC.getText().toString());
    }

    /**
     * Listener accessors that BasicFragment declares; they only read or replace the fields above.
     */
    @Override
    OnLoadingListener getOnLoadingListener() {
        return mOnLoadingListener;
    }

    @Override
    void setOnErrorListener(@NonNull OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    OnErrorListener getOnErrorListener() {
        return mOnErrorListener;
    }

    @Override
    void setOnSuccessListener(@NonNull OnSuccessListener onSuccessListener) {
        mOnSuccessListener = onSuccessListener;
    }

    @Override
    OnSuccessListener getOnSuccessListener() {
        return mOnSuccessListener;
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

    /**
     * Calling this after onCreateView replaces the dismiss logger that configListeners installed,
     * so the DISMISS analytics event would then no longer be sent.
     */
    @Override
    void setOnFinishListener(@NonNull OnFinishListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    @Override
    void setOnLoadingListener(@NonNull OnLoadingListener onLoadingListener) {
        mOnLoadingListener = onLoadingListener;
    }

    /**
     * Binds every view the other methods use. Each cast depends on activity_credit_card_form
     * having the id; a missing id leaves the field null until first use.
     */
    private void findViews(@NonNull View view) {
        /* Product data - Start */
        mTextViewProductName = (TextView) view.findViewById(R.id.textView_product_name);
        mTextViewProductPrice = (TextView) view.findViewById(R.id.textView_product_price);
        mTextViewProductPeriodicity = (TextView) view.findViewById(R.id.textView_product_periodicity);
        /* Product data - End */

        /* Credit Card Form - Start */
        mTextInputEditTextHolderName = (TextInputEditText) view.findViewById(R.id.editText_holder_name);
        mTextInputEditTextCreditCardNumber = (TextInputEditText) view.findViewById(R.id.editText_credit_card_number);
        mTextInputEditTextCVC = (TextInputEditText) view.findViewById(R.id.editText_cvc);
        mTextInputEditTextExpirationMonth = (TextInputEditText) view.findViewById(R.id.editText_expiration_month);
        mTextInputEditTextExpirationYear = (TextInputEditText) view.findViewById(R.id.editText_expiration_year);
        /* Credit Card Form - End */

        /* Credit Card Form Errors - Start */
        mTextViewHolderNameError = (TextView) view.findViewById(R.id.textView_holder_name_error);
        mTextViewCreditCardNumberError = (TextView) view.findViewById(R.id.textView_credit_card_number_error);
        mTextViewCVCError = (TextView) view.findViewById(R.id.textView_cvc_error);
        mTextViewExpirationDateError = (TextView) view.findViewById(R.id.textView_expiration_date_error);
        /* Credit Card Form Errors - End */

        /* Credit Card images - Start */
        mImageViewVisaCard = (ImageView) view.findViewById(R.id.imageView_credit_card_visa);
        mImageViewMasterCard = (ImageView) view.findViewById(R.id.imageView_credit_card_master);
        mImageViewEloCard = (ImageView) view.findViewById(R.id.imageView_credit_card_elo);
        mImageViewAmericanExpressCard = (ImageView) view.findViewById(R.id.imageView_credit_card_american);
        /* Credit Card images - End */
    }

    /**
     * Product texts that are empty or null are GONE, which removes them from the layout rather
     * than showing a blank line.
     */
    private void configViews() {

        /* Product data - Start */

        // Name
        if(TextUtils.isEmpty(mDirectBillingProduct.getName())){
            mTextViewProductName.setVisibility(View.GONE);
        }else{
            mTextViewProductName.setText(mDirectBillingProduct.getName());
        }

        // Periodicity
        if(TextUtils.isEmpty(mDirectBillingProduct.getPeriodicity())){
            mTextViewProductPeriodicity.setVisibility(View.GONE);
        }else{
            mTextViewProductPeriodicity.setText(mDirectBillingProduct.getPeriodicity());
        }

        // Price
        if(TextUtils.isEmpty(mDirectBillingProduct.getValue())){
            mTextViewProductPrice.setVisibility(View.GONE);
        }else{
            mTextViewProductPrice.setText(mDirectBillingProduct.getValue());
        }

        /* Product data - End */

        /* Credit Card images - Start */

        if(validateCreditCardType(MASTERCARD)){
            mImageViewMasterCard.setVisibility(View.VISIBLE);
        }else{
            mImageViewMasterCard.setVisibility(View.GONE);
        }

        if(validateCreditCardType(VISA)){
            mImageViewVisaCard.setVisibility(View.VISIBLE);
        }else{
            mImageViewVisaCard.setVisibility(View.GONE);
        }

        if(validateCreditCardType(ELO)){
            mImageViewEloCard.setVisibility(View.VISIBLE);
        }else{
            mImageViewEloCard.setVisibility(View.GONE);
        }

        if(validateCreditCardType(AMERICAN_EXPRESS)){
            mImageViewAmericanExpressCard.setVisibility(View.VISIBLE);
        }else{
            mImageViewAmericanExpressCard.setVisibility(View.GONE);
        }

        /* Credit Card images - End */

        AppUtil.disableError(mTextInputEditTextHolderName);
        AppUtil.disableError(mTextInputEditTextCreditCardNumber);
        AppUtil.disableError(mTextInputEditTextExpirationMonth);
        AppUtil.disableError(mTextInputEditTextExpirationYear);
        AppUtil.disableError(mTextInputEditTextCVC);

        // Must be created here, before configListeners sets its type listener and attaches it.
        mCreditCardWatcher = new CreditCardWatcher();
    }

    private void configListeners() {

        // Each field's afterTextChanged clears only its own error, so fixing one field leaves the
        // other error messages in place.
        mTextInputEditTextHolderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onHolderNameValidationSucceeded();
            }
        });

        mTextInputEditTextCreditCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onCreditCardNumberValidationSucceeded();
            }
        });

        mTextInputEditTextExpirationMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Month and year both clear the shared expiration error, so editing either one
                // removes the mark from both.
                onExpirationDateValidationSucceeded();
            }
        });

        mTextInputEditTextExpirationYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onExpirationDateValidationSucceeded();
            }
        });

        mTextInputEditTextCVC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onCVCValidationSucceeded();
            }
        });

        // The detected brand is highlighted at full opacity and the others are dimmed to 0.4. A
        // brand the platform does not accept, or any type other than these four, resets all icons
        // to 1. Example: STRIPE with ELO detected fails validateCreditCardType, so all four go to
        // 1; VINDI with VISA leaves Visa at 1 and the rest at 0.4.
        mCreditCardWatcher.setOnCreditCardTypeFoundListener(new CreditCardWatcher.OnCreditCardTypeFoundListener() {

            @Override
            public void onCreditCardTypeFound(com.drabeza.directbilling.custom.CreditCardWatcher.CardType cardType) {
                if (validateCreditCardType(cardType)) {
                    if (CreditCardWatcher.CardType.MASTERCARD.equals(cardType)) {
                        mImageViewVisaCard.setAlpha(0.4f);
                        mImageViewMasterCard.setAlpha(1f);
                        mImageViewEloCard.setAlpha(0.4f);
                        mImageViewAmericanExpressCard.setAlpha(0.4f);
                    } else if (CreditCardWatcher.CardType.VISA.equals(cardType)) {
                        mImageViewVisaCard.setAlpha(1f);
                        mImageViewMasterCard.setAlpha(0.4f);
                        mImageViewEloCard.setAlpha(0.4f);
                        mImageViewAmericanExpressCard.setAlpha(0.4f);
                    } else if (CreditCardWatcher.CardType.ELO.equals(cardType)) {
                        mImageViewVisaCard.setAlpha(0.4f);
                        mImageViewMasterCard.setAlpha(0.4f);
                        mImageViewEloCard.setAlpha(1f);
                        mImageViewAmericanExpressCard.setAlpha(0.4f);
                    } else if (CreditCardWatcher.CardType.AMERICAN_EXPRESS.equals(cardType)) {
                        mImageViewVisaCard.setAlpha(0.4f);
                        mImageViewMasterCard.setAlpha(0.4f);
                        mImageViewEloCard.setAlpha(0.4f);
                        mImageViewAmericanExpressCard.setAlpha(1f);
                    } else {
                        mImageViewVisaCard.setAlpha(1f);
                        mImageViewMasterCard.setAlpha(1f);
                        mImageViewEloCard.setAlpha(1f);
                        mImageViewAmericanExpressCard.setAlpha(1f);
                    }

                } else {
                    mImageViewVisaCard.setAlpha(1f);
                    mImageViewMasterCard.setAlpha(1f);
                    mImageViewEloCard.setAlpha(1f);
                    mImageViewAmericanExpressCard.setAlpha(1f);
                }
            }
        });

        // The number field now has two watchers, the error-clearing one and this brand detector,
        // so every edit both clears the number error and re-evaluates the brand.
        mTextInputEditTextCreditCardNumber.addTextChangedListener(mCreditCardWatcher);

        // Only IME_ACTION_DONE submits. Returning false for other actions lets the system handle
        // them as usual.
        mTextInputEditTextCVC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    next();
                    handled = true;
                }
                return handled;
            }
        });

        // Installed during onCreateView, replacing any listener set earlier. When the finish
        // callback fires, it sends the dismiss event with the counters as they stand.
        mOnFinishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                logDismissEvent();
            }
        };
    }

    /**
     * Table of accepted brands per platform: VINDI takes Mastercard, Visa and Elo; STRIPE takes
     * Mastercard, Visa and American Express; every other case returns false. Callers rely on
     * onCreateView having rejected a null platform, because switching on a null enum throws
     * NullPointerException.
     */
    private boolean validateCreditCardType(@NonNull CreditCardWatcher.CardType cardType){

        switch (mDirectBillingProduct.getPlatform()){

            case VINDI:

                if(MASTERCARD.equals(cardType) || VISA.equals(cardType) || ELO.equals(cardType)){
                    return true;
                }
                break;

            case STRIPE:

                if(MASTERCARD.equals(cardType) || VISA.equals(cardType) || AMERICAN_EXPRESS.equals(cardType)){
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Device type comes from the isTablet boolean resource, so it follows the resource
     * configuration selected for the device.
     */
    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Called only at the end of a successful setup, so a form closed for missing arguments or
     * platform never logs an open event.
     */
    public void logOpenEvent(){

        Map<String, String> params = new HashMap<>();
        params.put("Device type", isTablet() ? "Tablet" : "Smartphone");

        AnalyticsManager.getInstance().logEvent("DIRECT BILLING - OPEN", params);
    }

    /**
     * Reports the counters as strings at the moment of dismissal. They are totals since the
     * fragment was created: a user who failed the CVC check twice and then left reports "CVC
     * validation error" as "2".
     */
    private void logDismissEvent(){
        Map<String, String> params = new HashMap<>();

        params.put("Device type", isTablet() ? "Tablet" : "SmartPhone");
        params.put("Holder name validation error", String.valueOf(mHolderNameErrorCount));
        params.put("Credit Card validation error", String.valueOf(mCreditCardErrorCount));
        params.put("Expiration date validation error", String.valueOf(mExpirationDateErrorCount));
        params.put("CVC validation error", String.valueOf(mCVCErrorCount));
        params.put("Network error", String.valueOf(mNetworkErrorCount));
        params.put("Kiwi user not logged error", String.valueOf(mVindiErrorNotLoggedInErrorCount));
        params.put("Unknown error", String.valueOf(mErrorUnknowErrorCount));
        params.put("Server unknown error", String.valueOf(mErrorServerUnknowErrorCount));
        params.put("Kiwi subscription not linked with account error", String.valueOf(mErrorLinkingSubscriptionOnKiwiErrorCount));
        params.put("Kiwi subscription was not registered error", String.valueOf(mErrorRegisteringSubscriptionOnKiwiErrorCount));

        // Checked before switching because switching on a null enum throws. With no platform, only
        // the shared keys are sent.
        if(mDirectBillingProduct.getPlatform() != null){

            switch (mDirectBillingProduct.getPlatform()){

                case VINDI:

                    params.put("Payment platform", "VINDI");
                    params.put("Vindi invalid configuration error", String.valueOf(mVindiInvalidConfigurationErrorCount));
                    params.put("Vindi missing mandatory parameter error", String.valueOf(mVindiInvalidParametersErrorCount));
                    params.put("Vindi requesting error", String.valueOf(mRequestingToVindiErrorCount));
                    params.put("Vindi parsing response error", String.valueOf(mVindiParsingResponseErrorCount));
                    params.put("Vindi subscription was not charged successfully error", String.valueOf(mBillingCustomerErrorCount));
                    params.put("Kiwi subscription is not paid error", String.valueOf(mVindiSubscriptionNotPaidAlreadyExistsErrorCount));

                    break;

                case STRIPE:

                    // The repeated put on the same key only overwrites it with the same value, so
                    // the map holds one authentication entry.
                    params.put("Payment platform", "STRIPE");
                    params.put("Stripe invalid configuration error", String.valueOf(mStripeInvalidConfigurationErrorCount));
                    params.put("Stripe missing mandatory parameter error", String.valueOf(mStripeInvalidParametersErrorCount));
                    params.put("Stripe api error", String.valueOf(mErrorStipeApiErrorCount));
                    params.put("Stripe api connection error", String.valueOf(mErrorStipeApiConnectionErrorCount));
                    params.put("Stripe authentication error", String.valueOf(mErrorStripeAuthenticationErrorCount));
                    params.put("Stripe authentication error", String.valueOf(mErrorStripeAuthenticationErrorCount));
                    params.put("Stripe invalid card error", String.valueOf(mStripeErrorInvalidCardErrorCount));
                    params.put("Stripe invalid request error", String.valueOf(mStripeErrorInvalidRequestErrorCount));

                    break;
            }
        }

        AnalyticsManager.getInstance().logEvent("DIRECT BILLING - DISMISS", params);
    }

    /**
     * Builds the same shared and platform-specific keys as logDismissEvent under the SUCCESS event
     * name. It runs on the main thread from onSubscriptionSuccess's runnable, just before the
     * host's onNext.
     */
    private void logNextEvent(){
        Map<String, String> params = new HashMap<>();

        params.put("Device type", isTablet() ? "Tablet" : "SmartPhone");
        params.put("Holder name validation error", String.valueOf(mHolderNameErrorCount));
        params.put("Credit Card validation error", String.valueOf(mCreditCardErrorCount));
        params.put("Expiration date validation error", String.valueOf(mExpirationDateErrorCount));
        params.put("CVC validation error", String.valueOf(mCVCErrorCount));
        params.put("Network error", String.valueOf(mNetworkErrorCount));
        params.put("Unknown error", String.valueOf(mErrorUnknowErrorCount));
        params.put("Server unknown error", String.valueOf(mErrorServerUnknowErrorCount));
        params.put("Kiwi subscription not linked with account error", String.valueOf(mErrorLinkingSubscriptionOnKiwiErrorCount));
        params.put("Kiwi subscription was not registered error", String.valueOf(mErrorRegisteringSubscriptionOnKiwiErrorCount));

        if(mDirectBillingProduct.getPlatform() != null){

            switch (mDirectBillingProduct.getPlatform()){

                case VINDI:

                    params.put("Payment platform", "VINDI");
                    params.put("Vindi invalid configuration error", String.valueOf(mVindiInvalidConfigurationErrorCount));
                    params.put("Vindi missing mandatory parameter error", String.valueOf(mVindiInvalidParametersErrorCount));
                    params.put("Vindi requesting error", String.valueOf(mRequestingToVindiErrorCount));
                    params.put("Vindi parsing response error", String.valueOf(mVindiParsingResponseErrorCount));
                    // Here the not-logged-in count is sent only in the VINDI branch, while the
                    // dismiss event sends it for every platform.
                    params.put("Kiwi user not logged error", String.valueOf(mVindiErrorNotLoggedInErrorCount));
                    params.put("Vindi subscription was not charged successfully error", String.valueOf(mBillingCustomerErrorCount));
                    params.put("Kiwi subscription is not paid error", String.valueOf(mVindiSubscriptionNotPaidAlreadyExistsErrorCount));

                    break;

                case STRIPE:

                    params.put("Payment platform", "STRIPE");
                    params.put("Stripe invalid configuration error", String.valueOf(mStripeInvalidConfigurationErrorCount));
                    params.put("Stripe missing mandatory parameter error", String.valueOf(mStripeInvalidParametersErrorCount));
                    params.put("Stripe api error", String.valueOf(mErrorStipeApiErrorCount));
                    params.put("Stripe api connection error", String.valueOf(mErrorStipeApiConnectionErrorCount));
                    params.put("Stripe authentication error", String.valueOf(mErrorStripeAuthenticationErrorCount));
                    params.put("Stripe authentication error", String.valueOf(mErrorStripeAuthenticationErrorCount));
                    params.put("Stripe invalid card error", String.valueOf(mStripeErrorInvalidCardErrorCount));
                    params.put("Stripe invalid request error", String.valueOf(mStripeErrorInvalidRequestErrorCount));

                    break;
            }
        }

        AnalyticsManager.getInstance().logEvent("DIRECT BILLING - SUCCESS", params);
    }
}
