package com.sylaria.sdk.models;

/**
 * The driver assigned to a task, filled by Gson from the task's "driver" key.
 */
public class Driver {

    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
