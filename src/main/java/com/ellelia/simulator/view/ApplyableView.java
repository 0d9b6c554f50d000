package com.ellelia.simulator.view;

/** A view whose edits are stored into the configuration when applied. */
public interface ApplyableView {

    void apply();
}
