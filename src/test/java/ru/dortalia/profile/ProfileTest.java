/*
 * Drives the profile screens with Robolectric against a local HTTP server that TestSupport resets
 * before each test. Each test signs in or registers, opens MainActivity or ProfileActivity, finds
 * rows by their text, and acts through clicks, dialogs and menu items. It then checks both the
 * screen and the server's copy of the profile, fetched with call. The current activity and the API
 * token are shared by the helpers: row, list, sheet and the menu clicks all read the activity
 * field, so it must point at the screen under test first. Asynchronous work is waited out with
 * TestSupport.await.
 */
package ru.dortalia.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ru.dortalia.App;
import ru.dortalia.R;
import ru.dortalia.TestSupport;
import ru.dortalia.activity.MainActivity;
import ru.dortalia.activity.ProfileActivity;
import ru.dortalia.data.ProfileManager;
import ru.dortalia.dialog.BottomSheetProfileDialogFragment;
import ru.dortalia.util.DateTimeHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5-8 against the stand-in: the profile in view mode, editing and saving it, its avatar and
 * the email verification link.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * One client serves both the API requests made by call and the avatar download in the upload
     * test.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Screen under test; tests reassign it when they move between the main screen and the edit
     * screen.
     */
    private Activity activity;
    /**
     * Appended by call as the api_token query parameter; while it is null, as in the register call
     * before any sign-in, requests go without it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so edits made by one test are gone when the next one starts.
        TestSupport.resetServer();
        TestSupport.loadHandshake();
    }

    @Test
    public void viewShowsTheStandInsProfile() throws Exception {
        TestSupport.signIn();
        // Opened with menu item id 0, this activity must list every profile value checked below.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)
                .putExtra("INTENT_ARG_MENU_ITEM_ID", 0)).setup().get();
        // row waits for each text in turn, so the loop fails if any value of the signed-in profile
        // is missing from the list, in whatever order the rows appear.
        for (String text : new String[]{"student@example.com", "Адрес подтверждён", "Иванов", "Иван", "Иванович",
                "2003-04-15", "Россия", "Московская область", "Химки", "Факультет прикладной математики",
                "ПИ-101", "+79990001122", "№ 77-123", "Рейтинг студента"}) {
            row(text);
        }
        // The headline's trade-union switch ships hidden; a tap on it sends the new state.
        activity.findViewById(R.id.item_setting_boolean_toggle_button).performClick();
        // The effect of the tap is read back from ProfileManager's stored profile rather than from
        // the view.
        TestSupport.await(() -> !ProfileManager.getProfile().isMemberOfTradeUnion());
    }

    @Test
    public void savingSendsJustTheChangedFieldsAndShowsThem() throws Exception {
        token = TestSupport.signIn();
        // Changed elsewhere after the app stored the profile: a save of every field would undo it.
        call("PATCH", "/students/api/profile", new FormBody.Builder().add("last_name", "Сидоров").build());
        startEditing();
        // A text row opens an edit dialog; setting its field and pressing OK changes only the
        // screen until the save below.
        row("Имя").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_profile_edit_item_edit_text)).setText("Петр");
        dialog.findViewById(R.id.dialog_profile_edit_item_button_ok).performClick();
        // The group row offers a list of choices instead of a text field, so choose picks the
        // option in an AlertDialog.
        row("ПИ-101").performClick();
        choose("ПИ-102");
        // Both new values must show in the list before saving, which proves the edits were applied
        // locally.
        row("Петр");
        row("ПИ-102");
        shadowOf(activity).clickMenuItem(R.id.menu_action_fragment_profile_save);

        // A successful save closes the edit screen, so waiting on isFinishing covers the network
        // round trip.
        TestSupport.await(() -> activity.isFinishing());
        JsonObject user = call("GET", "/students/api/profile", null).getAsJsonObject("user");
        assertEquals("Петр", user.get("first_name").getAsString());
        assertEquals(102, user.get("group_id").getAsInt());
        // Сидоров still on the server shows the untouched last name was not sent back, and the
        // app's stored profile picked up the server's value.
        assertEquals("Сидоров", user.get("last_name").getAsString());
        assertEquals("Сидоров", ProfileManager.getProfile().getLastName());
    }

    @Test
    public void aRejectedFieldShowsItsError() throws Exception {
        // A second account takes this address first, so the server must refuse it as this user's
        // new email; token is still null here, so the request goes without one.
        call("POST", "/students/auth/register", new FormBody.Builder().add("last_name", "Петров")
                .add("first_name", "Петр").add("email", "taken@example.com").add("password", "secret1").build());
        TestSupport.signIn();
        startEditing();
        row("student@example.com").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_profile_edit_item_edit_text)).setText("taken@example.com");
        dialog.findViewById(R.id.dialog_profile_edit_item_button_ok).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_action_fragment_profile_save);

        // Searched from the decor view so the message is found wherever in the window it is drawn.
        TestSupport.await(() -> find(activity.getWindow().getDecorView(), "Этот адрес эл. почты уже занят") != null);
        // The screen stays open and the stored email keeps its old value, so a refused save leaves
        // local state as it was.
        assertFalse(activity.isFinishing());
        assertEquals("student@example.com", ProfileManager.getProfile().getEmail());
    }

    @Test
    public void savingWithoutConnectionShowsTheErrorAndKeepsTheScreen() throws Exception {
        TestSupport.signIn();
        startEditing();
        // Waiting for a row first makes sure the profile loaded before the server stops; only the
        // save then fails.
        row("Иванов");
        TestSupport.stopServer();
        shadowOf(activity).clickMenuItem(R.id.menu_action_fragment_profile_save);

        TestSupport.await(() -> find(activity.getWindow().getDecorView(), activity.getString(R.string.connection_error)) != null);
        assertFalse(activity.isFinishing());
    }

    /** A choice made in the edit screen and left unsaved doesn't reach the profile view below it. */
    @Test
    public void anUnsavedChoiceLeavesTheViewAsSaved() throws Exception {
        TestSupport.signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)
                .putExtra("INTENT_ARG_MENU_ITEM_ID", 0)).setup().get();
        // The edit screen is opened while the main screen still exists, so reassigning activity
        // later reads the main screen's list.
        startEditing();
        row("Страна").performClick();
        choose("Беларусь");
        row("Беларусь");
        // Drains the app's executor and then the main looper, so any background work the choice
        // started has finished and posted its results before the main screen is checked.
        ThreadPoolExecutor executor = App.getInstance().getThreadPoolExecutor();
        TestSupport.await(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        // The main screen must still show Россия, and no laid-out row of its list may show
        // Беларусь.
        activity = main;
        row("Россия");
        assertNull(find(list(), "Беларусь"));
    }

    /** A new country clears the region and the city; saved without a new city, no city is kept. */
    @Test
    public void aNewCountrySavedWithoutACityClearsTheCity() throws Exception {
        token = TestSupport.signIn();
        startEditing();
        row("Страна").performClick();
        choose("Беларусь");
        // Choosing a country puts the region row back to its prompt.
        row("Выберите регион");
        shadowOf(activity).clickMenuItem(R.id.menu_action_fragment_profile_save);

        TestSupport.await(() -> activity.isFinishing());
        // The server keeps no city_id, and the app stores the city as an empty string.
        assertFalse(call("GET", "/students/api/profile", null).getAsJsonObject("user").has("city_id"));
        assertEquals("", ProfileManager.getProfile().getCityId());
    }

    /** A new user has no location yet: the region asks for a country, the city for a region. */
    @Test
    public void locationsCascadeFromCountryToCity() throws Exception {
        // A freshly registered account has no location set, unlike the signed-in user.
        signUp();
        startEditing();
        row("Выберите страну");
        row("Выберите регион");
        // With no country chosen, a tap on the region row opens no choice dialog, so none has been
        // shown in this test.
        row("Регион").performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        row("Страна").performClick();
        choose("Беларусь");
        row("Регион").performClick();
        choose("Минская область");
        row("Город").performClick();
        choose("Борисов");
        row("Беларусь");
        row("Минская область");
        row("Борисов");

        // Switching back to Россия clears the region again, and Борисов must be gone from the
        // list.
        row("Страна").performClick();
        choose("Россия");
        row("Выберите регион");
        assertNull(find(list(), "Борисов"));
    }

    @Test
    public void avatarIsUploadedCroppedAndDeleted() throws Exception {
        token = TestSupport.signIn();
        startEditing();
        row("Иванов");
        // Before an avatar exists, a tap on the photo button starts the cropper for a result; the
        // test then runs CropImageActivity itself from that intent.
        activity.findViewById(R.id.item_profile_photo_fab).performClick();
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 600×500 PNG in the cache dir serves as the picked image; its file Uri is returned to
        // the cropper as the picker's result.
        File photo = new File(crop.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Handing the cropper's result back to the profile screen makes it upload the cropped
        // file.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        TestSupport.await(() -> ProfileManager.getProfile().getAvatarUrl() != null);
        ImageView avatar = activity.findViewById(R.id.item_profile_headline_avatar);
        TestSupport.await(() -> avatar.getDrawable() != null);
        // The served bytes must equal the cropped file's bytes, so the server stores exactly what
        // the cropper wrote, not the 600×500 original.
        try (Response served = HTTP.newCall(new Request.Builder().url(ProfileManager.getProfile().getAvatarUrl()).build()).execute()) {
            File cropped = new File(shadowOf(crop).getResultIntent().<Uri>getParcelableExtra("CROP_IMAGE_RESULT_URI").getPath());
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.body().bytes());
        }

        // With an avatar set, the same button opens the bottom sheet instead of the cropper.
        TestSupport.await(() -> activity.findViewById(R.id.item_profile_photo_fab).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.item_profile_photo_fab).performClick();
        TestSupport.await(() -> sheet() != null && sheet().getView() != null);
        // Deleting from the sheet must clear the stored URL, the ImageView and the server's
        // avatar_url.
        sheet().getView().findViewById(R.id.bottom_sheet_profile_delete_photo).performClick();
        TestSupport.await(() -> ProfileManager.getProfile().getAvatarUrl() == null);
        TestSupport.await(() -> avatar.getDrawable() == null);
        assertFalse(call("GET", "/students/api/profile", null).getAsJsonObject("user").has("avatar_url"));
    }

    @Test
    public void resendingTheLinkTellsOfSuccessThenOfTheLimit() throws Exception {
        // A new account has not confirmed its email, so the profile shows a deadline row and a
        // resend link.
        signUp();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        TestSupport.await(() -> ProfileManager.getProfile() != null);
        // The row embeds the deadline in dd.MM.yyyy form, so the test formats the stored date
        // through the same DateTimeHelper.
        row("Подтвердите адрес до " + DateTimeHelper.getInstance().getDateFormat("dd.MM.yyyy")
                .format(ProfileManager.getProfile().getEmailVerificationDeadline()));
        View resend = find(list(), activity.getString(R.string.profile_email_resend_link));
        // The first resend reports success; the second, made at once, is refused by the server and
        // shows the too-many-requests toast.
        resend.performClick();
        TestSupport.await(() -> activity.getString(R.string.profile_email_link_sent).equals(ShadowToast.getTextOfLatestToast()));
        resend.performClick();
        TestSupport.await(() -> activity.getString(R.string.profile_email_link_too_many_requests)
                .equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the screen lets the next one show the verification alert again.
        main.destroy();
    }

    private void startEditing() {
        // Rebinds activity, so the helpers after it act on the edit screen.
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** Signs a new user up on the stand-in and keeps the token where the app reads it. */
    private void signUp() throws IOException {
        // The register response carries api_token; the repository makes the app send it, and the
        // field makes call send it.
        token = call("POST", "/students/auth/register", new FormBody.Builder().add("last_name", "Петров")
                .add("first_name", "Петр").add("email", "new@example.com").add("password", "secret1").build())
                .get("api_token").getAsString();
        App.getInstance().getServiceContainer().getTokenRepository().set(token);
    }

    private JsonObject call(String method, String path, FormBody body) throws IOException {
        // A null body suits GET only: OkHttp rejects a body on GET and requires one on POST or
        // PATCH. Every reply is parsed as a JSON object.
        Request request = new Request.Builder().url("http://127.0.0.1:8765" + path + (token == null ? "" : "?api_token=" + token))
                .method(method, body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private RecyclerView list() {
        // Robolectric gives views no size, and RecyclerView binds child views only for rows inside
        // its bounds, so the list is measured and laid out by hand.
        RecyclerView list = activity.findViewById(R.id.fragment_profile_list);
        // Tall enough for every row to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Waits for the profile row showing this text, and returns the row. */
    private View row(String text) {
        // A one-element array lets the lambda store the match, since a captured local must be
        // effectively final.
        View[] row = {null};
        TestSupport.await(() -> activity.findViewById(R.id.fragment_profile_list) != null
                && (row[0] = find(list(), text)) != null);
        // Climbs from the matching TextView to the list's direct child, so a click lands on the
        // whole row.
        while (row[0].getParent() != activity.findViewById(R.id.fragment_profile_list)) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    /** Picks the option in the open choice dialog and confirms it. */
    private static void choose(String option) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = dialog.getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i).toString())) {
                // A null view still triggers the list's item listener as a tap would; if no option
                // matches, nothing is selected and OK is pressed anyway.
                options.performItemClick(null, i, i);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Fragment sheet() {
        // Null until the sheet has been added; the cast requires the current activity to be
        // ProfileActivity.
        for (Fragment f : ((ProfileActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetProfileDialogFragment) {
                return f;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly;
        // contentEquals compares any CharSequence, such as a Spannable, by its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
