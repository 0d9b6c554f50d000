package com.ellelia.util;

/** Where posted messages go. */
public interface MessageStrategy {

    void post(Message m);
}
