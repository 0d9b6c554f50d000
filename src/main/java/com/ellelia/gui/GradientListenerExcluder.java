package com.ellelia.gui;

/** Marks a panel that keeps its own background when gradients are turned on. */
public interface GradientListenerExcluder {
}
