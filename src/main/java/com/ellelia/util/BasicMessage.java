package com.ellelia.util;

/** A message that is only a text; two are equal when their texts are. */
public class BasicMessage implements Message {

    private String body;

    public BasicMessage(String body) {
        this.body = body;
    }

    public Object lookup(String key) {
        return BODY.equals(key) ? body : null;
    }

    public boolean equals(Object o) {
        return o instanceof BasicMessage && StringUtil.equals(body, ((BasicMessage)o).body);
    }

    public int hashCode() {
        return body == null ? 0 : body.hashCode();
    }

    public String toString() {
        return body;
    }
}
