package com.is.mesarpanch;

/**
 * Lists midday meal scheme information from the server action get_poshan_ahar.
 */
public class MiddayMealPlan extends DataListActivity {

    public MiddayMealPlan() {
        super("get_poshan_ahar", "ahar_id", "ahar");
    }
}
