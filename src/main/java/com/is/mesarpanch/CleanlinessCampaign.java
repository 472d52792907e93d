package com.is.mesarpanch;

/**
 * Lists cleanliness campaign information from the server action get_swachhata.
 */
public class CleanlinessCampaign extends DataListActivity {

    public CleanlinessCampaign() {
        super("get_swachhata", "swachhata_id", "swachhata");
    }
}
