/*
 * Checks both dashboards under Robolectric: which labels they show from the language string
 * arrays, the advert slider, the screens their tiles open, how a language change and logout
 * restart the app, and that every registered activity starts. Tiles are found by walking the view
 * tree for clickable views and tapping each one, collecting the screens opened into a sorted set
 * so sizes count distinct screens.
 */
package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.is.mesarpanch.data_modules.DataItem;
import com.is.mesarpanch.utilities.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The two dashboards: labels, slider, tiles, language change and logout; every screen inflates. */
public class DashboardsTest extends PortalTestBase {

    /**
     * Returns one of the per-language label arrays from the app resources; tests compare a view's
     * text to a fixed index in it.
     */
    static String[] labels(int array) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(array);
    }

    /**
     * Collects, depth first, every view with a click listener and an id, except the two ids named
     * below, into found.
     */
    static void clickables(View view, List<View> found) {
        // the floating button only shows a snackbar, and the user dashboard's Sarpanch heading
        // keeps no target
        int id = view.getId();
        if (view.hasOnClickListeners() && id != View.NO_ID && id != R.id.fab && id != R.id.tvSarpanch) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps every tile under the root and starts each screen it opens; returns their class names. */
    static Set<String> openEveryTile(Activity menu, View root) {
        List<View> tiles = new ArrayList<>();
        clickables(root, tiles);
        // A sorted set drops repeats, so two tiles that open the same screen count once in the
        // size checks.
        Set<String> opened = new TreeSet<>();
        for (View tile : tiles) {
            tile.performClick();
            // open(menu) gives the screen this tap started, and only its class name is kept.
            opened.add(open(menu).getClass().getSimpleName());
        }
        return opened;
    }

    /**
     * Picks a language index in the options-menu dialog and saves it; the tests use 1 for Marathi
     * and 2 for Hindi.
     */
    static void changeLanguage(Activity dashboard, int language) {
        shadowOf(dashboard).clickMenuItem(R.id.action_language);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spLanguages)).setSelection(language);
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals(language, dashboard.getSharedPreferences("MeSarpanch", 0).getInt("language", 0));
    }

    @Test
    public void userDashboardShowsLabelsSlidesAndOpensEveryDrawerTile() {
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        String[] english = labels(R.array.english_text);
        // Both rights views and the sarkari arj view show labels from the English array.
        assertEquals(english[1], dashboard.tvSarpanchRights.getText().toString());
        assertEquals(english[1], dashboard.tvSarpanchRights1.getText().toString());
        assertEquals(english[141], dashboard.tvSarkariArj.getText().toString());

        ViewFlipper slider = dashboard.findViewById(R.id.vfSlider);
        // The slider fills from a request, so the test waits for three slides and then for the
        // first slide's image to become a bitmap.
        waitFor(() -> slider.getChildCount() == 3);
        ImageView slide = slider.getChildAt(0).findViewById(R.id.ivAdvertPhoto);
        waitFor(() -> slide.getDrawable() instanceof BitmapDrawable);

        // the content tiles are walked by InformationListsTest
        Set<String> drawer = openEveryTile(dashboard, dashboard.findViewById(R.id.nav_view));
        assertTrue(drawer.contains("MemberRightsActivity"));
        assertTrue(drawer.contains("UpdateProfilePhoto"));
        assertTrue(drawer.contains("EditProfileActivity"));
        // Eleven distinct screens must open from the drawer, pinning its tile set.
        assertEquals(11, drawer.size());
    }

    @Test
    public void sarpanchDashboardOpensEveryTileForItsPlace() {
        Activity dashboard = signIn("Sarpanch", "9800000001");
        Set<String> opened = openEveryTile(dashboard, dashboard.findViewById(android.R.id.content));
        assertTrue(opened.contains("UdghatanActivity"));
        assertTrue(opened.contains("UpdateProfilePhoto"));
        assertEquals(17, opened.size());

        dashboard.findViewById(R.id.tvUdghatan).performClick();
        // The place-based tiles pass the signed-in sarpanch's gaon and city ids, both 1 for this
        // account.
        assertEquals("1", shadowOf(dashboard).getNextStartedActivity().getStringExtra("gaon_id"));
        dashboard.findViewById(R.id.tvCollectors).performClick();
        assertEquals("1", shadowOf(dashboard).getNextStartedActivity().getStringExtra("city_id"));
    }

    @Test
    public void marathiOnTheUserDashboardRestartsTheAppInMarathi() {
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        changeLanguage(dashboard, 1);
        // The language change sends the app back through splash and login to a dashboard drawn in
        // Marathi.
        DashboardActivity restarted = follow(follow(follow(dashboard, SplashActivity.class), LoginActivity.class),
                DashboardActivity.class);
        assertEquals(labels(R.array.marathi_text)[1], restarted.tvSarpanchRights.getText().toString());

        restarted.tvSarpanchRights.performClick();
        SarpanchRightsActivity rights = follow(restarted, SarpanchRightsActivity.class);
        ListView list = rights.findViewById(R.id.lvData);
        // The rights list reloads in the chosen language, so its first row is compared with a
        // Marathi title.
        waitForRows(list, 2);
        assertEquals("सरपंचाचे अधिकार", ((DataItem) list.getAdapter().getItem(0)).getData_name());
    }

    @Test
    public void hindiOnTheSarpanchDashboardRestartsTheAppInHindi() {
        Activity dashboard = signIn("Sarpanch", "9800000001");
        changeLanguage(dashboard, 2);
        Activity restarted = follow(follow(follow(dashboard, SplashActivity.class), LoginActivity.class),
                SarpanchDashboardActivity.class);
        String[] hindi = labels(R.array.hindi_text);
        // Labels are compared by index in the Hindi array, so they track the resources rather than
        // fixed text.
        assertEquals(hindi[15], ((TextView) restarted.findViewById(R.id.tvGrampanchayats)).getText().toString());
        assertEquals(hindi[50], ((TextView) restarted.findViewById(R.id.tvAchivment)).getText().toString());
    }

    @Test
    public void logoutFromEitherDashboardLeavesTheLoginScreen() {
        DashboardActivity dashboard = (DashboardActivity) signIn("User", "9876500001");
        dashboard.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        assertFalse(new DBHelper(dashboard).isLoggedIn());
        // The dashboard must finish so back cannot reach it after logout, and a new launch stays
        // on login.
        assertTrue("back can't return to the dashboard", dashboard.isFinishing());
        LoginActivity login = follow(follow(dashboard, SplashActivity.class), LoginActivity.class);
        assertFalse(login.isFinishing());

        Activity sarpanch = signIn("Sarpanch", "9800000001");
        shadowOf(sarpanch).clickMenuItem(R.id.action_logout);
        assertFalse(new DBHelper(sarpanch).isLoggedIn());
        assertFalse(follow(follow(sarpanch, SplashActivity.class), LoginActivity.class).isFinishing());
    }

    @Test
    public void everyRegisteredScreenInflates() throws Exception {
        signIn("Sarpanch", "9800000001");
        Activity any = start(SplashActivity.class);
        ActivityInfo[] screens = any.getPackageManager()
                .getPackageInfo(any.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must register exactly this many activities, so adding or removing one fails
        // here first.
        assertEquals(160, screens.length);
        for (ActivityInfo screen : screens) {
            // Each screen starts with the same id-filled intent after a sarpanch has signed in, so
            // screens that read a session or an id extra find one.
            start(Class.forName(screen.name).asSubclass(Activity.class), screenIntent(any, screen.name));
        }
    }

    /** An intent for the named screen with every id extra that some screen reads. */
    static Intent screenIntent(Activity from, String name) {
        // The value 1 matches the ids the sarpanch tiles pass for this account, and Sarpanch fills
        // minister_role.
        return new Intent().setClassName(from, name)
                .putExtra("gaon_id", "1").putExtra("state_id", "1").putExtra("city_id", "1")
                .putExtra("taluka_id", "1").putExtra("gramsabha_id", "1").putExtra("minister_role", "Sarpanch");
    }
}
