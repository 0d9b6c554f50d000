/*
 * Supplies the protocol-properties implementation for the None transport, which has no settings.
 * It reports that no data-source columns are in use, reports itself ready, and writes an empty
 * self-closing configuration element as its XML. Its serialized form is only a one-byte version
 * number, which readExternal accepts solely when it equals 1.
 */
package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

///////////////////////
// NoneTransportProperties
///////////////////////
/**
 * <code>NoneTransportProperties</code> class.
 * 
 *  
 */
public class NoneTransportProperties extends ProtocolProperties {
    // versions
    private static final int VERSION = 1;

    public NoneTransportProperties() {
        this(null);
    }
    /**
     * Constructor
     */
    public NoneTransportProperties(Branch parentBranch) {
        super(parentBranch);
    }

    /* (non-Javadoc)
     * @see webtool.messaging.ProtocolProperties#isUsingDataSource(java.util.Set)
     */
    @Override
    public boolean isUsingDataSource(Set<String> columns) {
        // There are no settings, so no column name in the set can be referenced.
        return false;
    }
    /**
     * No settings are available.
     * 
     * @param out output writer
     */
    @Override
    public void writeXML(Writer out) throws IOException
    {
        // Emits "<Configuration" followed by "/>", giving an empty element with no attributes or
        // children.
        out.write(NL_CONFIGURATION_OPEN); out.write(NL_END2);
    }
    
    
    @Override
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Any version other than 1 throws UnsupportedVersion, so a new format needs both a new
        // case here and a raised VERSION.
        int v = in.readByteVersion();
        switch (v) {
        default:
            throw new UnsupportedVersion(v);
        case 1:
            // Currently, there are no properties for None transport.
            break;
        }
    }

    @Override
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
    }

    /**
     * Returns the protocol type used.
     * 
     * @return the protocol type used.
     */
    @Override
    public Protocol getProtocol() {
        return Protocol.NONETRANSPORT;
    }

    @Override
    public boolean isReady() {
        // With nothing to configure, the transport is ready as soon as it is created.
        return true;
    }

}
