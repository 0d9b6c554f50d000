package com.ellelia.stub.message;

import com.ellelia.stub.StubException;

/**
 * The base of a generated stub responder class: it answers the requests of one operation with
 * the response files it lists, one per condition. A generated class overrides the lists it has.
 */
public abstract class StubResponder implements Responder {

    public String[] getXMLPaths() throws StubException {
        return new String[0];
    }

    public String[] getHeaderNames() throws StubException {
        return new String[0];
    }

    public String[] getHeaderValues() throws StubException {
        return new String[0];
    }

    protected String[] getResponseFiles() throws StubException {
        return new String[0];
    }
}
