/*
 * Exercises the sign-in, registration, password-change and profile screens end to end under
 * Robolectric. Tests move between screens with follow and start, call settle or waitFor before
 * anything that depends on a server reply, then check toasts, field errors, the DBHelper session
 * and what a later launch from SplashActivity shows.
 */
package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.is.mesarpanch.data_modules.MinisterItem;
import com.is.mesarpanch.utilities.DBHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import villageportal.SmsGateway;

/** Sign-in, registration and the account jobs of both dashboards. */
public class AccountsTest extends PortalTestBase {

    /**
     * Reads any TextView by id, EditText included since it extends TextView, and returns its text
     * as a plain String for assertEquals.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole content, so typing into a field twice overwrites it; the password
     * test relies on this to retry only the old password.
     */
    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void userSignsInAndTheSessionLeadsStraightToTheDashboard() {
        // Signs in as a User and checks that the dashboard shows this member's name and email.
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        assertEquals("Amit Joshi", dashboard.tvMemberName.getText().toString());
        assertEquals("amit@mail.example", dashboard.tvMemberEmail.getText().toString());

        // A second launch from the splash screen must pass through LoginActivity straight to the
        // dashboard, showing that the session outlives the first screens.
        LoginActivity login = follow(start(SplashActivity.class), LoginActivity.class);
        follow(login, DashboardActivity.class);
    }

    @Test
    public void sarpanchSignsInAndSeesTheCard() {
        Activity dashboard = signIn("Sarpanch", "9800000001");
        assertEquals("Ramesh Patil", text(dashboard, R.id.tvSarpanchName));
        assertEquals("9800000001", text(dashboard, R.id.tvSarpanchMobile));
        assertEquals("Card No : MS5001", text(dashboard, R.id.tvMCardNo));
    }

