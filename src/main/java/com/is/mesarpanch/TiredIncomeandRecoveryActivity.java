package com.is.mesarpanch;

/**
 * Lists tax income and recovery topics from the server action get_all_karvasuli.
 */
public class TiredIncomeandRecoveryActivity extends DataListActivity {

    public TiredIncomeandRecoveryActivity() {
        super("get_all_karvasuli", "karvasuli_id", "karvasuli");
    }
}
