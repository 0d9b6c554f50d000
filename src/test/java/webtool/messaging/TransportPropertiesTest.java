/*
 * Tests TransportProperties in two ways: a round trip through writeExternal and readExternal on
 * the data serialization streams, and the mapping from transport names to Protocol values. Values
 * are set on the MQ and JNDI option groups before writing and are read into a fresh instance, so
 * each check shows a field that survived serialization.
 */
package webtool.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TransportPropertiesTest {

    /**
     * Saving and reading back keeps the chosen transport, the exchange pattern and the settings of
     * every transport that was used, down to the MQ option groups.
     */
    @Test
    public void savedSettingsReadBack() throws Exception {
        TransportProperties props = new TransportProperties();
        props.setTransport(TransportProperties.getStringAsTransport("WebSphere MQ"));
        props.setOneWay(true);
        props.getMQProperties().getWaitInterval().setValue("1234");
        props.getMQProperties().getSSLPeerName().setValue("CN=peer");
        // The map message type is saved with the JNDI group even though MQ is the chosen
        // transport.
        props.getJNDIProperties().setMsgType(JNDIProperties.NL_MAP_MESSAGE);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        props.writeExternal(new DataSerializationOutputStream(bytes));
        TransportProperties read = new TransportProperties();
        read.readExternal(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertEquals(Protocol.WEBSPHEREMQ, read.getTransport());
        assertTrue(read.getOneWay());
        assertEquals("1234", read.getMQProperties().getWaitInterval().getDisplayValue());
        assertEquals("CN=peer", read.getMQProperties().getSSLPeerName().getDisplayValue());
        // With WebSphere MQ as transport this is false despite the saved JNDI map type; after
        // switching to JMS it is true, so the result depends on both the transport and the saved
        // type.
        assertFalse(read.isMapMessageType());
        read.setTransport(Protocol.JMS);
        assertTrue(read.isMapMessageType());
    }

    @Test
    public void unknownTransportNameFallsBackToHttp10() {
        assertEquals(Protocol.SONICMQ, TransportProperties.getStringAsTransport("SonicMQ"));
        // A name that matches no transport yields HTTP10 rather than null or an exception.
        assertEquals(Protocol.HTTP10, TransportProperties.getStringAsTransport("carrier pigeon"));
    }
}
