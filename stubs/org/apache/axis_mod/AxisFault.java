// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod;

/** A fault raised while reading a SOAP message; it carries the Axis 1.4 fault it stands for. */
public class AxisFault extends Exception {

    public AxisFault(org.apache.axis.AxisFault cause) {
        super(cause.getMessage(), cause);
    }
}
