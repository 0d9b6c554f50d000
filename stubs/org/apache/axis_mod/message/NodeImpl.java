// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod.message;

/** A DOM node of a SOAP message, as Axis 1.4 builds it. */
public class NodeImpl extends org.apache.axis.message.NodeImpl {
}
