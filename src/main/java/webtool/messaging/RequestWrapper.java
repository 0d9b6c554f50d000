package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;

/**
 * Interface for protocol-specific implementations of request details.
 */
public interface RequestWrapper
{
    /**
     * Declared as long rather than int.
     */
    long getByteLength();

    byte[] getBytes();

    ByteStringWrapper getRequest();

    void setRequest(ByteStringWrapper request);
}
