/*
 * Drives the app's directory, place and gaon screens under Robolectric against the local portal
 * server that the base class starts for each test, and checks what those screens list and which
 * ids they pass on. Each test signs in or starts a screen directly, taps a view with click, builds
 * the screen that tap started with follow, and reads its rows or spinner entries once the
 * background load has filled them. The intents the tiles produce carry place ids (state_id,
 * city_id, taluka_id, gaon_id), so the tests check both the id in the intent and the data returned
 * for that id.
 */
package com.is.mesarpanch;

import static com.is.mesarpanch.InformationListsTest.click;
import static com.is.mesarpanch.InformationListsTest.rows;
import static com.is.mesarpanch.InformationListsTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.is.mesarpanch.data_modules.StateItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Directories of office holders, the place chain, and the screens of one gaon. */
public class DirectoriesAndPlacesTest extends PortalTestBase {

    /**
     * Each sarpanch-dashboard tile goes through directory, which opens its list with id 1 and then
     * restarts the same screen with id 2. After that, the user dashboard's minister tiles are
     * checked; they share view ids with the sarpanch tiles but open other activity classes.
     */
    @Test
    public void directoriesListThePeopleOfTheirIdAndAnotherIdGivesOthers() {
        Activity sarpanch = signIn("Sarpanch", "9800000001");
        directory(sarpanch, R.id.tvCabinetMinisters, StateCabinetMinistersActivity.class, "state_id", "Pooja Kulkarni", "Vandana Kulkarni");
        directory(sarpanch, R.id.tvStateMinisters, StateMinistersActivity.class, "state_id", "Smita Kulkarni", "Usha Kulkarni");
        directory(sarpanch, R.id.tvCabinetSecretariat, StateSecretariatActivity.class, "state_id", "Ajay Joshi", "Rekha Joshi");
        directory(sarpanch, R.id.tvGovernmentRules, GovernmentRulesActivity.class, "state_id", "Gram sabha schedule", "Drinking water fund");
        directory(sarpanch, R.id.tvCollectors, DistrictCollectorsActivity.class, "city_id", "Pooja Joshi", "Mahesh Joshi");
        directory(sarpanch, R.id.tvTahsildars, TahsildarsActivity.class, "taluka_id", "Smita Joshi", "Ganesh Joshi");
        directory(sarpanch, R.id.tvKhaasdars, KhaasdarsActivity.class, "taluka_id", "Pooja Chavan", "Mahesh Chavan");
        directory(sarpanch, R.id.tvAamdars, AamdarsActivity.class, "taluka_id", "Ajay Bhosale", "Nitin Bhosale");

        // This dashboard is started directly rather than through signIn, so the empty loop below
        // drains the intents it recorded at start. Otherwise follow would read one of those
        // intents instead of the tile's.
        Activity user = start(DashboardActivity.class);
        while (shadowOf(user).getNextStartedActivity() != null) {
        }
        click(user, R.id.tvCabinetMinisters);
        // Two rows are awaited, and the joined text only has to contain the expected name
        // somewhere, not match a row exactly.
        assertTrue(String.join("\n", rows(follow(user, CabinetMinistersActivity.class), 2)).contains("Ajay Kulkarni"));
        click(user, R.id.tvStateMinisters);
        assertTrue(String.join("\n", rows(follow(user, CabinetStateMinistersActivity.class), 2)).contains("Rekha Kulkarni"));
    }

    /** The tile opens the list for the sarpanch's id "1"; the same screen for id "2" lists others. */
    private void directory(Activity dashboard, int tile, Class<? extends Activity> type, String key, String name, String otherName) {
        click(dashboard, tile);
        // Peeking leaves the intent queued for follow to consume. The copy means the putExtra
        // below changes only this copy.
        Intent intent = new Intent(shadowOf(dashboard).peekNextStartedActivity());
        // For this sarpanch every tile must pass id 1, under the key that its list reads (state,
        // city or taluka).
        assertEquals("1", intent.getStringExtra(key));
        String shown = String.join("\n", rows(follow(dashboard, type), 1));
        assertTrue(shown, shown.contains(name));
        // The same activity is started again from the copy with the key set to 2. Its list must
        // hold the other name and not the first, which shows the screen filters by the id it was
        // given.
        String other = String.join("\n", rows(start(type, intent.putExtra(key, "2")), 1));
        assertTrue(other, other.contains(otherName) && !other.contains(name));
    }

