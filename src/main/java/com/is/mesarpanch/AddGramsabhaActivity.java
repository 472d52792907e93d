package com.is.mesarpanch;

/**
 * Form for a gramsabha with a title, a date and an optional photo, posted to the server with
 * action "add_gramsabha" through the same form as AddAchivementActivity.
 */
public class AddGramsabhaActivity extends AddAchivementActivity {

    public AddGramsabhaActivity() {
        action = "add_gramsabha";
    }
}
