package webtool.wizard.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;

/**
 * Rule Engine for ASP content.
 */

public class ASPEnforcer extends HTMLEnforcer {
    private static final String NL_ASP = "ASP";
    private static final int VERSION = 1; 
    /**
     * Constructor.
     * @param engine webtool engine
     * @param enforcer rule enforcer
     */
    public ASPEnforcer(Engine engine, RuleEnforcer enforcer) {
        super(engine, enforcer, 1);
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        // The version byte is written before the superclass data, so readExternal must read it
        // first, in the same order.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }
    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // Versions outside 1..VERSION are rejected before any superclass data is read.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        super.readExternal(in);
        // Only version 1 exists. A new version needs a case here and a higher VERSION, or reading
        // it throws.
        switch (version) {
            case 1 :
                break;
            default :
                throw new UnsupportedVersion(version);
        }
    }
    public String getName() {
        return NL_ASP;
    }
    /**
     * Tells whether the document accepts the given MIME type.
     * @param type MIME type
     * @return true if the document is accepted, false otherwise
     */
    public boolean accepts(MIMEType type) {
        // Only exactly TEXT_ASP is accepted, and null gives false.
        if (type != null && type.equals(MIMEType.TEXT_ASP))
            return true;
        else
            return false;
    }
    public MIMEType getDefaultType() {
        return MIMEType.TEXT_ASP;
    }
    
}