    /**
     * Walks the login checks in order: login type, empty mobile, short mobile, unknown mobile,
     * then wrong code, each refusal leaving the user on the login screen.
     */
    @Test
    public void loginRefusesWhatItChecks() {
        LoginActivity login = follow(start(SplashActivity.class), LoginActivity.class);
        // With nothing chosen, index 0 of the type spinner is still selected, which yields the
        // Select Login Type toast.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Select Login Type", ShadowToast.getTextOfLatestToast());

        ((Spinner) login.findViewById(R.id.spLoginType)).setSelection(1);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter mobile", ((EditText) login.findViewById(R.id.etMobile)).getError().toString());
        type(login, R.id.etMobile, "98765");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Enter 10 digit mobile no", ((EditText) login.findViewById(R.id.etMobile)).getError().toString());

        // A ten-digit number that is not registered gets past the local checks and is refused only
        // after the reply, so the password row stays hidden.
        type(login, R.id.etMobile, "9111111111");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("Verification failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.rlPassword).getVisibility());

        type(login, R.id.etMobile, "9876500001");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlPassword).getVisibility());
        String code = SmsGateway.lastCodeSentTo("9876500001");
        // Builds a four-digit code that differs from the sent one: code 0123 gives 124 + 10000 =
        // 10124, cut to 0124; code 9999 wraps to 0 + 10000 = 10000, cut to 0000.
        String wrong = String.valueOf((Integer.parseInt(code) + 1) % 10000 + 10000).substring(1);
        type(login, R.id.etPassword, wrong);
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the login screen open, start no other screen and store no
        // session.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new DBHelper(login).isLoggedIn());
    }

    @Test
    public void registeredUserCanSignIn() {
        LoginActivity login = follow(start(SplashActivity.class), LoginActivity.class);
        login.findViewById(R.id.tvRegister).performClick();
        UserRegistrationActivity register = follow(login, UserRegistrationActivity.class);
        type(register, R.id.etName, "Neha Kulkarni");
        type(register, R.id.etMobile, "9876500099");
        type(register, R.id.etEmail, "neha@example.in");
        type(register, R.id.etAddress, "Wagholi");
        type(register, R.id.etPincode, "412207");
        register.findViewById(R.id.btnSaveDetails).performClick();
        // Registration finishes its screen only after saving, so waiting for that keeps the
        // sign-in below from racing the save.
        waitFor(register::isFinishing);

        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500099");
        assertEquals("Neha Kulkarni", dashboard.tvMemberName.getText().toString());
    }

    @Test
    public void registeredMemberSignsInAndIsListedUnderTheRole() {
        // Registers a camera activity with an ACTION_IMAGE_CAPTURE filter in the default category
        // so that the photo tap below has something to resolve to in the emulated package manager.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);

        LoginActivity login = follow(start(SplashActivity.class), LoginActivity.class);
        login.findViewById(R.id.tvRegisterSarpanch).performClick();
        RegistrationActivity register = follow(login, RegistrationActivity.class);
        Spinner states = register.findViewById(R.id.spStates);
        // The state list fills after a request, so the test waits until it holds more than one
        // entry and then lets pending work settle.
        waitFor(() -> states.getCount() > 1);
        settle();

        register.findViewById(R.id.btnSaveDetails).performClick();
        assertEquals("Select state", ShadowToast.getTextOfLatestToast());

        // Each choice loads the next list, so every level selects index 1 and waits for the
        // following spinner to hold more than one entry before moving on.
        int[] chain = {R.id.spStates, R.id.spCities, R.id.spTalukas, R.id.spGaons};
        for (int level = 0; level < chain.length; level++) {
            ((Spinner) register.findViewById(chain[level])).setSelection(1);
            settle();
            if (level + 1 < chain.length) {
                Spinner child = register.findViewById(chain[level + 1]);
                waitFor(() -> child.getCount() > 1);
            }
        }
        ((Spinner) register.findViewById(R.id.spRegistrationType)).setSelection(6);
        type(register, R.id.etName, "Ganesh More");
        type(register, R.id.etAddress, "Wagholi");
        type(register, R.id.etMobile, "9800000777");
        type(register, R.id.etLanguage, "Marathi");
        register.findViewById(R.id.etFromDate).performClick();
        // The date listener receives a zero-based month, so month 1 must show as 2, and the field
        // adds no zero padding: 2021, 1, 3 becomes 2021-2-3.
        shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback()
                .onDateSet(null, 2021, 1, 3);
        assertEquals("2021-2-3", text(register, R.id.etFromDate));
        register.findViewById(R.id.iv1).performClick();
        // Answers the capture request started by the iv1 tap with a 32 by 32 bitmap under the data
        // extra, the shape of a camera thumbnail result.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivity(), Activity.RESULT_OK, photo);
        register.findViewById(R.id.btnSaveDetails).performClick();
        waitFor(register::isFinishing);

        Activity dashboard = signIn("Sarpanch", "9800000777");
        assertEquals("Ganesh More", text(dashboard, R.id.tvSarpanchName));
        dashboard.findViewById(R.id.tvMembers).performClick();
        SarpanchActivity members = follow(dashboard, SarpanchActivity.class);
        assertEquals("Members", members.getIntent().getStringExtra("minister_role"));
        ListView list = members.findViewById(R.id.lvMinisters);
        // Rows arrive after a request, so the list is awaited before it is searched.
        waitForRows(list, 1);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // OR-assignment keeps listed true once any row matches, wherever the new member sorts.
            listed |= ((MinisterItem) list.getAdapter().getItem(i)).getMinister_name().equals("Ganesh More");
        }
        assertTrue(listed);
    }

    @Test
    public void changePasswordFromBothDashboards() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        // The user dashboard reaches settings through its navigation-item handler, while the
        // sarpanch dashboard below uses its options menu.
        dashboard.onNavigationItemSelected(new RoboMenuItem(R.id.nav_setting));
        ChangePasswordActivity change = follow(dashboard, ChangePasswordActivity.class);
        type(change, R.id.etOldPasswodrd, "wrong1");
        change.findViewById(R.id.btnChangePassword).performClick();
        // With only the old password typed, the missing new password is reported first, as a field
        // error.
        assertEquals("Enter New Password", ((EditText) change.findViewById(R.id.etNewPasswodrd)).getError().toString());
        type(change, R.id.etOldPasswodrd, "wrong1");
        type(change, R.id.etNewPasswodrd, "fresh123");
        type(change, R.id.etConfirmPasswodrd, "fresh123");
        change.findViewById(R.id.btnChangePassword).performClick();
        settle();
        // A wrong old password passes every local check, and the refusal only shows after the
        // reply, as a toast.
        assertEquals("Failed to change password", ShadowToast.getTextOfLatestToast());
        // Only the old password is retyped; the new and confirm fields keep fresh123 from before.
        type(change, R.id.etOldPasswodrd, "pass1001");
        change.findViewById(R.id.btnChangePassword).performClick();
        waitFor(change::isFinishing);

        // the stand-in now holds the new password: it is accepted as the old one
        ChangePasswordActivity again = start(ChangePasswordActivity.class);
        type(again, R.id.etOldPasswodrd, "fresh123");
        type(again, R.id.etNewPasswodrd, "other123");
        type(again, R.id.etConfirmPasswodrd, "other123");
        again.findViewById(R.id.btnChangePassword).performClick();
        waitFor(again::isFinishing);

        new DBHelper(dashboard).logout();
        Activity sarpanch = signIn("Sarpanch", "9800000002");
        shadowOf(sarpanch).clickMenuItem(R.id.nav_setting);
        ChangePasswordActivity official = follow(sarpanch, ChangePasswordActivity.class);
        type(official, R.id.etOldPasswodrd, "pass5002");
        type(official, R.id.etNewPasswodrd, "fresh123");
        type(official, R.id.etConfirmPasswodrd, "fresh123");
        official.findViewById(R.id.btnChangePassword).performClick();
        waitFor(official::isFinishing);
        assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());

        // the passwords travel in the request's body, not in its URL
        List<String> heads = pointAtRawServer(null);
        ChangePasswordActivity posted = start(ChangePasswordActivity.class);
        type(posted, R.id.etOldPasswodrd, "fresh123");
        type(posted, R.id.etNewPasswodrd, "other456");
        type(posted, R.id.etConfirmPasswodrd, "other456");
        posted.findViewById(R.id.btnChangePassword).performClick();
        waitFor(() -> !heads.isEmpty());
        // The head is passed as the failure message so a mismatch shows the request line that was
        // actually sent.
        assertTrue(heads.get(0), heads.get(0).startsWith("POST http://www.village-portal.example/actions.php HTTP/1.1"));
        assertFalse(heads.get(0).contains("fresh123") || heads.get(0).contains("other456"));
    }

    @Test
    public void userProfileEditIsSavedAndShownAfterRestart() {
        // The profile edit is checked twice: the name after a restart with the session kept, the
        // email after a full logout and new sign-in.
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500002");
        dashboard.llProfile.performClick();
        EditProfileActivity edit = follow(dashboard, EditProfileActivity.class);
        type(edit, R.id.etName, "Priya Deshmukh");
        type(edit, R.id.etEmail, "priya.d@example.in");
        edit.findViewById(R.id.btnUpdate).performClick();
        settle();
        LoginActivity login = follow(follow(edit, SplashActivity.class), LoginActivity.class);
        DashboardActivity restarted = follow(login, DashboardActivity.class);
        assertEquals("Priya Deshmukh", restarted.tvMemberName.getText().toString());

        new DBHelper(restarted).logout();
        DashboardActivity again = (DashboardActivity) signIn("User", "9876500002");
        assertEquals("priya.d@example.in", again.tvMemberEmail.getText().toString());
    }

    @Test
    public void sarpanchProfileLoadsAndSaves() {
        Activity dashboard = signIn("Sarpanch", "9800000001");
        dashboard.findViewById(R.id.llProfile).performClick();
        EditSarpanchProfileActivity edit = follow(dashboard, EditSarpanchProfileActivity.class);
        settle();
        assertEquals("2021-02-01", text(edit, R.id.etFromDate));
        assertEquals("1990-05-01", text(edit, R.id.etDom));
        assertEquals("Marathi", text(edit, R.id.etLanguage));
        type(edit, R.id.etDom, "1991-06-02");
        type(edit, R.id.etAddress, "Lohegaon");
        edit.findViewById(R.id.btnUpdate).performClick();
        settle();
        // Saving restarts through splash and login to the sarpanch dashboard; the reopened edit
        // screen must then show the saved date and address.
        follow(follow(follow(edit, SplashActivity.class), LoginActivity.class), SarpanchDashboardActivity.class);

        EditSarpanchProfileActivity reopened = start(EditSarpanchProfileActivity.class);
        settle();
        assertEquals("1991-06-02", text(reopened, R.id.etDom));
        assertEquals("Lohegaon", text(reopened, R.id.etAddress));
    }

    @Test
    public void profilePhotoIsUploadedAndShown() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        // before is null when the local profile table has no row, so any stored photo name
        // afterwards differs from it.
        String before = new DBHelper(dashboard).getProfile().moveToFirst() ? photoName(dashboard) : null;
        dashboard.ivMemberPhoto.performClick();
        UpdateProfilePhoto update = follow(dashboard, UpdateProfilePhoto.class);
        pickPhoto(update, R.id.ivPhoto);
        update.findViewById(R.id.btnUpdate).performClick();
        settle();
        assertNotEquals(before, photoName(update));

        DashboardActivity restarted = follow(follow(follow(update, SplashActivity.class), LoginActivity.class),
                DashboardActivity.class);
        ImageView photo = restarted.ivMemberPhoto;
        // The dashboard's photo loads in the background, so the test waits until the view holds a
        // bitmap drawable.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    static String photoName(Activity activity) {
        // Reads user_photo from the first profile row; the result of moveToFirst is ignored, so a
        // row must exist.
        android.database.Cursor c = new DBHelper(activity).getProfile();
        c.moveToFirst();
        return c.getString(c.getColumnIndex("user_photo"));
    }
}
