/*
 * Holds one gramsabha entry with its id, title, image reference, date, and the likes and comments
 * counts, all as strings. Everything is set in the constructor, and only the likes value has a
 * setter, so it is the one field open to change afterwards.
 */
package com.is.mesarpanch.data_modules;

public class GramsabhaItem {

    String gramsabha_id;
    String gramsabha_title;
    String gramsabha_image;
    String gramsabha_date;
    /**
     * Counts are stored as strings, so a caller must parse them before comparing or adding.
     */
    String gramsabha_likes;
    String gramsabha_comments;

    public GramsabhaItem(String gramsabha_id, String gramsabha_title, String gramsabha_image, String gramsabha_date, String gramsabha_likes, String gramsabha_comments) {
        this.gramsabha_id = gramsabha_id;
        this.gramsabha_title = gramsabha_title;
        this.gramsabha_image = gramsabha_image;
        this.gramsabha_date = gramsabha_date;
        this.gramsabha_likes = gramsabha_likes;
        this.gramsabha_comments = gramsabha_comments;
    }

    public String getGramsabha_id() {
        return gramsabha_id;
    }

    public String getGramsabha_title() {
        return gramsabha_title;
    }

    public String getGramsabha_image() {
        return gramsabha_image;
    }

    public String getGramsabha_date() {
        return gramsabha_date;
    }

    public String getGramsabha_likes() {
        return gramsabha_likes;
    }

    /**
     * Replaces the stored likes string as given and does no arithmetic, so the caller computes the
     * new count itself, for example turning "4" into "5".
     */
    public void setGramsabha_likes(String gramsabha_likes) {
        this.gramsabha_likes = gramsabha_likes;
    }

    public String getGramsabha_comments() {
        return gramsabha_comments;
    }
}
