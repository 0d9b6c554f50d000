package com.ellelia.ws.wsdl;

/** A problem found while reading or validating a WSDL document, with the line it is on. */
public class WsdlError extends Exception {

    private final int lineNumber;

    public WsdlError(String message, int lineNumber) {
        super(message);
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
