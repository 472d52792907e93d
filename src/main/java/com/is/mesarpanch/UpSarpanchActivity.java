package com.is.mesarpanch;

/**
 * Lists the up-sarpanch's administration topics from the server action get_karbhar_upsarpanch.
 */
public class UpSarpanchActivity extends DataListActivity {

    public UpSarpanchActivity() {
        super("get_karbhar_upsarpanch", "k_upsarpanch_id", "k_upsarpanch");
    }
}
