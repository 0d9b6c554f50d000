/*
 * Supplies load-test options for a simulator configuration. QOS metrics come from a new QOSFactory
 * on each call, and serialization stores only a version number.
 */
package webtool.loadtest;

import com.ellelia.simulator.SimOptions;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.loadtest.sim.qos.QOSFactory;

/**
 * Options specific to LoadTest used in <code>SimulatorConfiguration</code> 
 */
public class LoadTestOptions extends SimOptions {
    /**
     * writeExternal writes this format version. readExternal accepts only 1 and throws
     * UnsupportedVersion for any other value.
     */
    static final private int VERSION = 1;
    
    public Vector getQOSMetrics() {
        return getDefaultQOSMetrics();
    }

    /**
     * Creates the default set of QOS metrics.
     * @return Default QOS metrics
     */
    public Vector getDefaultQOSMetrics() {        
        // A new factory is built on every call, and getQOSMetrics delegates here, so both methods
        // return the default set.
        QOSFactory qosFactory = new QOSFactory();        
        return qosFactory.createDefaultMetrics();
    }    

    /**
     * @see com.ellelia.util.Externalizable#readExternal(SerializationInput)
     */
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Reading consumes only the version marker, because writeExternal writes nothing else for
        // this class.
        int version = in.readIntVersion();
        switch (version) {
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * @see com.ellelia.util.Externalizable#writeExternal(SerializationOutput)
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
    }
}
