/*
 * Runs the screen for creating or editing a child profile: a Profile in the PROFILE_EXTRA intent
 * extra puts it in edit mode, and without one it builds a new profile. onCreate restores the
 * avatar path and preference selections, then runs findViews, configBaseViews, configViews,
 * configAdapter and configListeners in that order, and configViews loads the preference list
 * before the adapter is built. Tablets use in-layout Save, Done and Delete buttons, while phones
 * get Save and Done from the options menu; both go through isFormValid and then
 * updateProfileAndSave. The caller gets RESULT_OK with the profile under PROFILE_EXTRA, and
 * ACTION_EXTRA is also set to DELETE_ACTION for a deletion. Analytics events along the way report
 * validation-failure counters and change flags, which the validation and comparison methods keep
 * in fields.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.data.model.Avatar;
import com.drabeza.playkids.account.data.model.Preference;
import com.drabeza.playkids.account.data.model.Profile;
import com.drabeza.playkids.account.presentation.adapter.PreferenceAdapter;
import com.drabeza.playkids.account.presentation.custom.AnimatedRecyclerView;
import com.drabeza.playkids.account.presentation.custom.AvatarDialog;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AddProfileActivity extends BaseActivity {

    public static final int ADD_PROFILE_REQUEST_CODE = 98;
    public static final int EDIT_PROFILE_REQUEST_CODE = 97;
    /**
     * Extra key used both for the incoming profile to edit and for the profile returned in the
     * result Intent.
     */
    public static final String PROFILE_EXTRA = "profile";
    /**
     * Set on the result Intent only by deleteAndFinish, so a caller receiving RESULT_OK tells a
     * deletion from a save by checking ACTION_EXTRA for DELETE_ACTION.
     */
    public static final String ACTION_EXTRA = "action_extra";
    public static final String DELETE_ACTION = "delete_action";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate when the activity is
     * recreated.
     */
    private final String AVATAR_PATH_INSTANCE = "avatar_path_instance";
    private final String PREFERENCE_INSTANCE = "preference_instance";

    private ImageView mImageViewAvatar;
    private ImageView mImageViewEditIcon;

    private TextView mTextViewAvatarError;
    private TextView mTextViewPreferenceLabel;
    private TextView mTextViewPreferenceDescription;

    private EditTextBackEvent mEditTextUserName;
    private EditTextBackEvent mEditTextBirthday;

    private TextInputLayout mTextInputLayoutUserName;
    private TextInputLayout mTextInputLayoutBirthday;

    private Button mButtonSave;
    private Button mButtonDone;
    private Button mButtonDelete;

    private FrameLayout mFrameLayoutAvatarContainer;
    private LinearLayout mLinearLayoutPreferenceContainer;
    private AnimatedRecyclerView mRecyclerViewChildPreference;

    private ScrollView mScrollView;

    private CardView mCardViewPreferenceContainer;

    /**
     * Name of the chosen avatar, which changeAvatarSource resolves to a drawable; a null or empty
     * value means no avatar has been chosen, and validateAvatar rejects that.
     */
    private String mAvatarPath;

    /**
     * Profile being edited, or null for a new profile until updateProfileAndSave(true) creates one
     * just before finishing; many branches use whether it is null to choose between edit and
     * create behavior.
     */
    private Profile mProfile;

    private MenuItem mMenuItemDone;
    private MenuItem mMenuItemSave;

    /**
     * Working list of preferences with selection flags; the same list instance is given to
     * PreferenceAdapter, saved in the instance state and finally set on the profile.
     */
    private List<Preference> mPreferenceList;

    /**
     * Fixed in onCreate and used only to choose which dismiss event to log; updateProfileAndSave
     * has a parameter of the same name that hides this field.
     */
    private boolean isNew = true;

    // Parâmetros enviados nos eventos de analytics
    private int mErrorEmptyAvatarCount = 0;
    private int mErrorEmptyNicknameCount = 0;
    private int mErrorEmptyBirthdateCount = 0;

    /**
     * Per-field change flags, refreshed only by profileHasChanged and read by the edit dismiss and
     * edit save events.
     */
    private boolean mHasAvatarChanged = false;
    private boolean mHasNickNameChanged = false;
    private boolean mHasBirthdateChanged = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_profile);

        // Configurando o teclado
        if (isTablet()) {
            // Tablets resize the window for the keyboard, which triggers the scroll view's layout
            // listener in configListeners; phones pan the window instead.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // Resgatando parametros
        mProfile = (Profile) getIntent().getSerializableExtra(PROFILE_EXTRA);

        // A non-null profile means edit mode; the open event is logged here, before any view is
        // built.
        if (mProfile != null) {
            isNew = false;

            logEditChildProfileOpenEvent();
            // Starts from the stored avatar; a saved instance state below replaces it with the
            // avatar chosen before recreation.
            mAvatarPath = mProfile.getAvatarPath();

        } else {
            isNew = true;

            // A new profile logs its own open event, and isNew stays true so the dismiss handlers
            // log the new-profile variant.
            logNewChildProfileOpenEvent();
        }

        // Restoring after recreation keeps the avatar and preference selections the user made, and
        // a restored non-empty list also makes loadPreference skip rebuilding from the SDK.
        if (savedInstanceState != null) {
            mAvatarPath = savedInstanceState.getString(AVATAR_PATH_INSTANCE);
            mPreferenceList = savedInstanceState.getParcelableArrayList(PREFERENCE_INSTANCE);

        }

        // The order matters: views must be found before they are configured, and configViews fills
        // mPreferenceList before configAdapter passes it to the adapter.
        findViews();
        configBaseViews(true);
        configViews();
        configAdapter();
        configListeners();
    }

    /**
     * *****************
     * Control Methods
     * ******************
     */

    /**
     * Carrega as informações necessarias para o preenchimento do recycker view
     */
    private void loadPreference() {
        // Builds the list only when nothing was restored, so selections survive recreation; if the
        // SDK has no child preference the list stays null.
        if (mPreferenceList == null || mPreferenceList.isEmpty()) {
            if (PlaykidsAccountSDK.getChildPreference() != null) {

                mPreferenceList = new ArrayList<>();

                // Fills the list with the objects returned by createCopy, so selection flags are
                // set on those objects rather than on the entries of the SDK's own list.
                for (int i = 0; i < PlaykidsAccountSDK.getChildPreference().getPreferenceList().size(); i++) {

                    Preference preference = PlaykidsAccountSDK.getChildPreference().getPreferenceList().get(i);
                    Preference preferenceCopy = preference.createCopy();

                    mPreferenceList.add(preferenceCopy);
                }

                // Indica preferencia marcadas
                if (mProfile != null) {
                    // In edit mode this flags the entries that match the profile's stored
                    // preferences: if the SDK offers five preferences and the profile stores two
                    // of them, those two start selected and the other three do not.
                    for (Preference preference : mProfile.getPreferenceList()) {
                        // A stored preference with no match in the SDK list is skipped. The
                        // match is found through Preference.equals.
                        int index = mPreferenceList.indexOf(preference);
                        if (index >= 0) {
                            mPreferenceList.get(index).setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Remove as preferencias desselecionadas, para não serem salvas no caso do click no botão p/ salvar.
     */
    private void removeUnselectedPreference() {
        // Uses the iterator's remove so entries can be dropped during the walk; five entries with
        // two selected leave a list of two. This trims the same list the adapter shows, and it is
        // called just before the profile is saved and the activity finishes.
        if (mPreferenceList != null && !mPreferenceList.isEmpty()) {

            Iterator<Preference> iterator = mPreferenceList.iterator();

            while (iterator.hasNext()) {
                Preference preference = iterator.next();

                if (!preference.isSelected()) {
                    iterator.remove();
                }
            }
        }
    }

    /* *************************
    * Configuration
    * **************************
    */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The action menu is inflated only on phones; tablets use the in-layout buttons found in
        // findViews. Both items get the same custom action view, so their clicks are handled by
        // the listeners in configMenuListeners and not by onOptionsItemSelected.
        if (!isTablet()) {
            getMenuInflater().inflate(R.menu.kids_add_profiles, menu);
            mMenuItemSave = menu.findItem(R.id.menu_save);
            mMenuItemDone = menu.findItem(R.id.menu_done);
            mMenuItemSave.setActionView(getLayoutInflater().inflate(R.layout.profile_menu_item, null));
            mMenuItemDone.setActionView(getLayoutInflater().inflate(R.layout.profile_menu_item, null));

            // configMenuViews also sets the Delete button's visibility, which configViews sets
            // only on tablets.
            configMenuViews();
            configMenuListeners();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isMenuSelected = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Only an edited profile with real changes asks for confirmation, and a new
                // profile is dismissed directly even if fields were filled. Evaluating
                // profileHasChanged here also refreshes the flags that the edit dismiss event
                // reports.
                if (mProfile != null && profileHasChanged()) {
                    showDiscardDialog();

                } else {

                    if (isNew) {
                        logNewChildProfileDismissEvent();

                    } else {
                        logEditChildProfileDismissEvent();
                    }

                    finish();
                }
                break;

            default:
                isMenuSelected = super.onOptionsItemSelected(item);
                break;
        }

        return isMenuSelected;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the Up button; the null check comes first, so profileHasChanged never runs
        // for a new profile, where mProfile is null.
        if (mProfile != null && profileHasChanged()) {
            showDiscardDialog();

        } else {

            if (isNew) {
                logNewChildProfileDismissEvent();

            } else {
                logEditChildProfileDismissEvent();
            }

            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(AVATAR_PATH_INSTANCE, mAvatarPath);
        // The cast holds because the list is either built as an ArrayList in loadPreference or
        // restored through getParcelableArrayList; a null list is stored as null and rebuilt on
        // restore.
        outState.putParcelableArrayList(PREFERENCE_INSTANCE, (ArrayList<? extends Parcelable>) mPreferenceList);

        super.onSaveInstanceState(outState);
    }

    /**
     * Metodo para recuperar a referencias das views contidas no layout
     */

    private void findViews() {
        mImageViewAvatar = (ImageView) findViewById(R.id.imageView_avatar);
        mImageViewEditIcon = (ImageView) findViewById(R.id.imageView_edit_icon);
        mFrameLayoutAvatarContainer = (FrameLayout) findViewById(R.id.relativeLayout_avatar_container);
        mTextViewAvatarError = (TextView) findViewById(R.id.textView_avatar_error);

        mTextViewPreferenceLabel = (TextView) findViewById(R.id.textView_preference_label);
        mTextViewPreferenceDescription = (TextView) findViewById(R.id.textView_preference_argument_label);

        mTextInputLayoutUserName = (TextInputLayout) findViewById(R.id.textInputLayout_user_name);
        mTextInputLayoutBirthday = (TextInputLayout) findViewById(R.id.textInputLayout_birthday);

        mEditTextUserName = (EditTextBackEvent) findViewById(R.id.editText_user_name);
        mEditTextBirthday = (EditTextBackEvent) findViewById(R.id.editText_birthday);

        mButtonDelete = (Button) findViewById(R.id.button_delete);
        mRecyclerViewChildPreference = (AnimatedRecyclerView) findViewById(R.id.recyclerView_preference);

        // The scroll view, the Save and Done buttons and the preference card are looked up only in
        // the tablet layout, and the preference linear container only in the phone layout. The
        // fields that are not looked up stay null, so later code checks isTablet before using
        // them.
        if (isTablet()) {
            mScrollView = (ScrollView) findViewById(R.id.scrollview);
            mButtonSave = (Button) findViewById(R.id.button_save);
            mButtonDone = (Button) findViewById(R.id.button_done);

            mCardViewPreferenceContainer = (CardView) findViewById(R.id.cardView_preference_container);

        } else {
            mLinearLayoutPreferenceContainer = (LinearLayout) findViewById(R.id.linearLayout_preference_container);
        }

    }

    /**
     * Metodo para configurar as views, nele podem ser setados textos, imagens, todas as propriedades que não estão
     * previamente setadas no layout, um bom exemplo é o setText de algum campo.
     */
    private void configViews() {
        // Enabling errors up front reserves room for the error text before any validation sets
        // one.
        mTextInputLayoutUserName.setErrorEnabled(true);
        mTextInputLayoutBirthday.setErrorEnabled(true);

        // Shows the avatar from the stored profile or from the restored state; with no avatar yet,
        // changeAvatarSource falls to its placeholder branch when the name does not resolve.
        changeAvatarSource(mAvatarPath);

        if (mProfile != null) {
            mEditTextUserName.setText(mProfile.getNickname());
            // The stored birth date goes through transformSmallDateToMedium for display, and
            // saving runs the field text back through transformMediumDateToSmall, so the two
            // conversions must stay inverse.
            mEditTextBirthday.setText(AppUtil.transformSmallDateToMedium(mProfile.getBirthDate()));

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.PROFILE_EDIT_TITLE));
            }
        }

        if (mProfile != null) {
            enableCloseNavigation();

        } else {
            enableUpNavigation();
        }

        // Mostrando os botões de ação no tablet
        if (isTablet()) {
            // On tablets an edit shows Save and Delete, and a new profile shows only Done;
            // configMenuViews makes the same choice for phones.
            if (mProfile != null) {
                showSaveButton();
                showDeleteButton();
            } else {
                showContinueButton();
                hideDeleteButton();
            }

            configNormalButtonDrawable(mButtonSave);
            configNormalButtonDrawable(mButtonDone);
        }

        mRecyclerViewChildPreference.setNestedScrollingEnabled(false);

        // Without SDK preference data the whole preference section is hidden and loadPreference is
        // skipped, which leaves mPreferenceList null when the adapter is created.
        if (PlaykidsAccountSDK.getChildPreference() == null) {
            if (isTablet()) {
                mCardViewPreferenceContainer.setVisibility(View.GONE);

            } else {
                mLinearLayoutPreferenceContainer.setVisibility(View.GONE);
            }

        } else {
            // The label and description are looked up by the upper-cased device language, so a
            // Portuguese device passes "PT" and an English one passes "EN".
            mTextViewPreferenceLabel.setText(PlaykidsAccountSDK
                    .getChildPreference().getLabel(Locale.getDefault().getLanguage().toUpperCase()));

            mTextViewPreferenceDescription.setText(PlaykidsAccountSDK
                    .getChildPreference().getDescription(Locale.getDefault().getLanguage().toUpperCase()));

            loadPreference();

        }

    }


    /**
     * Metodo para setar o layout manager do recycler view
     */
    private void configAdapter() {
        // Three columns, so seven preferences fill three rows, with one item in the last row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        mRecyclerViewChildPreference.setHasFixedSize(true);
        mRecyclerViewChildPreference.setLayoutManager(mLayoutManager);

        // The adapter receives the same list object that the activity saves and later trims, not a
        // copy.
        PreferenceAdapter mAdapter = new PreferenceAdapter(mPreferenceList);
        mRecyclerViewChildPreference.setAdapter(mAdapter);
    }

    /**
     * Metodo para a criação de Listeners
     */

    private void configListeners() {

        // mScrollView is found only on tablets, so these keyboard scrolling listeners exist only
        // there. post defers the scroll until the new layout has been placed, so getBottom
        // reflects the resized window.
        if (mScrollView != null) {
            mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEditTextUserName.isFocused()) {
                                mScrollView.smoothScrollTo(0, mTextInputLayoutBirthday.getBottom());
                            }
                        }
                    });
                }
            });

            // Runs both when the field gains focus and when it loses it, scrolling to the bottom
            // edge of the birthday input layout.
            mEditTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, mTextInputLayoutBirthday.getBottom());
                        }
                    });
                }
            });
        }

        // Clicking the birthday field clears its error and opens the date picker, whose selection
        // writes the field text.
        mEditTextBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextInputLayoutBirthday.setError(null);
                openDatePickerDialog();
            }
        });

        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmationDialog();
            }
        });

        mFrameLayoutAvatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAvatarDialog();
            }
        });

        // Any edit to the name clears its error at once instead of waiting for the next
        // validation.
        mEditTextUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // DO NOTHING
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // DO NOTHING
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTextInputLayoutUserName.setError(null);
            }
        });

        if (isTablet()) {

            // Done builds a brand-new Profile and Save updates the existing one; configViews
            // decides which of the two buttons is visible.
            mButtonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFormValid()) {
                        updateProfileAndSave(true);
                    }
                }
            });

            mButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFormValid()) {
                        updateProfileAndSave(false);
                    }
                }
            });
        }

        // Closing the keyboard with back calls enableImmersiveMode from BaseActivity; the name
        // field gets the same listener below.
        mEditTextBirthday.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                enableImmersiveMode();
            }
        });

        mEditTextUserName.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                enableImmersiveMode();
            }
        });

        // The staggered entry animation for preference items is installed only when immersive mode
        // is off.
        if (!AppUtil.isImmersiveModeEnabled(this)) {
            mRecyclerViewChildPreference.setOnViewAnimationListener(new AnimatedRecyclerView.OnViewAnimationListener() {
                @Override
                public void onViewAnimation(@NonNull View view, int position) {
                    // Reset da animação
                    view.animate().cancel();

                    // Each item starts invisible at zero scale around a 50-pixel pivot, then grows
                    // and fades in over 200 ms. It waits position × 100 ms first, so position 4
                    // starts at 400 ms and finishes at 600 ms.
                    view.setScaleY(0);
                    view.setScaleX(0);
                    view.setPivotX(50);
                    view.setPivotY(50);
                    view.setAlpha(0);

                    view.animate()
                            .alpha(1.f)
                            .scaleX(1.f)
                            .scaleY(1.f)
                            .setDuration(200)
                            .setStartDelay(position * 100);
                }
            });
        }
    }

    /**
     * Must run after onCreateOptionsMenu has set the action views; the listeners sit on those
     * views because a custom action view receives the click itself.
     */
    private void configMenuListeners() {
        mMenuItemDone.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    updateProfileAndSave(true);
                }
            }
        });

        mMenuItemSave.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValid()) {
                    updateProfileAndSave(false);
                }
            }
        });
    }

    /**
     * The parameter, not the isNew field, picks the path: true builds a fresh Profile with the
     * current avatar and a random UUID, while false updates mProfile in place. The edit save event
     * is logged before any field is written, because it compares mProfile's stored values with the
     * form, and writing first would make every change flag false.
     */
    private void updateProfileAndSave(boolean isNew) {
        if (isNew) {
            mProfile = new Profile();
            mProfile.setAvatarPath(mAvatarPath);
            mProfile.setUUID(UUID.randomUUID().toString());

            logNewChildProfileSuccessEvent();

        } else {
            logEditChildProfileSaveEvent();

            // An empty avatar path keeps the stored one, although isFormValid has already rejected
            // an empty path before this method runs.
            if (!TextUtils.isEmpty(mAvatarPath)) {
                mProfile.setAvatarPath(mAvatarPath);
            }
        }

        // Removendo as preferencias desmarcadas antes de seta-las ao preferenceList
        removeUnselectedPreference();

        // The trimmed list instance itself becomes the profile's preference list, and it is null
        // when the SDK provides no preferences.
        mProfile.setPreferenceList(mPreferenceList);
        mProfile.setNickname(mEditTextUserName.getText().toString());
        // The displayed date is converted back to the stored form, which is the same conversion
        // profileHasChanged uses when it compares.
        mProfile.setBirthDate(AppUtil.transformMediumDateToSmall(mEditTextBirthday.getText().toString()));

        // Must come after every field is set, because saveAndFinish puts the profile into the
        // result Intent.
        saveAndFinish();
    }

    /**
     *  Metodo que seta as informações e visilidade dos botões do menu suspenso
     */

    private void configMenuViews() {
        ((TextView) mMenuItemDone.getActionView().findViewById(R.id.textView_menu)).setText(R.string.PROFILE_NEW_NAVBAR_BTN);
        ((TextView) mMenuItemSave.getActionView().findViewById(R.id.textView_menu)).setText(R.string.PROFILE_EDIT_NAVBAR_BTN);

        // On phones this is where the visible menu item and the Delete button's visibility are
        // chosen, since configViews does it only on tablets.
        if (mProfile != null) {
            showSaveButton();
            showDeleteButton();

        } else {
            showContinueButton();
            hideDeleteButton();
        }
    }

    /**
     * ********************
     * Button Methods
     * **********************
     */

    private void hideDeleteButton() {
        mButtonDelete.setVisibility(View.GONE);
    }

    private void showDeleteButton() {
        mButtonDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Tablets toggle the in-layout button; phones play scale_in on the menu item's action view and
     * then make the item visible.
     */
    private void showSaveButton() {
        if (isTablet()) {
            mButtonSave.setVisibility(View.VISIBLE);

        } else {
            Animation buttonScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            mMenuItemSave.getActionView().startAnimation(buttonScaleIn);
            mMenuItemSave.setVisible(true);
        }
    }

    private void hideSaveButton() {

        if (isTablet()) {
            mButtonSave.setVisibility(View.GONE);

        } else {
            Animation buttonScaleOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            mMenuItemSave.getActionView().startAnimation(buttonScaleOut);
            mMenuItemSave.setVisible(false);
        }

    }

    private void showContinueButton() {
        if (isTablet()) {
            mButtonDone.setVisibility(View.VISIBLE);

        } else {
            Animation buttonScaleIn = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            mMenuItemDone.getActionView().startAnimation(buttonScaleIn);
            mMenuItemDone.setVisible(true);
        }
    }

    private void hideContinueButton() {

        if (isTablet()) {
            mButtonDone.setVisibility(View.GONE);

        } else {
            Animation scaleInAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            mMenuItemDone.getActionView().startAnimation(scaleInAnimation);
            mMenuItemDone.setVisible(false);
        }
    }

    /**
     * Metodo que abre o picker para inserir a data de nascimento.
     */

    private void openDatePickerDialog(){
        DatePickerDialog pickerDialog;
        // A new GregorianCalendar holds the current date and time, so the picker opens on today
        // unless a parsed birth date replaces it.
        Calendar newCalendar = new GregorianCalendar();

        // Ao editar, preenche o picker com a data do campo; para um perfil novo, com a data atual
        if(mProfile != null) {
            String birthString = mEditTextBirthday.getText().toString();

            if (!TextUtils.isEmpty(birthString)) {
                // If getLongDateByString returns null, the calendar keeps its initial value and
                // the picker opens on today.
                Date date = AppUtil.getLongDateByString(birthString);

                if (date != null) {
                    newCalendar.setTime(date);
                }
            }

        } else {
            newCalendar.setTime(new Date());
        }

        //Configurando o formatador de data de acordo com o local desejado
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

        // Lollipop and later use the themed dialog, and older versions get a plain dialog switched
        // to spinners without the calendar view. Both listeners format with the same final
        // formatter; because months are zero-based, year 2015, monthOfYear 2 and dayOfMonth 7
        // become "Mar 07, 2015".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Calendar.getInstance keeps the current time of day, but the formatter prints
                    // only the date part.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    mEditTextBirthday.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        } else {
            pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    mEditTextBirthday.setText(dateFormatter.format(newDate.getTime()));
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            pickerDialog.getDatePicker().setCalendarViewShown(false);
            pickerDialog.getDatePicker().setSpinnersShown(true);
        }

        //Opcional, bloqueando datas futuras
        pickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        pickerDialog.setTitle(getString(R.string.PROFILE_FORM_BIRTHDATE));
        pickerDialog.show();
    }

    /**
     * Metodo que abre o Dialog para escolher o avatar da criança
     */

    private void openAvatarDialog() {
        // The dialog opens with the current avatar name. Picking an avatar stores its name, reruns
        // validateAvatar to clear the error state, redraws the avatar and closes the dialog.
        final AvatarDialog avatarDialog = new AvatarDialog(this, mAvatarPath);

        avatarDialog.setOnAvatarClickListener(new AvatarDialog.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(@NonNull Avatar avatar) {
                mAvatarPath = avatar.getName();
                validateAvatar();
                changeAvatarSource(mAvatarPath);
                avatarDialog.dismiss();
            }
        });

        avatarDialog.show();
    }

    /**
     * Mértodo para confirmar as ações do usuário descartar as ações executadas até o momento
     */

    private void showDiscardDialog() {
        // Cancel only closes the dialog and leaves the form as it is. Discarding logs the matching
        // dismiss event and finishes without setResult, so the caller gets the default canceled
        // result.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.CHILDPROFILE_DISCARD_ARGUMENT);
        dialog.setNegativeButton(R.string.NAVBAR_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.CHILDPROFILE_DISCARD_ACTION, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(isNew) {
                    logNewChildProfileDismissEvent();

                } else {
                    logEditChildProfileDismissEvent();
                }

                finish();
            }
        });
        dialog.show();
    }

    /**
     * Metodo que apresenta o dialog para confirmar a ação do usuario de excluir um perfil
     */

    private void showDeleteConfirmationDialog() {
        // Confirming logs the delete event and returns the current mProfile with DELETE_ACTION;
        // unsaved edits in the form are not copied into it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.PROFILE_DELETE_ARGUMENT);
        dialog.setNegativeButton(R.string.NAVBAR_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.PROFILE_DELETE_ACTION, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logEditChildProfileDeleteEvent();
                deleteAndFinish();
            }
        });
        dialog.show();
    }

    /**
     * ****************
     * Validation Methods
     * ******************
     */

    private boolean profileHasChanged() {
        // Compares the stored avatar, nickname and birth date with the current form, converting
        // the field date the same way as at save, and records each comparison in its flag.
        // Changing only the nickname sets mHasNickNameChanged alone and returns true. Preference
        // selections are not compared, so changing only those does not bring up the discard
        // dialog.
        String oldAvatarPath = mProfile.getAvatarPath();
        String oldNickName = mProfile.getNickname();
        String oldBirthdate = mProfile.getBirthDate();

        String newAvatarPath = mAvatarPath;
        String newNickName = mEditTextUserName.getText().toString();
        String newBirthday = AppUtil.transformMediumDateToSmall(mEditTextBirthday.getText().toString());

        mHasAvatarChanged = !oldAvatarPath.equals(newAvatarPath);
        mHasNickNameChanged = !oldNickName.equals(newNickName);
        mHasBirthdateChanged = !oldBirthdate.equals(newBirthday);

        return mHasAvatarChanged || mHasNickNameChanged || mHasBirthdateChanged;
    }

    /**
     * All three validators run before their results are combined, instead of in a short-circuit
     * chain, so every empty field shows its error and raises its counter in one press. With an
     * empty name and avatar, two errors appear, each of those counters goes up by one, and the
     * method returns false.
     */
    private boolean isFormValid() {
        boolean isUserNameValid = validateUserName();
        boolean isBirthdayValid = validateBirthday();
        boolean isAvatarValid = validateAvatar();

        return (isUserNameValid && isBirthdayValid && isAvatarValid);
    }

    /**
     * Any non-empty text passes, including text made only of spaces, and each failure adds one to
     * mErrorEmptyNicknameCount.
     */
    private boolean validateUserName() {
        boolean isUserNameValid = true;

        if (TextUtils.isEmpty(mEditTextUserName.getText().toString())) {
            mTextInputLayoutUserName.setError(getString(R.string.ERROR_NICKNAME));
            isUserNameValid = false;

            mErrorEmptyNicknameCount++;
        } else {
            mTextInputLayoutUserName.setError(null);
        }

        return isUserNameValid;
    }

    /**
     * Checks only that the field has text; the date picker is what sets its format and blocks
     * future dates.
     */
    private boolean validateBirthday() {
        boolean isBirthdayValid = true;

        if (TextUtils.isEmpty(mEditTextBirthday.getText().toString())) {
            mTextInputLayoutBirthday.setError(getString(R.string.ERROR_BIRTHDATE));
            isBirthdayValid = false;

            mErrorEmptyBirthdateCount++;

        } else {
            mTextInputLayoutBirthday.setError(null);
        }

        return isBirthdayValid;
    }

    /**
     * Starts as invalid and becomes valid only for a non-empty path; the edit icon doubles as the
     * error indicator.
     */
    private boolean validateAvatar() {
        boolean isAvatarValid = false;

        if (TextUtils.isEmpty(mAvatarPath)) {
            // On failure the error text appears, the edit icon becomes the error icon, and
            // mErrorEmptyAvatarCount goes up by one.
            mTextViewAvatarError.setVisibility(View.VISIBLE);
            mImageViewEditIcon.setImageResource(R.drawable.ic_error);

            mErrorEmptyAvatarCount ++;

        } else {
            isAvatarValid = true;

            mImageViewEditIcon.setImageResource(R.drawable.ic_edit);
            // INVISIBLE, unlike GONE, keeps the error text's space reserved in the layout.
            mTextViewAvatarError.setVisibility(View.INVISIBLE);
        }

        return isAvatarValid;
    }

    /**
     * Metodo para pegar o caminho do is do avatar para criança e seta-lo a imageView
     * @param path
     */
    private void changeAvatarSource(String path) {
        // A resource id above zero means the name resolved to a drawable, and any other id shows
        // the placeholder.
        int avatarResourceId = AppUtil.getResourceIdByName(path, getApplicationContext());
        int avatarBackgroundColor = AppUtil.getAvatarBackGround(path);

        if (avatarResourceId > 0) {
            // Phones in landscape draw the avatar as an anti-aliased circle on a transparent
            // container; every other case puts the plain drawable on the avatar's background
            // color.
            if (!isTablet() && isLandscape()) {
                Bitmap src = BitmapFactory.decodeResource(getResources(), avatarResourceId);

                RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), src);
                dr.setCircular(true);
                dr.setAntiAlias(true);
                mImageViewAvatar.setImageDrawable(dr);

                mFrameLayoutAvatarContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

            } else {
                mFrameLayoutAvatarContainer.setBackgroundColor(avatarBackgroundColor);
                mImageViewAvatar.setImageResource(avatarResourceId);
            }

        } else {
            mImageViewAvatar.setImageResource(R.drawable.icon_avatar_place_holder);

            // The gray placeholder background is set only on phones in portrait, and other
            // configurations keep whatever background the container already has.
            if (!isTablet() && !isLandscape()) {
                mFrameLayoutAvatarContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.underline_gray));
            }
        }
    }


    /**
     * **********************
     * Save Methods
     * **********************
     */

    private void saveAndFinish() {
        // Returns the filled profile under PROFILE_EXTRA with RESULT_OK; the absence of
        // ACTION_EXTRA marks the result as a save rather than a delete.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PROFILE_EXTRA, mProfile);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void deleteAndFinish() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(PROFILE_EXTRA, mProfile);
        returnIntent.putExtra(ACTION_EXTRA, DELETE_ACTION);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * ***************
     * Analytics
     * ***************
     */

    private void logNewChildProfileOpenEvent() {
        // Each event reports orientation and device type as attribute strings from
        // AnalyticsEvents; the open events carry nothing else.
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.NewChildProfileOpen.Value.LANDSCAPE :
                AnalyticsEvents.NewChildProfileOpen.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.NewChildProfileOpen.Value.TABLET :
                AnalyticsEvents.NewChildProfileOpen.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.NewChildProfileOpen.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.NewChildProfileOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.NewChildProfileOpen.NAME, attributes);
    }

    /**
     * Sends the running counts of failed validations, so a user who pressed Done twice without an
     * avatar reports 2 for the empty-avatar attribute.
     */
    private void logNewChildProfileSuccessEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.NewChildProfileSuccess.Value.LANDSCAPE :
                AnalyticsEvents.NewChildProfileSuccess.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.NewChildProfileSuccess.Value.TABLET :
                AnalyticsEvents.NewChildProfileSuccess.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.NewChildProfileSuccess.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.NewChildProfileSuccess.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.NewChildProfileSuccess.Attribute.ERROR_EMPTY_AVATAR, String.valueOf(mErrorEmptyAvatarCount));
        attributes.put(AnalyticsEvents.NewChildProfileSuccess.Attribute.ERROR_EMPTY_NICKNAME, String.valueOf(mErrorEmptyNicknameCount));
        attributes.put(AnalyticsEvents.NewChildProfileSuccess.Attribute.ERROR_EMPTY_BIRTHDATE, String.valueOf(mErrorEmptyBirthdateCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.NewChildProfileSuccess.NAME, attributes);
    }

    /**
     * Carries the same counters as the success event, so an abandoned form still reports how often
     * validation failed before the user left.
     */
    private void logNewChildProfileDismissEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.NewChildProfileDismiss.Value.LANDSCAPE :
                AnalyticsEvents.NewChildProfileDismiss.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.NewChildProfileDismiss.Value.TABLET :
                AnalyticsEvents.NewChildProfileDismiss.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.NewChildProfileDismiss.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.NewChildProfileDismiss.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.NewChildProfileDismiss.Attribute.ERROR_EMPTY_AVATAR, String.valueOf(mErrorEmptyAvatarCount));
        attributes.put(AnalyticsEvents.NewChildProfileDismiss.Attribute.ERROR_EMPTY_NICKNAME, String.valueOf(mErrorEmptyNicknameCount));
        attributes.put(AnalyticsEvents.NewChildProfileDismiss.Attribute.ERROR_EMPTY_BIRTHDATE, String.valueOf(mErrorEmptyBirthdateCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.NewChildProfileDismiss.NAME, attributes);
    }

    private void logEditChildProfileOpenEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.EditChildProfileOpen.Value.LANDSCAPE :
                AnalyticsEvents.EditChildProfileOpen.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.EditChildProfileOpen.Value.TABLET :
                AnalyticsEvents.EditChildProfileOpen.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.EditChildProfileOpen.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.EditChildProfileOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.EditChildProfileOpen.NAME, attributes);
    }

    /**
     * Reads the change flags without recomputing them; in edit mode, back, Up and the discard
     * dialog are reached only after profileHasChanged has run.
     */
    private void logEditChildProfileDismissEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.EditChildProfileDismiss.Value.LANDSCAPE :
                AnalyticsEvents.EditChildProfileDismiss.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.EditChildProfileDismiss.Value.TABLET :
                AnalyticsEvents.EditChildProfileDismiss.Value.SMARTPHONE;

        String changeAvatar = mHasAvatarChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;

        String changeNickName = mHasNickNameChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;

        String changeBirthdate = mHasBirthdateChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;

        attributes.put(AnalyticsEvents.EditChildProfileDismiss.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.EditChildProfileDismiss.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.EditChildProfileDismiss.Attribute.CHANGE_AVATAR, String.valueOf(changeAvatar));
        attributes.put(AnalyticsEvents.EditChildProfileDismiss.Attribute.CHANGE_NICKNAME, String.valueOf(changeNickName));
        attributes.put(AnalyticsEvents.EditChildProfileDismiss.Attribute.CHANGE_BIRTHDATE, String.valueOf(changeBirthdate));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.EditChildProfileDismiss.NAME, attributes);
    }

    private void logEditChildProfileSaveEvent() {
        // Refreshes the change flags first so the event reflects the form at save time; this is
        // why updateProfileAndSave calls it before writing to mProfile.
        profileHasChanged();

        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.EditChildProfileSave.Value.LANDSCAPE :
                AnalyticsEvents.EditChildProfileSave.Value.PORTRAIT;

        String deviceType = isTablet() ? AnalyticsEvents.EditChildProfileSave.Value.TABLET :
                AnalyticsEvents.EditChildProfileSave.Value.SMARTPHONE;

        String changeAvatar = mHasAvatarChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;

        String changeNickName = mHasNickNameChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;

        String changeBirthdate = mHasBirthdateChanged ? AnalyticsEvents.EditChildProfileSave.Value.TRUE :
                AnalyticsEvents.EditChildProfileSave.Value.FALSE;


        attributes.put(AnalyticsEvents.EditChildProfileSave.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.EditChildProfileSave.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.EditChildProfileSave.Attribute.CHANGE_AVATAR, String.valueOf(changeAvatar));
        attributes.put(AnalyticsEvents.EditChildProfileSave.Attribute.CHANGE_NICKNAME, String.valueOf(changeNickName));
        attributes.put(AnalyticsEvents.EditChildProfileSave.Attribute.CHANGE_BIRTHDATE, String.valueOf(changeBirthdate));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.EditChildProfileSave.NAME, attributes);
    }

    /**
     * The delete event is logged with no attributes.
     */
    private void logEditChildProfileDeleteEvent() {
        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.EditChildProfileDelete.NAME);
    }
}
