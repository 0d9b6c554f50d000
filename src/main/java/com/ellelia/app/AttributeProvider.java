package com.ellelia.app;

import com.ellelia.reporting.AttributeHandler;

/** Hands the report attributes of the application to a report. */
public interface AttributeProvider {

    void setAttributes(AttributeHandler handler);

    void setAttributes(AttributeHandler handler, boolean useDefault);
}
