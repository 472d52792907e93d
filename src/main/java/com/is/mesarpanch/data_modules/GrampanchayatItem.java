/*
 * Declares five package-private string fields with no constructor or accessors, so outside code
 * cannot reach them.
 */
package com.is.mesarpanch.data_modules;

public class GrampanchayatItem {

    String grampanchayat_id;
    String grampanchayat_name;
    String grampanchayat_area;
    String grampanchayat_date;
    String gram;

}
