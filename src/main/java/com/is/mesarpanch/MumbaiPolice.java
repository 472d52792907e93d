package com.is.mesarpanch;

/**
 * Lists forms from the get_mumbai_police_forms action, each with a name and a file link.
 */
public class MumbaiPolice extends DataListActivity {

    public MumbaiPolice() {
        super("get_mumbai_police_forms", "police_id", "police_name", "http://app-server.example/images/arj_image/");
    }
}
