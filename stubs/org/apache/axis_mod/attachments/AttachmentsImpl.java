// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod.attachments;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.axis_mod.AxisFault;
import org.apache.axis_mod.SOAPPart;

/** Splits a MIME or DIME message into its SOAP root part and its attachments, with Axis 1.4. */
public class AttachmentsImpl {

    private final org.apache.axis.attachments.AttachmentsImpl impl;

    /** intialContents is the message (such as an input stream), contentType its content type. */
    public AttachmentsImpl(Object intialContents, String contentType, String contentLocation) throws AxisFault {
        try {
            impl = new org.apache.axis.attachments.AttachmentsImpl(intialContents, contentType, contentLocation);
        } catch (org.apache.axis.AxisFault e) {
            throw new AxisFault(e);
        }
    }

    /** The root part: a SOAPPart when it holds the SOAP envelope, else the Axis part itself. */
    public Object getRootPart() {
        Object root = impl.getRootPart();
        return root instanceof org.apache.axis.SOAPPart ? new SOAPPart((org.apache.axis.SOAPPart)root) : root;
    }

    /** The attachments other than the root part. */
    public Collection getAttachments() throws AxisFault {
        Collection parts;
        try {
            parts = impl.getAttachments();
        } catch (org.apache.axis.AxisFault e) {
            throw new AxisFault(e);
        }
        Vector ret = new Vector();
        for (Iterator it = parts.iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof org.apache.axis.attachments.AttachmentPart) {
                ret.add(new AttachmentPart((org.apache.axis.attachments.AttachmentPart)part));
            }
        }
        return ret;
    }
}
