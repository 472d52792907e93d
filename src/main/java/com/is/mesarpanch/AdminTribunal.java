package com.is.mesarpanch;

/**
 * Lists forms from the get_maharashtra_prashasakiy_nyayadhikaran action, each with a name and a file link.
 */
public class AdminTribunal extends DataListActivity {

    public AdminTribunal() {
        super("get_maharashtra_prashasakiy_nyayadhikaran", "nyayadhikaran_id", "nyayadhikaran_name", "http://app-host.example/images/arj_image/");
    }
}
