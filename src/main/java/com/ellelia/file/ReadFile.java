/*
 * Holds a file's name, which is also its string form, and two sizes that callers set separately.
 */
package com.ellelia.file;

/** A file being published: its name and the sizes read and written. */
public class ReadFile {

    private String name;
    /**
     * Both sizes start at -1, so a negative value means that size has not been set yet.
     */
    private long inputSize = -1;
    private long outputSize = -1;

    public ReadFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getInputSize() {
        return inputSize;
    }

    public void setInputSize(long size) {
        this.inputSize = size;
    }

    public long getOutputSize() {
        return outputSize;
    }

    public void setOutputSize(long size) {
        this.outputSize = size;
    }

    public String toString() {
        return name;
    }
}
