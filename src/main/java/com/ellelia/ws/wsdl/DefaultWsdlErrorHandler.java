package com.ellelia.ws.wsdl;

/** Receives the problems of a WSDL document: errors are passed over, fatal errors are thrown. */
public class DefaultWsdlErrorHandler {

    public void error(WsdlError error) throws WsdlError {
    }

    public void fatalError(WsdlError error) throws WsdlError {
        throw error;
    }
}
