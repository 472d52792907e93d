package com.is.mesarpanch;

/**
 * Lists Namami Gange project information from the server action get_namami_gange.
 */
public class NGProject extends DataListActivity {

    public NGProject() {
        super("get_namami_gange", "gange_id", "gange");
    }
}
