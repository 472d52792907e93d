package com.is.mesarpanch;

/**
 * Lists total sanitation campaign information from the server action get_sampurnaabhiyan.
 */
public class TotalCampaign extends DataListActivity {

    public TotalCampaign() {
        super("get_sampurnaabhiyan", "sampurnaabhiyan_id", "sampurnaabhiyan");
    }
}
