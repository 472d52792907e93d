/*
 * Checks rules shared by the list screens: which JSON keys each list shape reads under the Hindi
 * preference, that a result of false leaves the list empty with no toast, and that a missing or
 * broken reply gives the no-response toast. It also checks that closing a loading screen cancels
 * its AsyncTask and dismisses its dialog; the loading screens are found by reflection over the
 * manifest's activities and the names of their task fields.
 */
package com.is.mesarpanch;

import static com.is.mesarpanch.InformationListsTest.listOf;
import static com.is.mesarpanch.InformationListsTest.rows;
import static com.is.mesarpanch.InformationListsTest.setLanguage;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules every list screen rests on: which keys a language reads, and what failures leave. */
public class ListRulesTest extends PortalTestBase {

    @Test
    public void hindiPicksTheKeysOfEachListShape() {
        // Language 2 is the Hindi preference.
        setLanguage(2);
        // Topic lists read the _hindi title.
        assertEquals(asList("सरपंच के अधिकार", "आवेदन"), rows(start(SarpanchRightsActivity.class), 2));
        assertEquals(asList("सरपंच का कामकाज", "आवेदन"), rows(start(SarpanchKarbharActivity.class), 2));
        assertEquals(asList("विवादमुक्त समिति", "आवेदन"), rows(start(TantamuktisamitiActivity.class), 2));
        assertEquals(asList("स्वच्छ भारत", "आवेदन"), rows(start(CleanIndia.class), 2));
        // Minister lists have no Hindi keys and read the _marathi ones.
        assertTrue(rows(start(CabinetMinistersActivity.class), 2).get(0).startsWith("अजय कुलकर्णी | ग्रामविकास मंत्री"));
        // Form lists read the same names in every language.
        assertEquals("General application form", rows(start(SamanyaArjActivity.class), 2).get(0));
        assertEquals("City police form", rows(start(MumbaiPolice.class), 2).get(0));
    }

    @Test
    public void aFalseResultLeavesTheListEmptyWithoutAMessage() {
        // Id 99 must get a reply whose result is false. settle waits until the loading dialog has
        // closed before the list is counted.
        Activity udghatan = start(UdghatanActivity.class, new Intent().putExtra("gaon_id", "99"));
        settle();
        assertEquals(0, listOf(udghatan).getCount());
        Activity tahsildars = start(TahsildarsActivity.class, new Intent().putExtra("taluka_id", "99"));
        settle();
        assertEquals(0, listOf(tahsildars).getCount());
        // The failed results must show no toast at all, not even a generic one.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noResponseShowsTheNoResponseToast() {
        // With the portal stopped, the proxy port refuses connections, so every request fails.
        portal.stop();
        for (Class<? extends Activity> screen : asList(SarpanchRightsActivity.class, UdghatanActivity.class, CabinetMinistersActivity.class)) {
            // The toast is reset each time so a toast from an earlier screen cannot satisfy the
            // check.
            ShadowToast.reset();
            start(screen);
            settle();
            assertEquals(screen.getSimpleName(), "No response from server", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aReplyThatBreaksOffCountsAsNoResponse() throws Exception {
        // The chunk header announces 0x100 bytes, but far fewer are sent before the socket closes,
        // so the body ends in the middle of the JSON.
        pointAtRawServer("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nTransfer-Encoding: chunked\r\n\r\n"
                + "100\r\n{\"result\":\"true\",\"data\":[{\"right_id\":\"1\"");
        start(SarpanchRightsActivity.class);
        settle();
        assertEquals("No response from server", ShadowToast.getTextOfLatestToast());
    }

    /** Every screen that loads a list: closed while it loads, it cancels the request and closes its dialog. */
    @Test
    public void closingAScreenWhileItsListLoadsCancelsTheRequestAndItsDialog() throws Exception {
        // Signing in first lets the screens start in the state they would have after login.
        signIn("Sarpanch", "9800000001");
        // The server never answers, so every load stays in progress with its dialog still showing.
        pointAtRawServer(null);
        Activity any = start(SplashActivity.class);
        int screens = 0;
        for (ActivityInfo info : any.getPackageManager()
                .getPackageInfo(any.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Field loader = null;
            // Searches each class up to Activity for one of three task field names. Within a
            // class, a later name in the list overrides an earlier match.
            for (Class<?> c = type; loader == null && c != Activity.class; c = c.getSuperclass()) {
                for (String name : asList("getAllDatas_Async", "getAllStates_Async", "getMemberDetail_Async")) {
                    try {
                        loader = c.getDeclaredField(name);
                    } catch (NoSuchFieldException e) {
                    }
                }
            }
            if (loader == null) {
                continue;
            }
            ActivityController<? extends Activity> screen =
                    Robolectric.buildActivity(type, DashboardsTest.screenIntent(any, info.name)).setup();
            // The most recent dialog is taken to be this screen's loading dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(info.name, loading.isShowing());
            screen.pause().stop().destroy();
            assertFalse(info.name, loading.isShowing());
            loader.setAccessible(true);
            // The private task field is read by reflection from the destroyed activity.
            assertTrue(info.name, ((AsyncTask<?, ?, ?>) loader.get(screen.get())).isCancelled());
            screens++;
        }
        // 142 activities are expected to have a loader field, so adding or removing a loading
        // screen changes this count.
        assertEquals(142, screens);
    }
}
