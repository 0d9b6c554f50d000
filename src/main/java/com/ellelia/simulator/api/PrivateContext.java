package com.ellelia.simulator.api;

import java.util.Hashtable;

/** The values one virtual user sees while it runs, such as its profile ("agent.group") and id ("agent.id"). */
public class PrivateContext {

    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
