package com.is.mesarpanch;

/**
 * Lists Deen Dayal Jyoti scheme information from the server action get_deendayal_jyoti.
 */
public class DeenDayalJyoti extends DataListActivity {

    public DeenDayalJyoti() {
        super("get_deendayal_jyoti", "jyoti_id", "jyoti");
    }
}
