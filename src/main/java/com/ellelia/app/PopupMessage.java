package com.ellelia.app;

import com.ellelia.util.BasicMessage;

/** A message that is shown to the user even while messages are collected or hidden. */
public class PopupMessage extends BasicMessage {

    public PopupMessage(String body) {
        super(body);
    }
}
