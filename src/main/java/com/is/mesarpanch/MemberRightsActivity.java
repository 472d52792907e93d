package com.is.mesarpanch;

/**
 * Lists member rights from the server action get_member_rights.
 */
public class MemberRightsActivity extends DataListActivity {

    public MemberRightsActivity() {
        super("get_member_rights", "right_id", "right_title");
    }
}
