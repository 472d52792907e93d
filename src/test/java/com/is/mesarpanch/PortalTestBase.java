package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import villageportal.SmsGateway;
import villageportal.VillagePortalStub;

/**
 * Starts the backend stand-in on a free port for each test and points the app's unchanged URLs at
 * it through the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    VillagePortalStub portal;
    ServerSocket rawServer;
    // Screens the test started; they are closed after it, so a request still running is cancelled
    // and its result can't reach the next test.
    static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startPortal() throws Exception {
        portal = VillagePortalStub.start(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
    }

    @After
    public void stopPortal() throws IOException {
        for (ActivityController<?> screen : started) {
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        started.clear();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.stop();
        if (rawServer != null) {
            rawServer.close();
        }
    }

    /**
     * Points the app at a server of the test's own in place of the stand-in: it keeps the head of
     * each request and answers with the given raw bytes, or never when reply is null. A request
     * still waiting ends with an error when the test ends.
     */
    List<String> pointAtRawServer(String reply) throws IOException {
        rawServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        List<String> heads = new CopyOnWriteArrayList<>();
        List<Socket> open = new CopyOnWriteArrayList<>();
        ServerSocket server = rawServer;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    open.add(socket);
                    InputStream in = socket.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int c;
                    while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0) {
                        head.append((char) c);
                    }
                    heads.add(head.toString());
                    if (reply != null) {
                        socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
                        socket.close();
                    }
                }
            } catch (IOException e) {
                for (Socket socket : open) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyPort", String.valueOf(rawServer.getLocalPort()));
        return heads;
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return setUp(type, intent).get();
    }

    /** Creates, starts and resumes the screen, and keeps its controller to close it after the test. */
    static <T extends Activity> ActivityController<T> setUp(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        started.add(screen);
        return screen.setup();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The activity that the given one started last, created from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<? extends T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return (T) start(expected, next);
    }

    static void waitForRows(ListView list, int rows) {
        waitFor(() -> list.getAdapter().getCount() >= rows);
    }

    /** Signs in from the launcher through LoginActivity with the OTP that the stand-in sent. */
    static Activity signIn(String loginType, String mobile) {
        LoginActivity login = follow(start(SplashActivity.class), LoginActivity.class);
        Spinner type = login.findViewById(R.id.spLoginType);
        for (int i = 0; i < type.getCount(); i++) {
            if (type.getItemAtPosition(i).equals(loginType)) {
                type.setSelection(i);
            }
        }
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.findViewById(R.id.rlPassword).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.etPassword)).setText(SmsGateway.lastCodeSentTo(mobile));
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing());
        Class<? extends Activity> kind = "User".equals(loginType) ? DashboardActivity.class : SarpanchDashboardActivity.class;
        Activity dashboard = follow(login, kind);
        // the dashboard's permission request is recorded as a started intent
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
        }
        return dashboard;
    }

    /** Starts whatever the given activity started last. */
    static Activity open(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        try {
            return follow(from, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every progress dialog the screens showed is closed again. */
    static void settle() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Taps the screen's photo, answers the image chooser with a small PNG and checks the screen shows
     * it (Robolectric's MediaStore hands back a bitmap of its own for the uri, and that is what the
     * screen uploads).
     */
    static void pickPhoto(Activity screen, int photoId) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        screen.findViewById(photoId).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue("the picked photo is shown",
                ((ImageView) screen.findViewById(photoId)).getDrawable() instanceof BitmapDrawable);
    }
}
