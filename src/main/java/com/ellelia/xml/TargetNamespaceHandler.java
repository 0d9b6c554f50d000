package com.ellelia.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the targetNamespace of a schema's root element and then stops the parse with StopParsingException. */
public class TargetNamespaceHandler extends DefaultHandler {

    private static final String NL_TARGET_NAMESPACE = "targetNamespace";

    private String targetNamespace;

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        targetNamespace = attributes.getValue(NL_TARGET_NAMESPACE);
        throw new StopParsingException();
    }

    /** The namespace, or null when the root element has none. */
    public String getTargetNamespace() {
        return targetNamespace;
    }
}
