package com.ellelia.stub.message;

/** The base of a generated stub router, which hands each request to the responder of its operation. */
public abstract class AbstractJavaMessageRouter {

    /** The name generated routers extend. */
    public static String getClassName() {
        return AbstractJavaMessageRouter.class.getName();
    }
}
