package com.ellelia.data;

import java.util.List;

/** A value that repeats: the first element, with the values of the further elements. */
public class MultipleRowDataValue extends DataValue {

    private List<DataValue> others;

    public MultipleRowDataValue(String first, List<DataValue> others) {
        super(first);
        this.others = others;
    }

    public List<DataValue> getOtherDataValues() {
        return others;
    }
}
