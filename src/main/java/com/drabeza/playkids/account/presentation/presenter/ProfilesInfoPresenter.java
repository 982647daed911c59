/*
 * Loads and saves the user's account through KiwiBO for a profiles screen and maps each outcome
 * onto the view. Fetching shows a progress bar that onComplete hides, logs the failure status on
 * error, and shows or hides an empty view depending on whether any profiles came back. Saving
 * shows loading, logs the error status when there is one, and forwards success or failure to the
 * view.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.view.ProfilesInfoView;

public class ProfilesInfoPresenter {

    private ProfilesInfoView mProfilesInfoView;
    private KiwiBO mKiwiBO;

    public ProfilesInfoPresenter(@NonNull ProfilesInfoView pView, @NonNull KiwiBO pBo) {
        mProfilesInfoView = pView;
        mKiwiBO = pBo;
    }

    public void fetchProfileInformation() {

        mProfilesInfoView.showProgressBar();

        mKiwiBO.fetchAccount(new ResultCallback<UserAccount, FetchAccountResponse>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mProfilesInfoView.hideProgressBar();
            }
            @Override
            public void onError(@Nullable FetchAccountResponse error) {
                super.onError(error);
                // The error response may be null; in that case a fixed "Internal error" text is
                // logged instead of the status name.
                if (error != null) {
                    Log.i(ProfilesInfoPresenter.class.getSimpleName(), error.getFetchAccountStatus().name());
                } else {
                    Log.i(ProfilesInfoPresenter.class.getSimpleName(), "Internal error");
                }
                mProfilesInfoView.onFetchProfileInformationInError();
            }
            @Override
            public void onSuccess(@Nullable UserAccount result) {
                super.onSuccess(result);
                // A null account and an account with an empty profile list both show the empty
                // view. The result, even when null, is still passed to the view afterwards.
                if (result == null || result.getProfileList().isEmpty()) {
                    mProfilesInfoView.showEmptyView();
                } else {
                    mProfilesInfoView.hideEmptyView();
                }
                mProfilesInfoView.onFetchProfileInformationSuccess(result);
            }
        });
    }

    public void saveProfileInformation(@NonNull UserAccount account) {
        mProfilesInfoView.showLoading();
        // The view gets either onSaveProfileInformationSuccess or onSaveProfileInformationError;
        // on error the status name is logged first when present.
        mKiwiBO.updateAccount(account, new ResultCallback<Void, UpdateAccountContextResultStatus>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
            @Override
            public void onError(@Nullable UpdateAccountContextResultStatus error) {
                super.onError(error);
                if (error != null) {
                    Log.i(ProfilesInfoPresenter.class.getSimpleName(), error.name());
                } else {
                    Log.i(ProfilesInfoPresenter.class.getSimpleName(), "Internal error");
                }
                mProfilesInfoView.onSaveProfileInformationError();
            }
            @Override
            public void onSuccess(@Nullable Void result) {
                super.onSuccess(result);
                mProfilesInfoView.onSaveProfileInformationSuccess();
            }
        });
    }
}
