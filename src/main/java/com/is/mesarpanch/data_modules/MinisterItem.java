/*
 * Bundles one minister's contact record as seven strings (id, name, mobile, email, address,
 * pincode and role), filled by a single constructor and read through getters. Nothing is checked
 * or normalised, so a pincode or mobile number is kept exactly as received, including null or
 * empty.
 */
package com.is.mesarpanch.data_modules;

public class MinisterItem {
    String minister_id;
    String minister_name;
    String minister_mobile;
    String minister_email;
    String minister_address;
    String minister_pincode;
    String minister_role;

    /**
     * Seven same-typed parameters arrive in a fixed order, and the compiler cannot catch a swapped
     * email and address.
     */
    public MinisterItem(String minister_id, String minister_name, String minister_mobile, String minister_email, String minister_address, String minister_pincode, String minister_role) {
        this.minister_id = minister_id;
        this.minister_name = minister_name;
        this.minister_mobile = minister_mobile;
        this.minister_email = minister_email;
        this.minister_address = minister_address;
        this.minister_pincode = minister_pincode;
        this.minister_role = minister_role;
    }

    public String getMinister_id() {
        return minister_id;
    }

    public String getMinister_name() {
        return minister_name;
    }

    public String getMinister_mobile() {
        return minister_mobile;
    }

    public String getMinister_email() {
        return minister_email;
    }

    public String getMinister_address() {
        return minister_address;
    }

    public String getMinister_pincode() {
        return minister_pincode;
    }

    public String getMinister_role() {
        return minister_role;
    }
}
