package com.ellelia.stub;

/** The conditions that route a request to one operation of a stub: by transport headers and by XML message. */
public class CorrelationConditionSet {

    private HeaderCorrelationCondition transportCorrelation;
    private XMLMessageCorrelationCondition messageCorrelationCondition;

    public HeaderCorrelationCondition getTransportCorrelation() {
        return transportCorrelation;
    }

    public void setTransportCorrelation(HeaderCorrelationCondition condition) {
        transportCorrelation = condition;
    }

    public XMLMessageCorrelationCondition getMessageCorrelationCondition() {
        return messageCorrelationCondition;
    }

    public void setMessageCorrelationCondition(XMLMessageCorrelationCondition condition) {
        messageCorrelationCondition = condition;
    }
}
