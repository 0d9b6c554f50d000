package com.ellelia.remote;

import java.io.Serializable;

/** Text handed in by a remote caller to be checked: its content, MIME type name and the reference it came from. */
public class TestData implements Serializable {

    private final String data;
    private final String type;
    private final String ref;

    public TestData(String data, String type, String ref) {
        this.data = data;
        this.type = type;
        this.ref = ref;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public String getRef() {
        return ref;
    }
}
