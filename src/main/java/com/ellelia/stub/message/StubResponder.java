package com.ellelia.stub.message;

/** The base of a generated stub responder class: it answers the requests of one operation. */
public abstract class StubResponder {
}
