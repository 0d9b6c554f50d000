package com.ellelia.grs;

import java.io.IOException;
import java.io.Writer;

import com.ellelia.xml.XMLUtil;

/** A requirement or defect number that a test is linked to, with an optional description. */
public class RequirementProperty {

    private static final String NL_ID = "GRSID";
    private static final String NL_DESCRIPTION = "description";

    private final String id;
    private final String description;

    public RequirementProperty(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /** Writes the number as one element of a structure report. */
    public void writeXML(Writer out) throws IOException {
        out.write("<" + NL_ID);
        if (description != null && description.length() > 0) {
            out.write(XMLUtil.getAttribute(NL_DESCRIPTION, description));
        }
        out.write(">" + XMLUtil.toXML(id, true) + "</" + NL_ID + ">");
    }

    public boolean equals(Object o) {
        return o instanceof RequirementProperty && id != null && id.equals(((RequirementProperty)o).id);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        return id;
    }
}
