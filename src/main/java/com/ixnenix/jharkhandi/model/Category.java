/*
 * A category parsed from server JSON; tests read only its name.
 */
package com.ixnenix.jharkhandi.model;

public class Category {

    private int id;
    private String name;

    public String getName() {
        return name;
    }
}
