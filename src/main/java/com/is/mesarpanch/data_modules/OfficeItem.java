/*
 * Holds one office's contact record as six strings (id, name, contact number, email, address and
 * role), set together in the constructor and exposed only through getters. Values are stored as
 * passed, with no validation of the email or number format.
 */
package com.is.mesarpanch.data_modules;

public class OfficeItem {

    String office_id;
    String office_name;
    String office_contact_no;
    String office_email;
    String office_address;
    String office_role;

    /**
     * All parameters are Strings, so callers must match this exact order, because a swapped pair
     * still compiles.
     */
    public OfficeItem(String office_id, String office_name, String office_contact_no, String office_email, String office_address, String office_role) {
        this.office_id = office_id;
        this.office_name = office_name;
        this.office_contact_no = office_contact_no;
        this.office_email = office_email;
        this.office_address = office_address;
        this.office_role = office_role;
    }

    public String getOffice_id() {
        return office_id;
    }

    public String getOffice_name() {
        return office_name;
    }

    public String getOffice_contact_no() {
        return office_contact_no;
    }

    public String getOffice_email() {
        return office_email;
    }

    public String getOffice_address() {
        return office_address;
    }

    public String getOffice_role() {
        return office_role;
    }

}
