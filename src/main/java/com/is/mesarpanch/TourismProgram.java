package com.is.mesarpanch;

/**
 * Lists tourism programme information from the server action get_paryatan.
 */
public class TourismProgram extends DataListActivity {

    public TourismProgram() {
        super("get_paryatan", "paryatan_id", "paryatan");
    }
}
