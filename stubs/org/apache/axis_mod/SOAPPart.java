// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod;

/** The SOAP envelope part of a message, read through the Axis 1.4 part it wraps. */
public class SOAPPart {

    private final org.apache.axis.SOAPPart part;

    public SOAPPart(org.apache.axis.SOAPPart part) {
        this.part = part;
    }

    public String getAsString() throws AxisFault {
        try {
            return part.getAsString();
        } catch (org.apache.axis.AxisFault e) {
            throw new AxisFault(e);
        }
    }

    public byte[] getAsBytes() throws AxisFault {
        try {
            return part.getAsBytes();
        } catch (org.apache.axis.AxisFault e) {
            throw new AxisFault(e);
        }
    }
}
