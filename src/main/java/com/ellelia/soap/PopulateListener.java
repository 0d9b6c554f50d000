package com.ellelia.soap;

/** Listens for a text editor being filled with a generated message. */
public interface PopulateListener {
}
