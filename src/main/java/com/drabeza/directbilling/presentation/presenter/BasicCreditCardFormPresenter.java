/*
 * Validates the four fields of the credit card form and reports each outcome to the
 * CreditCardFormView shared with its subclasses. Each private validator turns one field into a
 * pass or fail and calls the matching succeeded or failed callback on the view. A failure message
 * is loaded from the Context's string resources. validateFormWithRegex is the entry point that
 * subclasses call before contacting a billing provider. The card-number check goes through
 * CreditCardWatcher.CardType.detect.
 */
package com.drabeza.directbilling.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.custom.CreditCardWatcher;
import com.drabeza.directbilling.presentation.view.CreditCardFormView;

import java.util.Calendar;
import java.util.Date;

class BasicCreditCardFormPresenter {
    private Context mContext;
    private CreditCardFormView mCreditCardFormView;

    BasicCreditCardFormPresenter(@NonNull Context context, @NonNull CreditCardFormView creditCardFormView) {
        this.mContext = context;
        this.mCreditCardFormView = creditCardFormView;
    }

    private boolean validateCreditCardNumber(String creditCardNumber) {

        boolean validationResult = true;

        if (!isValidCreditCard(creditCardNumber)) {

            String errorMessage = mContext.getResources().getString(R.string.DIRECT_BILLING_ERROR_CREDIT_CARD_NUMBER);
            mCreditCardFormView.onCreditCardNumberValidationFailed(errorMessage);
            validationResult = false;

        } else {
            mCreditCardFormView.onCreditCardNumberValidationSucceeded();
        }

        return validationResult;
    }

    private boolean validateHolderName(String holderName) {

        boolean validationResult = true;

        // TextUtils.isEmpty treats null and "" alike, and the name is not trimmed, so a name made
        // only of spaces passes.
        if (TextUtils.isEmpty(holderName)) {

            String errorMessage = mContext.getResources().getString(R.string.DIRECT_BILLING_ERROR_HOLDER_NAME);
            mCreditCardFormView.onHolderNameValidationFailed(errorMessage);
            validationResult = false;

        } else {
            mCreditCardFormView.onHolderNameValidationSucceeded();
        }

        return validationResult;
    }

    private boolean validateExpirationDate(String expirationMonth, String expirationYear) {
        boolean validationResult = true;

        if (TextUtils.isEmpty(expirationMonth) || TextUtils.isEmpty(expirationYear)) {
            String errorMessage = mContext.getResources().getString(R.string.DIRECT_BILLING_ERROR_EXPIRATION_DATE_MANDATORY);
            mCreditCardFormView.onExpirationDateValidationFailed(errorMessage);
            validationResult = false;
        } else {
            Calendar currentDateCalendar = Calendar.getInstance();
            currentDateCalendar.setTime(new Date());

            int convertedExpirationMonth = Integer.parseInt(expirationMonth);
            // The year is read as an offset from 2000, so "27" becomes 2027.
            int convertedExpirationYear = Integer.parseInt(expirationYear) + 2000;

            Calendar expirationCalendar = Calendar.getInstance();
            // The expiration calendar starts as a copy of the current instant, and only its month
            // and year are replaced, so day and time stay the same as now. A card expiring this
            // month therefore compares equal, is not before now, and passes. For example, in May
            // 2025, "05"/"25" passes and "04"/"25" fails.
            expirationCalendar.setTime(currentDateCalendar.getTime());
            expirationCalendar.set(Calendar.MONTH, convertedExpirationMonth - 1);
            expirationCalendar.set(Calendar.YEAR, convertedExpirationYear);

            // Months outside 1 to 12 are rejected before the date comparison matters: "13" fails
            // the first test and "00" fails the second.
            if (convertedExpirationMonth > 12
                    || convertedExpirationMonth == 0
                    || convertedExpirationYear == 0
                    || expirationCalendar.getTime().before(currentDateCalendar.getTime())) {

                String errorMessage = mContext.getResources().getString(R.string.DIRECT_BILLING_ERROR_EXPIRATION_DATE);
                mCreditCardFormView.onExpirationDateValidationFailed(errorMessage);
                validationResult = false;

            } else {
                mCreditCardFormView.onExpirationDateValidationSucceeded();
            }
        }

        return validationResult;
    }

    private boolean validateCVC(String cvcNumber) {

        boolean validationResult = true;

        // At least three characters are required, with no upper limit or digit check here. "12"
        // fails, while "123" and "1234" pass.
        if (TextUtils.isEmpty(cvcNumber) || cvcNumber.length() < 3) {
            String errorMessage = mContext.getResources().getString(R.string.DIRECT_BILLING_ERROR_CVC_LENGTH);
            mCreditCardFormView.onCVCValidationFailed(errorMessage);
            validationResult = false;
        } else {
            mCreditCardFormView.onCVCValidationSucceeded();
        }

        return validationResult;
    }

    /**
     * A number counts as valid here only if detect recognises a card type; any result other than
     * UNKNOWN gives true.
     */
    private boolean isValidCreditCard(@NonNull String creditCardNumber) {

        boolean result;
        CreditCardWatcher.CardType paymentCompany = CreditCardWatcher.CardType.detect(creditCardNumber);

        if (paymentCompany.equals(CreditCardWatcher.CardType.UNKNOWN)) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * All four validators run before their results are combined, so every field gets its own
     * succeeded or failed callback even when an earlier field fails. The result is true only if
     * all four passed.
     */
    protected boolean validateFormWithRegex(String holderName, String creditCardNumber, String expirationMonth, String expirationYear, String cvc) {

        boolean isHolderNameCorrect = validateHolderName(holderName);
        boolean isCreditCardNumberValid = validateCreditCardNumber(creditCardNumber);
        boolean isExpirationDateValid = validateExpirationDate(expirationMonth, expirationYear);
        boolean isCvcNumberValid = validateCVC(cvc);

        return isHolderNameCorrect && isCreditCardNumberValid && isExpirationDateValid && isCvcNumberValid;
    }
}
