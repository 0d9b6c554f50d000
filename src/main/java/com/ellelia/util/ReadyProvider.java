package com.ellelia.util;

/** Something that can say whether it is set up enough to run. */
public interface ReadyProvider {

    boolean isReady();
}
