/*
 * Holds a URL parameter whose null name or value becomes the empty string, so comparing, hashing
 * and printing never meet null; equals and hashCode agree with compareTo.
 */
package com.ellelia.stub;

/** One name=value parameter of a request URL, ordered by name and then by value. */
public class UrlNameValuePair implements Comparable<UrlNameValuePair> {

    private final String name;
    private final String value;

    public UrlNameValuePair(String name, String value) {
        this.name = name == null ? "" : name;
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int compareTo(UrlNameValuePair other) {
        int c = name.compareTo(other.name);
        // Ties on name fall to the value, compared as strings, so a=10 sorts before a=2.
        return c != 0 ? c : value.compareTo(other.value);
    }

    public boolean equals(Object o) {
        return o instanceof UrlNameValuePair && compareTo((UrlNameValuePair)o) == 0;
    }

    public int hashCode() {
        return name.hashCode() * 31 + value.hashCode();
    }

    public String toString() {
        return name + "=" + value;
    }
}
