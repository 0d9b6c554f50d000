package com.ellelia.util;

/** A message for the user: a set of named parts, the text under "body". */
public interface Message {

    String BODY = "body";

    Object lookup(String key);
}
