package com.ellelia.simulator.api.view;

/** A runnable that has a view for its profile. */
public interface ProfileRunnableViewProvider {

    ProfileRunnableView getProfileRunnableView();
}
