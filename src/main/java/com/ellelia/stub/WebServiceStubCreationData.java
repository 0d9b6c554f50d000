package com.ellelia.stub;

/** What a stub for one web service operation is generated from. */
public interface WebServiceStubCreationData {

    String getOperationName();

    CorrelationConditionSet getCorrelationConditionSet();

    AssignConditionSet getAssignConditionSet();
}
