/*
 * Walks the user dashboard's tiles and the menu screens they open, checking that every topic list
 * loads rows in Devanagari script and that form lists open their files. It also holds the static
 * helpers the package's other tests import. rows reads a list by calling the adapter's getView at
 * each position and flattening the result with text, so it sees what the adapter would draw
 * without any layout pass.
 */
package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Topic lists and form lists, reached from the user dashboard's tiles. */
public class InformationListsTest extends PortalTestBase {

    @Test
    public void everyTopicTileListsTheStandInRowsInMarathi() {
        // Rows are expected in Devanagari under preference language 1, which is set before any
        // screen is created.
        setLanguage(1);
        Activity dashboard = signIn("User", "9876500001");
        List<Class<?>> menus = Arrays.asList(Grampanchayatkarbhar.class, PlanInformationActivity.class, GrampanchyatYojna.class);
        int topics = 0;
        int menuTopics = 0;
        // Only the drawer layout's first child is searched, so views in its later children are
        // never tapped.
        View content = ((ViewGroup) dashboard.findViewById(R.id.drawer_layout)).getChildAt(0);
        for (TextView tile : tiles(content)) {
            tile.performClick();
            // Peeking leaves the intent for open to consume; a tap that started nothing is
            // skipped.
            if (shadowOf(dashboard).peekNextStartedActivity() == null) {
                continue; // the "Sarpanch" heading has a listener but opens nothing
            }
            Activity next = open(dashboard);
            // A menu screen is itself a set of tiles, and each tile opens one topic list.
            if (menus.contains(next.getClass())) {
                for (TextView topic : tiles(next.findViewById(android.R.id.content))) {
                    topic.performClick();
                    assertMarathiRows(open(next));
                    menuTopics++;
                }
            } else if (next.findViewById(R.id.lvData) != null) {
                assertMarathiRows(next);
                topics++;
            } // directories, forms and places: see the other tests
        }
        // Fourteen dashboard tiles open a topic list directly and the three menus hold 77 topic
        // tiles between them, so adding or removing a tile changes these counts.
        assertEquals(14, topics);
        assertEquals(10 + 51 + 16, menuTopics);
    }

    @Test
    public void grampanchayatMahitiShowsItsListWhenStartedDirectly() {
        Activity mahiti = start(GrampanchyatMahitiActivity.class);
        // Started with an empty intent, the screen still loads its two rows.
        assertEquals(Arrays.asList("Panchayat information", "Panchayat information: how to apply"), rows(mahiti, 2));
    }

    @Test
    public void formListsOpenTheFileOfATappedForm() throws Exception {
        Activity dashboard = signIn("User", "9876500001");
        click(dashboard, R.id.tvSamanyaArj);
        Uri file = tapFirstForm(follow(dashboard, SamanyaArjActivity.class));
        assertEquals("/images/arj_image/samanya_1.pdf", file.getPath());
        // The file is fetched through the proxy settings the base class sets, so the portal server
        // must actually serve it.
        HttpURLConnection served = (HttpURLConnection) new URL(file.toString()).openConnection();
        assertEquals(200, served.getResponseCode());

        click(dashboard, R.id.tvGrampanchyatArj);
        assertEquals("/images/arj_image/gp_arj_1.pdf", tapFirstForm(follow(dashboard, GrampanchyatArjActivity.class)).getPath());

        click(dashboard, R.id.tvSarkariArj);
        Activity departments = follow(dashboard, SarkariArjActivity.class);
        // SarkariArj is a menu of department tiles, and each one opens a form list whose first
        // form is tapped; 23 departments are expected.
        int count = 0;
        for (TextView department : tiles(departments.findViewById(android.R.id.content))) {
            department.performClick();
            tapFirstForm(open(departments));
            count++;
        }
        assertEquals(23, count);
    }

    /** Lists the forms, taps the first title and returns the file URL it opened. */
    static Uri tapFirstForm(Activity forms) {
        ListView list = listOf(forms);
        rows(forms, 2);
        // In form lists the row view is itself the title TextView.
        TextView title = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(forms.getClass().getSimpleName() + ": " + title.getText(), title.getText().toString().endsWith(" form"));
        title.performClick();
        Intent view = shadowOf(forms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(forms.getClass().getSimpleName() + ": " + view.getData(),
                view.getData().toString().matches("http://[a-z.-]+/images/arj_image/[a-z_]+_1\\.pdf"));
        return view.getData();
    }

    /**
     * Counts the rows that hold any character from the Devanagari block, U+0900 to U+097F, and
     * requires at least two. Hindi uses the same block, so the check proves the script, not the
     * language.
     */
    static void assertMarathiRows(Activity screen) {
        int marathi = 0;
        for (String row : rows(screen, 2)) {
            if (row.chars().anyMatch(c -> c >= 0x0900 && c <= 0x097F)) {
                marathi++;
            }
        }
        assertTrue(screen.getClass().getSimpleName() + " has " + marathi + " Marathi rows", marathi >= 2);
    }

    // Helpers shared by the tests in this package.

    static void setLanguage(int language) {
        // commit writes the value synchronously, so the next screen created already reads the new
        // language.
        RuntimeEnvironment.getApplication().getSharedPreferences("MeSarpanch", 0).edit().putInt("language", language).commit();
    }

    /**
     * A missing id gives a null view, and the call then throws NullPointerException.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every TextView under root that reacts to a tap, in layout order. */
    static List<TextView> tiles(View root) {
        List<TextView> found = new ArrayList<>();
        // A clickable TextView is collected; a ViewGroup is never collected itself, only searched
        // through, depth first.
        if (root instanceof TextView && root.hasOnClickListeners()) {
            found.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(tiles(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    static ListView listOf(Activity screen) {
        ListView list = screen.findViewById(R.id.lvData);
        // Topic and form lists use lvData and minister-style lists use lvMinisters; null is
        // returned when neither is present.
        return list != null ? list : (ListView) screen.findViewById(R.id.lvMinisters);
    }

    /** Waits for at least n rows and returns the text of every row (a row's texts joined by " | "). */
    static List<String> rows(Activity screen, int n) {
        ListView list = listOf(screen);
        assertNotNull(screen.getClass().getSimpleName() + " has no list", list);
        try {
            // On timeout the error is replaced by one that names the screen and how many rows it
            // did show.
            waitForRows(list, n);
        } catch (AssertionError e) {
            throw new AssertionError(screen.getClass().getSimpleName() + " shows " + list.getAdapter().getCount() + " rows");
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new view for each position.
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * A TextView yields its text. A ViewGroup yields its children's non-empty texts, depth first,
     * joined by " | ", and any other view yields an empty string. For example, a row holding a
     * name, an empty view and a role gives "name | role".
     */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    texts.add(t);
                }
            }
        }
        return String.join(" | ", texts);
    }
}
