package com.ellelia.simulator.api.output.data;

import java.io.Serializable;

/** Running statistics of long samples, such as times in milliseconds: count, minimum, maximum and sum. */
public class LongStats implements Serializable {

    private long count;
    private long min = -1;
    private long max = -1;
    private long sum;

    public void newValue(long value) {
        if (count == 0 || value < min) {
            min = value;
        }
        if (count == 0 || value > max) {
            max = value;
        }
        sum += value;
        count++;
    }

    public long getCount() {
        return count;
    }

    /** The smallest sample; -1 while there is none. */
    public long getMin() {
        return min;
    }

    /** Forgets every sample, keeping this object for those that hold it. */
    public void resetCount() {
        count = 0;
        min = -1;
        max = -1;
        sum = 0;
    }
}
