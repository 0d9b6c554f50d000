package com.ellelia.stub;

/** Pairs a correlation condition with the response a stub gives when it matches. */
public class AssignCondition {

    private final CorrelationCondition correlationCondition;
    private final StubResponse stubResponse;

    public AssignCondition(CorrelationCondition correlationCondition, StubResponse stubResponse) {
        this.correlationCondition = correlationCondition;
        this.stubResponse = stubResponse;
    }

    public CorrelationCondition getCorrelationCondition() {
        return correlationCondition;
    }

    public StubResponse getStubResponse() {
        return stubResponse;
    }
}
