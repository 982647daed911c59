/*
 * Shows, edits and saves the children profiles of one user account, reached from a settings flow
 * or a login flow named by an intent extra. After the options menu is built, the presenter fetches
 * the account and calls back into the view methods here, which swap the account in and switch the
 * skip, continue, empty and progress views. Add and edit screens return their results through
 * onActivityResult, which changes the shared profile list and the adapter in step, sets the
 * changed flag and counts adds, edits and deletes. Every way out goes through finish, which logs
 * the dismiss event with those counts and may report to SignUpFlowManager.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.business.manager.SignUpFlowManager;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.data.model.Profile;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.adapter.ProfileAdapter;
import com.drabeza.playkids.account.presentation.custom.AnimatedRecyclerView;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.ProfilesInfoPresenter;
import com.drabeza.playkids.account.presentation.view.ProfilesInfoView;

import java.util.HashMap;
import java.util.Map;

public class ProfilesInfoActivity extends BaseActivity implements ProfilesInfoView {

    /**
     * Intent extra key that holds the flow name; onCreate reads it into mFlow, and SETTINGS_FLOW,
     * LOGIN_FLOW and "single_flow" are the values the code compares it with.
     */
    public static String FLOW_EXTRA = "flow_extra";
    public static String SETTINGS_FLOW = "settings_flow";
    public static String LOGIN_FLOW = "login_flow";

    /**
     * Delay passed to postDelayed, in milliseconds, before the list refresh, the FAB reveal and
     * the empty view fade-in.
     */
    private static int ANIMATION_POST_DELAY = 500;

    /**
     * Only the tablet layout sets the skip and continue buttons and the relative empty view below;
     * only phones set the scroll empty view. The other group stays null, which is why the empty
     * view methods check for null.
     */
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;
    private ProgressBar mProgressBar;
    private ProfileAdapter mProfileAdapter;
    private FloatingActionButton mFabAddProfile;
    private AnimatedRecyclerView mRecyclerViewProfiles;
    private ImageView mImageViewEmptyPlaceHolder;
    private CardView mCardView;
    private Button mButtonSkip;
    private Button mButtonContinue;
    private LoadingDialog mLoadingDialog;
    private ScrollView mScrollViewEmptyView;
    private RelativeLayout mRelativeLayoutEmptyView;

    /**
     * Made at the end of onCreate and first used in onCreateOptionsMenu, which the framework calls
     * after onCreate.
     */
    private ProfilesInfoPresenter mProfilesInfoPresenter;
    /**
     * Both stay null on tablets, where no menu is inflated and the on-screen buttons take their
     * place.
     */
    private MenuItem mMenuItemDone;
    private MenuItem mMenuItemSkip;
    private String mFlow = null;
    /**
     * Starts as an empty account so the adapter has a list to bind in configAdapter;
     * onFetchProfileInformationSuccess replaces it with the fetched account.
     */
    private UserAccount mUserAccount = new UserAccount();
    /**
     * Size of the list right after the fetch; the delete branch compares against it to tell
     * whether the list is back where it began.
     */
    private int mProfileListInitialSize = 0;
    /**
     * Set by any add, edit or delete result; when true, back and up open the discard dialog
     * instead of closing at once.
     */
    private boolean mAccountWasChanged = false;
    /**
     * Per-session counters sent as attributes of the dismiss event in
     * logChildrenProfilesDismissEvent.
     */
    private int mChildrenCountNew = 0;
    private int mChildrenCountChanged = 0;
    private int mChildrenCountDeleted = 0;
    private String mEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles_info);
        // Either extra may be missing, so mFlow and mEmail can be null; mEmail only fills an empty
        // email on the fetched account.
        mFlow = getIntent().getStringExtra(ProfilesInfoActivity.FLOW_EXTRA);
        mEmail = getIntent().getStringExtra("email");
        // Order matters: views must be found before they are configured, and the adapter must
        // exist before configListeners sets its click listener.
        findViews();
        configBaseViews(false);
        configViews();
        configAdapter();
        configListeners();
        mProfilesInfoPresenter = new ProfilesInfoPresenter(this, new KiwiBOFactory().getKiwiBO());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the add or edit screen logs another open event.
        logChildrenProfilesOpenEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Phones use two menu action views for skip and done; tablets build no menu and use
        // mButtonSkip and mButtonContinue instead.
        if (!isTablet()) {
            getMenuInflater().inflate(R.menu.kids_profiles, menu);
            mMenuItemSkip = menu.findItem(R.id.menu_skip);
            mMenuItemDone = menu.findItem(R.id.menu_done);
            // Each item gets its own inflated copy of the same layout, and configMenuViews then
            // sets the label in each copy.
            mMenuItemSkip.setActionView(
                getLayoutInflater().inflate(R.layout.profile_menu_item, null));
            mMenuItemDone.setActionView(
                getLayoutInflater().inflate(R.layout.profile_menu_item, null));
            configMenuViews();
            configMenuListeners();
        }
        // The fetch starts here instead of in onCreate, so on phones the menu items exist before
        // the success callback shows or hides them.
        mProfilesInfoPresenter.fetchProfileInformation();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back: unsaved changes ask for confirmation, otherwise the screen
                // closes with RESULT_OK.
                if (mAccountWasChanged) {
                    showDiscardDialog();
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        if (mAccountWasChanged) {
            showDiscardDialog();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Every exit (back, up, skip, discard and save success) calls this, so the dismiss event is
     * logged with the final counts each time the screen closes.
     */
    @Override
    public void finish() {
        logChildrenProfilesDismissEvent();
        // Only in the "single_flow" flow, and only when a callback manager is registered, the
        // result is passed on to it as RESULT_OK under the SignUpFlow request code, with no data.
        if (SignUpFlowManager.getInstance().getCallbackManager() != null && "single_flow"
            .equals(mFlow)) {
            SignUpFlowManager.getInstance().getCallbackManager().onActivityResult(
                CallbackManagerImpl.RequestCodeOffset.SignUpFlow.toRequestCode(),
                Activity.RESULT_OK, null);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so counters and the changed flag only move on RESULT_OK.
        if (Activity.RESULT_OK == resultCode) {
            // 98: add profile, 97: edit or delete profile
            if (98 == requestCode) {
                Profile profile = (Profile) data.getSerializableExtra("profile");
                if (profile != null) {
                    // Emptiness is checked before the add, so only the move from zero profiles to
                    // one hides the empty view, swaps skip for continue and sets up close
                    // navigation.
                    if (mUserAccount.getProfileList().isEmpty()) {
                        hideEmptyView();
                        hideSkipButton();
                        showContinueButton();
                    }
                    mChildrenCountNew++;
                    mAccountWasChanged = true;
                    enableCloseNavigation();
                    mUserAccount.getProfileList().add(profile);
                    // The index is found with indexOf, so it depends on Profile's equals; the
                    // notify call uses this list's indexes and matches the adapter only while it
                    // shows the same list.
                    int index = mUserAccount.getProfileList().indexOf(profile);
                    mProfileAdapter.notifyItemInserted(index);
                    // On tablets the list sits in a card, and requestLayout lets the card resize
                    // to the new row count.
                    if (isTablet()) {
                        mRecyclerViewProfiles.requestLayout();
                    }
                }
            } else if (97 == requestCode) {
                Profile profile = (Profile) data.getSerializableExtra("profile");
                String extra = data.getStringExtra("action_extra");
                // A delete is only handled when the extra is exactly "delete_action" and a profile
                // came back; any other RESULT_OK from this request code is treated as an edit
                // below.
                if ("delete_action".equals(extra) && profile != null) {
                    int index = mUserAccount.getProfileList().indexOf(profile);
                    // A profile not found in the list is not removed, but the rest of the branch
                    // still runs and still counts a delete.
                    if (index != -1) {
                        mUserAccount.getProfileList().remove(profile);
                        mProfileAdapter.notifyItemRemoved(index);
                        if (isTablet()) {
                            mRecyclerViewProfiles.requestLayout();
                        }
                    }

                    if (mUserAccount.getProfileList().isEmpty()) {
                        showEmptyView();
                        // Since the list is empty here, this is true only if it was empty after
                        // the fetch too. Example: start with 0, add one, delete it; 0 equals 0, so
                        // the login flow brings back skip and disables up, while the settings flow
                        // enables up and hides continue. Start with 2 and delete both instead; 0
                        // differs from 2, so continue stays so the deletions can be saved.
                        if (mProfileListInitialSize == mUserAccount.getProfileList().size()) {
                            if (SETTINGS_FLOW.equals(mFlow)) {
                                enableUpNavigation();
                                hideContinueButton();
                            } else if (LOGIN_FLOW.equals(mFlow)) {
                                disableUpNavigation();
                                hideContinueButton();
                                showSkipButton();
                            }
                        } else {
                            enableCloseNavigation();
                            showContinueButton();
                        }
                    } else {
                        enableCloseNavigation();
                        showContinueButton();
                    }
                    mChildrenCountDeleted++;
                    mAccountWasChanged = true;
                } else {
                    // Edits replace the entry in place so the row keeps its position; the counter
                    // and flag rise even when no matching profile was found.
                    if (profile != null) {
                        int index = mUserAccount.getProfileList().indexOf(profile);
                        if (index != -1) {
                            mUserAccount.getProfileList().set(index, profile);
                            mProfileAdapter.notifyItemChanged(index);
                        }
                    }
                    enableCloseNavigation();
                    mChildrenCountChanged++;
                    mAccountWasChanged = true;
                }
            }
        }
    }

    private void findViews() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mFabAddProfile = (FloatingActionButton) findViewById(R.id.fab);
        mRecyclerViewProfiles = (AnimatedRecyclerView) findViewById(R.id.recyclerView_profiles);
        mImageViewEmptyPlaceHolder = (ImageView) findViewById(R.id.imageView_mock);
        mCoordinatorLayoutSnackbarContainer =
            (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);
        mCardView = (CardView) findViewById(R.id.cardView_profiles);
        // Skip, continue and the relative empty view exist only in the tablet layout; the scroll
        // empty view exists only in the phone layout.
        if (isTablet()) {
            mButtonSkip = (Button) findViewById(R.id.button_skip);
            mButtonContinue = (Button) findViewById(R.id.button_continue);
            mRelativeLayoutEmptyView = (RelativeLayout) findViewById(R.id.relativeLayout_empty_view);
        } else {
            mScrollViewEmptyView = (ScrollView) findViewById(R.id.scrollview_empty_view);
        }
    }

    private void configViews() {
        // Tints the spinner drawable with the progress_bar color; SRC_IN keeps the drawable's
        // shape and replaces its color.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
            ContextCompat.getColor(getApplicationContext(), R.color.progress_bar),
            PorterDuff.Mode.SRC_IN);
        // Only the settings flow starts with up navigation; the login flow leaves it as
        // configBaseViews set it.
        if (SETTINGS_FLOW.equals(mFlow)) {
            enableUpNavigation();
        }
        mRecyclerViewProfiles.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (isTablet()) {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.setBackgroundColor(getPrimaryColor());
            }
            configNormalButtonDrawable(mButtonSkip);
            configNormalButtonDrawable(mButtonContinue);
        }
        mImageViewEmptyPlaceHolder.setBackgroundColor(getAuxiliaryColor());
        configFabDrawable(mFabAddProfile);

        // Lets the card animate its own size changes when rows are added or removed; this runs
        // only on tablets at API level 16 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && isTablet()
            && mCardView != null) {
            mCardView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    private void configListeners() {
        mFabAddProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfilesInfoActivity.this, AddProfileActivity.class);
                // Request code 98 is the add case handled in onActivityResult.
                startActivityForResult(intent, 98);
            }
        });

        if (isTablet()) {
            mButtonSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            // Saving hands the whole current account to the presenter; its result comes back
            // through onSaveProfileInformationSuccess or onSaveProfileInformationError.
            mButtonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mProfilesInfoPresenter.saveProfileInformation(mUserAccount);
                }
            });
        }

        mProfileAdapter.setOnProfileClickListener(new ProfileAdapter.OnProfileClickListener() {
            @Override
            public void onProfileClick(@NonNull Profile profile, @NonNull View itemView) {
                Intent intent = new Intent(ProfilesInfoActivity.this, AddProfileActivity.class);
                // The tapped row is the shared element for the avatar transition, and the
                // transition name string must match the one used on the add screen.
                String avatarTransitionString = getString(R.string.avatar_transition_string);
                ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(ProfilesInfoActivity.this, itemView,
                        avatarTransitionString);
                intent.putExtra("profile", profile);
                // Request code 97 carries the profile being edited, and the result may be either
                // an edit or a delete.
                ActivityCompat.startActivityForResult(ProfilesInfoActivity.this, intent,
                    97, options.toBundle());
            }
        });
    }

    private void configAdapter() {
        // The adapter starts with the empty list of the placeholder account; after the fetch,
        // updateProfileList hands it the real list.
        mRecyclerViewProfiles.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerViewProfiles.setLayoutManager(layoutManager);
        mProfileAdapter = new ProfileAdapter(mUserAccount.getProfileList());
        mRecyclerViewProfiles.setAdapter(mProfileAdapter);
    }

    private void configMenuListeners() {
        mMenuItemDone.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProfilesInfoPresenter.saveProfileInformation(mUserAccount);
            }
        });

        mMenuItemSkip.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Both action views come from the same layout, so each looks up its own textView_menu and gets
     * its own label.
     */
    private void configMenuViews() {
        TextView textViewSkip = (TextView) mMenuItemSkip.getActionView().
            findViewById(R.id.textView_menu);
        textViewSkip.setText(R.string.CHILDPROFILE_EMPTY_BTN_SKIP);
        TextView textViewDone = (TextView) mMenuItemDone.getActionView().
            findViewById(R.id.textView_menu);
        textViewDone.setText(R.string.CHILDPROFILE_BTN_CONFIRM);
    }

    private void updateProfileList() {
        // The refresh waits ANIMATION_POST_DELAY and runs on the Handler made here, which is tied
        // to the UI thread's looper; it reads mUserAccount when it runs, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ProfileAdapter) mRecyclerViewProfiles.getAdapter())
                    .updateAdapter(mUserAccount.getProfileList());
            }
        }, ANIMATION_POST_DELAY);
    }

    private void showSkipButton() {
        // Wrapped in runOnUiThread because fetch callbacks call this too; on phones it needs
        // mMenuItemSkip, which exists only once the menu has been created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTablet()) {
                    mButtonSkip.setVisibility(View.VISIBLE);
                } else {
                    Animation fadeInAnimation =
                        AnimationUtils.loadAnimation(ProfilesInfoActivity.this, R.anim.scale_in);
                    mMenuItemSkip.getActionView().startAnimation(fadeInAnimation);
                    mMenuItemSkip.setVisible(true);
                }
            }
        });
    }

    private void hideSkipButton() {
        if (isTablet()) {
            mButtonSkip.setVisibility(View.GONE);
        } else {
            // On phones, before the menu exists there is nothing to hide, so the call does
            // nothing.
            if (mMenuItemSkip != null) {
                Animation fadeInAnimation =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                mMenuItemSkip.getActionView().startAnimation(fadeInAnimation);
                mMenuItemSkip.setVisible(false);
            }
        }
    }

    private void showContinueButton() {
        if (isTablet()) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            mButtonContinue.startAnimation(fadeInAnimation);
            mButtonContinue.setVisibility(View.VISIBLE);
        } else {
            // Phones scale the done action in and make its menu item visible; tablets fade the
            // continue button in.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            mMenuItemDone.getActionView().startAnimation(fadeInAnimation);
            mMenuItemDone.setVisible(true);
        }
    }

    private void hideContinueButton() {
        if (isTablet()) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            mButtonContinue.startAnimation(fadeOutAnimation);
            mButtonContinue.setVisibility(View.GONE);
        } else {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_out);
            mMenuItemDone.getActionView().startAnimation(fadeInAnimation);
            mMenuItemDone.setVisible(false);
        }
    }

    /**
     * Discard closes with RESULT_OK without calling the presenter, so edits made on this screen
     * are not saved; cancel only closes the dialog.
     */
    private void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.CHILDPROFILE_DISCARD_ARGUMENT);
        builder.setNegativeButton(R.string.NAVBAR_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.CHILDPROFILE_DISCARD_ACTION,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        builder.show();
    }

    @Override
    public void showProgressBar() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // makeInAnimation with false slides the bar in from the right.
                Animation fadeInAnimation =
                    AnimationUtils.makeInAnimation(getApplicationContext(), false);
                mProgressBar.startAnimation(fadeInAnimation);
            }
        });

    }

    @Override
    public void showFabWithAnimation() {
        // Posting on the FAB runs the reveal on the UI thread after the delay, whatever thread
        // called this method.
        mFabAddProfile.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFabAddProfile.show();
            }
        }, ANIMATION_POST_DELAY);
    }

    @Override
    public void hideProgressBar() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visibility becomes GONE only in onAnimationEnd, so the scale-out plays before
                // the bar leaves the layout.
                Animation fadeOutAnimation = AnimationUtils
                    .loadAnimation(getApplicationContext(), R.anim.scale_out_overshoot);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mProgressBar.startAnimation(fadeOutAnimation);
            }
        });

    }

    @Override
    public void onFetchProfileInformationSuccess(@Nullable final UserAccount userAccount) {
        // A null account keeps the empty placeholder and shows skip in every flow, while a
        // non-null empty account shows skip only in the login flow.
        if (userAccount != null) {
            mUserAccount = userAccount;
            // Uses the email passed in the intent only when the fetched account has none.
            if (TextUtils.isEmpty(mUserAccount.getEmail()) && !TextUtils.isEmpty(mEmail)) {
                mUserAccount.setEmail(mEmail);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mUserAccount.getProfileList().isEmpty()) {
                        if (!TextUtils.isEmpty(mFlow) && LOGIN_FLOW.equals(mFlow)) {
                            showSkipButton();
                        }
                    } else {
                        showContinueButton();
                    }
                    // Recorded after the account swap, so later deletes compare against the
                    // fetched size and not the placeholder's zero.
                    mProfileListInitialSize = mUserAccount.getProfileList().size();
                    updateProfileList();
                }
            });
        } else {
            showSkipButton();
        }
        // The FAB is revealed in both branches, so a profile can be added even when no account
        // came back.
        showFabWithAnimation();
    }

    @Override
    public void onFetchProfileInformationInError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorMessage(getString(R.string.ERROR_REQUEST_GENERIC),
                    mCoordinatorLayoutSnackbarContainer);
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is made on each call and stored in mLoadingDialog, which
                // hideLoading and the save success callback then use.
                mLoadingDialog = new LoadingDialog(ProfilesInfoActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog
                    .showInitialState(getString(R.string.CHILDPROFILE_LOADING_TITLE),
                        getString(R.string.LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    @Override
    public void showEmptyView() {
        // One animation object serves both containers; only one of them is non-null, chosen by the
        // layout in findViews.
        final Animation fadeInAnimation =
            AnimationUtils.loadAnimation(getApplication(), android.R.anim.fade_in);
        if (mRelativeLayoutEmptyView != null) {
            mRelativeLayoutEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRelativeLayoutEmptyView.startAnimation(fadeInAnimation);
                    mRelativeLayoutEmptyView.setVisibility(View.VISIBLE);
                }
            }, ANIMATION_POST_DELAY);
        }
        if (mScrollViewEmptyView != null) {
            mScrollViewEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollViewEmptyView.startAnimation(fadeInAnimation);
                    mScrollViewEmptyView.setVisibility(View.VISIBLE);
                }
            }, ANIMATION_POST_DELAY);
        }
    }

    @Override
    public void onSaveProfileInformationError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideLoading posts its own runnable, so the dialog is dismissed after this
                // snackbar is shown.
                hideLoading();
                showErrorMessage("Error saving profile",
                    mCoordinatorLayoutSnackbarContainer);
            }
        });
    }

    @Override
    public void onSaveProfileInformationSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the done state, then the callback sets RESULT_OK and finishes, so the
                // dismiss event and any flow callback run only after a save succeeds.
                mLoadingDialog
                    .showFinalStateWithDelay(getString(R.string.LOADING_DONE), 1000L,
                        new ResultCallback<Void, Void>() {
                            @Override
                            public void onSuccess(@Nullable Void value) {
                                super.onSuccess(value);
                                ProfilesInfoActivity.this.setResult(Activity.RESULT_OK);
                                ProfilesInfoActivity.this.finish();
                            }
                        });
            }
        });
    }

    @Override
    public void hideEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRelativeLayoutEmptyView != null) {
                    mRelativeLayoutEmptyView.setVisibility(View.GONE);
                }
                if (mScrollViewEmptyView != null) {
                    mScrollViewEmptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the toolbar for the new configuration using the base activity's helper.
        configToolBarSize();
    }

    /**
     * Sends orientation and device type, worked out at the time of the call, as attributes of the
     * open event.
     */
    private void logChildrenProfilesOpenEvent() {
        Map<String, String> attributes = new HashMap<>();
        String orientation = isLandscape() ?
            AnalyticsEvents.ChildrenProfilesOpen.Value.LANDSCAPE :
            AnalyticsEvents.ChildrenProfilesOpen.Value.PORTRAIT;
        String device = isTablet() ?
            AnalyticsEvents.ChildrenProfilesOpen.Value.TABLET :
            AnalyticsEvents.ChildrenProfilesOpen.Value.SMARTPHONE;
        attributes.put(AnalyticsEvents.ChildrenProfilesOpen.Attribute.DEVICE_ORIENTATION,
            orientation);
        attributes.put(AnalyticsEvents.ChildrenProfilesOpen.Attribute.DEVICE_TYPE, device);
        AnalyticsManager.getInstance()
            .logEvent(AnalyticsEvents.ChildrenProfilesOpen.NAME, attributes);
    }

    private void logChildrenProfilesDismissEvent() {
        Map<String, String> attributes = new HashMap<>();
        String orientation = isLandscape() ?
            AnalyticsEvents.ChildrenProfilesDismiss.Value.LANDSCAPE :
            AnalyticsEvents.ChildrenProfilesDismiss.Value.PORTRAIT;
        String device = isTablet() ?
            AnalyticsEvents.ChildrenProfilesDismiss.Value.TABLET :
            AnalyticsEvents.ChildrenProfilesDismiss.Value.SMARTPHONE;
        attributes.put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.DEVICE_ORIENTATION,
            orientation);
        attributes.put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.DEVICE_TYPE, device);
        // CHILDREN_COUNT is the list size when the screen closes, while the other three are this
        // session's counters; for example, 2 fetched, 1 added and 1 deleted gives 2, 1, 0 and 1.
        attributes.put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.CHILDREN_COUNT,
            String.valueOf(mUserAccount.getProfileList().size()));
        attributes
            .put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.CHILDREN_COUNT_NEW,
                String.valueOf(mChildrenCountNew));
        attributes
            .put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.CHILDREN_COUNT_CHANGED,
                String.valueOf(mChildrenCountChanged));
        attributes
            .put(AnalyticsEvents.ChildrenProfilesDismiss.Attribute.CHILDREN_COUNT_DELETED,
                String.valueOf(mChildrenCountDeleted));
        AnalyticsManager.getInstance()
            .logEvent(AnalyticsEvents.ChildrenProfilesDismiss.NAME, attributes);
    }
}
