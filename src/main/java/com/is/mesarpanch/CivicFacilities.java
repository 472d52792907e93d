package com.is.mesarpanch;

/**
 * Lists civic facilities from the server action get_nagrisuvidha.
 */
public class CivicFacilities extends DataListActivity {

    public CivicFacilities() {
        super("get_nagrisuvidha", "nagrisuvidha_id", "nagrisuvidha");
    }
}
