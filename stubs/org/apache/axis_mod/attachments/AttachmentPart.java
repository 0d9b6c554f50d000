// Stand-in for the maker's modified copy of Apache Axis (axis_mod), handing the work on to Axis 1.4.
package org.apache.axis_mod.attachments;

import javax.activation.DataHandler;
import javax.xml.soap.SOAPException;

/** One attachment of a MIME or DIME message, read through the Axis 1.4 part it wraps. */
public class AttachmentPart {

    private final org.apache.axis.attachments.AttachmentPart part;

    public AttachmentPart(org.apache.axis.attachments.AttachmentPart part) {
        this.part = part;
    }

    public DataHandler getDataHandler() throws SOAPException {
        return part.getDataHandler();
    }
}
