package com.ellelia.util;

import java.util.LinkedHashSet;
import java.util.Set;

/** Collects posted messages, each once, in the order first posted. */
public class MessageCollector implements MessageStrategy {

    private Set<Message> messages = new LinkedHashSet<Message>();

    public synchronized void post(Message m) {
        messages.add(m);
    }

    public synchronized Set<Message> getMessages() {
        return new LinkedHashSet<Message>(messages);
    }
}
