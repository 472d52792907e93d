/*
 * Holds an id and a name as strings, set once by the constructor and read back through two
 * getters, with no setters.
 */
package com.is.mesarpanch.data_modules;

public class DataItem {
    String data_id,data_name;

    public DataItem(String data_id,String data_name)
    {
        this.data_id = data_id;
        this.data_name = data_name;
    }

    public String getData_id() {
        return data_id;
    }

    public String getData_name() {
        return data_name;
    }
}
