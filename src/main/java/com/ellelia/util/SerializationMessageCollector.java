package com.ellelia.util;

/** Collects the messages raised while files are read, to show them once the reading is done. */
public class SerializationMessageCollector extends MessageCollector {
}
