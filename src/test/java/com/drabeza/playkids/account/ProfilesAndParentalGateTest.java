/*
 * Robolectric tests that drive the account screens from the public PlaykidsAccountSDK entry
 * points: the children's profiles list, the add, edit and delete profile screen, and the parental
 * gate. Each test starts a flow through the SDK, builds the activity from the intent the
 * application recorded as started, clicks its views and menu action views, and hands child results
 * back with receiveResult as onActivityResult would. Children are stored in the account context
 * under "playkids.account": a "parent" entry lists profile uuids, and each uuid has its own entry
 * holding that child's JSON. Work that finishes later is awaited with until, which polls a
 * condition.
 */
package com.drabeza.playkids.account;

import static com.drabeza.kiwi.standin.Await.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.standin.StandIns;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.data.model.Profile;
import com.drabeza.playkids.account.presentation.activities.AddProfileActivity;
import com.drabeza.playkids.account.presentation.activities.ParentalGateActivity;
import com.drabeza.playkids.account.presentation.activities.ProfilesInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProfilesAndParentalGateTest {
    private Application app;
    /**
     * Read back from PlaykidsAccountSDK after initialization, so sign-ups, context writes and
     * reads go through the same instance the screens use.
     */
    private KiwiSDK sdk;

    @Before
    public void setUp() {
        StandIns.kiwi();
        app = RuntimeEnvironment.getApplication();
        PlaykidsAccountSDK.sdkInitialize(app, KiwiSDKBuilder.create().withContext(app).build());
        // the SDK keeps the first test's application and Kiwi SDK: use those with this test's
        PlaykidsAccountSDK.setApplicationContext(app);
        sdk = PlaykidsAccountSDK.getKiwiSDK();
    }

    /**
     * Looks the item up in the menu inflated onto R.id.toolbar, so it only works after setup() has
     * created the options menu; an unknown id yields null.
     */
    private static MenuItem menuItem(Activity activity, int itemId) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId);
    }

    /**
     * The toolbar items use custom action views, so tests click the view itself instead of
     * invoking the menu item.
     */
    private static View menuAction(Activity activity, int itemId) {
        return menuItem(activity, itemId).getActionView();
    }

    /**
     * Bridges the listener callback to a future: the call's own future is awaited for at most 10
     * seconds, then the listener's result is read. An onError reply surfaces as an AssertionError
     * wrapped in ExecutionException, and the result is null when the context has no
     * "playkids.account" group.
     */
    private Map<String, String> savedAccountGroup() throws Exception {
        CompletableFuture<AccountProfile> profile = new CompletableFuture<>();
        sdk.account().fetchAccountProfile(new FetchAccountProfileListener() {
            @Override public void onSuccess(AccountProfile accountProfile) { profile.complete(accountProfile); }
            @Override public void onError(FetchAccountResponse response) { profile.completeExceptionally(new AssertionError(response)); }
        }).get(10, TimeUnit.SECONDS);
        return profile.get().getContext().get("playkids.account");
    }

    @Test
    public void profilesListShowsTheChildrenAndSavesANewOne() throws Exception {
        // nanoTime makes each address unique, so repeated runs never sign up an address that is
        // already taken; get() blocks until the account exists.
        sdk.auth().signUpWithEmailAndPassword("parent" + System.nanoTime() + "@example.com", "secret1").get();
        Map<String, String> group = new LinkedHashMap<>();
        // The parent lists uuid "A1", which matches the single child entry written next, so the
        // list should show exactly one row.
        group.put("parent", "{\"email\":\"p@example.com\",\"birthYear\":\"\",\"profiles\":[\"A1\"]}");
        group.put("A1", "{\"gender\":\"\",\"avatar_path\":\"avatar03\",\"nickname\":\"Lia\",\"birth_date\":\"02-01-2018\",\"uuid\":\"A1\"}");
        // The whole group is written as one map under the "playkids.account" key.
        sdk.account().updateAccountContext(Collections.singletonMap("playkids.account", group)).get();

        PlaykidsAccountSDK.startProfilesFlow();
        // startProfilesFlow only records a started intent; building the activity from that intent
        // with setup() runs create, start and resume.
        ProfilesInfoActivity profiles = Robolectric.buildActivity(ProfilesInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = profiles.findViewById(R.id.recyclerView_profiles);
        // The adapter is set and filled only after the profiles load, so the test waits for the
        // one stored child.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // An account that already has a child gets no skip item; the sign-up test below shows skip
        // for an account with none.
        assertFalse(menuItem(profiles, R.id.menu_skip).isVisible());

        profiles.findViewById(R.id.fab).performClick();
        // The intent is kept so the new screen's result can be routed back to the list at the
        // receiveResult step.
        Intent addIntent = shadowOf(profiles).getNextStartedActivity();
        AddProfileActivity add = Robolectric.buildActivity(AddProfileActivity.class, addIntent).setup().get();
        // Without a "profile" extra the screen adds a new child, so only done is offered; the edit
        // test below uses save.
        assertFalse(menuItem(add, R.id.menu_save).isVisible());
        menuAction(add, R.id.menu_done).performClick();
        // Done with an empty nickname puts ERROR_NICKNAME on the input layout and keeps the screen
        // open.
        assertEquals(add.getString(R.string.ERROR_NICKNAME), String.valueOf(((TextInputLayout) add.findViewById(R.id.textInputLayout_user_name)).getError()));
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.editText_user_name)).setText("Theo");
        ((EditText) add.findViewById(R.id.editText_birthday)).setText("Jan 02, 2019");
        // The avatar container opens a dialog whose grid of avatars is a RecyclerView.
        add.findViewById(R.id.relativeLayout_avatar_container).performClick();
        RecyclerView grid = findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Robolectric does not lay out the dialog's grid, so it is measured and laid out at 800 by
        // 800 px here; without this getChildAt(0) returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        grid.getChildAt(0).performClick();
        menuAction(add, R.id.menu_done).performClick();
        // With a nickname, a birthday and an avatar chosen, done closes the screen with its result
        // set.
        assertTrue(add.isFinishing());

        shadowOf(profiles).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The adapter count grows as soon as the result arrives, but the row views appear only
        // after the main looper runs.
        assertEquals(2, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());
        menuAction(profiles, R.id.menu_done).performClick();
        // Saving completes later, so the test waits for finishing before reading the account back.
        until(profiles::isFinishing);
        Map<String, String> saved = savedAccountGroup();
        // Three entries: the "parent" list plus the two children.
        assertEquals(3, saved.size());
        assertTrue(saved.toString().contains("\"nickname\":\"Theo\""));
    }

    @Test
    public void signUpProfilesOfferSkipOrDoneAndShowTheEmptyPictureWhole() throws Exception {
        // A freshly signed-up account has no children, which is the case where skip and the empty
        // view are expected.
        sdk.auth().signUpWithEmailAndPassword("new" + System.nanoTime() + "@example.com", "secret1").get();
        PlaykidsAccountSDK.startProfilesFlow();
        ProfilesInfoActivity profiles = Robolectric.buildActivity(ProfilesInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View empty = profiles.findViewById(R.id.scrollview_empty_view);
        until(() -> menuItem(profiles, R.id.menu_skip).isVisible() && empty.getVisibility() == View.VISIBLE);

        // Builds the profile from the same JSON form that is stored in the account context.
        Profile theo = new Profile("{\"gender\":\"\",\"avatar_path\":\"avatar03\",\"nickname\":\"Theo\",\"birth_date\":\"02-01-2019\",\"uuid\":\"T1\"}");
        profiles.findViewById(R.id.fab).performClick();
        // The add screen is never built: a RESULT_OK intent with the "profile" extra is all the
        // list needs to add a row.
        shadowOf(profiles).receiveResult(shadowOf(profiles).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("profile", theo));
        // The first child swaps the toolbar action from skip to done.
        assertTrue(menuItem(profiles, R.id.menu_done).isVisible() && !menuItem(profiles, R.id.menu_skip).isVisible());
        ShadowLooper.idleMainLooper();
        ((RecyclerView) profiles.findViewById(R.id.recyclerView_profiles)).getChildAt(0).performClick();
        // An "action_extra" of "delete_action" with the same profile removes its row instead of
        // adding one.
        shadowOf(profiles).receiveResult(shadowOf(profiles).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("profile", theo).putExtra("action_extra", "delete_action"));
        // Runs main-looper work posted up to one second ahead, so the removal has finished before
        // the toolbar is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(menuItem(profiles, R.id.menu_skip).isVisible() && !menuItem(profiles, R.id.menu_done).isVisible());

        // the empty list's picture shows whole inside the list's card
        View picture = profiles.findViewById(R.id.imageView_mock);
        // getGlobalVisibleRect fills in only the part of each view left visible after clipping by
        // its parents.
        Rect shown = new Rect();
        Rect card = new Rect();
        assertTrue(picture.getGlobalVisibleRect(shown) && profiles.findViewById(R.id.cardView_profiles).getGlobalVisibleRect(card));
        // A visible height equal to 96 dp in pixels, e.g. 96 px at density 1.0 or 192 px at 2.0,
        // means the picture is not cut off.
        assertEquals(Math.round(96 * profiles.getResources().getDisplayMetrics().density), shown.height());
        assertTrue(card.contains(shown));
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the view itself included, or
     * null if there is none; the instanceof test in the loop condition skips the loop for views
     * that are not groups.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void childIsEditedAndDeleted() throws Exception {
        Profile lia = new Profile("{\"gender\":\"\",\"avatar_path\":\"avatar03\",\"nickname\":\"Lia\",\"birth_date\":\"02-01-2018\",\"uuid\":\"A1\"}");
        // A "profile" extra opens the screen in edit mode for that child.
        AddProfileActivity edit = Robolectric.buildActivity(AddProfileActivity.class,
                new Intent(app, AddProfileActivity.class).putExtra("profile", lia)).setup().get();
        ((EditText) edit.findViewById(R.id.editText_user_name)).setText("Lia Maria");
        menuAction(edit, R.id.menu_save).performClick();
        // Save returns the edited profile in the "profile" extra.
        assertEquals("Lia Maria", ((Profile) shadowOf(edit).getResultIntent().getSerializableExtra("profile")).getNickname());

        // A fresh screen is built because the first one has already finished after save.
        AddProfileActivity delete = Robolectric.buildActivity(AddProfileActivity.class,
                new Intent(app, AddProfileActivity.class).putExtra("profile", lia)).setup().get();
        delete.findViewById(R.id.button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is set by posted work, so the main looper runs before the result is read.
        ShadowLooper.idleMainLooper();
        assertEquals("delete_action", shadowOf(delete).getResultIntent().getStringExtra("action_extra"));
        // The deleted profile keeps its uuid, so the list can find the row to remove.
        assertEquals("A1", ((Profile) shadowOf(delete).getResultIntent().getSerializableExtra("profile")).getUUID());
    }

    @Test
    public void parentalGateResetsAWrongSetAndPassesTheRightOne() throws Exception {
        PlaykidsAccountSDK.startParentalGate();
        // The gate is built from the intent startParentalGate recorded, like the profile screens.
        ParentalGateActivity gate = Robolectric.buildActivity(ParentalGateActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        List<Integer> answer = new ArrayList<>();
        // The prompt is space-separated number words, and each word is mapped to a digit by
        // finding which NUMBERS_PARENTAL_GATE_VALUE_1..9 string resource, read through reflection
        // on R.string, has the same text. A prompt built from the resources for 4, 7 and 2 gives
        // the answer [4, 7, 2].
        for (String word : ((TextView) gate.findViewById(R.id.textView_number_sequence)).getText().toString().split(" ")) {
            for (int digit = 1; digit <= 9; digit++) {
                if (word.equals(gate.getString(R.string.class.getField("NUMBERS_PARENTAL_GATE_VALUE_" + digit).getInt(null)))) {
                    answer.add(digit);
                }
            }
        }
        // Three words must each match one resource, so the gate asks for three digits.
        assertEquals(3, answer.size());
        // tiles[d - 1] is the tile for digit d.
        int[] tiles = {R.id.relativeLayout_digit_one, R.id.relativeLayout_digit_two, R.id.relativeLayout_digit_three,
                R.id.relativeLayout_digit_four, R.id.relativeLayout_digit_five, R.id.relativeLayout_digit_six,
                R.id.relativeLayout_digit_seven, R.id.relativeLayout_digit_eight, R.id.relativeLayout_digit_nine};

        // Clicks the three lowest digits that are not in the answer; at most three of the nine
        // digits are in the answer, so three wrong ones always exist.
        int wrong = 0;
        for (int digit = 1; digit <= 9 && wrong < 3; digit++) {
            if (!answer.contains(digit)) {
                gate.findViewById(tiles[digit - 1]).performClick();
                wrong++;
            }
        }
        // A full wrong entry is cleared later, so the test waits until the first and last tiles no
        // longer show as selected.
        until(() -> !gate.findViewById(tiles[0]).isSelected() && !gate.findViewById(tiles[8]).isSelected());
        assertFalse(gate.isFinishing());

        // Entering the digits in prompt order passes the gate at once, closing it with RESULT_OK.
        for (int digit : answer) {
            gate.findViewById(tiles[digit - 1]).performClick();
        }
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }
}
