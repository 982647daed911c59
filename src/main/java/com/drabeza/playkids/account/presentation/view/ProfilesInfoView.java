/*
 * Callbacks a profile screen implements to toggle loading, the progress bar, the empty view and
 * the fab animation, and to receive the results of saving and fetching profile information, where
 * the fetched account may be null.
 */
package com.drabeza.playkids.account.presentation.view;

import android.support.annotation.Nullable;

import com.drabeza.playkids.account.data.model.UserAccount;

public interface ProfilesInfoView {

  void showLoading();

  void hideLoading();

  void showFabWithAnimation();

  void showEmptyView();

  void hideEmptyView();

  void showProgressBar();

  void hideProgressBar();

  void onSaveProfileInformationSuccess();

  void onSaveProfileInformationError();

  void onFetchProfileInformationInError();

  void onFetchProfileInformationSuccess(@Nullable UserAccount accountInformation);
}
