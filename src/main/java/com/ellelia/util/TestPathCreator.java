package com.ellelia.util;

/** Something that can create test paths from the objects it holds. */
public interface TestPathCreator {
}
