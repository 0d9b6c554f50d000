package com.ellelia.simulator.api;

/** A profile that knows which parts of its runnable it runs. */
public interface ProfileRunnableMapProvider {

    ProfileRunnableMap getProfileRunnableMap();
}
