package com.is.mesarpanch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class SignInTest extends PortalTestBase {

    @Test
    public void userSignsInWithTheOtpTheStandInSent() {
        Activity dashboard = signIn("User", "9876500001");
        waitFor(() -> true);
        assertEquals("Amit Joshi", ((TextView) ((DashboardActivity) dashboard).tvMemberName).getText().toString());
    }
}
