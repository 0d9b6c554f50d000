package com.ellelia.stub;

/** A rule by which a stub tells which operation an incoming request is for; it can be switched off. */
public abstract class CorrelationCondition {

    private boolean enableCorrelation = true;

    public boolean getEnableCorrelation() {
        return enableCorrelation;
    }

    public void setEnableCorrelation(boolean enable) {
        enableCorrelation = enable;
    }
}
