package com.ellelia.simulator.remote;

import java.util.Hashtable;

/** Marks an output stream that carries, for a remote machine, which part of the load it runs. */
public interface ContextSerializedOutput {

    /** Key of the number of machines the load is split across. */
    Integer INSTANCE_COUNT = new Integer(0);

    /** Key of the index of the machine the stream is for. */
    Integer INSTANCE_SERIAL = new Integer(1);

    /** Key of the index of the profile the stream is for. */
    Integer PROFILE_SERIAL = new Integer(2);

    Hashtable<Integer, Integer> getContext();
}
