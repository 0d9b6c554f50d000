package com.ellelia.util;

import com.ellelia.xml.XMLSerializationOutputCreator;

/** What an XML save file records about the program that wrote it, and the name of its root element. */
public class SerializationOutputContext {

    private String productVersion;
    private String servicePackVersion;
    private XMLSerializationOutputCreator creator;
    private String rootName;

    public SerializationOutputContext(String productVersion, String servicePackVersion,
        XMLSerializationOutputCreator creator, String rootName) {
        this.productVersion = productVersion;
        this.servicePackVersion = servicePackVersion;
        this.creator = creator;
        this.rootName = rootName;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getServicePackVersion() {
        return servicePackVersion;
    }

    public String getRootName() {
        return rootName;
    }
}
