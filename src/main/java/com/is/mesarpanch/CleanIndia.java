package com.is.mesarpanch;

/**
 * Lists Clean India scheme information from the server action get_clean_india.
 */
public class CleanIndia extends DataListActivity {

    public CleanIndia() {
        super("get_clean_india", "clean_id", "clean");
    }
}
