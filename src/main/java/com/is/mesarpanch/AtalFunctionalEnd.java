package com.is.mesarpanch;

/**
 * Lists Atal mission information from the server action get_atal_mission.
 */
public class AtalFunctionalEnd extends DataListActivity {

    public AtalFunctionalEnd() {
        super("get_atal_mission", "atal_mission_id", "atal_mission");
    }
}
