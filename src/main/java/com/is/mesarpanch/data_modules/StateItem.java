/*
 * Immutable pair of a place id and its display name, set once in the constructor and read through
 * two getters.
 */
package com.is.mesarpanch.data_modules;

public class StateItem {
    String state_id,state_name;

    public StateItem(String state_id,String state_name)
    {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }
}
