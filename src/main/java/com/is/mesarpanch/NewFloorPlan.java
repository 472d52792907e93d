package com.is.mesarpanch;

/**
 * Lists Nai Manzil scheme information from the server action get_nai_manzil.
 */
public class NewFloorPlan extends DataListActivity {

    public NewFloorPlan() {
        super("get_nai_manzil", "manzil_id", "manzil");
    }
}
