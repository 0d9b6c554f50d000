/*
 * An IOException that can carry a wrapped exception.
 */
package webtool.packet;

import java.io.IOException;

/**
 * Signals an invalid Packetizer to the thread that is servicing it.
 */
public class PacketizerException extends IOException {

    private Exception embeddedException;

    public PacketizerException(Exception e) {
        this(e.getMessage(), e);
    }

    public PacketizerException(String message) {
        this(message, null);
    }

    public PacketizerException(String message, Exception e) {
        // A non-null e's message replaces message, so PacketizerException("x", cause) reports the
        // cause's message, not "x".
        super((e != null) ? e.getMessage() : message);
        this.embeddedException = e;
    }

    public Exception getException() {
        return embeddedException;
    }
}
