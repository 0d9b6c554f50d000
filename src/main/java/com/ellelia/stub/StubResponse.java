package com.ellelia.stub;

import com.ellelia.net.ByteStringWrapper;

/** The message a stub sends back when its condition matches. */
public class StubResponse {

    private final ByteStringWrapper response;

    public StubResponse(ByteStringWrapper response) {
        this.response = response;
    }

    public ByteStringWrapper getResponse() {
        return response;
    }
}
