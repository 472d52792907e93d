package com.is.mesarpanch;

/**
 * Lists consumer scheme information from the server action get_grahak_yojna.
 */
public class CustomerPlan extends DataListActivity {

    public CustomerPlan() {
        super("get_grahak_yojna", "grahak_id", "grahak");
    }
}
