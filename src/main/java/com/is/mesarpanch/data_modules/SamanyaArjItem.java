/*
 * Holds a three-string record (id, title and file reference) under rule_ field names, set by the
 * constructor and read through getters with no setters.
 */
package com.is.mesarpanch.data_modules;

public class SamanyaArjItem {

    String rule_id,rule_title,rule_file;

    public SamanyaArjItem(String rule_id, String rule_title, String rule_file) {
        this.rule_id = rule_id;
        this.rule_title = rule_title;
        this.rule_file = rule_file;
    }

    public String getRule_id() {
        return rule_id;
    }

    public String getRule_title() {
        return rule_title;
    }

    public String getRule_file() {
        return rule_file;
    }
}
