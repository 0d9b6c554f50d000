package com.ellelia.simulator.view;

import java.util.Collection;

/** What the views of a load-test configuration remember per profile and per machine. */
public abstract class SimulatorViewConfig {

    /** Forgets what it kept for profiles whose ids are not among the given ones. */
    public abstract void cleanProfiles(Collection profileIDs);

    /** Forgets what it kept for machines whose ids are not among the given ones. */
    public abstract void cleanAgents(Collection instanceIDs);
}
