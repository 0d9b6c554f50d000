package com.ellelia.util;

/** A place a search looks in: a Replaceable and where it sits. */
public class SearchSpot {

    private Replaceable replaceable;
    private String location;

    public SearchSpot(Replaceable replaceable, String location) {
        this.replaceable = replaceable;
        this.location = location;
    }

    public Replaceable getReplaceable() {
        return replaceable;
    }

    public String getLocation() {
        return location;
    }
}
