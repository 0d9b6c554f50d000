package com.ellelia.util;

/** Something that knows the source line it came from. */
public interface LineProvider {

    int getLine();
}
