package com.is.mesarpanch;

/**
 * Lists the inaugurations of the gaon passed in the "gaon_id" extra, from the server action
 * get_all_udghatan.
 */
public class UdghatanActivity extends DataListActivity {

    public UdghatanActivity() {
        super("get_all_udghatan", "udghatan_id", "udghatan_title");
    }

    @Override
    String url() {
        return super.url() + "&gaon_id=" + getIntent().getStringExtra("gaon_id");
    }
}
