package com.ellelia.stub.message;

import com.ellelia.stub.StubException;

/** Something a stub hands requests to, with the keys a request is matched by: XPaths into it and header name/value pairs. */
public interface Responder {

    String[] getXMLPaths() throws StubException;

    String[] getHeaderNames() throws StubException;

    String[] getHeaderValues() throws StubException;
}
