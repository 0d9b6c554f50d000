package com.ellelia.gui;

/** Marks an output kind that is kept only so that old files load. */
public interface DeprecatedOutput {
}
