/*
 * Carries one comment record linked to its parent entry through gramsabha_id, together with its
 * own id, text, date and the author's id and name. All values are fixed at construction and read
 * through getters, and no setter is provided.
 */
package com.is.mesarpanch.data_modules;

public class GramsabhaCommentItem {

    String gramsabha_id;
    String comment_id;
    String comment;
    String comment_date;
    String comment_user_id;
    String comment_user_name;



    /**
     * Every parameter is a String, so swapping two of them, such as comment and comment_date,
     * still compiles and silently stores the wrong values.
     */
    public GramsabhaCommentItem(String gramsabha_id, String comment_id, String comment, String comment_date, String comment_user_id, String comment_user_name) {
        this.gramsabha_id = gramsabha_id;
        this.comment_id = comment_id;
        this.comment = comment;
        this.comment_date = comment_date;
        this.comment_user_id = comment_user_id;
        this.comment_user_name = comment_user_name;
    }

    public String getGramsabha_id() {
        return gramsabha_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getComment_user_id() {
        return comment_user_id;
    }

    public String getComment_user_name() {
        return comment_user_name;
    }
}
