package com.ellelia.stub.message;

/** The base of a generated stub responder that picks its response by XPaths into the request. */
public abstract class XMLResponder extends StubResponder {
}
