package com.ellelia.app;

/** Something that turns its controls off while the application is busy. */
public interface Lockable {

    void lock();

    void unlock();
}
