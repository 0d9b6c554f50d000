package com.ellelia.stub.message;

import com.ellelia.stub.StubException;

/**
 * The base of a generated stub router, which hands each request to the responder of its
 * operation, found by XPath or by header. A generated class overrides the lists it has.
 */
public abstract class AbstractJavaMessageRouter implements Responder {

    /** The name generated routers extend. */
    public static String getClassName() {
        return AbstractJavaMessageRouter.class.getName();
    }

    public String[] getXMLPaths() throws StubException {
        return new String[0];
    }

    public String[] getHeaderNames() throws StubException {
        return new String[0];
    }

    public String[] getHeaderValues() throws StubException {
        return new String[0];
    }

    protected Responder[] getXMLResponders() throws StubException {
        return new Responder[0];
    }

    protected Responder[] getHeaderResponders() throws StubException {
        return new Responder[0];
    }
}
