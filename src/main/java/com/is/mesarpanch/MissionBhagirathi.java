package com.is.mesarpanch;

/**
 * Lists Mission Bhagirathi information from the server action get_mission_bhagirathi.
 */
public class MissionBhagirathi extends DataListActivity {

    public MissionBhagirathi() {
        super("get_mission_bhagirathi", "bhagirathi_id", "bhagirathi");
    }
}
