/*
 * Builds the request object sent to create a subscription, merging the caller's
 * CreateSubscriptionRequest with user identifiers, the session's MediaInfo and the account's UUID.
 * Callers are expected to go through buildRequest, which fills the fields from those inputs. They
 * then serialize the result with the shared requestBodyMarshaller. Equality and hashing cover all
 * seven fields, so two requests built from the same inputs compare equal.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.util.http.JsonCamelCaseBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import java.util.UUID;

public class VindiCreateSubscriptionRequestTO {

    /**
     * A single static marshaller typed to this class is shared by all instances, so callers
     * serialize through it instead of constructing their own.
     */
    public static final RequestBodyMarshaller<VindiCreateSubscriptionRequestTO> requestBodyMarshaller =
            new JsonCamelCaseBodyMarshaller<VindiCreateSubscriptionRequestTO>();

    private UUID userId;
    private UUID appInstallId;
    private UUID accountId;
    private MediaInfo sessionMediaInfo;
    private Long customerId;
    private String sku;
    private String paymentMethodCode;

    /**
     * Fills a new instance from the four inputs; appInstallId and userId arrive as strings and are
     * parsed into UUIDs, while customerId and sku are copied from the caller's request. No input
     * is checked for null first, so the first missing piece surfaces as an exception here rather
     * than as a half-filled object.
     */
    public static VindiCreateSubscriptionRequestTO buildRequest(CreateSubscriptionRequest createSubscriptionRequest,
                                                                UserInfo userInfo,
                                                                MediaInfo sessionMediaInfo,
                                                                AccountProfile accountProfile) {

        VindiCreateSubscriptionRequestTO vindiCreateCustomerRequestTO = new VindiCreateSubscriptionRequestTO();
        // UUID.fromString throws NullPointerException for a null string and
        // IllegalArgumentException for one not in UUID form, so a bad id aborts the build before
        // any return.
        vindiCreateCustomerRequestTO.setAppInstallId(UUID.fromString(userInfo.getAppInstallId()));
        vindiCreateCustomerRequestTO.setUserId(UUID.fromString(userInfo.getUserId()));

        vindiCreateCustomerRequestTO.setSessionMediaInfo(sessionMediaInfo);
        // The chained calls throw NullPointerException if accountProfile or its account info is
        // null.
        vindiCreateCustomerRequestTO.setAccountId(accountProfile.getAccountInfo().getAccountUUID());
        vindiCreateCustomerRequestTO.setCustomerId(createSubscriptionRequest.getCustomerId());
        vindiCreateCustomerRequestTO.setSku(createSubscriptionRequest.getSku());

        return vindiCreateCustomerRequestTO;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public UUID getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(UUID appInstallId) {
        this.appInstallId = appInstallId;
    }

    public UUID getAccountId() {
        return accountId;
    }

    public void setAccountId(UUID accountId) {
        this.accountId = accountId;
    }

    public MediaInfo getSessionMediaInfo() {
        return sessionMediaInfo;
    }

    public void setSessionMediaInfo(MediaInfo sessionMediaInfo) {
        this.sessionMediaInfo = sessionMediaInfo;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public void setPaymentMethodCode(String paymentMethodCode) {
        this.paymentMethodCode = paymentMethodCode;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals this one; each
     * field pair matches when both are null or equals() holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VindiCreateSubscriptionRequestTO that = (VindiCreateSubscriptionRequestTO) o;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (appInstallId != null ? !appInstallId.equals(that.appInstallId) : that.appInstallId != null) return false;
        if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null) return false;
        if (sessionMediaInfo != null ? !sessionMediaInfo.equals(that.sessionMediaInfo) : that.sessionMediaInfo != null)
            return false;
        if (customerId != null ? !customerId.equals(that.customerId) : that.customerId != null) return false;
        if (sku != null ? !sku.equals(that.sku) : that.sku != null) return false;
        // The last field's mismatch test is negated so the method returns true only when
        // paymentMethodCode also matches.
        return !(paymentMethodCode != null ? !paymentMethodCode.equals(that.paymentMethodCode) : that.paymentMethodCode != null);

    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals, in the same order, multiplying by 31 before
        // each addition and counting null as 0; an instance with every field null hashes to 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (appInstallId != null ? appInstallId.hashCode() : 0);
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (sessionMediaInfo != null ? sessionMediaInfo.hashCode() : 0);
        result = 31 * result + (customerId != null ? customerId.hashCode() : 0);
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        result = 31 * result + (paymentMethodCode != null ? paymentMethodCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Every field is printed, with sessionMediaInfo wrapped in single quotes.
        return "VindiCreateCustomerRequestTO{" +
                "userId=" + userId +
                ", appInstallId=" + appInstallId +
                ", accountId=" + accountId +
                ", sessionMediaInfo='" + sessionMediaInfo + '\'' +
                ", customerId=" + customerId +
                ", sku=" + sku +
                ", paymentMethodCode=" + paymentMethodCode +
                '}';
    }
}
