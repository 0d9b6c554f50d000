package com.ellelia.data;

/** The value of a repeated column that has no elements: what it fills is left out. */
public class EmptyArrayDataValue extends DataValue {

    public EmptyArrayDataValue() {
        super("");
    }
}
