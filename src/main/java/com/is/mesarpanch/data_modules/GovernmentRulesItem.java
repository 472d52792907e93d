/*
 * Carries one rule record as six strings (id, title, department, index, date and file), all filled
 * together by the constructor and exposed through matching getters with no setters.
 */
package com.is.mesarpanch.data_modules;

public class GovernmentRulesItem {

    /**
     * All six values are kept exactly as passed, with no parsing or null checks, so a malformed
     * date or index is stored without complaint.
     */
    String rule_id,rule_title,rule_department,rule_index,rule_date,rule_file;

    public GovernmentRulesItem(String rule_id, String rule_title, String rule_department, String rule_index, String rule_date, String rule_file) {
        this.rule_id = rule_id;
        this.rule_title = rule_title;
        this.rule_department = rule_department;
        this.rule_index = rule_index;
        this.rule_date = rule_date;
        this.rule_file = rule_file;
    }

    public String getRule_id() {
        return rule_id;
    }

    public String getRule_title() {
        return rule_title;
    }

    public String getRule_department() {
        return rule_department;
    }

    public String getRule_index() {
        return rule_index;
    }

    public String getRule_date() {
        return rule_date;
    }

    public String getRule_file() {
        return rule_file;
    }
}
