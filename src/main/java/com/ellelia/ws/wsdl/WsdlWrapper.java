package com.ellelia.ws.wsdl;

/** Settings shared by every WSDL document read by the program. */
public class WsdlWrapper {

    /** Whether every schema location of a namespace is read, not only the first. */
    public static boolean honourAllSchemaLocations;

    private WsdlWrapper() {
    }
}