    /** Before a place list has loaded nothing is chosen: a link or save asks for a choice. */
    @Test
    public void aTapBeforeThePlacesLoadAsksForAChoice() throws Exception {
        // With a null reply the proxy points at a socket that reads each request but never
        // answers, so no spinner ever gets entries and nothing is selected when a link is tapped.
        pointAtRawServer(null);
        // Each entry holds the screen class, the id of the link to tap, and the toast that link
        // must show.
        Object[][] links = {{StatesActivity.class, R.id.tvCities, "Select state"}, {CitiesActivity.class, R.id.tvTalukas, "Select city"},
                {TalukasActivity.class, R.id.tvGaons, "Select taluka"}, {GaonsActivity.class, R.id.tvSarpanch, "Select gaon"}};
        for (Object[] link : links) {
            // All three parent ids are put in every intent, so each screen finds whichever id its
            // request reads.
            Activity screen = start(((Class<?>) link[0]).asSubclass(Activity.class), new Intent().putExtra("state_id", "1")
                    .putExtra("city_id", "1").putExtra("taluka_id", "1"));
            click(screen, (Integer) link[1]);
            assertEquals(link[2], ShadowToast.getTextOfLatestToast());
            // Besides the toast, the tap must start no activity at all.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // Saving a registration before any state list has loaded must ask for a state in the same
        // way.
        RegistrationActivity register = start(RegistrationActivity.class);
        register.findViewById(R.id.btnSaveDetails).performClick();
        assertEquals("Select state", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks states, cities, talukas and gaons, checking that each level lists the children of the
     * entry selected at the moment of the tap.
     */
    @Test
    public void placesFollowTheChosenParentAndEveryGaonTileOpensItsScreenForThatGaon() {
        Activity dashboard = signIn("User", "9876500001");
        click(dashboard, R.id.tvStates);
        Activity states = follow(dashboard, StatesActivity.class);
        // places waits for at least two spinner entries, so each comparison happens after the
        // answer has arrived.
        assertEquals(asList("Maharashtra", "Karnataka"), places(states));
        click(states, R.id.tvCities);
        Activity cities = follow(states, CitiesActivity.class);
        assertEquals(asList("Pune", "Nashik"), places(cities));
        click(cities, R.id.tvTalukas);
        Activity talukas = follow(cities, TalukasActivity.class);
        assertEquals(asList("Haveli", "Mulshi"), places(talukas));
        ((Spinner) cities.findViewById(R.id.spStates)).setSelection(1);
        // The second city is now selected, so the same tap must open a talukas screen for that
        // city instead of the first.
        click(cities, R.id.tvTalukas);
        assertEquals(asList("Niphad", "Sinnar"), places(follow(cities, TalukasActivity.class)));

        // The earlier talukas screen, still set to the first city, is the one used to continue to
        // the gaons.
        click(talukas, R.id.tvGaons);
        Activity gaons = follow(talukas, GaonsActivity.class);
        assertEquals(asList("Wagholi", "Lonikand"), places(gaons));
        ((Spinner) gaons.findViewById(R.id.spStates)).setSelection(1);
        // The second gaon was selected, so every tile must pass gaon_id 2. Six tiles open
        // SarpanchActivity; the role each one lists is checked in
        // officialsOfTheGaonShowThePersonOfEachRoleAndItsOffices.
        Object[][] tiles = {
            {R.id.tvGrampanchayats, GrampanchayatActivity.class}, {R.id.tvSarpanch, SarpanchActivity.class},
            {R.id.tvUpSarpanch, SarpanchActivity.class}, {R.id.tvGramsevak, SarpanchActivity.class},
            {R.id.tvTalathi, SarpanchActivity.class}, {R.id.tvCircle, SarpanchActivity.class},
            {R.id.tvMembers, SarpanchActivity.class}, {R.id.tvOffices, OfficesActivity.class},
            {R.id.tvGramsabha, GramsabhaActivity.class}, {R.id.tvBhumipujan, BhumipujanActivity.class},
            {R.id.tvUdghatan, UdghatanActivity.class}, {R.id.tvAchivment, AchivementActivity.class},
        };
        for (Object[] tile : tiles) {
            click(gaons, (Integer) tile[0]);
            // The cast is unchecked because the array holds plain Objects.
            @SuppressWarnings("unchecked")
            Activity screen = follow(gaons, (Class<? extends Activity>) tile[1]);
            assertEquals("2", screen.getIntent().getStringExtra("gaon_id"));
        }
    }

    /** The names in the screen's spinner once the stand-in's answer is in. */
    private static List<String> places(Activity screen) {
        // Every place level uses the same spinner id, spStates.
        Spinner spinner = screen.findViewById(R.id.spStates);
        // Waiting for two entries means each served level must have at least two places. A shorter
        // list fails once the waitFor deadline passes.
        waitFor(() -> spinner.getCount() >= 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // The adapter holds StateItem entries at every level, and getState_name gives the
            // shown name of each.
            names.add(((StateItem) spinner.getItemAtPosition(i)).getState_name());
        }
        return names;
    }

    @Test
    public void aGovernmentRuleOpensItsFile() {
        // The states are loaded first so that the spinner has a selection before the rules tile is
        // tapped.
        Activity states = start(StatesActivity.class);
        places(states);
        click(states, R.id.tvGovernmentRules);
        Activity rules = follow(states, GovernmentRulesActivity.class);
        rows(rules, 2);
        ListView list = rules.findViewById(R.id.lvMinisters);
        // getView builds a fresh row bound to the first rule. Clicking its file view fires the
        // view intent even though the row is never laid out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvRuleFile).performClick();
        Intent view = shadowOf(rules).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent must be ACTION_VIEW on the first rule's PDF under the portal's arj_image
        // path.
        assertEquals("http://www.village-portal.example/images/arj_image/gr_1.pdf", view.getDataString());
    }

    @Test
    public void grampanchayatDetailsShowTheStandInFigures() {
        Activity sarpanch = signIn("Sarpanch", "9800000001");
        click(sarpanch, R.id.tvGrampanchayats);
        Activity details = follow(sarpanch, GrampanchayatActivity.class);
        // The name is awaited because the fields fill in only after the background response. The
        // other fields are read right after it, so they must be set no later than the name.
        waitFor(() -> text(details.findViewById(R.id.tvGrampanchayatName)).equals("Wagholi Gram Panchayat"));
        assertEquals("1958-04-01", text(details.findViewById(R.id.tvGrampanchayatDate)));
        assertEquals("4586", text(details.findViewById(R.id.tvGrampanchayatPopulation)));
        assertEquals("9.1", text(details.findViewById(R.id.tvGrampanchayatArea)));
        assertEquals("2349", text(details.findViewById(R.id.tvPopulationGents)));
    }

    @Test
    public void officialsOfTheGaonShowThePersonOfEachRoleAndItsOffices() {
        Activity sarpanch = signIn("Sarpanch", "9800000001");
        // Each entry pairs a role tile with the start of its single row: a person's name, then the
        // role, joined by " | ".
        Object[][] roles = {
            {R.id.tvUpSarpanch, "Suresh Patil | Up Sarpanch"}, {R.id.tvGramsevak, "Sunita Patil | Gramsevak"},
            {R.id.tvTalathi, "Anil Patil | Talathi"}, {R.id.tvCircle, "Kavita Patil | Sarkal"},
            {R.id.tvMembers, "Vijay Patil | Members"},
        };
        for (Object[] role : roles) {
            click(sarpanch, (Integer) role[0]);
            // Every role tile opens SarpanchActivity; what differs is the role the intent carries,
            // so the row must name that role.
            assertOnly((String) role[1], rows(follow(sarpanch, SarpanchActivity.class), 1));
        }
        click(sarpanch, R.id.tvOffices);
        List<String> offices = rows(follow(sarpanch, OfficesActivity.class), 2);
        // Only the start of each office row is fixed; further text after the office type may
        // follow.
        assertTrue(offices.get(0), offices.get(0).startsWith("Wagholi Panchayat Office | Panchayat office"));
        assertTrue(offices.get(1), offices.get(1).startsWith("Wagholi Talathi Office | Revenue office"));

        // The sarpanch himself is listed from the gaon's tiles; the sarpanch dashboard has no such tile.
        Activity gaons = start(GaonsActivity.class, new Intent().putExtra("taluka_id", "1"));
        // places waits for the gaons to load, so the first gaon is selected when the Sarpanch tile
        // is tapped.
        places(gaons);
        click(gaons, R.id.tvSarpanch);
        assertOnly("Ramesh Patil | Sarpanch", rows(follow(gaons, SarpanchActivity.class), 1));
    }

    /**
     * Fails with the whole list as the message unless there is exactly one row and it begins with
     * person; more " | "-joined text may follow.
     */
    private static void assertOnly(String person, List<String> rows) {
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith(person));
    }

    @Test
    public void udghatanListsTheGaonsInaugurations() {
        Activity sarpanch = signIn("Sarpanch", "9800000001");
        click(sarpanch, R.id.tvUdghatan);
        // Both the texts and their order must match exactly.
        assertEquals(asList("School building opened, Wagholi", "Community hall opened, Wagholi"),
                rows(follow(sarpanch, UdghatanActivity.class), 2));
    }
}
