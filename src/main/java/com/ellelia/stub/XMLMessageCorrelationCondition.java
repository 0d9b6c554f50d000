package com.ellelia.stub;

/** Correlates a request by an XPath into its XML message. */
public class XMLMessageCorrelationCondition extends CorrelationCondition {

    private final String xpathExpression;

    public XMLMessageCorrelationCondition(String xpathExpression) {
        this.xpathExpression = xpathExpression;
    }

    public String getXPathExpression() {
        return xpathExpression;
    }
}
