package com.ellelia.util;

/** Something that knows the id of the session it belongs to. */
public interface SessionIDProvider {

    int getSessionID();
}
